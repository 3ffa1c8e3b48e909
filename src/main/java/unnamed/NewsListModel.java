package unnamed;

import java.util.List;

/**
 * The model of a news list control (AndroidNewsList, AndroidHQNewsList, AndroidNewsColumn): the
 * data id that its request names, and the items that the server's answer brought, as each of
 * those controls reads them (the list data, the item list, the news list). The control that
 * listens is told when they came.
 */
public class NewsListModel extends EqModel {

    private int dataId;
    private boolean loading;
    private boolean ready;
    private NewsListData listData;
    private NewsList newsList = new NewsList();
    private EqModelList itemList = new EqModelList();
    private NewsListListener dataListener;
    private ListModelChangeListener listListener;
    private NewsColumnObserver observer;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public NewsListData getData() {
        return listData != null ? listData : newsList;
    }

    public void setData(NewsListData data) {
        listData = data;
    }

    public void setListener(NewsListListener listener) {
        dataListener = listener;
    }

    public void setListener(ListModelChangeListener listener) {
        listListener = listener;
    }

    public void register(NewsColumnObserver observer) {
        this.observer = observer;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public NewsList getNewsList() {
        return newsList;
    }

    public void setNewsList(NewsList newsList) {
        this.newsList = newsList;
    }

    public EqModelList getItemList() {
        return itemList;
    }

    public EqModelList getDisplayList() {
        return itemList;
    }

    /** Asks the page for the list's data (the answer comes through receive). */
    public void load() {
        loading = true;
        AppContext.getInstance().getDispatcher().dispatch(new RequestMessage(dataId, 1, this));
    }

    public void requestUpdate() {
        load();
    }

    /** The server's items came: every form of the list takes them, and the listening control is told. */
    public void receive(List<? extends EqModel> items, Object extra) {
        loading = false;
        NewsList list = new NewsList();
        EqModelList models = new EqModelList();
        models.setExtra(extra);
        for (EqModel item : items) {
            list.add(item);
            models.add(item);
        }
        itemList = models;
        newsList = list;
        if (listData != null) {
            listData.items.clear();
            listData.items.addAll(items);
        }
        if (dataListener != null) {
            dataListener.listModelChanged(getData() == listData ? listData : list);
        }
        if (listListener != null) {
            listListener.listModelChanged(models);
        }
        if (observer != null) {
            observer.newsListModelChanged(list);
        }
    }
}
