/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund account's nickname on the community
 * (the nicknames of FundCommunityStandIn), on /api.php by method:
 *   user.getNickname     userid -> {"errorCode": 0, "result": "{\"USERID\": \"NICKNAME\"}"} (when the user
 *                        gave none: the holder's name of the data file's account, else "")
 *   user.modifyNickname  nickname, for the user that the request's cookie names (userid=CUSTID, as
 *                        UserInfoProvider keeps it) -> {"errorCode": -16} (changed); a nickname that another
 *                        user has: -15; no user in the cookie or an empty nickname: -1
 */
package stubs.server.fund;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class FundUserStandIn {

    private FundUserStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/api.php");
    }

    public static JsonObject answer(Map<String, String> form, String cookie) {
        Map<String, String> community = new HashMap<>();
        JsonObject json = new JsonObject();
        if ("user.getNickname".equals(form.get("method"))) {
            String user = form.getOrDefault("userid", "");
            community.put("act", "user");
            community.put("uid", user);
            String nickname = FundCommunityStandIn.answer(community).get("nickname").getAsString();
            stubs.server.Market.Account holder = stubs.server.StandInServer.market().accounts.get(user);
            JsonObject result = new JsonObject();
            result.addProperty(user, !nickname.equals(user) ? nickname : holder != null ? holder.name : "");
            json.addProperty("errorCode", 0);
            json.addProperty("result", result.toString());
            return json;
        }
        String user = "";
        for (String pair : String.valueOf(cookie).split(";\\s*")) {
            if (pair.startsWith("userid=")) {
                user = pair.substring("userid=".length());
            }
        }
        community.put("act", "setNick");
        community.put("user_id", user);
        community.put("nickname", form.getOrDefault("nickname", ""));
        int status = "user.modifyNickname".equals(form.get("method"))
                ? FundCommunityStandIn.answer(community).get("status").getAsInt() : -1;
        json.addProperty("errorCode", status == 0 ? -16 : status == -10 ? -15 : -1);
        return json;
    }
}
