package unnamed;

public class CityAdapter {
    public CityAdapter(android.support.v4.app.FragmentActivity arg0, java.util.List<com.evtanix.android.fundtrade.obj.City> arg1) {
    }
    protected CityAdapter() {
    }
    private Object items;
    public Object getItems() { return items; }
    public void updateItems(java.util.List<com.evtanix.android.fundtrade.obj.City> arg0) { }
}
