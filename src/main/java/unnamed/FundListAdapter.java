package unnamed;

public class FundListAdapter {
    public FundListAdapter(android.content.Context arg0, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> arg1) {
    }
    protected FundListAdapter() {
    }
    private Object fundList;
    public Object getFundList() { return fundList; }
    public Object getItem(int arg0) { return null; }
}
