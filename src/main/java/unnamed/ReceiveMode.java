package unnamed;

/** How an answer reached a receiver (see DataReceiver2.receiveData); no caller hands one on yet. */
public final class ReceiveMode {

    private ReceiveMode() {
    }
}
