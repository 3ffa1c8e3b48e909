package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * The condition-order service as the pages reach it: a request (ConditionParams as JSON) goes to
 * the trading server under frame 3028, page 1101, "Host=conditionorder"; the answer is a resource
 * of GBK JSON (ConditionResponse). Also the texts and colours of an order in the lists.
 */
public final class ConditionOrderUtils {

    public static final int FRAME_ID = 3028;
    public static final int PAGE_ID = 1101;

    private ConditionOrderUtils() {
    }

    /** A request for the logged-in trading account, null when none is logged in. */
    public static ConditionParams buildRequestParams(String funcId, String conditionNo) {
        AccountInfo account = AccountFactory.getAccount(119);
        if (account == null) {
            return null;
        }
        String clientId = TextUtils.isEmpty(account.getFundAccount()) ? account.getAccountNo() : account.getFundAccount();
        return new ConditionParams(funcId, conditionNo, clientId);
    }

    public static void sendRequest(int instanceId, ConditionParams params) {
        sendRequestWithFlag(instanceId, params, true);
    }

    /** Sends the request; nothing when there is none. flag: the request may wait for the login. */
    public static void sendRequestWithFlag(int instanceId, ConditionParams params, boolean flag) {
        if (params == null) {
            return;
        }
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId,
                "Host=conditionorder\nbody=" + new Gson().toJson(params), flag, false);
    }

    /** The service's answer in a message, null when the message carries none. */
    public static ConditionResponse parseResponse(BaseMessage message) {
        if (!(message instanceof BinaryResponseMessage) || ((BinaryResponseMessage) message).getData() == null) {
            return null;
        }
        String text = new String(((BinaryResponseMessage) message).getData(), Charset.forName("GBK")).trim();
        return TextUtils.isEmpty(text) ? null : JsonUtils.fromJson(text, ConditionResponse.class);
    }

    public static void showToast(Context context, String message) {
        ToastUtils toast = ToastUtils.makeText(context, message, 2000, 0);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }

    public static String getStatusText(Context context, String status) {
        int text;
        if ("1".equals(status) || "3".equals(status)) {
            text = R.string.cdt_status_watching;
        } else if ("4".equals(status)) {
            text = R.string.cdt_status_paused;
        } else if ("5".equals(status)) {
            text = R.string.cdt_status_triggered;
        } else {
            text = R.string.cdt_status_ended;
        }
        return context.getString(text);
    }

    /** The colour resource of a status. */
    public static int getStatusColor(String status) {
        return "1".equals(status) || "3".equals(status) ? R.color.orange_FF8D1A : R.color.text_dark_color;
    }

    /** The order that the condition places: "Buy 100 at 10.50". */
    public static String getPriceText(Context context, ConditionOrderData item) {
        String price = TextUtils.isEmpty(item.getEntrustprice()) ? context.getString(R.string.cdt_market_price)
                : item.getEntrustprice();
        return context.getString(R.string.cdt_list_order, getEntrustTypeText(context, item.getEntrusttype()),
                item.getEntrustamount(), price);
    }

    public static CharSequence getEntrustTypeText(Context context, Long type) {
        String entrustType = String.valueOf(type);
        int text = OrderRequestParams.ENTRUST_SELL.equals(entrustType) ? R.string.cdt_entrust_sell
                : OrderRequestParams.ENTRUST_BOTH.equals(entrustType) ? R.string.cdt_entrust_both : R.string.cdt_entrust_buy;
        return context.getString(text);
    }

    /** An order that is still watched or paused may be changed. */
    public static boolean isModifiable(ConditionOrderData data) {
        String status = data.getStatus();
        return "1".equals(status) || "3".equals(status) || "4".equals(status);
    }

    public static void reportStockClick(ConditionOrderData data, String key, boolean flag) {
        Statistics.sendClick(1, key, null, flag);
    }

    /** Opens the stock page (2205) of the order's stock. */
    public static void openStockPage(ConditionOrderData data, Object from, Object extra) {
        ExtendsBean extend = data.getExtend();
        EQBasicStockInfo stock = new EQBasicStockInfo(extend == null ? "" : extend.getStockname(), data.getStockcode());
        stock.mMarket = data.getMarketcode();
        StockActionRequest action = new StockActionRequest(1, 2205, (byte) 1, stock.mMarket);
        action.setParam(new EQGotoParam(1, stock));
        MiddlewareProxy.executorAction(action);
    }
}
