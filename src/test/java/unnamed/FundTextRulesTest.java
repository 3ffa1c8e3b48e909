/*
 * Checks static helpers of StringUtils, HexinUtils, MarketUtils and InputValidator by calling each
 * with fixed inputs and comparing the results. The first test sets the server host and HTTP port
 * system properties for its URL checks and puts the earlier values back in a finally block; the
 * other tests touch no shared state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanix.util.HexinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text and address rules that the fund and trading pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class FundTextRulesTest {

    @Test
    public void aFundPathBecomesAnAddressOnTheServerThatTheSettingNames() {
        // Kept as they are, null when unset, so that restore can put them back or clear them for
        // later tests in the same JVM.
        String host = System.getProperty("evtanix.server.host");
        String port = System.getProperty("evtanix.server.port.http");
        System.setProperty("evtanix.server.host", "127.0.0.2");
        System.setProperty("evtanix.server.port.http", "8602");
        try {
            assertEquals("http://127.0.0.2:8602/rs/trade/ren/7/result", StringUtils.buildUrl("/rs/trade/ren/7/result"));
            assertEquals("http://fund.example/a.html", StringUtils.getUrl("http://fund.example/a.html"));
        } finally {
            restore("evtanix.server.host", host);
            restore("evtanix.server.port.http", port);
        }
        // Each segment follows the base with "/" before the next one, giving ten segments after
        // "index/".
        String index = StringUtils.buildPath("http://h/interface/net/index/", "0", "621002", "0", "0", "0", "0", "0", "0", "0", "0");
        assertEquals("http://h/interface/net/index/0/621002/0/0/0/0/0/0/0/0", index);
        // MyFundListRequest reads the sort field and direction back as segments 4 and 5 of "_".
        String[] list = StringUtils.joinUrl("http://h/interface/net/minfo/", "hbx", "1,2", "0", "0", "0", "0", "0", "0", "0", "0").split("_");
        assertEquals(10, list.length);
        // The assignment before the object and the closing semicolon are cut away, leaving the
        // JSON.
        assertEquals("{\"a\":1}", StringUtils.unwrapResponse("var x = {\"a\":1};"));
    }

    @Test
    public void ratesLimitsAndCardsAreWrittenAsThePagesShowThem() {
        // 0.015 × 100 gives 1.50 with two decimals and "%"; the "--" placeholder gives an empty
        // text.
        assertEquals("1.50%", StringUtils.formatRate("0.015"));
        assertEquals("", StringUtils.formatRate("--"));
        assertEquals("5000", StringUtils.formatLimit("5000"));
        // 5000 stays as written; 25000 is divided by 10000 and shown as 2.50 with its unit.
        assertEquals("2.50万", StringUtils.formatLimit("25000"));
        // Only the last four digits of the card are shown.
        assertEquals(" (尾号5678)", StringUtils.formatBankAccount("6222021234565678"));
        assertEquals("138****5678", StringUtils.maskPhoneNumber("13812345678"));
        assertEquals("1,234.50", HexinUtils.getMoneyNumber("1234.5"));
        assertEquals("+1.2", HexinUtils.signValue("1.2", new StringBuffer()));
        // The pattern's example "2.50" sets two decimals: 0.9 × 2.5 = 2.25.
        assertEquals("2.25", HexinUtils.getDecimalFormat("2.50").format(0.9 * 2.5));
    }

    @Test
    public void accountFormsAcceptOnlyWellFormedIdentities() {
        // Both numbers differ only in the last character; the X ending passes and the 1 ending
        // fails.
        assertTrue(StringUtils.isValidIdCard("11010519491231002X"));
        assertFalse(StringUtils.isValidIdCard("110105194912310021"));
        assertTrue(StringUtils.isMobileNumber("13812345678"));
        assertFalse(StringUtils.isMobileNumber("12812345678"));
        assertTrue(StringUtils.isValidPassword("135790"));
        assertFalse(StringUtils.isValidPassword("13579a"));
        // Six digits pass the format, but a run (123456) and a repeated digit (888888) fail the
        // strength check.
        assertFalse(StringUtils.isPasswordStrong("123456"));
        assertFalse(StringUtils.isPasswordStrong("888888"));
        assertTrue(StringUtils.isPasswordStrong("135790"));
    }

    @Test
    public void hongKongPricesMoveByTheTickOfTheirBand() {
        // Below 10 the step is 0.01; 10 itself already takes 0.02, unless the flag is true; 600
        // takes 0.5.
        assertEquals(0.01, HexinUtils.getMinPriceStep(9.99, false), 1e-9);
        assertEquals(0.02, HexinUtils.getMinPriceStep(10, false), 1e-9);
        assertEquals(0.01, HexinUtils.getMinPriceStep(10, true), 1e-9);
        assertEquals(0.5, HexinUtils.getMinPriceStep(600, false), 1e-9);
    }

    @Test
    public void marketIdsTellIndexesFromStocksAndSignsAreSplitFromValues() {
        assertTrue(MarketUtils.isIndexMarket("16"));
        assertTrue(MarketUtils.isStockMarket("33"));
        assertFalse(MarketUtils.isStockMarket("32"));
        assertTrue(MarketUtils.isDpSpecialMarket("176"));
        assertFalse(MarketUtils.isSupportedMarket("--"));
        StringBuffer value = new StringBuffer();
        // The sign comes back as the result and the value without it goes into the buffer.
        assertEquals("-", InputValidator.formatWithSign("-1.25", value));
        assertEquals("1.25", value.toString());
    }

    /**
     * A null value means the property was unset before, so it is cleared rather than set.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
