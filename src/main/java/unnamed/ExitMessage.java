package unnamed;

/** The exit dialog's OK (ExitDialogButtonBar): the app ends, as with ExitRequest. */
public class ExitMessage extends ExitRequest {

    public ExitMessage(int actionType) {
        super(actionType);
    }
}
