package unnamed;

/** A margin page that asked whether its account may apply for new shares (SupportApplyRouter): it hears the answer. */
public interface RzrqSupportListener {

    void onRZRQSupportApplyReceived(SupportApplyInfo info);
}
