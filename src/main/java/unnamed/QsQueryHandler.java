package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.weituo.yyb.QsAppInfo;

/**
 * Finds the app of a broker that trades through its own app, for the add-account page: the
 * answer goes to the page's handler as message 1 with the QsAppInfo, or message 2 when the broker
 * has none (the brokers' app descriptions come with their SDKs, which are not in this build:
 * AccountRepository.findQsInfo).
 */
public class QsQueryHandler {

    private static final int MSG_QSINFO_FINISHED = 1;
    private static final int MSG_QSINFO_FAILED = 2;

    private Handler handler;

    public QsQueryHandler(Handler handler) {
        this.handler = handler;
    }

    /** Answers with the broker's app (found by its code) when it is known. */
    public void query(QsAppInfo qsAppInfo, String qsCode) {
        Handler target = handler;
        if (target == null) {
            return;
        }
        if (qsAppInfo != null) {
            target.sendMessage(Message.obtain(target, MSG_QSINFO_FINISHED, qsAppInfo));
        } else {
            target.sendMessage(Message.obtain(target, MSG_QSINFO_FAILED));
        }
    }

    /** The page is gone: no answer reaches it any more. */
    public void release() {
        handler = null;
    }
}
