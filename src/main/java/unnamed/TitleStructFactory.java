package unnamed;

import android.content.Context;

/** A page's title bar (TitleManager's, with the back button); the second form names the page and its title page. */
public class TitleStructFactory {

    public static TitleStruct create(Context context) {
        return TitleManager.getInstance().createTitleStruct(0, 0);
    }

    public static TitleStruct create(Context context, int pageId, int titlePageId) {
        return TitleManager.getInstance().createTitleStruct(pageId, titlePageId);
    }
}
