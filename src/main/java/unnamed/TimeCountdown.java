package unnamed;

public class TimeCountdown {
    public TimeCountdown(long arg0, int arg1, com.evtanix.android.fundtrade.view.TimerTextView arg2) {
    }
    protected TimeCountdown() {
    }
    public Object cancel() { return null; }
    public void start() { }
}
