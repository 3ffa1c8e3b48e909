package unnamed;

import android.view.View;

/** Hears a tab bar: a tab clicked again (onTabClick) or another tab chosen (onTabChange). */
public interface TabClickListener {

    void onTabClick(View tabBar, int index);

    void onTabChange(View tabBar, int lastIndex, int newIndex);
}
