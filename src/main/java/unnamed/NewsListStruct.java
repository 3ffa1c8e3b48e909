package unnamed;

import java.util.List;

/**
 * An XML answer whose items are groups (XmlParser): each element with attributes that holds rows
 * of texts is one NewsStruct, with its attributes (the group's "title") and its rows.
 */
public class NewsListStruct extends BaseStruct {

    private final List<NewsStruct> groups;

    NewsListStruct(List<NewsStruct> groups) {
        this.groups = groups;
    }

    public int getCount() {
        return groups.size();
    }

    public NewsStruct getItem(int index) {
        return groups.get(index);
    }
}
