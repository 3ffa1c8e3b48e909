package unnamed;

import com.evtanix.android.component.CurveCtrl;

/** Hands a curve answer to the chart control's background task (CurveCtrl.doInBackground), which prepares the units' models and then has them drawn. */
public class ModelUpdateRunnable implements Runnable {

    private final CurveCtrl ctrl;
    private final StuffCurveStruct data;

    public ModelUpdateRunnable(CurveCtrl ctrl, StuffCurveStruct data) {
        this.ctrl = ctrl;
        this.data = data;
    }

    @Override
    public void run() {
        TaskPublisher.execute(ctrl, ctrl, ctrl, data);
    }
}
