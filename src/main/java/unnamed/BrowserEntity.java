package unnamed;

/**
 * What the common browser page (frame 2804, CommonBrowserLayout) shows: the page's title and
 * address, whether its extra title-bar controls show ("no" hides them), and whether it always
 * opens as a new page.
 */
public class BrowserEntity {

    public String title;
    public String url;
    /** "no" hides the browser's extra title-bar controls; null or anything else shows them. */
    public String showExtra;
    /** The two switches that the five-argument form passes on to the browser page, as given. */
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean openInNewPage;

    public BrowserEntity(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
