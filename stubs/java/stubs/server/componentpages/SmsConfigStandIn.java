/*
 * Part of the stand-in HTTP server (see stubs.server.HttpStandIn), for the operator's SMS registration
 * page (SmsRegisterSp): GET /sp/smsconfig?ckmobile_sp=OPERATOR[&ckmobile_area=AREA] answers the SMS
 * command and number, <result><cmd>..</cmd><num>..</num></result>, of the operator's area where it
 * has its own, else of the operator, from stubs/data/server/sp_sms.json (system property
 * evtanix.server.spsms); an unknown operator gets null (404). GET /sp/smsnumbers answers the three
 * operators' numbers for the SMS registration page (SmsRegister): {"SMS": {"MOBILE", "UNICOM", "TELE"}}.
 */
package stubs.server.componentpages;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public final class SmsConfigStandIn {

    private SmsConfigStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/sp/smsconfig") || path.equals("/sp/smsnumbers");
    }

    /** The XML of the operator's command, or null where the operator is unknown. */
    public static String answer(String path, Map<String, String> query) {
        try {
            JsonObject operators = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("evtanix.server.spsms", "stubs/data/server/sp_sms.json"))),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("operators");
            if (path.equals("/sp/smsnumbers")) {
                JsonObject numbers = new JsonObject();
                numbers.addProperty("MOBILE", operators.getAsJsonObject("ChinaMobile").get("num").getAsString());
                numbers.addProperty("UNICOM", operators.getAsJsonObject("ChinaUnicom").get("num").getAsString());
                numbers.addProperty("TELE", operators.getAsJsonObject("ChinaTelecom").get("num").getAsString());
                JsonObject answer = new JsonObject();
                answer.add("SMS", numbers);
                return answer.toString();
            }
            String sp = query.get("ckmobile_sp");
            if (sp == null || !operators.has(sp)) {
                return null;
            }
            JsonObject config = operators.getAsJsonObject(sp);
            String area = query.get("ckmobile_area");
            if (area != null && config.has("areas") && config.getAsJsonObject("areas").has(area)) {
                config = config.getAsJsonObject("areas").getAsJsonObject(area);
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><cmd>" + config.get("cmd").getAsString()
                    + "</cmd><num>" + config.get("num").getAsString() + "</num></result>";
        } catch (IOException e) {
            throw new IllegalStateException("operators' SMS commands not read", e);
        }
    }
}
