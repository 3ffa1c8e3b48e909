package unnamed;

public class LocationHelper {
    public static Object getCity() { return null; }
    public static void getProvince() { }
}
