package unnamed;

/** The signed-in user's session, as the stock pages see it: the app's {@link UserInfo}. */
public class AccountSession {

    /** The one session of the app; callers reach it under each of these names. */
    public static final AccountSession INSTANCE = new AccountSession();
    public static final AccountSession instance = INSTANCE;
    public static final AccountSession current = INSTANCE;

    private static UserInfo user() {
        return UserInfo.getInstance();
    }

    public String getUserId() {
        return user().getUserId();
    }

    public String getUserName() {
        return user().getUserName();
    }

    public String getNickName() {
        return user().getName();
    }

    public String getPhone() {
        return user().getMobile();
    }

    public String getPermissions() {
        return user().getFlags();
    }

    /** The broker branch (yyb) the user trades with, from the current trade account. */
    public String getYybId() {
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        return account != null ? account.getBranchId() : null;
    }

    public boolean isLogin() {
        return user().isLoggedIn();
    }

    public boolean isAnonymous() {
        return user().isAnonymous();
    }

    public boolean isGuest() {
        return user().isGuest();
    }

    public boolean isTemporary() {
        return user().isTemporary();
    }

    public void addListener(Object listener) {
        user().addListener(listener);
    }

    public void removeListener(Object listener) {
        user().removeListener(listener);
    }

    public void addObserver(Object observer) {
        user().addListener(observer);
    }

    public void removeObserver(Object observer) {
        user().removeListener(observer);
    }
}
