/*
 * Walks an XML pull parser to the end of the document, collecting tag data into a Bundle keyed by
 * tag name. The system tag contributes its code attribute, three marker tags store their own name,
 * and every other tag stores its text; a repeated tag name overwrites the earlier entry.
 */
package velrorex.parser;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserInitialize {
    public Bundle Parsing(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        Bundle bundle = new Bundle();
        Log.i("XmlParserInitialize", "Parsing...");
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.compareTo("system") == 0) {
                    // Only the first attribute is inspected, so code must come first to be stored.
                    if (parser.getAttributeName(0).compareTo("code") == 0) {
                        bundle.putString("code", parser.getAttributeValue(0));
                    }
                } else if (tagName.compareTo("appversion") == 0 || tagName.compareTo("emergency") == 0 || tagName.compareTo("url") == 0) {
                    // Only presence is recorded here: <url>x</url> yields url = "url".
                    bundle.putString(tagName, tagName);
                } else {
                    // nextText reads the element's text and throws XmlPullParserException if the
                    // element contains child tags.
                    bundle.putString(tagName, parser.nextText());
                }
            }
            eventType = parser.next();
        }
        Log.i("XmlParserInitialize", "Parsing End:" + bundle.toString());
        return bundle;
    }
}
