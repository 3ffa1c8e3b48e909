package unnamed;

/** The data ids of an index's price row, and the plain code of a full stock code. */
public class DataIdsHelper {

    /** Price 10, change 34818, change rate 34821, volume 13, full code 4, code 5. */
    public static final int[] DP_PRICE_IDS = { 10, 34818, 34821, 13, 4, 5 };

    private static final int CODE_LENGTH = 6;

    /** A full code is the six-character code behind its market prefix ("sh1A0001" gives "1A0001"). */
    public static String getCodeValue(String fullCode) {
        if (fullCode == null || fullCode.length() <= CODE_LENGTH) {
            return fullCode;
        }
        return fullCode.substring(fullCode.length() - CODE_LENGTH);
    }
}
