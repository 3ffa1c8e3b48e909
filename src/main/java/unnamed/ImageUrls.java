package unnamed;

import android.text.TextUtils;

/** The address of an image that the configuration names: a path on the server, or a full address. */
public final class ImageUrls {

    private ImageUrls() {
    }

    /** The image's full address; null when none is named. */
    public static String toFullUrl(String image) {
        return TextUtils.isEmpty(image) ? null : StringUtils.buildUrl(image);
    }
}
