package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a server's XML answer (registration, password reset, news lists) into a NewsStruct; an
 * answer whose items are elements with attributes that hold rows (the F10 list's groups) into a
 * NewsListStruct of them.
 */
public class XmlParser {

    /** The answer's elements and their texts; null where the stream holds no XML. */
    public static BaseStruct parse(InputStream in) {
        NewsStruct struct = new NewsStruct();
        List<NewsStruct> groups = new ArrayList<>();
        NewsStruct group = null;
        int groupDepth = -1;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String name = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (group == null && parser.getDepth() > 1 && parser.getAttributeCount() > 0) {
                        // Perhaps a group: it is one if it holds rows.
                        group = new NewsStruct();
                        groupDepth = parser.getDepth();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            group.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    }
                    name = parser.getName();
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(name)) {
                    // An element that holds only text: one value of its name.
                    struct.add(name, text.toString().trim());
                    if (group != null && parser.getDepth() > groupDepth) {
                        group.add(name, text.toString().trim());
                    }
                    name = null;
                }
                if (event == XmlPullParser.END_TAG && group != null && parser.getDepth() == groupDepth) {
                    if (group.getSize() > 0) {
                        groups.add(group);
                    }
                    group = null;
                }
            }
        } catch (Exception e) {
            Logger.d("XmlParser", "no XML: " + e);
            return null;
        }
        return groups.isEmpty() ? struct : new NewsListStruct(groups);
    }

    /** parse(in) under the older name, whose first argument (a handler) the callers leave null. */
    public static BaseStruct parse(Object handler, InputStream in) {
        return parse(in);
    }
}
