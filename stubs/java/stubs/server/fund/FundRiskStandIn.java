/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's risk assessment, its questions from
 * stubs/data/server/risk_questions.json, the answers kept by account while the server runs:
 *   GET  /rs/reg/queryrisklevelquestion/          {"code": "0000", "singleData": {"version", "result": [{"id",
 *                                                 "question", "answer_a" ... "answer_e"}]}}
 *   GET  /rs/reg/queryRiskLevelAnswer/CUSTID      {"code": "0000", "singleData": {"version", "result": [the account's
 *                                                 last answers, {"question_id", "user_answer"}]}}
 *   POST /rs/reg/updaterisklevel/CUSTID/NAME      form riskResult ({"version", "result": [the answers]}): an answer
 *                                                 scores 1 (a) to 5 (e); an average up to 2 makes the account's risk
 *                                                 level 1 (conservative), up to 3.5 level 3 (steady), else 5
 *                                                 (aggressive); {"code": "0000", "singleData": {"riskLevel",
 *                                                 "riskLevelText"}}; an unknown account: code "1001"
 *   GET  /public/pj/hbx.html, zqx.html, gpx.html  the result pages of levels 1, 3 and 5 (the funds that suit them),
 *                                                 with the link that takes the assessment again (action=reappraise)
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class FundRiskStandIn {

    private static final String QUESTIONS = "/rs/reg/queryrisklevelquestion/";
    private static final String ANSWERS = "/rs/reg/queryRiskLevelAnswer/";
    private static final String UPDATE = "/rs/reg/updaterisklevel/";
    private static final Map<String, JsonArray> ANSWERED = new HashMap<>();

    private FundRiskStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(QUESTIONS) || path.startsWith(ANSWERS) || path.startsWith(UPDATE);
    }

    /** The result page of path (/public/pj/KIND.html), or null for another path. */
    public static String resultPage(String path) {
        String[] kinds = {"hbx", "zqx", "gpx"};
        String[] levels = {"保守型：适合货币型基金", "稳健型：适合债券型基金", "积极型：适合股票型基金"};
        for (int i = 0; i < kinds.length; i++) {
            if (path.equals("/public/pj/" + kinds[i] + ".html")) {
                return "<html><body><h3>您的风险承受能力</h3><p>" + levels[i]
                        + "</p><p><a href=\"?action=reappraise\">重新评测</a></p></body></html>";
            }
        }
        return null;
    }

    /** A risk level's name, as the login and the assessment send it: 保守型 (1), 稳健型 (3), 积极型 (5); another level: "". */
    public static String levelText(String level) {
        return "1".equals(level) ? "保守型" : "3".equals(level) ? "稳健型" : "5".equals(level) ? "积极型" : "";
    }

    private static JsonObject answer(String code, String message, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("singleData", data);
        return json;
    }

    public static synchronized JsonObject answer(Market market, String path, Map<String, String> form) throws IOException {
        JsonObject file = StandInServer.readJson(System.getProperty("evtanix.server.risk", "stubs/data/server/risk_questions.json"))
                .getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("version", file.get("version"));
        if (path.startsWith(QUESTIONS)) {
            data.add("result", file.get("questions"));
            return answer("0000", "", data);
        }
        String[] segments = path.split("/");
        String custId = segments.length > 4 ? segments[4] : "";
        if (path.startsWith(ANSWERS)) {
            data.add("result", ANSWERED.getOrDefault(custId, new JsonArray()));
            return answer("0000", "", data);
        }
        Market.Account account = market.accounts.get(custId);
        if (account == null) {
            return answer("1001", "账户不存在：" + custId, null);
        }
        JsonArray given = JsonParser.parseString(form.getOrDefault("riskResult", "{}")).getAsJsonObject().getAsJsonArray("result");
        double score = 0;
        for (JsonElement e : given) {
            score += e.getAsJsonObject().get("user_answer").getAsString().charAt(0) - 'a' + 1;
        }
        score /= Math.max(1, given.size());
        ANSWERED.put(custId, given);
        account.riskLevel = score <= 2 ? "1" : score <= 3.5 ? "3" : "5";
        data = new JsonObject();
        data.addProperty("riskLevel", account.riskLevel);
        data.addProperty("riskLevelText", levelText(account.riskLevel));
        return answer("0000", "", data);
    }
}
