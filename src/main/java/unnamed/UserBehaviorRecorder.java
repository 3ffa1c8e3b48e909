package unnamed;

public class UserBehaviorRecorder {
    public static String PREFIX;

    public void record(int value, String text) {
    }

    public void recordKeyEvent(int value, String text) {
    }
}
