/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's fund search as the keyboard types,
 *   /public/index_keyboard_KEY_fund_20_json.html   the funds of the data file whose code starts with KEY or whose
 *                                                  name holds it (any case), at most 20:
 *   ["KEY||CODE NAME TYPE", ...]; the fields are parted by spaces, so a name's own spaces go as no-break spaces.
 */
package stubs.server.fund;

import com.google.gson.JsonArray;

import java.util.Locale;

import stubs.server.Market;

public final class FundSearchStandIn {

    private static final String PREFIX = "/public/index_keyboard_";
    private static final String SUFFIX = "_fund_20_json.html";

    private FundSearchStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(PREFIX) && path.endsWith(SUFFIX);
    }

    /** path: as decoded by the server. */
    public static JsonArray answer(Market market, String path) {
        String key = path.substring(PREFIX.length(), path.length() - SUFFIX.length());
        String lower = key.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (Market.Fund fund : market.funds.values()) {
            if (!key.isEmpty() && found.size() < 20
                    && (fund.code.startsWith(key) || fund.name.toLowerCase(Locale.ROOT).contains(lower))) {
                found.add(key + "||" + fund.code + " " + fund.name.replace(' ', '\u00a0') + " " + fund.type);
            }
        }
        return found;
    }
}
