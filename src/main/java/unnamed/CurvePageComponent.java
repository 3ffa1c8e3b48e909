package unnamed;

/**
 * A part of the landscape curve page (LandScapeCurvePageStockList): it sends its own request, under
 * the landscape frame that the page tells it.
 */
public interface CurvePageComponent extends LandFrameListener {

    void request();
}
