package unnamed;

/** Hears that a chart graph has laid out its axis again (CurveGraph), so that its unit redraws the scales. */
public interface RecalAxisListener {

    void onFinishRecalAxisPos();
}
