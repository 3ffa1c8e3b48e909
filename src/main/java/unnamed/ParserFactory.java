package unnamed;

import java.io.InputStream;

/** XmlParser under the bind-mobile dialog's name. */
public final class ParserFactory {

    private ParserFactory() {
    }

    public static BaseStruct parse(Object handler, InputStream in) {
        return XmlParser.parse(handler, in);
    }
}
