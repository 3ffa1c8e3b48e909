package unnamed;

public class PlanAdapter {
    public PlanAdapter(android.support.v4.app.FragmentActivity arg0, android.support.v4.app.FragmentActivity arg1, java.util.List<com.evtanix.android.fundtrade.obj.PlanBean> arg2) {
    }
    protected PlanAdapter() {
    }
    private Object planList;
    public Object getPlanList() { return planList; }
}
