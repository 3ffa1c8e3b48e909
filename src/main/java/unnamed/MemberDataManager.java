package unnamed;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

/**
 * Results of the member pages' payments. A payment screen answers "pay_result": "success" tells
 * the page (PayResultListener.notifyPaySuccess); anything else is shown as the failure that it
 * names. A message (what 8) from the page's handler carries a text to show in msg.obj.
 */
public class MemberDataManager {

    static final String PAY_SUCCESS = "success";

    private static final MemberDataManager INSTANCE = new MemberDataManager();

    public static MemberDataManager getInstance() {
        return INSTANCE;
    }

    public void handlePayResult(String payResult, Activity activity) {
        if (PAY_SUCCESS.equals(payResult)) {
            if (activity instanceof PayService.PayResultListener) {
                ((PayService.PayResultListener) activity).notifyPaySuccess();
            }
        } else {
            Toast.makeText(activity, payResult, Toast.LENGTH_SHORT).show();
        }
    }

    public void handleMessage(Message msg, Activity activity) {
        if (msg.obj instanceof String && !activity.isFinishing()) {
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }
}
