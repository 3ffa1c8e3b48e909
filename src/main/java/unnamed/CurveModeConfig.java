package unnamed;

/**
 * The chart grid that the pad projection screen last showed (1, 2, 4 or 6 cells: the mode bar's
 * buttons), kept in the screen's settings file so that the next start shows it again.
 */
public final class CurveModeConfig {

    private static final String FILE = "sp_project";
    private static final String KEY = "sp_key_ps_curve_mode";

    private CurveModeConfig() {
    }

    public static void saveCurveMode(int mode) {
        SpHelper.putInt(FILE, KEY, mode);
    }

    /** The saved grid, else the mode bar's start (4 cells). */
    public static int getCurveMode() {
        return SpHelper.getInt(FILE, KEY, 4);
    }
}
