package unnamed;

/**
 * Hears a chart graph's touches (CurveGraph): the cursor's position (the data index and the touch's
 * coordinates), a two-finger zoom (down: zoom out), and a tap on a rights-adjustment mark.
 */
public interface PositionListener {

    void onPosition(int position, int x2, int y2, int x3, int y3);

    void multiTouch(boolean down);

    void changeCFQOnGraphClicked(int quanShu);
}
