package unnamed;

/** The holder who just signed in: the gesture settings become theirs (see GestureConfigHelper). */
public class LoginUserHelper {
    public static void saveLoginUser(android.support.v4.app.FragmentActivity activity, String custId) {
        GestureConfigHelper.init(activity, custId);
    }
}
