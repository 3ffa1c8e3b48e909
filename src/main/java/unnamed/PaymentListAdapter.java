package unnamed;

public class PaymentListAdapter {
    public PaymentListAdapter(android.support.v4.app.FragmentActivity arg0, java.util.List<com.evtanix.android.fundtrade.obj.DTPaymentBean> arg1) {
    }
    protected PaymentListAdapter() {
    }
}
