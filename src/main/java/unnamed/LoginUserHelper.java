package unnamed;

public class LoginUserHelper {
    public static void saveLoginUser(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
}
