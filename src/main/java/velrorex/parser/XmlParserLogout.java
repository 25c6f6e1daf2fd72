/*
 * Walks an XML pull parser to the end of the document, logging the system code attribute and the
 * text of message and package tags. Nothing is stored, so the returned Bundle is always empty;
 * callers get only the log output and any parse exception.
 */
package velrorex.parser;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserLogout {
    public Bundle Parsing(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        Bundle bundle = new Bundle();
        Log.i("XmlParserLogout", "Parsing...");
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                // The name check runs first, so getAttributeName(0) is read only on system tags.
                if (tagName.compareTo("system") == 0 && parser.getAttributeName(0).compareTo("code") == 0) {
                    Log.i("XmlParserLogout", "system code = " + parser.getAttributeValue(0));
                }
                if (tagName.compareTo("message") == 0) {
                    Log.i("XmlParserLogout", "message = " + parser.nextText());
                }
                if (tagName.compareTo("package") == 0) {
                    Log.i("XmlParserLogout", "package = " + parser.nextText());
                }
            }
            eventType = parser.next();
        }
        Log.i("XmlParserLogout", "Parsing End.");
        return bundle;
    }
}
