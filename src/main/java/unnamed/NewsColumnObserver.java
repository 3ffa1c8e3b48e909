package unnamed;

/** Told when the news list of a column's model came (AndroidNewsColumn). */
public interface NewsColumnObserver {
    void newsListModelChanged(NewsListListener newsList);
}
