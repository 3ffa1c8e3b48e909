package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

/**
 * The repayment of a negative Hong Kong dollar balance on the US holdings page of broker 90005
 * (HkUsTradeChichangPersonalCapital): the holdings' answer gives the HKD cash (data id 3916) and
 * whether cash may repay it (3917, "1"); a negative balance shows the repay line with it, else the
 * line hides. repay() sends the repayment (frame 3301, page 22003, currency HKD), and the text of
 * the answer is its result.
 */
public class RepayManager implements DataReceiver {

    /** The page's repay line. */
    public interface RepayListener {
        void hideRepayLayout();

        void showRepayLayout();

        void setHkdCashData(String amount, boolean hasCashRepay);

        void showRepayResult(String message);
    }

    private RepayListener listener;

    public RepayManager(RepayListener listener) {
        this.listener = listener;
    }

    public void handleData(StuffTableStruct data) {
        String cash = first(data.getData(3916));
        if (listener == null) {
            return;
        }
        if (!HexinUtils.isNumerical(cash) || Double.parseDouble(cash) >= 0) {
            listener.hideRepayLayout();
            return;
        }
        listener.showRepayLayout();
        listener.setHkdCashData(cash, "1".equals(first(data.getData(3917))));
    }

    public void repay() {
        MiddlewareProxy.request(3301, 22003, InstanceManager.getInstanceId(this),
                "ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=HKD\r\n");
    }

    @Override
    public void receive(DataStruct data) {
        if (listener != null && data instanceof ErrorMessage) {
            listener.showRepayResult(((ErrorMessage) data).getContent());
        }
    }

    public void release() {
        InstanceManager.removeInstance(this);
        listener = null;
    }

    private static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }
}
