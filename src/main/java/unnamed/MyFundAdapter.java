package unnamed;

public class MyFundAdapter {
    public MyFundAdapter(com.evtanix.android.bank.melretor.fragment.MyFundItemExtFragment arg0, int arg1) {
    }
    public MyFundAdapter(com.evtanix.android.bank.melretor.fragment.MyFundItemFragment arg0, int arg1) {
    }
    protected MyFundAdapter() {
    }
    private boolean count;
    private java.util.List<com.evtanix.android.bank.manager.FundInfo> data;
    public boolean getCount() { return count; }
    public Object getItem(int arg0) { return null; }
    public void notifyDataSetChanged() { }
    public void setData(java.util.List<com.evtanix.android.bank.manager.FundInfo> data) { this.data = data; }
}
