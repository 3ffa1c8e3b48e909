package unnamed;

/** A control that shows a list of news urls (AndroidWebViewList), told when the news list changed. */
public interface NewsUrlListListener {
    void newsListModelChanged(NewsListModel newsListModel);
}
