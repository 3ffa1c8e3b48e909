package unnamed;

/** The statistics event ids and page names that the pages report under (see {@link Statistics}). */
public class CbasNames {

    public static final String MONI_PAGE_CLICK = "moni_home.click";
    public static final String DEFAULT_MATCH_CLICK = "moni_match.default";
    public static final String MORE_MATCH_CLICK = "moni_match.more";
    public static final String CREATE_MATCH_CLICK = "moni_match.create";
    /** The match list's item by its position, from 1. */
    public static final String MATCH_ITEM_POSITION_FORMAT = "moni_match.item.%s";
    /** The match list's item by the match's broker (yyb) id. */
    public static final String MATCH_ITEM_YYBID_FORMAT = "moni_match.yyb.%s";

    /** The Hong Kong market page's groups, by group position (four groups). */
    public static final String[] GANGGU_GROUP_CBAS = {
            "hangqing_ganggu.group1", "hangqing_ganggu.group2", "hangqing_ganggu.group3", "hangqing_ganggu.group4"
    };

    /** The US market page's groups, by group index (seven groups). */
    public static final String[] meiguGroupPages = {
            "hangqing_meigu.group1", "hangqing_meigu.group2", "hangqing_meigu.group3", "hangqing_meigu.group4",
            "hangqing_meigu.group5", "hangqing_meigu.group6", "hangqing_meigu.group7"
    };
}
