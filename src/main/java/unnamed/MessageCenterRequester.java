package unnamed;

public class MessageCenterRequester {
    public Object request(android.support.v4.app.FragmentActivity arg0, unnamed.MessageCenterRequester.CountListener arg1) { return null; }
    public interface CountListener {
    }
}
