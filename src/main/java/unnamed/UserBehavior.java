package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's key presses on a page (0 search, 1 back, 2 menu), kept for the behaviour report: the
 * recorder that MiddlewareProxy.getUserBehaviorInstance() hands out (UserBehaviorRecorder by its
 * other name).
 */
public class UserBehavior extends UserBehaviorRecorder {

    private final List<String> records = new ArrayList<>();

    public synchronized void record(int key, String pageId) {
        records.add(pageId + ":" + key);
        Logger.info("UserBehavior", "key " + key + " on " + pageId);
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
