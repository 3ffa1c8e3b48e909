package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Position shares (仓位) of the holdings list: the markets whose stocks count toward positions,
 * and the rounding of a share to one decimal.
 */
public class CangweiCalculator {

    public static final CangweiCalculator calculator = new CangweiCalculator();

    /** Shanghai (17) and Shenzhen (33) A shares, and six-digit codes without a market. */
    public boolean isSupported(String stockCode, String marketId) {
        if (marketId != null && !marketId.isEmpty()) {
            return "17".equals(marketId.trim()) || "33".equals(marketId.trim());
        }
        return stockCode != null && stockCode.matches("\\d{6}");
    }

    public double roundPercent(double percent) {
        return BigDecimal.valueOf(percent).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }
}
