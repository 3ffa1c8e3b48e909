package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidAnimationLabel;

/** A fling on the stock label steps like its buttons: to the left the next stock, to the right the previous. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final AndroidAnimationLabel label;

    public GestureListener(AndroidAnimationLabel label) {
        this.label = label;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        int button = velocityX < 0 ? R.id.animationlabel_rightbutton : R.id.animationlabel_leftbutton;
        label.onClick(label.findViewById(button));
        return true;
    }
}
