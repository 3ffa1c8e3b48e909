package unnamed;

/** Which brokers have their own login SDK: the data that the support list sends. */
public final class SdkSupport {

    /** A page that waits for the support list (as text). */
    public interface SupportSdkListener {
        void onSupportSDKDataArrive(String data);
    }

    private SdkSupport() {
    }
}
