package unnamed;

import java.util.List;

/**
 * What a tapped stock news row hands to the news page (HQNewsList, frame 2298, parameter type 24),
 * which the browser list (BrowserList) reads as its BrowserListData: the row's index among the
 * links is the page shown first, the stock's name the title, and a row of the list counts its pages.
 */
public class NewsClickParam extends BrowserListData {

    private int id;
    private List<String> links;
    private String code;
    private boolean flag;

    public NewsClickParam() {
        super(null, null, null, null, 0, false, null);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String getTitle() {
        return code;
    }

    @Override
    public List getUrlList() {
        return links;
    }

    @Override
    public int getPosition() {
        return id;
    }

    @Override
    public boolean isShowCount() {
        return flag;
    }
}
