/*
 * Part of the stand-in server (see stubs.server.StandInServer): the bond repo page (lending cash
 * by reverse repo, GuoZhaiJiaoYiPage, frame 2626) of com/evtanix/android/weituo/component (part
 * weituo-component), computed from the reverse repos of stubs/data/server/weituo.json ("bonds":
 * code, name, annual rate; system property evtanix.server.weituo.data) and the logged-in account:
 *   rate:    page 1805, reqctrl 4514, ctrl 2102 code -> ctrl 2127 "name\nannual rate" (3 decimals)
 *   terms:   page 22100, ctrl 2102 code (the first of the two 2102s; the second is the market) -> 3036 fee a yuan (0.001% a day of the period), 3037 the
 *            period in days (the digits of the name: GC007 lends 7 days), 3040 the trade day
 *            (today), 3038 the day interest starts (today), 3039 the day the money comes back
 *            (today plus the period, moved to the Monday after a weekend), 3041 the days from
 *            today to that day; dates yyyyMMdd
 *   limit:   page 1807, reqctrl 2012 -> table 36625 the account's available cash
 *   lend:    page 1805, reqctrl 4530, ctrls 2102 code, 2127 rate, 36659 amount -> text 3020, the
 *            confirmation; the amount beyond the available cash or not a number: text 3008
 *   confirm: frame 2618 page 1821, reqctrl 4626 -> the amount leaves the cash for the account's repo lends (still in
 *            its total assets, Market.totalAssets), text 3006
 * and on the HTTP side (HttpStandIn) the product intro that the repo first page shows in the browser
 * on the first visit (GuoZhaiNiHuiGouFirstPage, /guozhai/nihuigou/introproduct): a page that lists
 * the repos with their market, period and annual rate, and the fee of the terms.
 */
package stubs.server.weituocomponent;

import stubs.server.StandInServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.Market;
import stubs.server.weituo.WeituoStandIn;

public final class RepoStandIn {

    /** The lending that waits for its confirmation, by account. */
    private static final Map<String, Double> PENDING = new HashMap<>();

    private RepoStandIn() {
    }

    public static synchronized JsonObject answer(Market.Account account, int frameId, int pageId, String text) {
        StandInServer.Params params = new StandInServer.Params(text);
        Map<String, String> values = params.values;
        Map<Integer, String> ctrls = params.ctrls;
        String reqctrl = values.get("reqctrl");
        if (frameId == 2618 && pageId == 1821 && "4626".equals(reqctrl)) {
            Double amount = account == null ? null : PENDING.remove(account.account);
            if (amount == null) {
                return StandInServer.text(3008, "国债逆回购", "没有待确认的借出");
            }
            account.cash -= amount;
            account.repoLent += amount;
            return StandInServer.text(3006, "国债逆回购", "已借出" + StandInServer.money(amount) + "元");
        }
        if (frameId != 2626) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3026, "国债逆回购", "请先登录交易账户");
        }
        double available = account.cash - account.frozenCash;
        if (pageId == 1807) {
            JsonObject table = StandInServer.table(36625);
            table.getAsJsonArray("rows").add(StandInServer.array(StandInServer.money(available)));
            return table;
        }
        // The code is the first control, ctrl 2102; the market follows it under 2108.
        String code = "2102".equals(values.get("ctrlid_0")) ? values.get("ctrlvalue_0") : ctrls.get(2102);
        JsonObject bond = bond(code);
        if (bond == null) {
            return StandInServer.text(3008, "国债逆回购", "没有这个逆回购品种：" + code);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "ctrl");
        JsonObject out = new JsonObject();
        answer.add("ctrls", out);
        if (pageId == 22100) {
            int days = Integer.parseInt(bond.get("name").getAsString().replaceAll("\\D", ""));
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar day = Calendar.getInstance();
            String today = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, days);
            int occupied = days;
            while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                day.add(Calendar.DAY_OF_MONTH, 1);
                occupied++;
            }
            out.addProperty("3036", String.format(Locale.US, "%.5f", 0.00001 * days));
            out.addProperty("3037", String.valueOf(days));
            out.addProperty("3038", today);
            out.addProperty("3039", format.format(day.getTime()));
            out.addProperty("3040", today);
            out.addProperty("3041", String.valueOf(occupied));
            return answer;
        }
        if ("4514".equals(reqctrl)) {
            out.addProperty("2102", bond.get("code").getAsString());
            out.addProperty("2127", bond.get("name").getAsString() + "\n"
                    + String.format(Locale.US, "%.3f", bond.get("rate").getAsDouble()));
            return answer;
        }
        if ("4530".equals(reqctrl)) {
            double amount;
            try {
                amount = Double.parseDouble(ctrls.get(36659).trim());
                Double.parseDouble(ctrls.get(2127).trim());
            } catch (RuntimeException e) {
                return StandInServer.text(3008, "国债逆回购", "请输入年化利率和借出金额");
            }
            if (amount <= 0 || amount > available) {
                return StandInServer.text(3008, "国债逆回购", "借出金额超过可用资金");
            }
            PENDING.put(account.account, amount);
            return StandInServer.text(3020, "国债逆回购", "确定以年化利率" + ctrls.get(2127).trim() + "%通过"
                    + bond.get("name").getAsString() + "借出" + StandInServer.money(amount) + "元吗？");
        }
        return null;
    }

    /** The product intro page of path; null for another path. */
    public static String introPage(String path) {
        if (!path.equals("/guozhai/nihuigou/introproduct")) {
            return null;
        }
        StringBuilder page = new StringBuilder("<html><body><h3>国债逆回购</h3><p>以国债为质押借出资金，"
                + "到期当日收回本金和利息。手续费：每天为借出金额的0.001%。</p>"
                + "<table><tr><th>品种</th><th>市场</th><th>天数</th><th>年化利率</th></tr>");
        for (JsonElement e : WeituoStandIn.data().getAsJsonArray("bonds")) {
            JsonObject bond = e.getAsJsonObject();
            page.append("<tr><td>").append(bond.get("name").getAsString()).append(" (").append(bond.get("code").getAsString())
                    .append(")</td><td>").append(bond.get("market").getAsString()).append("</td><td>")
                    .append(Integer.parseInt(bond.get("name").getAsString().replaceAll("\\D", ""))).append("</td><td>")
                    .append(String.format(Locale.US, "%.3f%%", bond.get("rate").getAsDouble())).append("</td></tr>");
        }
        return page.append("</table></body></html>").toString();
    }

    private static JsonObject bond(String code) {
        for (JsonElement e : WeituoStandIn.data().getAsJsonArray("bonds")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code == null ? "" : code.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
