package unnamed;

/**
 * A credit (margin-trading) account: a trade account of type 2 (RzrqTypeChecker.CREDIT), made by
 * AccountFactory from a login's answer. Its margin detail (getDetail) names the credit account.
 */
public class CreditAccountInfo extends AccountInfo {

    public CreditAccountInfo(String qsId, String account) {
        super(qsId, account);
    }
}
