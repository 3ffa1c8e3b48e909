package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.SelfcodeTableLandscape;

/** A touch on the landscape list's tip closes it. */
public class PopupTouchListener implements View.OnTouchListener {

    private final SelfcodeTableLandscape landscape;

    public PopupTouchListener(SelfcodeTableLandscape landscape) {
        this.landscape = landscape;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SelfcodeTableLandscape.dismissPopupNotice(landscape);
        return true;
    }
}
