package unnamed;

import com.evtanix.plat.android.R;

/** The layout of a projection screen's chart cell (PSCurveElement) for a market: one for all markets. */
public final class CurveLayoutHelper {

    private CurveLayoutHelper() {
    }

    public static int getLayoutIdByMarket(int market) {
        return R.layout.ps_curve_element;
    }
}
