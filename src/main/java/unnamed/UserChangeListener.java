package unnamed;

/** Told when the signed-in user changes: a new user name, or a new session id. */
public interface UserChangeListener {

    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);
}
