package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The request and response handlers of the synthesis session, in the order they were added. */
public class SynthDataManager {
    private final List<SynthRequestHandler> requestHandlers = new ArrayList<>();
    private final List<SynthResponseHandler> responseHandlers = new ArrayList<>();

    public void addRequestHandler(SynthRequestHandler handler) {
        requestHandlers.add(handler);
    }

    public void addResponseHandler(SynthResponseHandler handler) {
        responseHandlers.add(handler);
    }
}
