/*
 * Adds each scroll step's finger movement to the table's stored offsets on each axis that the
 * table allows, keeps each offset between zero and that axis's maximum, then scrolls the table to
 * both offsets.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evtanix.plat.android.ui.component.AndroidMotionTable;

/**
 * Scrolls a motion table with the finger, within the amounts that it can scroll (distanceX and
 * distanceY hold where it is).
 */
public class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final AndroidMotionTable table;

    public MotionGestureListener(AndroidMotionTable table) {
        this.table = table;
    }

    /**
     * Example with max 300: 320 gives 300 and -15 gives 0; a negative max counts as 0, which holds
     * the offset at 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (table.isCanScrollHorizontal()) {
            table.distanceX = clamp(table.distanceX + (int) dx, table.getMaxScrollAmountHorizontal());
        }
        if (table.isCanScrollVertical()) {
            table.distanceY = clamp(table.distanceY + (int) dy, table.getMaxScrollAmountVertical());
        }
        table.scrollTo(table.distanceX, table.distanceY);
        return true;
    }
}
