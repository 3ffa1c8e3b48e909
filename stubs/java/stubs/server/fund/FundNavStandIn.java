/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): a fund's net-value history, from the daily net
 * values of stubs/data/server/fund_navs.json (by fund code, oldest first, with the CSI 300 index's closes beside
 * them). A period ("month", "tmonth", "hyear", "year": one, three, six, twelve months) starts on the last day of
 * the history on or before as many months before its last day.
 *   /interface/net/flash/0/CODE/0/0/0/0/0/PERIOD/0/0   the period's days, newest first, "|" between them, each
 *                                       "DATE;CSI 300 close;net value;the day's change %;adjusted net value" (the
 *                                       market pays no dividends: the net value); a fund without a history: nothing;
 *                                       a money fund: its days (calendar days, Market.Fund's incomes), each "DATE;income
 *                                       per ten thousand shares;seven-day yield %;;", as the money fund's chart reads them
 * The fund's page (FundStandIn.fundIndex) takes each period's return from the same days (periodReturns), the
 * ranking (FundStandIn.rankList) its periods' returns (rankReturns).
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.StandInServer;

public final class FundNavStandIn {

    private static final String FLASH = "/interface/net/flash/";
    private static final String[] PERIODS = {"month", "tmonth", "hyear", "year"};
    private static final int[] MONTHS = {1, 3, 6, 12};

    private FundNavStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(FLASH);
    }

    private static JsonObject data() throws IOException {
        return StandInServer.readJson(System.getProperty("evtanix.server.fundNavs",
                "stubs/data/server/fund_navs.json")).getAsJsonObject();
    }

    /** The fund's days [date, net value], oldest first (empty: none). */
    private static JsonArray days(JsonObject data, String code) {
        JsonElement days = data.getAsJsonObject("funds").get(code);
        return days == null ? new JsonArray() : days.getAsJsonArray();
    }

    /** The fund's days [date, net value], oldest first (empty: none). */
    public static JsonArray navs(String code) throws IOException {
        return days(data(), code);
    }

    /** The index of the first day of the period that ends on the last day; -1: the history is shorter. */
    private static int start(JsonArray days, String period) {
        java.util.List<String> dates = new java.util.ArrayList<>();
        days.forEach(day -> dates.add(day.getAsJsonArray().get(0).getAsString()));
        return start(dates, period);
    }

    private static int start(java.util.List<String> days, String period) {
        int months = 0;
        for (int i = 0; i < PERIODS.length; i++) {
            if (PERIODS[i].equals(period)) {
                months = MONTHS[i];
            }
        }
        LocalDate last = LocalDate.parse(days.get(days.size() - 1), DateTimeFormatter.BASIC_ISO_DATE);
        // The ranking's periods besides: a week, and this year (from the last day of the year before).
        String from = ("week".equals(period) ? last.minusWeeks(1) : "nowyear".equals(period)
                ? last.withDayOfYear(1).minusDays(1) : last.minusMonths(months)).format(DateTimeFormatter.BASIC_ISO_DATE);
        for (int i = days.size() - 1; i >= 0; i--) {
            if (days.get(i).compareTo(from) <= 0) {
                return i;
            }
        }
        return -1;
    }

    private static double value(JsonArray days, int i) {
        return days.get(i).getAsJsonArray().get(1).getAsDouble();
    }

    private static Map<String, Double> closes(JsonObject data) {
        Map<String, Double> closes = new HashMap<>();
        for (JsonElement day : data.getAsJsonArray("hs300")) {
            closes.put(day.getAsJsonArray().get(0).getAsString(), day.getAsJsonArray().get(1).getAsDouble());
        }
        return closes;
    }

    private static String percent(double ratio) {
        return String.format(Locale.US, "%.2f", ratio * 100);
    }

    public static String answer(String path) throws IOException {
        String[] segments = path.substring(FLASH.length()).split("/");
        stubs.server.Market.Fund fund = segments.length > 7 ? StandInServer.market().funds.get(segments[1]) : null;
        if (fund != null && !fund.incomes.isEmpty()) {
            StringBuilder answer = new StringBuilder();
            for (int i = fund.incomes.size() - 1; i >= Math.max(0, start(fund.incomeDates, segments[7])); i--) {
                answer.append(answer.length() == 0 ? "" : "|").append(fund.incomeDates.get(i))
                        .append(String.format(Locale.US, ";%.4f;%.3f;;", fund.incomes.get(i), fund.sevenDayYield(i) * 100));
            }
            return answer.toString();
        }
        JsonObject data = data();
        JsonArray days = segments.length > 7 ? days(data, segments[1]) : new JsonArray();
        if (days.size() == 0) {
            return "";
        }
        Map<String, Double> closes = closes(data);
        StringBuilder answer = new StringBuilder();
        for (int i = days.size() - 1; i >= Math.max(0, start(days, segments[7])); i--) {
            String date = days.get(i).getAsJsonArray().get(0).getAsString();
            String nav = String.format(Locale.US, "%.4f", value(days, i));
            Double close = closes.get(date);
            answer.append(answer.length() == 0 ? "" : "|").append(date)
                    .append(';').append(close == null ? "" : String.format(Locale.US, "%.2f", close))
                    .append(';').append(nav)
                    .append(';').append(i == 0 ? "" : percent(value(days, i) / value(days, i - 1) - 1))
                    .append(';').append(nav);
        }
        return answer.toString();
    }

    /**
     * The fund's returns over the ranking's periods (week, month, tmonth, year, nowyear: percent, two decimals), from
     * its history (a money fund's: its daily incomes per ten thousand shares, reinvested); a period that the history
     * does not reach back to is left out.
     */
    public static JsonObject rankReturns(stubs.server.Market.Fund fund) throws IOException {
        java.util.List<String> dates = new java.util.ArrayList<>(fund.incomeDates);
        java.util.List<Double> values = new java.util.ArrayList<>();
        double value = 1;
        for (double income : fund.incomes) {
            values.add(value *= 1 + income / 10000);
        }
        if (fund.incomes.isEmpty()) {
            for (JsonElement day : navs(fund.code)) {
                dates.add(day.getAsJsonArray().get(0).getAsString());
                values.add(day.getAsJsonArray().get(1).getAsDouble());
            }
        }
        JsonObject returns = new JsonObject();
        for (String period : new String[] {"week", "month", "tmonth", "year", "nowyear"}) {
            int start = dates.isEmpty() ? -1 : start(dates, period);
            if (start >= 0) {
                returns.addProperty(period, percent(values.get(values.size() - 1) / values.get(start) - 1));
            }
        }
        return returns;
    }

    /**
     * The fund's return over each period (month, tmonth, hyear, year: percent, two decimals) and the CSI 300's
     * over the same days as "hspoint", as the fund's page reads them; null: the fund has no history.
     */
    public static JsonObject periodReturns(String code) throws IOException {
        JsonObject data = data();
        JsonArray days = days(data, code);
        if (days.size() == 0) {
            return null;
        }
        Map<String, Double> closes = closes(data);
        String last = days.get(days.size() - 1).getAsJsonArray().get(0).getAsString();
        JsonObject returns = new JsonObject();
        JsonObject hspoint = new JsonObject();
        for (String period : PERIODS) {
            int start = start(days, period);
            if (start < 0) {
                continue;
            }
            returns.addProperty(period, percent(value(days, days.size() - 1) / value(days, start) - 1));
            Double from = closes.get(days.get(start).getAsJsonArray().get(0).getAsString());
            if (from != null && closes.containsKey(last)) {
                hspoint.addProperty(period, percent(closes.get(last) / from - 1));
            }
        }
        returns.add("hspoint", hspoint);
        return returns;
    }
}
