package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a news control's changed model on the main thread: the control posts its update (the
 * model, or the data that its model now holds) and gets the model back, marked changed, through
 * its updateModel.
 */
public class NewsListHandler extends Handler {

    private final EqView view;

    public NewsListHandler(EqView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        EqModel model = msg.obj instanceof EqModel ? (EqModel) msg.obj : view.getEqModel();
        if (model != null) {
            model.setChanged(true);
            view.updateModel(model);
        }
    }
}
