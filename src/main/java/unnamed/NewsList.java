package unnamed;

/** The news items of a column (NewsItem), as they came from the server or from another list's data. */
public class NewsList extends NewsListData implements NewsListListener {

    public Object get(int index) {
        return getItem(index);
    }

    public void add(EqModel item) {
        items.add(item);
    }

    /** Takes the items of the changed data. */
    @Override
    public void listModelChanged(NewsListData data) {
        items.clear();
        for (int i = 0; i < data.getCount(); i++) {
            items.add(data.getItem(i));
        }
    }
}
