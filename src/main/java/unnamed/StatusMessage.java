package unnamed;

/** The binding server's status of a sync that it was asked for (1: done). */
public class StatusMessage extends Message2 {
    private final int status;

    public StatusMessage(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
