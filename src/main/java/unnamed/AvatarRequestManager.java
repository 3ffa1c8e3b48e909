package unnamed;

/**
 * The picture upload's listener: the page that waits for the upload's end (UserInfoManager tells
 * it through its own listener); the page clears it once the answer came.
 */
public class AvatarRequestManager {

    private static final AvatarRequestManager INSTANCE = new AvatarRequestManager();

    private Object listener;

    public static AvatarRequestManager getInstance() {
        return INSTANCE;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
