package unnamed;

public class GestureGuideHelper {
    public static void saveGestureState(android.support.v4.app.FragmentActivity arg0) { }
    public static void saveLoginState(android.support.v4.app.FragmentActivity arg0, java.lang.Object arg1) { }
}
