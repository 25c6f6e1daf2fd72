/*
 * Checks two pull-parser wrappers on a small server reply: XmlParserInitialize flattens every
 * element and attribute into one Bundle, and XmlParserLogout returns an empty Bundle.
 */
package velrorex.parser;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
    static XmlPullParser parser(String xml) throws Exception {
        // The platform pull parser reads straight from a StringReader, so no file is needed.
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        return p;
    }

    @Test
    public void initializeFlattensTagsLogoutOnlyLogs() throws Exception {
        String xml = "<system code=\"200\"><message>ok</message><appversion><version>1.2</version>"
            + "<version>1.3</version></appversion><url><home>https://h/</home></url></system>";
        Bundle b = new XmlParserInitialize().Parsing(parser(xml));
        assertEquals("200", b.getString("code"));
        assertEquals("ok", b.getString("message"));
        // Container elements store their own tag name as value; a repeated version keeps the last,
        // 1.3. The keys code, message, appversion, version, url and home give size 6, so the root
        // element adds no entry.
        assertEquals("appversion", b.getString("appversion"));
        assertEquals("1.3", b.getString("version"));
        assertEquals("url", b.getString("url"));
        assertEquals("https://h/", b.getString("home"));
        assertEquals(6, b.size());

        assertTrue(new XmlParserLogout().Parsing(parser(
            "<system code=\"0\"><message>bye</message><package>p</package></system>")).isEmpty());
    }
}
