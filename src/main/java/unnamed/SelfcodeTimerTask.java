package unnamed;

import java.util.TimerTask;

import com.evtanix.android.component.SelfcodeTable;

/** Shortly after the self-stock list shows: its tip shows once (until its flag is set) and closes after the tip's duration. */
public class SelfcodeTimerTask extends TimerTask {

    private final SelfcodeTable table;

    public SelfcodeTimerTask(SelfcodeTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        SelfcodeTable.showNoticeOnce(table);
    }
}
