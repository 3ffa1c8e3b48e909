package unnamed;

public class SybFundAdapter {
    public SybFundAdapter(android.support.v4.app.FragmentActivity arg0, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> arg1, java.lang.String arg2) {
    }
    public SybFundAdapter(android.support.v4.app.FragmentActivity arg0, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> arg1) {
    }
    protected SybFundAdapter() {
    }
    private Object funds;
    public Object getFunds() { return funds; }
    public Object getItem(int arg0) { return null; }
}
