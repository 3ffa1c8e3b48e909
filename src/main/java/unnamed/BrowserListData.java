package unnamed;

import java.util.List;

/**
 * What a browser list page (BrowserList) shows, handed as its type-24 parameter: a title, the pages'
 * urls with their numbers and update times, the one to show first, whether to count them, and the
 * section they belong to.
 */
public class BrowserListData {

    private String title;
    private List urlList;
    private List seqList;
    private List uptimeList;
    private int position;
    private boolean showCount;
    private String part;

    public BrowserListData(String title, List urlList, List seqList, List uptimeList, int position,
                           boolean showCount, String part) {
        this.title = title;
        this.urlList = urlList;
        this.seqList = seqList;
        this.uptimeList = uptimeList;
        this.position = position;
        this.showCount = showCount;
        this.part = part;
    }

    public String getTitle() {
        return title;
    }

    public List getUrlList() {
        return urlList;
    }

    public List getSeqList() {
        return seqList;
    }

    public List getUptimeList() {
        return uptimeList;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public String getPart() {
        return part;
    }
}
