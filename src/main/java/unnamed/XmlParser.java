package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/** Reads a server's XML answer (registration, password reset, news lists) into a NewsStruct. */
public class XmlParser {

    /** The answer's elements and their texts; null where the stream holds no XML. */
    public static BaseStruct parse(InputStream in) {
        NewsStruct struct = new NewsStruct();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String name = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(name)) {
                    // An element that holds only text: one value of its name.
                    struct.add(name, text.toString().trim());
                    name = null;
                }
            }
        } catch (Exception e) {
            Logger.d("XmlParser", "no XML: " + e);
            return null;
        }
        return struct;
    }

    /** parse(in) under the older name, whose first argument (a handler) the callers leave null. */
    public static BaseStruct parse(Object handler, InputStream in) {
        return parse(in);
    }
}
