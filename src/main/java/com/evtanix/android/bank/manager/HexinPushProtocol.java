/*
 * Turns a push message string into a screen launch. protocol splits the message into an action
 * code and an optional parameter, catches and prints any exception, and hands both values to
 * gotoPage. gotoPage maps each known code to a tab of MelreTorTabActivity, a UserInfoUtil helper
 * or a dedicated activity. Codes that need a parameter fall back to the home tab when it is
 * missing, and so do unknown codes; a missing action opens nothing. Each launch adds
 * FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can start it.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.melretor.activity.LcbActivity;
import com.evtanix.android.bank.melretor.activity.NewFundActivity;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.melretor.activity.RevenueRankActivity;

import java.util.Map;

import unnamed.UserInfoUtil;
import unnamed.JumpUtil;

public class HexinPushProtocol {
    /**
     * Push message format, e.g. action=103,param=0
     */
    private static final String PUSH_ACTION = "action=";
    private static final String PUSH_PARAM = "param=";

    /**
     * Action codes are compared as whole strings, so 0101 or a code with a trailing space matches
     * none and falls through to the home tab.
     */
    private static final String PUSH_HOME_INDEX_ACTION = "101";

    private static final String PUSH_MY_FUND_ACTION = "102";

    private static final String PUSH_FUND_TRADE_ACTION = "103";	
    
    private static final String PUSH_FUND_BUY_ACTION = "104";
    
    private static final String PUSH_FUND_SYB_ACTION = "105";
    
    private static final String PUSH_FUND_LCB_ACTION = "106";

    private static final String PUSH_FUND_MRJZ_ACTION = "107";

    private static final String PUSH_FUND_XFJJ_ACTION = "108";
    
    private static final String PUSH_FUND_SYPH_ACTION = "109";
    
    private static final String PUSH_FUND_PERSONAL_ACTION = "110";

    private static final String PUSH_FUND_BROWSER_ACTION = "111";

    /**
     * Parses a push message and opens the page it points to.
     */
    public static void protocol(String pushInfo, Context context) {
        // Any exception from parsing or launching is printed and dropped, so a malformed message
        // or a failed startActivity never reaches the caller.
        try {
            if (pushInfo == null || "".equals(pushInfo)) {
                return;
            }
            String action = null;
            String param = null;
            if (pushInfo.contains(",")) {
                // Only the first two comma pieces are read, so a message such as
                // action=111,param=a,b delivers just a as the parameter and the rest is lost.
                String pushInfos[] = pushInfo.split(",");
                // A single piece leaves both values null: action=101, splits into one element
                // because split drops the trailing empty string, so gotoPage logs an error and
                // opens nothing.
                if (pushInfos != null && pushInfos.length > 1) {
                    String actionStr = pushInfos[0];
                    String paramStr = pushInfos[1];
                    if (actionStr.indexOf(PUSH_ACTION) != -1) {
                        // The prefix is removed by its length, not from where it was found:
                        // action=104 gives 104, but a leading space as in " action=104" gives
                        // =104, which matches no code and opens the home tab.
                        action = actionStr.substring(PUSH_ACTION.length());
                    }
                    if (paramStr.indexOf(PUSH_PARAM) != -1) {
                        param = pushInfos[1].substring(PUSH_PARAM.length());
                    }
                }
            } else if (pushInfo.indexOf(PUSH_ACTION) != -1) {
                // Without a comma the whole message is an action and param stays null, so codes
                // 104, 110 and 111 then open the home tab.
                action = pushInfo.substring(PUSH_ACTION.length());
            }
            gotoPage(action, param, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void gotoPage(String action, String param, Context context) {
        // A null or empty action, for example from param=5,action=101 where the fields are swapped
        // and neither prefix is found in its expected slot, is logged and nothing opens.
        if (action == null || "".equals(action)) {
            Log.e("PushProtocol", "PushProtocol error action");
            return;
        }
        JumpUtil.prepare(context, (Map) null);
        UserInfoUtil.setFlag(false);
        
        // 101, 102 and 103 select tabs 0, 1 and 2 of MelreTorTabActivity through the pageSelected
        // extra.
        if (PUSH_HOME_INDEX_ACTION.equals(action)) {
            gotoMelreTorHome(context, 0);
        } else if (PUSH_MY_FUND_ACTION.equals(action)) {
            gotoMelreTorHome(context, 1);
        } else if (PUSH_FUND_TRADE_ACTION.equals(action)) {
            gotoMelreTorHome(context, 2);
        } else if (PUSH_FUND_BUY_ACTION.equals(action)) {
            // Without a fund code fall back to the home page
            if (param != null && !"".equals(param)) {
            	UserInfoUtil.gotoFundBuy(context, param);
            } else {
                gotoMelreTorHome(context, 0);
            }
        } else if (PUSH_FUND_SYB_ACTION.equals(action)) {
        	UserInfoUtil.gotoSyb(context);
        } else if (PUSH_FUND_LCB_ACTION.equals(action)) {
            gotoLcb(context);
        } else if (PUSH_FUND_MRJZ_ACTION.equals(action)) {
            // Codes 107 and 109 both launch RevenueRankActivity with no extras, so they open the
            // same screen in the same state.
            gotoMrjz(context);
        } else if (PUSH_FUND_XFJJ_ACTION.equals(action)) {
            gotoXfjj(context);
        } else if (PUSH_FUND_SYPH_ACTION.equals(action)) {
            gotoSyph(context);
        } else if (PUSH_FUND_PERSONAL_ACTION.equals(action)) {
            if (param != null && !"".equals(param)) {
                gotoPersonalFund(context, param);
            } else {
                gotoMelreTorHome(context, 0);
            }
        } else if (PUSH_FUND_BROWSER_ACTION.equals(action)) {
            if (param != null && !"".equals(param)) {
                gotoBrowser(context, param);
            } else {
                gotoMelreTorHome(context, 0);
            }
        } else {
            gotoMelreTorHome(context, 0);
        }
    }

    private static void gotoMelreTorHome(Context context, int page) {
        Intent intent = new Intent(context, MelreTorTabActivity.class);
        intent.putExtra("pageSelected", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoLcb(Context context) {
        Intent intent = new Intent(context, LcbActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoMrjz(Context context) {
        Intent intent = new Intent(context, RevenueRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoSyph(Context context) {
        Intent intent = new Intent(context, RevenueRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoXfjj(Context context) {
        Intent intent = new Intent(context, NewFundActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoPersonalFund(Context context, String code) {
        Intent intent = new Intent(context, PersonalFundActivity.class);
        // The code extra carries the parameter from the message unchanged.
        intent.putExtra("code", code);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoBrowser(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // The html extra receives the parameter unchanged, cut at the first comma by the parsing
        // in protocol.
        intent.putExtra("html", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
