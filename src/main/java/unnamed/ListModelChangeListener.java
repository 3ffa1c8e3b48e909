package unnamed;

/** Told when a news list model's items change (AndroidHQNewsList). */
public interface ListModelChangeListener {
    void listModelChanged(EqModelList modelList);
}
