package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The smart condition order's pages: home (3045), apply (3046) and the order list (3047). */
public final class ApplyUtils {

    private ApplyUtils() {
    }

    public static void gotoHome() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3045));
    }

    /** The apply page, with the page's parameter (null: none). */
    public static void gotoApply(EQParam param) {
        ActionRequest request = new ActionRequest(1, 3046);
        if (param != null) {
            request.setParam(param);
        }
        MiddlewareProxy.executorAction(request);
    }

    /** The smart order's own list (3047), as a condition order that it placed opens it. */
    public static void openPage() {
        gotoOrderList();
    }

    public static void gotoOrderList() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3047));
    }

    /** The condition type of the timed new-share application. */
    public static final long APPLY_CONDITION_TYPE = 100103;

    /**
     * A request of the timed application for the logged-in trading account: null when checkAccount
     * and none is logged in, and for the simulated account, which has no condition-order service.
     */
    public static OrderRequestParams createRequestParams(boolean checkAccount, boolean simulated) {
        if (simulated || checkAccount && AccountFactory.getAccount(119) == null) {
            return null;
        }
        return new OrderRequestParams();
    }

    /** The request's text for the condition-order service (as ConditionOrderUtils sends it). */
    public static String buildRequestContent(boolean isAsyncRequest, boolean isPageDown, OrderRequestParams params) {
        ConditionParams request = ConditionOrderUtils.buildRequestParams(params.functionCode, params.conditionNo);
        if (request == null) {
            return "";
        }
        Gson gson = new Gson();
        JsonObject body = gson.toJsonTree(request).getAsJsonObject();
        body.addProperty("conditiontype", APPLY_CONDITION_TYPE);
        body.addProperty("ordertype", params.orderType);
        body.addProperty("conditioninfo", params.displayEntry);
        body.addProperty("conditioncontent", params.postString);
        body.addProperty("expiredate", params.expireDate);
        return "Host=conditionorder\nbody=" + gson.toJson(body);
    }

    /** The application's time as the lists show it: the day (yyyyMMdd) as yyyy-MM-dd and HH:mm. */
    public static String formatApplyTime(String date, int hour, int minute) {
        return DateUtils.convertFormat(date, "yyyyMMdd", "yyyy-MM-dd") + String.format(" %02d:%02d", hour, minute);
    }

    /** The application's time as the condition's content: its last day, hour and minute. */
    public static JSONObject buildApplyTime(String date, int hour, int minute) {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("hour", String.valueOf(hour));
            json.put("minute", String.valueOf(minute));
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
        return json;
    }

    /** The hour and minute of the condition's content (buildApplyTime); empty when it has none. */
    public static Map<String, String> parseTime(Condition condition) {
        Map<String, String> time = new HashMap<>();
        if (condition == null || TextUtils.isEmpty(condition.getConditioncontent())) {
            return time;
        }
        try {
            JSONObject json = new JSONObject(condition.getConditioncontent());
            if (json.has("hour") && json.has("minute")) {
                time.put("hour", json.getString("hour"));
                time.put("minute", json.getString("minute"));
            }
        } catch (JSONException e) {
            time.clear();
        }
        return time;
    }

    /** Whether the condition holds a time of day: an hour 0-23 and a minute 0-59. */
    public static boolean isTimeValid(Condition condition) {
        Map<String, String> time = parseTime(condition);
        String hour = time.get("hour");
        String minute = time.get("minute");
        return NumberStringUtil.isInteger(hour) && NumberStringUtil.isInteger(minute)
                && Integer.parseInt(hour.trim()) >= 0 && Integer.parseInt(hour.trim()) < 24
                && Integer.parseInt(minute.trim()) >= 0 && Integer.parseInt(minute.trim()) < 60;
    }

    /** The days that the condition still applies (remainValidDays); -1 when it tells none. */
    public static int getApplyCount(Condition condition) {
        String days = condition == null ? null : condition.getRemainValidDays();
        return NumberStringUtil.isInteger(days) ? Integer.parseInt(days.trim()) : -1;
    }

    /** A setting's key for the logged-in trading account. */
    public static String getSpKey(String key) {
        AccountInfo account = AccountFactory.getAccount(119);
        return account == null || TextUtils.isEmpty(account.getAccountNo()) ? key : key + "_" + account.getAccountNo();
    }

    public static void showToast(Context context, String message) {
        ConditionOrderUtils.showToast(context, message);
    }

    /** The shares of the timed application changed (null: it has none now). */
    public static void notifyStocksChanged(List<VerifyStockInfo> stocks) {
        ApplyOrderCache.getInstance().setStockInfos(stocks);
    }
}
