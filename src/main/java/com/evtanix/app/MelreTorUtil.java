package com.evtanix.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest;
import unnamed.JumpUtil;
import unnamed.Logger;
import unnamed.RequestSender;

/**
 * The stock app's way into the fund app (the fund tab of the first page): the fund session's
 * customer (signed out without one), and the fund app's actions: a web page of the fund app opens
 * in the browser page (2804); any other action starts the fund app with the action.
 */
public class MelreTorUtil {

    private static final String FUND_APP_ACTIVITY = "com.evtanix.android.bank.LogoActivity";
    private static final String WEB_PAGE = "action=webpage,";

    /** Whether no fund account is signed in. */
    public static boolean isLogoutTrade() {
        return TextUtils.isEmpty(RequestSender.getCustId());
    }

    public static String getCustId() {
        String custId = RequestSender.getCustId();
        return custId == null ? "" : custId;
    }

    /** The fund request's address with the signed-in customer, for the fund server's keys. */
    public static String appendKeys(String url) {
        return url + (url.contains("?") ? "&" : "?") + "custid=" + getCustId();
    }

    public static boolean isTextEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text) || "--".equals(text);
    }

    /** A night picture is darkened (masked) only when it is the day picture itself. */
    public static boolean isSetMask(String dayImage, String nightImage) {
        return isTextEmpty(nightImage) || TextUtils.equals(dayImage, nightImage);
    }

    /** A rate's text with its kind ("7日年化" ...) in front, when the kind is given. */
    public static void updateRateSub(Context context, String rateType, String rate, TextView view) {
        view.setText(isTextEmpty(rateType) ? rate : rateType + " " + rate);
    }

    /**
     * Runs a fund app action ("client.html?action=ijijin^action=..."): a web page of it opens in the
     * browser page, any other action starts the fund app with the action (its source and channel
     * for its statistics).
     */
    public static void gotoIjijinWithAction(Context context, String action, String source, String channel) {
        int web = action.indexOf(WEB_PAGE);
        if (web >= 0) {
            String title = value(action, "title=");
            String url = value(action, "url=");
            ActionRequest request = new ActionRequest(1, 2804);
            request.setGotoParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
            request.setForceGoto(true);
            MiddlewareProxy.executorAction(request);
            return;
        }
        JumpUtil.init(context);
        Intent intent = new Intent().setClassName(context, FUND_APP_ACTIVITY)
                .putExtra("logo_activity_action", action).putExtra("source", source).putExtra("channel", channel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w("MelreTorUtil", "fund app not found for " + action);
        }
    }

    /** The value of key in a fund action's "key=value," list (the url is the last one). */
    private static String value(String action, String key) {
        int start = action.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int end = key.equals("url=") ? action.length() : action.indexOf(',', start);
        return action.substring(start, end < 0 ? action.length() : end);
    }
}
