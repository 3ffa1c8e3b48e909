package unnamed;

/** What is kept of a logged-in account (PositionEntry.getAccountDetail): its account data. */
public class AccountDetail {
    public String accountData;
}
