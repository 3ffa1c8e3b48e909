package unnamed;

import java.util.Map;

/** A request of the simulated-trading service that tells its caller the row it answered, or that it failed. */
public final class MoniRequester {

    public interface Callback {
        void onSuccess(Map<String, String> result);

        void onFail();
    }

    private MoniRequester() {
    }
}
