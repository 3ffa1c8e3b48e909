/*
 * Routes buy and auto-plan taps. When a login account is stored or the protocol has been passed,
 * it logs a statistics event and opens FundTradeActivity with the process, fund code and customer
 * id. Otherwise it logs a dialog event and shows a full-screen popup with a title and three info
 * lines, whose text comes from cached JSON in the sp_hexin_new preferences or else a bundled
 * asset, and appears only when all four strings parse. The popup's open-account and login actions
 * both lead to FundTradeActivity, while a touch on its root view cancels. All members are static
 * and no state is kept between calls.
 */
package com.evtanix.android.bank.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetReader;
import unnamed.ConfigUtils;
import unnamed.ResourceIds;
import unnamed.StatisticsUtils;
import unnamed.StringUtils;

/**
 * 登录信息提示弹出框
 */
public class LoginDialogInfo {
    /**
     * Matches the four strings parseData yields (title and info1 to info3). parseData adds them
     * only after all four reads succeed, so the list has either zero or four entries.
     */
    private static final int LOGIN_DIALOG_INFO_NUM = 4;
    /**
     * Asset path read by getDialogMessage when no cached dialog JSON is stored.
     */
    private static final String LOGIN_DIALOG_INFO_TEXT = "fund/financing_knowledge/login_dialog_info.txt";


    /**
     * 点击买入按钮和定投按钮做统计
     *
     * @param context
     * @param process
     */
    public static void dealWithLogin(Context context, String process, String code, String custId) {
        if (context == null) {
            return;
        }
        //过了协议逻辑
        String valuchildch = ".dialogtoo";//子栏目
        // Either a stored login account or a passed protocol skips the dialog.
        // "from_openacount_second" goes straight to trading without an event. Otherwise the key is
        // "buy" for login_buy, "autoplan" for login_dt, or ".dialogtoo" for any other process, and
        // it is passed as both of the first two event arguments along with "func_login".
        if (isAlreadyLogin() || ConfigUtils.isProtocolPassed()) {

            //统计
            if ("from_openacount_second".equals(process)) {
                gotoFundTradeActivity(context, process, code, custId);
            } else {

                if ("login_buy".equals(process)) {
                    valuchildch = "buy";// 买入
                } else if ("login_dt".equals(process)) {
                    //定投
                    valuchildch = "autoplan";
                }
                StatisticsUtils.onEvent(context, valuchildch, valuchildch, "func_login");
                gotoFundTradeActivity(context, process, code, custId);

            }

        } else {//用户未登录且未过协议逻辑

            //统计
            if ("login_buy".equals(process)) {
                // Without login, the key gains a ".dialogtoo" suffix before the dialog is tried;
                // login_dt logs "autoplan.dialogtoo", for example. If the dialog text cannot be
                // read, the tap ends with the event only.
                valuchildch = "buy" + ".dialogtoo";//买入
            } else if ("login_dt".equals(process)) {
                valuchildch = "autoplan" + ".dialogtoo";//定投
            }
            StatisticsUtils.onEvent(context, valuchildch);

            //若尚未登录，本地读取登录提示信息，若表现弹出框
            displayLoginDialog(context, process, code, custId);
        }

    }

    /**
     * 点击买入按钮和定投按钮做统计
     *
     * @param context
     * @param process
     * @param code
     */
    public static void dealWithLogin(Context context, String process, String code, String custId, String fundName) {
        if (context == null) {
            return;
        }
        boolean isStatistics = true;
        if (!StringUtils.isNullOrEmpty(fundName)) {
            // A non-empty fundName is cut before its last dot, so "abc.fund" becomes "abc". It
            // must contain a dot, because lastIndexOf returns -1 otherwise and substring(0, -1)
            // throws. An empty or null name turns off the event but not navigation.
            fundName = fundName.substring(0, fundName.lastIndexOf("."));
        } else {
            isStatistics = false;
        }

        //过了协议逻辑
        String valuoldch = ".dialogtoo";// 统计key
        if (isAlreadyLogin() || ConfigUtils.isProtocolPassed()) {

            //统计
            if ("from_openacount_second".equals(process)) {
                gotoFundTradeActivity(context, process, code, custId);
            } else {

                // Logged in with fundName "abc.fund" and login_buy, the event is "abc.buy" with
                // "func_login"; without login it would be "abc.buy.dialogtoo".
                if ("login_buy".equals(process)) {
                    valuoldch = ".buy";// 买入
                } else if ("login_dt".equals(process)) {
                    valuoldch = ".autoplan";//定投
                }
                if (isStatistics) {
                    StatisticsUtils.onEvent(context, (fundName + valuoldch), "func_login");
                }
                gotoFundTradeActivity(context, process, code, custId);
            }

        } else {//用户未登录且未过协议逻辑

            //统计
            if ("login_buy".equals(process)) {
                valuoldch = ".buy" + ".dialogtoo";//买入
            } else if ("login_dt".equals(process)) {
                valuoldch = ".autoplan" + ".dialogtoo";//定投
            }

            if (isStatistics) {
                StatisticsUtils.onEvent(context, (fundName + valuoldch));
            }

            //若尚未登录，本地读取登录提示信息，若表现弹出框
            displayLoginDialog(context, process, code, custId);
        }

    }

    /**
     * 不作任何统计，直接跳到登录界面
     *
     * @param context 调用类指向component
     * @param process 需要跳转的界面
     * @param code    基金code
     */
    public static void gotoLogin(Context context, String process, String code, String custId) {
        if (context != null) {
            gotoFundTradeActivity(context, process, code, custId);
        }
    }

