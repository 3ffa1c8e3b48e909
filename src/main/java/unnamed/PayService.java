package unnamed;

/** Payment results of the member pages. */
public final class PayService {

    private PayService() {
    }

    /** Told when a payment has been confirmed (MemberDataManager.handlePayResult). */
    public interface PayResultListener {
        void notifyPaySuccess();
    }
}
