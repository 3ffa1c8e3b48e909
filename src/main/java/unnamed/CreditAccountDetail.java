package unnamed;

/** The margin side of a credit account (RzrqDetail is the one the accounts hold): its credit account's number. */
public interface CreditAccountDetail {

    String getAccount();
}
