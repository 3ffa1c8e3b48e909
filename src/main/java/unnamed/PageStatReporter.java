package unnamed;

/**
 * The trading pages' own records: a page's visit (report, by the page's number: 4 the trading
 * first page) and the tip that a holdings synchronisation shows.
 */
public class PageStatReporter {

    public static void report(int page) {
        Statistics.record(1, "weituo.page." + page, null);
    }

    /** "正在同步 <broker> <account> 的持仓…" (without the parts that are missing). */
    public static String buildSyncTip(String brokerName, String accountName) {
        StringBuilder tip = new StringBuilder("正在同步");
        if (brokerName != null && !brokerName.isEmpty()) {
            tip.append(' ').append(brokerName);
        }
        if (accountName != null && !accountName.isEmpty()) {
            tip.append(' ').append(accountName);
        }
        return tip.append(" 的持仓…").toString();
    }
}
