package unnamed;

public class SybFundListAdapter {
    public SybFundListAdapter(android.content.Context arg0, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> arg1) {
    }
    protected SybFundListAdapter() {
    }
    public void updateData(java.util.List<com.evtanix.android.fundtrade.obj.SybFund> arg0) { }
}
