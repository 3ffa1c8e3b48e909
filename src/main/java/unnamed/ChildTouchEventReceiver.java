package unnamed;

public class ChildTouchEventReceiver extends android.view.ViewGroup {
    public void onChildViewOnTouchEvent(android.view.MotionEvent arg0) { }
}
