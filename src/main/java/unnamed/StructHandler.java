package unnamed;

/** A page that takes the struct of an answer (a NewsStruct of XML), or hears that none came (status 4). */
public interface StructHandler {

    void handleStruct(BaseStruct data);

    void changeInfoStatus(int status);

    /** The older pages' notification hook: nothing is notified, so the answer is 0. */
    default int OnNotifyProcess(String text) {
        return 0;
    }
}
