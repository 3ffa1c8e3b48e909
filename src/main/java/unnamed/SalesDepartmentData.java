package unnamed;

import java.util.List;

/**
 * The older branch list's operations data (the "data" of its answer, read by gson): the banners
 * over the list, the notice line, the VIP entries under it and the bottom link, each a MarqueeInfo.
 */
public class SalesDepartmentData {

    private List<MarqueeInfo> banner;
    private MarqueeInfo marquee;
    private List<MarqueeInfo> vip;
    private MarqueeInfo bottom;
    private transient String fromSource;

    /** The user group whose operations data is asked for: this app keeps no test groups. */
    public static String getGroup() {
        return "";
    }

    public List<MarqueeInfo> getBannerList() {
        return banner;
    }

    public MarqueeInfo getMarquee() {
        return marquee;
    }

    public List<MarqueeInfo> getVipList() {
        return vip;
    }

    public MarqueeInfo getBottomData() {
        return bottom;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /** One entry: its id, title, picture, link (with the link's parameters) and statistics id. */
    public static class MarqueeInfo {
        private String id;
        private String title;
        private String imageUrl;
        private String url;
        private String jumpParam;
        private String statId;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getJumpParam() {
            return jumpParam;
        }

        public String getStatId() {
            return statId;
        }
    }
}
