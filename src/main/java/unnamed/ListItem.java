package unnamed;

import com.evtanix.android.component.F10List;

/**
 * A row of the F10 list (F10List): a group's header (type 0, its title) or one of its entries
 * (type 1: name, list type, update time, url).
 */
public class ListItem {

    private final F10List list;
    private int type;
    private String title;
    private String name;
    private int listType;
    private String updateTime;
    private String url;

    public ListItem(F10List list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