    /**
     * 判断是否已经登录过
     */
    private static boolean isAlreadyLogin() {
        boolean flag = true;
        // Login is judged only by a non-empty login_account value in the login_new preferences.
        if (StringUtils.isEmpty(MelretorSPConfig.getStringValue("login_new", "login_account"))) {
            flag = false;
        }
        return flag;
    }

    /**
     * 跳到基金交易界面
     */
    public static void gotoFundTradeActivity(Context context, String process, String code, String custId) {
        if (context != null) {
            Bundle b = new Bundle();
            // Null arguments are left out of the Bundle, so FundTradeActivity sees those extras as
            // absent rather than null-valued.
            if (process != null) {
                b.putString("process", process);
            }
            if (code != null) {
                b.putString("code", code);
            }
            if (custId != null) {
                b.putString("custId", custId);
            }
            Intent intent = new Intent(context, FundTradeActivity.class);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

    /**
     * 得到弹窗信息
     */
    private static String getDialogMessage(Context context) {
        // Cached JSON in sp_hexin_new wins. The asset is read only when nothing is cached, and
        // null comes back when the asset read returns null.
        String json = MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_login_dialog_info");
        if (json == null || "".equals(json)) {
            byte[] response = AssetReader.readBytes(context, LOGIN_DIALOG_INFO_TEXT);
            if (response == null)
                return null;

            // Bytes are decoded with the platform default charset.
            json = new String(response);
        }
        return json;
    }

    /**
     * 显示登录对话框
     */
    private static void displayLoginDialog(Context context, String process, String code, String custId) {
        //得到提示框信息
        String message = getDialogMessage(context);
        // An empty message, or a parse that does not give all four strings, shows nothing, and the
        // tap ends with just its statistics event.
        if (!TextUtils.isEmpty(message)) {
            //解析提示信息
            List<String> list = parseData(message);
            if (list.size() >= LOGIN_DIALOG_INFO_NUM) {
                //初始化提示对话框
                initDialog(context, process, code, custId, list);
            }
        }
    }

    private static List<String> parseData(String json) {
        List<String> list = new LinkedList<String>();
        try {
            // Any missing key throws before the first add, and the exception is only printed, so
            // the caller gets an empty list.
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.getString("title");
            String info1 = jsonObject.getString("info1");
            String info2 = jsonObject.getString("info2");
            String info3 = jsonObject.getString("info3");

            list.add(title);
            list.add(info1);
            list.add(info2);
            list.add(info3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 初始化提示框
     */
    private static void initDialog(final Context context, final String process, final String code, final String custId, List<String> list) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.login_dialog_info_layout, null);

        //初始化控件
        TextView tv_dialog_title = (TextView) view.findViewById(ResourceIds.Id.login_dialog_info_title_text);
        TextView tv_info1 = (TextView) view.findViewById(ResourceIds.Id.login_dialog_info_text_one);
        TextView tv_info2 = (TextView) view.findViewById(ResourceIds.Id.login_dialog_info_text_two);
        TextView tv_info3 = (TextView) view.findViewById(ResourceIds.Id.login_dialog_info_text_three);
        TextView tv_create_account = (TextView) view.findViewById(ResourceIds.Id.login_dialog_info_create_account_text);
        TextView tv_login = (TextView) view.findViewById(ResourceIds.Id.login_dialog_info_login_text);

        // Indexes follow parseData's order: title, then info1 to info3.
        tv_dialog_title.setText(list.get(0));
        tv_info1.setText(list.get(1));
        tv_info2.setText(list.get(2));
        tv_info3.setText(list.get(3));

        //动态放置Dialog
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable and outside-touchable with a background drawable set, the popup can be
        // dismissed by the back key or an outside touch; on older platform versions, PopupWindow
        // needs the background for that.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setTouchable(true);
        window.update();

        // showAtLocation anchors to the activity's decor view, and the cast means a context that
        // is not an Activity throws ClassCastException here.
        window.showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context)
                        .getWindow().getAttributes();

                ((Activity) context).getWindow().setAttributes(params);
            }
        });
        //去开户
        tv_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then logs "dialogtoo.kaihu" and opens the account flow with
                // process "openAccount" and no fund code or customer id.
                window.dismiss();
                // 统计
                StatisticsUtils.onEvent(context, "dialogtoo.kaihu","kaihu_setpwd");

                gotoFundTradeActivity(context, "openAccount", null, null);
            }
        });
        //登录
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login passes the caller's process, code and custId on to FundTradeActivity
                // unchanged.
                window.dismiss();
                // 统计
                StatisticsUtils.onEvent(context, "dialogtoo.login", "func_login");
                gotoFundTradeActivity(context, process, code, custId);
            }
        });
        //取消
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root view rather than one of the clickable texts
                // cancels: the popup closes, "dialogtoo.canc" is logged, and returning true
                // consumes the event.
                window.dismiss();

                // 统计
                StatisticsUtils.onEvent(context, "dialogtoo.canc", null, "2");
                return true;
            }
        });
    }


    /**
     * 获取popuwindow偏移量
     */
    private static int getOffsetValue(Context context) {
        // Reads the dimension resource's packed value and keeps only its number through
        // complexToFloat, truncated to int, without converting its unit to pixels; a null context
        // gives 0.
        int value = 0;
        if (context == null) {
            return value;
        }
        TypedValue outValue = new TypedValue();
        context.getResources().getValue(ResourceIds.Dimen.login_info_dialog_offset, outValue, true);
        float base = TypedValue.complexToFloat(outValue.data);
        value = (int) base;
        return value;
    }

}
