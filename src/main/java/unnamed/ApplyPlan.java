package unnamed;

/** The daily new-share application reminder of an account: its time and whether it is on. */
public class ApplyPlan {

    public int hour;
    public int minute;
    public boolean isOpened;
    public boolean isClosed;

    public ApplyPlan(int hour, int minute, boolean opened) {
        this.hour = hour;
        this.minute = minute;
        this.isOpened = opened;
        this.isClosed = !opened;
    }

    /** The time as "HHmm". */
    public String time() {
        return String.format(java.util.Locale.US, "%02d%02d", hour, minute);
    }
}
