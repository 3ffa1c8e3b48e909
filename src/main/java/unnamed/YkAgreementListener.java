package unnamed;

/** Told how setting the profit-analysis agreement (盈亏分析协议) ended (EventDispatcher's listeners). */
public interface YkAgreementListener {

    void notifyYKAgreementSetSuccess(String message, boolean hintNecessary);

    void notifyYKAgreementSetFail(String message);

    void notifyYKAgreementTimeOut(String message);
}
