package unnamed;

/** A zone of a curve that the user taps. */
public class CurveZone {
    public interface OnZoneClickListener {
        void onCurveClick();
    }
}
