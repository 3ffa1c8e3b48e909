package unnamed;

/**
 * A simulated account as the newer simulated-trading pages see it: the account of the list
 * (MoniAccount) with its game (the branch, gameId), the name shown, the day it ends (date,
 * yyyyMMdd), its return as a fraction (rate), and the state codes that the pages test.
 */
public class MoniAccountInfo extends MoniAccount {

    public String gameId;
    public String name;
    public String date;
    public String rate;
    public String stateCode;
    public String cpi;
    public String startFlag;
    public String settleFlag;

    /** The pages' view of an account of the list; one that is already such is kept. */
    public static MoniAccountInfo of(MoniAccount account) {
        if (account instanceof MoniAccountInfo || account == null) {
            return (MoniAccountInfo) account;
        }
        MoniAccountInfo info = new MoniAccountInfo();
        info.yybId = account.yybId;
        info.yybName = account.yybName;
        info.accountId = account.accountId;
        info.userName = account.userName;
        info.initialCapital = account.initialCapital;
        info.matchFlag = account.matchFlag;
        info.matchName = account.matchName;
        info.endFlag = account.endFlag;
        info.runningFlag = account.runningFlag;
        info.startDate = account.startDate;
        info.endDate = account.endDate;
        info.rate = account.rate;
        info.gameId = account.yybId;
        info.name = account.matchName != null ? account.matchName : account.yybName;
        info.date = account.endDate;
        info.startFlag = account.runningFlag;
        info.settleFlag = account.endFlag;
        return info;
    }

    @Override
    public String toString() {
        return "MoniAccountInfo{gameId=" + gameId + ", accountId=" + accountId + ", name=" + name + "}";
    }
}
