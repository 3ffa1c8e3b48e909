package unnamed;

/** Where the user-change listeners register (UserInfo), under the bind-mobile dialog's name. */
public final class SidListenerManager {

    private SidListenerManager() {
    }

    public static final class Holder {

        private Holder() {
        }

        public static UserInfo getInstance() {
            return UserInfo.getInstance();
        }
    }
}
