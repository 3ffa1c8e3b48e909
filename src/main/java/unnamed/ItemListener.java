package unnamed;

/** The listeners of the curve views (CurveSurfaceView and its units). */
public final class ItemListener {

    /** Hears the curve's cursor show and hide. */
    public interface CursorVisibleListener {
        void onCursorVisible(boolean visible);
    }

    /** Marks a listener of a unit's measuring (the time-share unit's callers). */
    public interface MeasureFinishListener {
        /** The unit finished measuring its areas. */
        void measureFinish();
    }

    private ItemListener() {
    }
}
