package unnamed;

import java.util.List;

/**
 * What a tapped stock news row hands to the news page (HQNewsList, frame 2298, parameter type 24):
 * the row's index among the links, the links, the stock's name, and whether it came from the list.
 */
public class NewsClickParam {

    private int id;
    private List<String> links;
    private String code;
    private boolean flag;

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
}
