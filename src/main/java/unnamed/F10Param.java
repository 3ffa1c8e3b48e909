package unnamed;

import java.util.List;

/**
 * What an F10 list entry hands to the page that shows it (F10List -> F10WebView, parameter type
 * 24): the title, the entry's urls, which of them to show, and whether the page may reload it.
 */
public class F10Param {

    private String title;
    private List<String> urlList;
    private int index;
    private boolean refreshable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }
}
