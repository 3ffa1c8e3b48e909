package unnamed;

/**
 * An ad product that a stock page shows in its strip: its title, the word of its link, where the
 * link goes, and the channel and page address that a click reports.
 */
public class AdProduct {
    private final String title;
    private final String jumpWord;
    private final String url;
    private final String channel;
    private final String pageUrl;

    public AdProduct(String title, String jumpWord, String url, String channel, String pageUrl) {
        this.title = title;
        this.jumpWord = jumpWord;
        this.url = url;
        this.channel = channel;
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpWord() {
        return jumpWord;
    }

    public String getUrl() {
        return url;
    }

    public String getChannel() {
        return channel;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
