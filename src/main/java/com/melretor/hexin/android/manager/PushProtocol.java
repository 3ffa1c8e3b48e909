/*
 * Turns a push payload string into a screen jump. protocol splits text of the form
 * action=CODE,param=VALUE into an action code and an optional parameter, then gotoPage sends the
 * code to small helpers that each start an activity with FLAG_ACTIVITY_NEW_TASK. Codes 101 to 103
 * open the tabbed home on tabs 0 to 2, and 104 to 111 open specific screens. Codes that need a
 * parameter but get none, and unknown codes, fall back to home tab 0. Before any jump, gotoPage
 * stores the context in AppContextHolder and calls AppUtils.setFlag(false).
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.bank.melretor.activity.MelreTorTabActivity;
import com.melretor.hexin.android.bank.melretor.activity.LcbActivity;
import com.melretor.hexin.android.bank.melretor.activity.NewFundActivity;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.melretor.activity.RevenueRankActivity;

import unnamed.AppContextHolder;
import unnamed.AppUtils;

public class PushProtocol {
    /**
     * Prefixes are removed by cutting at their length, so each one must start its comma-separated
     * segment; for example "action=101" gives "101".
     */
    private static final String PUSH_ACTION = "action=";
    private static final String PUSH_PARAM = "param=";
    private static final String PUSH_HOME_INDEX_ACTION = "101";//首页
    private static final String PUSH_MY_FUND_ACTION = "102";//我的理财
    private static final String PUSH_FUND_TRADE_ACTION = "103";//基金交易
    private static final String PUSH_FUND_BUY_ACTION = "104";//做交易－－根据参数筛选自己的基金
    private static final String PUSH_FUND_SYB_ACTION = "105";//筛选基金
    private static final String PUSH_FUND_LCB_ACTION = "106";//理财宝（我要理财）
    private static final String PUSH_FUND_MRJZ_ACTION = "107";//每日净值
    private static final String PUSH_FUND_XFJJ_ACTION = "108";//新发基金
    private static final String PUSH_FUND_SYPH_ACTION = "109";//收益排行_区分页签
    private static final String PUSH_FUND_PERSONAL_ACTION = "110";//基金详情（个人信息）
    private static final String PUSH_FUND_BROWSER_ACTION = "111";//内置浏览器

    /**
     * 推送协议处理
     */
    public static void protocol(String strProtocol, Context mContext) {
        // Null or empty input does nothing. Any exception from parsing or from starting an
        // activity is printed and swallowed, so a bad payload never reaches the caller.
        try {
            if (strProtocol != null && !"".equals(strProtocol)) {
                String action = null;
                String param = null;
                String actionStr = null;
                String paramStr = null;
                // For example, "action=110,param=000001" splits into
                // ["action=110","param=000001"], giving action 110 and param 000001. Only the
                // first two segments are read, so a parameter that contains a comma is cut at it.
                if (strProtocol.contains(",")) {
                    String[] arrProtocl = strProtocol.split(",");
                    if (arrProtocl != null && arrProtocl.length > 1) {
                        actionStr = arrProtocl[0];
                        paramStr = arrProtocl[1];
                        if (actionStr.indexOf(PUSH_ACTION) != -1) {
                            action = actionStr.substring(PUSH_ACTION.length());
                        }
                        if (paramStr.indexOf(PUSH_PARAM) != -1) {
                            param = arrProtocl[1].substring(PUSH_PARAM.length());
                        }
                    }
                } else {
                    // Without a comma there is no parameter, so param stays null and codes that
                    // need one fall back to home.
                    if (strProtocol.indexOf(PUSH_ACTION) != -1) {
                        action = strProtocol.substring(PUSH_ACTION.length());
                    }
                }
                // Called even when no action was found; gotoPage then only logs an error.
                gotoPage(action, param, mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * homeSelectTab is passed as the pageSelected extra, and the values used here are 0, 1 and 2.
     */
    private static void gotoMelreTorHome(Context context, int homeSelectTab) {
        Intent intent = new Intent(context, MelreTorTabActivity.class);
        intent.putExtra("pageSelected", homeSelectTab);
        // Android refuses startActivity from a non-Activity context unless this flag is set, and
        // the context passed in is not required to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoPersonalFund(Context context, String personalFundCode) {
        Intent intent = new Intent(context, PersonalFundActivity.class);
        intent.putExtra("code", personalFundCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoBrowser(Context context, String url) {
        Intent intent = new Intent(context, Browser.class);
        intent.putExtra("html", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoLcb(Context context) {
        Intent intent = new Intent(context, LcbActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the same activity as gotoSyph with no extras, so codes 107 and 109 land on the same
     * screen.
     */
    private static void gotoMrjz(Context context) {
        Intent intent = new Intent(context, RevenueRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoXfjj(Context context) {
        Intent intent = new Intent(context, NewFundActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoSyph(Context context) {
        Intent intent = new Intent(context, RevenueRankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void gotoPage(final String strAction, final String strParam, final Context mContext) {
        if (strAction != null && !"".equals(strAction)) {
            // Runs for every recognised or unrecognised action, including the fallbacks to home,
            // but not for an empty action.
            AppContextHolder.setContext(mContext);
            AppUtils.setFlag(false);

            if (PUSH_HOME_INDEX_ACTION.equals(strAction)) {//首页
                gotoMelreTorHome(mContext, 0);
            } else if (PUSH_MY_FUND_ACTION.equals(strAction)) {//我的理财
                gotoMelreTorHome(mContext, 1);
            } else if (PUSH_FUND_TRADE_ACTION.equals(strAction)) {//基金交易
                gotoMelreTorHome(mContext, 2);
            } else if (PUSH_FUND_BUY_ACTION.equals(strAction)) {//做交易－－根据参数筛选自己的基金
                // An empty or absent param falls back to home tab 0 rather than opening the buy
                // screen.
                if (strParam != null && !"".equals(strParam)) {
                    AppUtils.gotoFundBuy(mContext, strParam);
                } else {
                    gotoMelreTorHome(mContext, 0);//默认跳首页
                }
            } else if (PUSH_FUND_SYB_ACTION.equals(strAction)) {//筛选基金
                AppUtils.gotoSyb(mContext);
            } else if (PUSH_FUND_LCB_ACTION.equals(strAction)) {//理财宝
                gotoLcb(mContext);
            } else if (PUSH_FUND_XFJJ_ACTION.equals(strAction)) {//新发基金
                gotoXfjj(mContext);
            } else if (PUSH_FUND_SYPH_ACTION.equals(strAction)) {//收益排行
                gotoSyph(mContext);
            } else if (PUSH_FUND_MRJZ_ACTION.equals(strAction)) {//每日净值
                gotoMrjz(mContext);
            } else if (PUSH_FUND_PERSONAL_ACTION.equals(strAction)) {//基金详情
                if (strParam != null && !"".equals(strParam)) {
                    gotoPersonalFund(mContext, strParam);
                } else {
                    gotoMelreTorHome(mContext, 0);//默认跳首页
                }
            } else if (PUSH_FUND_BROWSER_ACTION.equals(strAction)) {//内置浏览器
                if (strParam != null && !"".equals(strParam)) {
                    gotoBrowser(mContext, strParam);
                } else {
                    gotoMelreTorHome(mContext, 0);//默认跳首页
                }
            } else {//其他协议默认跳转首页
                // Unrecognised codes, such as "112" or non-numeric text, also open home tab 0.
                gotoMelreTorHome(mContext, 0);//默认跳首页
            }
        } else {
            // Reached only for a null or empty action; nothing is opened.
            Log.e("PushProtocol", "PushProtocol error action");
        }


    }
}
