package unnamed;

/** Hears a movement tag of a time-share chart chosen (YidongManager); a hidden one hears none. */
public interface CurveTagListener {

    void onCurveTagChange(String tag, boolean selected);

    boolean isHidden();
}
