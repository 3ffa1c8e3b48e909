package unnamed;

/** Keys of the login pages' kept data. */
public class LoginConstants {

    /** ThirdLoginStore's key of the last user that a third-party sign-in handed back. */
    public static final String KEY_THIRD_USER = "third_user";
}
