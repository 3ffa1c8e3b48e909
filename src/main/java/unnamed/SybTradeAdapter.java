package unnamed;

public class SybTradeAdapter {
    public SybTradeAdapter(android.content.Context arg0) {
    }
    protected SybTradeAdapter() {
    }
    public void notifyDataSetChanged() { }
    public void setData(java.util.List<java.lang.String> arg0, java.util.Map<java.lang.String,java.util.List<com.evtanix.android.fundtrade.obj.SybTradeReq>> arg1, java.lang.String arg2) { }
}
