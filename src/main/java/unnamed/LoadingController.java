package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The loading states of the simulated-trading pages, by the page's kind (2: a simulated account's
 * home; 16: its data could not be loaded). A state is shown by the kind's loading view, which the
 * page's host registers; the host of the simulated account's home is not in the program, so no
 * view takes a state and the pages go on with their own views.
 */
public class LoadingController {

    private static final LoadingController INSTANCE = new LoadingController();

    private final Map<Integer, Integer> states = new HashMap<>();

    public static LoadingController getInstance() {
        return INSTANCE;
    }

    /** Records the kind's state; true when a loading view showed it (none is registered). */
    public synchronized boolean showState(int kind, int state) {
        states.put(kind, state);
        return false;
    }
}
