package unnamed;

public class KeyEncoder {
    public static Object encode(java.lang.String arg0) { return null; }
}
