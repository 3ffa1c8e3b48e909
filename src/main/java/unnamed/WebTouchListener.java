package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** A touched web control takes the focus (so its inputs take keys), and handles the touch itself. */
public class WebTouchListener implements View.OnTouchListener {

    private final View view;

    public WebTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
