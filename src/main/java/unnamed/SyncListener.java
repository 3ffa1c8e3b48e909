package unnamed;

/** Told when the account's data has been synchronised with the server. */
public interface SyncListener {

    void notifySyncSucc();
}
