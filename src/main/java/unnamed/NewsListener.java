package unnamed;

/** Told when a news model (the special-offer TejiModel) changed. */
public interface NewsListener {
    void newsListModelChanged(NewsModel model);
}
