package unnamed;

/**
 * A simulated-trading (moni) account of the signed-in user: its branch (yybId "1" the house's own
 * simulation, "27515" the traced one, others a contest's branch), the account number that logs in,
 * the user name it is kept under, its starting capital and whether it is a contest's (matchFlag "1");
 * a contest's name, and whether it has ended (endFlag "1") or is running (runningFlag "1"); its
 * first and last day (yyyyMMdd) and its return since it opened, as a fraction.
 */
public class MoniAccount {

    public String yybId;
    public String yybName;
    public String accountId;
    public String userName;
    public String initialCapital;
    public String matchFlag;
    public String matchName;
    public String endFlag;
    public String runningFlag;
    public String startDate;
    public String endDate;
    public String rate;
}
