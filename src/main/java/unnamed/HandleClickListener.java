package unnamed;

import android.view.View;

import com.evtanix.plat.android.ui.component.AndroidSlidingDrawerBase;

/**
 * A click on the sliding drawer's handle: nothing while the drawer is locked; else it toggles,
 * animated when the drawer's clickable attribute is set.
 */
public class HandleClickListener implements View.OnClickListener {

    private final AndroidSlidingDrawerBase drawer;

    public HandleClickListener(AndroidSlidingDrawerBase drawer, Object unused) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        if (AndroidSlidingDrawerBase.isLocked(drawer)) {
            return;
        }
        if (AndroidSlidingDrawerBase.isClickable(drawer)) {
            drawer.animateToggle();
        } else {
            drawer.toggle();
        }
    }
}
