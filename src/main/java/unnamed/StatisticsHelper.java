package unnamed;

/** The statistics (Statistics, recorded locally) under the name the self-code index bar gives them. */
public class StatisticsHelper extends Statistics {

    public static void track(String eventId) {
        record(1, eventId, null);
    }
}
