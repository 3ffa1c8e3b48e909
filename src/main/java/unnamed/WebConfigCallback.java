package unnamed;

public class WebConfigCallback {
    public WebConfigCallback(com.evtanix.android.bank.manager.AppPushManager arg0, android.content.Context arg1) {
    }
    protected WebConfigCallback() {
    }
}
