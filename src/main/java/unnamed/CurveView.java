package unnamed;

/** A curve view; a tap on the curve goes to its click listener. */
public class CurveView {
    public interface CurveClickListener extends CurveZone.OnZoneClickListener {
    }
}
