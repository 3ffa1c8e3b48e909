package unnamed;

/** The login of an account of the login component's list. */
public class AccountLogin {

    /** Hears the login: its success or failure with the branch and account, or data on the way. */
    public interface LoginListener {
        void onSuccess(String yybId, String name, LoginResult result);

        void onFailure(String yybId, String name, LoginResult result);

        void onData(DataStruct dataStruct, LoginResult result);
    }
}
