package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The news pages that a web list (AndroidWebViewList) pages through: each one's url and title, and the one shown. */
public class WebViewListModel extends EqModel {

    private final List<String> urls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int currentIndex;
    private NewsUrlListListener listener;

    public void setListListener(NewsUrlListListener listener) {
        this.listener = listener;
    }

    public void addPage(String url, String title) {
        urls.add(url);
        titles.add(title);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCount() {
        return urls.size();
    }

    public boolean isMultiPage() {
        return urls.size() > 1;
    }

    public String getCurrentUrl() {
        return currentIndex < urls.size() ? urls.get(currentIndex) : null;
    }

    public String getTitle() {
        return currentIndex < titles.size() ? titles.get(currentIndex) : null;
    }

    /** Goes to the next page; its url, or null at the last one. */
    public String nextUrl() {
        if (currentIndex + 1 >= urls.size()) {
            return null;
        }
        currentIndex++;
        return getCurrentUrl();
    }

    /** Goes to the previous page; its url, or null at the first one. */
    public String previousUrl() {
        if (currentIndex == 0) {
            return null;
        }
        currentIndex--;
        return getCurrentUrl();
    }
}
