package unnamed;

import java.util.List;

/**
 * A notice's page (CompanyNoticeList -> frame 2058, parameter type 24): the F10Param that the web
 * page reads, under the notice list's names: the URLs and the index, the stock's code as its title,
 * and whether the page refreshes (the flag).
 */
public class NewsPageParam extends F10Param {

    public void setCurrentIndex(int index) {
        setIndex(index);
    }

    public void setUrls(List<String> urls) {
        setUrlList(urls);
    }

    public void setStockCode(String stockCode) {
        setTitle(stockCode);
    }

    public void setFlag(boolean flag) {
        setRefreshable(flag);
    }
}
