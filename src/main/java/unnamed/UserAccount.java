package unnamed;

/** The signed-in user as the fund pages see it: the app's {@link UserInfo}. */
public class UserAccount {

    /** The user that is signed in now. */
    public static final UserAccount current = new UserAccount();

    public String getUserId() {
        return UserInfo.getInstance().getUserId();
    }

    public String getUserName() {
        return UserInfo.getInstance().getUserName();
    }

    public String getNickName() {
        return UserInfo.getInstance().getName();
    }
}
