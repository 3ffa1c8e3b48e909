package unnamed;

/**
 * The market pages' (GangGuPage, MeiGuPage) statistics page names and their groups' request texts:
 * the list that a group asks for (see PinnedHeaderExpandablePage.GroupRequest).
 */
public class CbasPaths {

    /** The market tab's pages by their place in its navigation: 1 the Hong Kong page, 6 the US page. */
    public static final String[] pageNames = {
            "hangqing_hushen", "hangqing_ganggu", "hangqing_bankuai", "hangqing_zijin", "hangqing_qihuo",
            "hangqing_jijin", "hangqing_meigu"
    };

    /** The market's sectors. */
    public static final String bankuaiGroup = "list=bankuai";
    /** The US market's ETF sectors. */
    public static final String etfGroup = "list=etf";
    /** The Hong Kong market's second group: the shares also listed as A shares. */
    public static final String SECOND_GROUP_REQUEST_PARAM = "list=ah";
    /** A list of the market's stocks, the group's. */
    public static final String stockGroup = "list=stock";
}
