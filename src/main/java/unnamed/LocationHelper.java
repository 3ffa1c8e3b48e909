package unnamed;

public class LocationHelper {
    public static java.lang.String getCity() { return null; }
    public static void getProvince() { }
}
