package unnamed;

/** One page of a news group's items: the new items, the whole list's length and the page's index. */
public class NewsPage extends NewsListData {

    private final int totalCount;
    private final int pageIndex;

    public NewsPage(int pageIndex, int totalCount) {
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;
    }

    public void add(EqModel item) {
        items.add(item);
    }

    public int getNewCount() {
        return items.size();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
