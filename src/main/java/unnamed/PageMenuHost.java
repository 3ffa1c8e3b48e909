package unnamed;

import android.view.MenuItem;

/** A page that takes the options menu's items while it is in front. */
public interface PageMenuHost {
    boolean onMenuItemSelected(MenuItem item);
}
