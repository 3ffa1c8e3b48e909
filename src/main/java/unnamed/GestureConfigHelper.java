package unnamed;

public class GestureConfigHelper {
    public static void init(android.content.Context arg0, java.lang.String arg1) { }
}
