package unnamed;

public class FileIo {
    public static String read(java.io.File arg0) { return null; }
    public static String readFile(java.io.File arg0) { return null; }
    public static java.io.InputStream readStream(java.lang.String arg0) { return null; }
    public static java.lang.String readString(java.io.File arg0) { return null; }
    public static void write(java.io.File arg0, java.lang.String arg1) { }
    public static Object writeBytes(android.content.Context arg0, java.lang.String arg1, byte[] arg2) { return null; }
    public static Object writeBytes(java.lang.String arg0, byte[] arg1) { return null; }
    public static void writeFile(java.io.File arg0, java.lang.String arg1) { }
    public static Object writeString(java.io.File arg0, java.lang.String arg1) { return null; }
}
