package unnamed;

/** The column under which a self-stock news tab's items are marked read (MiddlewareProxy.insertNewsReaded). */
public class NewsTypeHelper {
    public static String getNewsType(String tabType) {
        if ("xinwen".equals(tabType)) {
            return "新闻";
        } else if ("yanbao".equals(tabType)) {
            return "研报";
        } else if ("gonggao".equals(tabType)) {
            return "公告";
        }
        return tabType;
    }
}
