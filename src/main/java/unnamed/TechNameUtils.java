package unnamed;

/** The names of technical indicators by id (the K line's indicator list). */
public final class TechNameUtils {

    private static final int[] IDS = {7001, 7002, 7003, 7004, 7005, 7006, 7007, 7008};
    private static final String[] NAMES = {"VOL", "MACD", "KDJ", "RSI", "BOLL", "WR", "DMA", "OBV"};

    private TechNameUtils() {
    }

    /** One name per id; an unknown id keeps its number, or is "--" when numbers are not wanted. */
    public static String[] getTechNames(java.util.List<Integer> techIds, boolean numberForUnknown) {
        String[] names = new String[techIds == null ? 0 : techIds.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = numberForUnknown ? String.valueOf(techIds.get(i)) : "--";
            for (int k = 0; k < IDS.length; k++) {
                if (IDS[k] == techIds.get(i)) {
                    names[i] = NAMES[k];
                }
            }
        }
        return names;
    }
}
