package unnamed;

public class TradeDetailAdapter {
    public TradeDetailAdapter(android.support.v4.app.FragmentActivity arg0, java.util.List<java.lang.String> arg1, java.util.Map<java.lang.String,java.util.List<com.evtanix.android.fundtrade.obj.TradeDetail>> arg2, java.lang.String arg3) {
    }
    protected TradeDetailAdapter() {
    }
}
