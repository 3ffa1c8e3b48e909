package unnamed;

/** Click events of the voice recording page; a remark set before an event goes with it. */
public class EventTracker {

    private static String remark;

    public static synchronized void setRemark(String text) {
        remark = text;
    }

    public static synchronized void sendClickEvent(String eventId, String target, boolean jump) {
        Statistics.record(1, eventId, remark != null ? remark : target);
        remark = null;
    }
}
