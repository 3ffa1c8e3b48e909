package unnamed;

import android.app.ActivityThread;
import android.content.Context;

/** The app's images by name (the skin's names: zx_left_button ...). */
public class SkinResource {

    /** The drawable's id by its name; defaultId where the app has none of that name. */
    public static int getDrawableId(String name, int defaultId) {
        Context context = ActivityThread.currentApplication();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : defaultId;
    }
}
