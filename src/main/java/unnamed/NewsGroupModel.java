package unnamed;

/**
 * The model of a paged news group (AndroidNewsGroup): the data id of its request, the page that
 * came last and the index of the page to ask for; a refresh page replaces the shown items.
 */
public class NewsGroupModel extends EqModel {

    private int dataId;
    private int pageIndex;
    private boolean refresh = true;
    private boolean loading;
    private NewsPage page = new NewsPage(0, 0);
    private NewsModelListener listener;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public NewsPage getPage() {
        return page;
    }

    public void setPage(NewsPage page) {
        this.page = page;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setListener(NewsModelListener listener) {
        this.listener = listener;
    }

    /** Asks the page for the page of pageIndex (the answer comes through receive). */
    public void requestNextPage() {
        loading = true;
        AppContext.getInstance().getDispatcher().dispatch(new RequestMessage(dataId, 1, pageIndex));
    }

    /** A page came: the listening group is told. */
    public void receive(NewsPage newPage) {
        loading = false;
        if (listener != null) {
            listener.newsListModelChanged(newPage);
        } else {
            page = newPage;
        }
    }
}
