package unnamed;

public class ClientFactory {
    public static Object create(android.content.Context arg0) { return null; }
}
