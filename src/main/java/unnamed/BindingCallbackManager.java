package unnamed;

public class BindingCallbackManager {

    public interface PageEventListener {
    }

    public interface Callback {
    }


    private static BindingCallbackManager sInstance;

    public static synchronized BindingCallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new BindingCallbackManager();
        }
        return sInstance;
    }

    private BindingCallbackManager.Callback callback;

    public void cancel() {
    }

    public void cancelAll() {
    }

    public void release() {
    }

    public void setCallback(BindingCallbackManager.Callback callback) {
        this.callback = callback;
    }

    public void startBinding(BindingCallbackManager.PageEventListener pageEventListener, Object arg, String text, int value, int value4, boolean flag, boolean flag6, int value7, int value8) {
    }
}
