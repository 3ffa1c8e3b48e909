package unnamed;

public class ClientActionHandler {
    public static void handleIdCount(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
}
