package unnamed;

/**
 * The paid indicators' entries in the paid-function list (frame 2301's parameter 25): {entry,
 * indicator id}, after the groups that CurveCtrl.requestPremium asks for (13 the level-2 money
 * flow, 4 the trend, 10 the TJ signal, 9 the market weather).
 */
public final class TechTable {

    public static final int[][] a = {{13, 7030}, {13, 7031}, {13, 7032}, {13, 7130}, {13, 7131}, {13, 7132},
            {13, 7133}, {4, 101}, {10, 7134}, {9, 7135}};

    private TechTable() {
    }
}
