package unnamed;

/**
 * The date range that a trading query page hands to the date setting page and gets back (value
 * type 44): the range that its date line shows (start, end) and the range that its request asks
 * for (the interval), with the page that asked (its instance id) and the kind of range.
 */
public class TimeRangeParam {

    private final int instanceId;
    private final int type;
    private String startDate;
    private String endDate;
    private String intervalStart;
    private String intervalEnd;
    private boolean intervalGiven;

    public TimeRangeParam(int instanceId, int type) {
        this.instanceId = instanceId;
        this.type = type;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public int getType() {
        return type;
    }

    /** Sets the shown range; the request asks for the same days unless setInterval says others. */
    public void setTimeRange(String start, String end) {
        startDate = start;
        endDate = end;
        if (!intervalGiven) {
            intervalStart = start;
            intervalEnd = end;
        }
    }

    public void setInterval(String start, String end) {
        intervalGiven = true;
        intervalStart = start;
        intervalEnd = end;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIntervalStart() {
        return intervalStart;
    }

    public String getIntervalEnd() {
        return intervalEnd;
    }
}
