package unnamed;

/** A view that hears the touches of the views inside it (the my-fund rows' columns hand theirs on). */
public interface ChildTouchEventReceiver {
    void onChildViewOnTouchEvent(android.view.MotionEvent event);
}
