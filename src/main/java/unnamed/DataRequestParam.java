package unnamed;

/** The action that goes back to the page that opened the current one (as PageSwitchAction), where a page takes an ExecutorRequest. */
public class DataRequestParam extends ExecutorRequest {

    public DataRequestParam(int actionType) {
        super(actionType, BACK);
    }
}
