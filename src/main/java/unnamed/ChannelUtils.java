package unnamed;

/**
 * Order-book levels named by the voice trading ("s1".."s5": sell 1 to 5, "b1".."b5": buy 1 to 5) as
 * StockWDMMView's level index (0 sell 5 .. 4 sell 1, 5 buy 1 .. 9 buy 5).
 */
public class ChannelUtils {

    /** The level index of name, or -1 where it names no level. */
    public static int getChannelIndex(String name) {
        if (name == null || !name.matches("[bs][1-5]")) {
            return -1;
        }
        int level = name.charAt(1) - '0';
        return name.charAt(0) == 's' ? 5 - level : 4 + level;
    }
}
