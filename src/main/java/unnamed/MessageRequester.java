package unnamed;

public class MessageRequester {
    public Object request(android.support.v4.app.FragmentActivity arg0, unnamed.MessageRequester.Callback arg1) { return null; }
    public interface Callback {
        void onFailure();
        void onSuccess(int previousMessageCounts, java.util.List<com.evtanix.android.fundtrade.obj.MessageCenterBean> messageList);
    }
}
