package unnamed;

/** Registers {@link UserChangeListener}s with the app's {@link UserInfo}, which tells them of each change of user. */
public class UserChangeManager {

    public static final UserChangeManager INSTANCE = new UserChangeManager();

    public void addUserChangeListener(UserChangeListener listener) {
        UserInfo.getInstance().addListener(listener);
    }

    public void removeUserChangeListener(UserChangeListener listener) {
        UserInfo.getInstance().removeListener(listener);
    }
}
