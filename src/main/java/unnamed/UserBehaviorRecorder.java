package unnamed;

/**
 * Records what the user does on a page (a key or an action, with the page's id), counted with the
 * app's other events (Statistics). PREFIX starts the source names of these records.
 */
public class UserBehaviorRecorder {

    public static String PREFIX = "ub_";

    /** Records the action key on the page pageId. */
    public void record(int key, String pageId) {
        Statistics.record(1, PREFIX + pageId + "." + key, null);
    }

    /** Records a device key (0 search, 1 back, 2 menu) pressed on the page pageId. */
    public void recordKeyEvent(int key, String pageId) {
        Statistics.record(1, PREFIX + pageId + ".key" + key, null);
    }
}
