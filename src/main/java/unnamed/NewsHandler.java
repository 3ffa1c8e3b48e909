package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.HQNewsList;

/**
 * Carries a news view's updates to the main thread: the view sends them as messages, and gets each
 * back there through its handleMessage where it is a Handler.Callback.
 */
public class NewsHandler extends Handler {

    private final Object owner;

    public NewsHandler(Object owner) {
        super(Looper.getMainLooper(), owner instanceof Handler.Callback ? (Handler.Callback) owner : null);
        this.owner = owner;
    }

    /**
     * The stock news list shows the struct that the message carries; a view that is no
     * Handler.Callback (plat's AndroidNews) shows its model again.
     */
    @Override
    public void handleMessage(Message msg) {
        if (owner instanceof HQNewsList && msg.what == HQNewsList.HANDLER_UPDATE) {
            HQNewsList.applyStructTo((HQNewsList) owner, (BaseStruct) msg.obj);
            return;
        }
        if (owner instanceof EqView && ((EqView) owner).getEqModel() != null) {
            ((EqView) owner).updateModel(((EqView) owner).getEqModel());
        }
    }
}
