package unnamed;

public class ActivityConfigurator {
    public static void configure(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
}
