/*
 * Closes one of three kinds of popup tip on any touch. The target is whichever field the chosen
 * constructor set to a non-null value.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.CurveCtrl;
import com.evtanix.android.component.SelfcodeTable;
import com.evtanix.android.component.SelfcodeTableLandscape;

/** A touch on the landscape list's tip, the self-stock list's (SelfcodeTable) or a chart's (CurveCtrl) closes it. */
public class PopupTouchListener implements View.OnTouchListener {

    private final SelfcodeTableLandscape landscape;
    private final CurveCtrl ctrl;
    private SelfcodeTable table;

    public PopupTouchListener(SelfcodeTableLandscape landscape) {
        this.landscape = landscape;
        this.ctrl = null;
    }

    public PopupTouchListener(SelfcodeTable table) {
        // Chains to the landscape constructor with null, so both final fields end up null and only
        // table is left for onTouch to act on.
        this((SelfcodeTableLandscape) null);
        this.table = table;
    }

    public PopupTouchListener(CurveCtrl ctrl) {
        this.landscape = null;
        this.ctrl = ctrl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ctrl is checked first, then table, and landscape last. Every branch returns true, so the
        // touch is always consumed and never passed on to the view.
        if (ctrl != null) {
            CurveCtrl.callDismissPopup(ctrl);
            return true;
        }
        if (table != null) {
            SelfcodeTable.dismissPopupNotice(table);
            return true;
        }
        SelfcodeTableLandscape.dismissPopupNotice(landscape);
        return true;
    }
}
