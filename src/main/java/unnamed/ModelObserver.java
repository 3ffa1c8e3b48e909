package unnamed;

/**
 * Told when the signed-in user's name or session id changes. An observer names itself
 * (getUserLicense) and says whether several of it may watch at once (isMultiable).
 */
public interface ModelObserver extends UserChangeListener {

    String getUserLicense();

    boolean isMultiable();

    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);
}
