package unnamed;

import android.graphics.Bitmap;

/**
 * An operations notice of the trading first page (WeiTuoYunyinNotice): its id and key, kind (1 or 3
 * a detail dialog, 2 or 4 a link), title, image and link, whether its image is kept (cache flags)
 * and its state (-1 closed by the user).
 */
public class Notice {

    private String id;
    private String key;
    private String type;
    private String title;
    private String imageUrl;
    private String actionUrl;
    private String dialogMessage;
    private String cacheFlag;
    private String cacheFlagDisplay;
    private int status;
    private Bitmap bitmap;

    public Notice(String id, String type, String title, String imageUrl, String actionUrl, String dialogMessage) {
        this.id = id;
        this.key = id;
        this.type = type;
        this.title = title;
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
        this.dialogMessage = dialogMessage;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getCacheFlag() {
        return cacheFlag;
    }

    public String getCacheFlagDisplay() {
        return cacheFlagDisplay;
    }

    public void setCacheFlags(String cacheFlag, String cacheFlagDisplay) {
        this.cacheFlag = cacheFlag;
        this.cacheFlagDisplay = cacheFlagDisplay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
