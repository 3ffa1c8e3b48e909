package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the ETF sectors on behalf of a page: a page that shows them listens, and each request()
 * tells its listeners to send their ETF sectors' requests (MeiGuPage under its frame 2371).
 */
public class EtfBankuaiRequestManager {

    /** A page that sends the ETF sectors' requests when asked. */
    public interface RequestListener {
        void notifyEtfBankuaiRequest();
    }

    private static final EtfBankuaiRequestManager INSTANCE = new EtfBankuaiRequestManager();

    private final List<RequestListener> listeners = new ArrayList<>();

    public static EtfBankuaiRequestManager getInstance() {
        return INSTANCE;
    }

    public void addListener(RequestListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The frame asks for the ETF sectors: every listener sends its requests. */
    public void request(int frameId) {
        for (RequestListener listener : new ArrayList<>(listeners)) {
            listener.notifyEtfBankuaiRequest();
        }
    }

    /** The page that listened leaves: nothing is asked for any more. */
    public void clear() {
        listeners.clear();
    }
}
