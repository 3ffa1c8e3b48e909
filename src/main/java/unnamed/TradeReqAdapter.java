package unnamed;

public class TradeReqAdapter {
    public TradeReqAdapter(android.support.v4.app.FragmentActivity arg0, java.util.List<java.lang.String> arg1, java.util.Map<java.lang.String,java.util.List<com.evtanix.android.fundtrade.obj.TradingReq>> arg2) {
    }
    protected TradeReqAdapter() {
    }
}
