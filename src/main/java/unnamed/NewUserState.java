package unnamed;

/** What a new user has been shown in this process. */
public class NewUserState {

    private static final NewUserState INSTANCE = new NewUserState();

    /** The new-user recommend page has been shown. */
    public boolean recommendShown;

    public static NewUserState getInstance() {
        return INSTANCE;
    }
}
