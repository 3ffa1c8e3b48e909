package unnamed;

/** The statistics (Statistics, recorded locally) under the name the trading first page gives them. */
public class TrackUtil extends Statistics {

    /** A jump from the page: its id, with the page it goes to (args). */
    public static void sendJump(int type, String eventId, boolean flag, Object stock, Object extra, ReportArgs args) {
        logEvent(type, eventId, args, flag);
    }

    public static void sendClick(int type, String eventId, Object stock, boolean flag) {
        logCbas(type, eventId, stock, flag);
    }

    public static void sendEvent(String eventId) {
        logEvent(eventId, true);
    }
}
