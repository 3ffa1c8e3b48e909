package unnamed;

import com.evtanix.plat.android.ui.component.AndroidStockMMDL;

import java.util.TimerTask;

/** Asks again for the queues that an AndroidStockMMDL shows (its model's request). */
public class MmdlRefreshTask extends TimerTask {

    private final AndroidStockMMDL view;

    public MmdlRefreshTask(AndroidStockMMDL view) {
        this.view = view;
    }

    @Override
    public void run() {
        MmdlModel model = AndroidStockMMDL.getModel(view);
        if (model != null) {
            AppContext.getInstance().getDispatcher().dispatch(new RequestMessage(model.getId(), 1));
        }
    }
}
