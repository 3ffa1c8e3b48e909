package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A text ad of the trading pages (WeiTuoYunyinText, items of DataManager's key
 * "sp_key_text_status"): id and ad id, title and subtitle, image and link, whether the user may
 * close it (close flag "1") and whether closing it is reported (report flag "1"), and the view and
 * image that show it.
 */
public class BannerItem {

    private final String id;
    private final String adId;
    private final String title;
    private final String subtitle;
    private final String imageUrl;
    private final String jumpUrl;
    private final String closeFlag;
    private final String reportFlag;
    private View view;
    private Bitmap bitmap;

    public BannerItem(String id, String adId, String title, String subtitle, String imageUrl, String jumpUrl,
            String closeFlag, String reportFlag) {
        this.id = id;
        this.adId = adId;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
        this.closeFlag = closeFlag;
        this.reportFlag = reportFlag;
    }

    public String getId() {
        return id;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getCloseFlag() {
        return closeFlag;
    }

    public String getReportFlag() {
        return reportFlag;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
