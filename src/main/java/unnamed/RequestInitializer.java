package unnamed;

public class RequestInitializer {
    public static void init() { }
}
