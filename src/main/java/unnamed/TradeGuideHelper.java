package unnamed;

public class TradeGuideHelper {
    public TradeGuideHelper(android.support.v4.app.FragmentActivity arg0, android.view.View arg1, int arg2, java.lang.String arg3, java.lang.String arg4) {
    }
    protected TradeGuideHelper() {
    }
    public Object hide() { return null; }
    public void show() { }
}
