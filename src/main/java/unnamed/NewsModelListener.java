package unnamed;

/** Told when a page of a news group came (AndroidNewsGroup). */
public interface NewsModelListener {
    void newsListModelChanged(NewsData newsData);
}
