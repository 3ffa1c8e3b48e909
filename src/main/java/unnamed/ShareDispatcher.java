package unnamed;

public class ShareDispatcher {
    public ShareDispatcher(android.support.v4.app.FragmentActivity arg0) {
    }
    protected ShareDispatcher() {
    }
    private com.evtanix.android.bank.manager.ShareContent content;
    public void setContent(com.evtanix.android.bank.manager.ShareContent content) { this.content = content; }
    public void share(android.support.v4.app.FragmentActivity arg0, boolean arg1) { }
}
