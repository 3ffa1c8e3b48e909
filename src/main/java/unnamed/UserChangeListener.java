package unnamed;

/**
 * Told when the signed-in user changes: a new user name, or a new session id. A listener names
 * itself (getUserLicense); one that is not multiable watches alone under its name, so a page made
 * again takes the place of its earlier copy (UserInfo.addListener).
 */
public interface UserChangeListener {

    default String getUserLicense() {
        return getClass().getName();
    }

    default boolean isMultiable() {
        return true;
    }

    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);
}
