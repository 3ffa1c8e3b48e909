package unnamed;

/** What the chart control (CurveCtrl) asks of a technical indicator's id or a K line's period. */
public final class TechUtil {

    private TechUtil() {
    }

    /** Whether techType names an indicator of the chart (the 7000 ids: time-share 70xx, K line 71xx). */
    public static boolean isChartTech(int techType) {
        return techType >= 7000 && techType < 7200;
    }

    /** Whether the indicator is a paid one, asked for by its own request (BBD, DDE, DDJE, ZLMM, TJ, QKX; CurveCtrl.getTechQuery). */
    public static boolean f(int techType) {
        return techType >= 7030 && techType <= 7032 || techType >= 7130 && techType <= 7135;
    }

    /** Whether a K line of the period may be rights-adjusted: a day or longer (5 day, 6 week, 7 month, 9 year). */
    public static boolean isFuquanPeriod(int period) {
        return period >= 5 && period <= 9 && period != 8;
    }
}
