/*
 * Routes a push message to an in-app screen, a browser, another app or a download, according to
 * its type code. protocol picks the kind of target from the item's type. In-app jumps go through
 * gotoPage, which parses the action as a number and hands the ranges 100–199, 200–299 and 300–399
 * to their own handlers. Any other action is treated as a fully qualified class name and loaded
 * through getClass. When the current activity is the fund tab activity, home-section targets
 * switch its tab instead of starting a new activity.
 */
package com.evtanix.android.bank.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.DtbActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.bank.melretor.activity.LcbActivity;
import com.evtanix.android.bank.melretor.activity.MyFundActivity;
import com.evtanix.android.bank.melretor.activity.NewsFundActivity;
import com.evtanix.android.bank.melretor.activity.NewsTextFundActivity;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;

import unnamed.FundTradeUtil;
import unnamed.LogUtil;

/**
 * @description:按照协议规定处理push的跳转
 */
public class PushProtocol {
    /**
     * A null item, or a type outside the five handled codes, does nothing. The type is compared as
     * a string, so "10" matches but "010" does not.
     */
    public void protocol(PushItem item, Activity activity) {
        if (item != null) {
            String type = item.getType();
            if ("10".equals(type)) {// 应用内跳转
                gotoPage(item, activity);
            } else if ("20".equals(type)) {// 用内置浏览器打开网页
                // The URL travels under the "html" extra, the same key gotoPage uses when the
                // action names BrowserActivity.
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("html", item.getUrl());
                activity.startActivity(intent);
            } else if ("30".equals(type)) {// 用系统浏览打开网页
                Intent intent = new Intent();
                // No component is set, so Android picks whichever installed app handles viewing
                // this URI.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(item.getUrl());
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if ("40".equals(type)) {// 打开其他应用
                try {
                    Intent intent = new Intent();
                    // Any exception while starting the named component is caught and the push is
                    // dropped without a message. One example is ActivityNotFoundException when
                    // that package or activity is absent.
                    intent.setClassName(item.getMainPackage(), item.getMainActivity());
                    activity.startActivity(intent);
                } catch (Exception e) {
                }

            } else if ("50".equals(type)) {// 本地下载
                // The URL reaches AppUpgradeService under the "download" extra; this path starts a
                // service, not an activity.
                Intent intent = new Intent(activity, AppUpgradeService.class);
                intent.putExtra("download", item.getUrl());
                activity.startService(intent);
            }
        }

    }

    /**
     * Worked cases: "205" parses to 205 and goes to dealWithHomeActivity. "com.example.Foo" fails
     * to parse, leaves intAction at 0 and is loaded as a class. "450" parses but matches no range,
     * so it is also tried as a class name, and nothing starts when no class is found.
     */
    private void gotoPage(PushItem item, Activity activity) {
        String action = item.getAction();
        int intAction = 0;
        try {
            intAction = Integer.parseInt(action);
        } catch (NumberFormatException e) {
            LogUtil.log("PushProtocol", "NumberFormatException  " + e.getMessage());
            e.printStackTrace();
        }
        // The ranges are half-open, so 200 goes to the home handler and 199 to the bank handler.
        if (intAction >= 100 && intAction < 200) {
            dealWithBankActivity(item, activity, intAction);
        } else if (intAction >= 200 && intAction < 300) {// 基金相关
            dealWithHomeActivity(item, activity, intAction);
        } else if (intAction >= 300 && intAction < 400) {// 基金交易相关
            dealWithFundTrade(item, activity, intAction);
        } else {
            // 非数字的action按类名跳转
            Class clazz = getClass(action);
            if (clazz != null) {
                Intent intent = new Intent(activity, clazz);
                // Classes are compared by name. BrowserActivity gets the URL as "html",
                // NewsTextFundActivity gets it as "url", and PersonalFundActivity gets the item's
                // name and code. Any other class starts with no extras.
                if (clazz.getName().equals(BrowserActivity.class.getName())) {
                    intent.putExtra("html", item.getUrl());
                } else if (clazz.getName().equals(NewsTextFundActivity.class.getName())) {
                    intent.putExtra("url", item.getUrl());
                } else if (clazz.getName().equals(PersonalFundActivity.class.getName())) {
                    intent.putExtra("name", item.getName());
                    intent.putExtra("code", item.getCode());
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 处理基金交易页面跳转
     */
    private void dealWithFundTrade(PushItem item, Activity activity, int intAction) {
        // 301 is the only case that passes the item's code; every other value in 300–399 without
        // its own case lands on default.
        switch (intAction) {
            case 302 :
                FundTradeUtil.openAccount(activity);
                break;
            case 303 :
                FundTradeUtil.openTradeOrders(activity);
                break;
            case 305 :
                FundTradeUtil.openTransfer(activity);
                break;
            case 301 :
                FundTradeUtil.openFundDetail(activity, item.getCode());
                break;
            default :
                // 基金交易主页
                FundTradeUtil.prepareTrade();
                FundTradeUtil.openTradeFallback(activity);
                break;
        }

    }

    private void dealWithBankActivity(PushItem item, Activity activity, int intAction) {
    }

    private void dealWithHomeActivity(PushItem item, Activity activity, int intAction) {
        // bankMelreTor stays null unless the caller is itself the tab activity. The cases below
        // test it to choose between switching a tab and starting a new activity.
        MelreTorTabActivity bankMelreTor = null;
        if (activity instanceof MelreTorTabActivity) {
            bankMelreTor = (MelreTorTabActivity) activity;
        }
        // 判断是否在首页

        switch (intAction) {
            case 201 :// 基金首页
                if (bankMelreTor == null) {
                    activity.startActivity(new Intent(activity, MelreTorTabActivity.class));
                } else {
                    bankMelreTor.gotoPage("home");
                }
                break;
            case 205 :// 我的基金
                // Set before either branch runs, so it changes even when only the tab is switched.
                MiddleProxy.hasLogin = true;
                if (bankMelreTor == null) {
                    activity.startActivity(new Intent(activity, MyFundActivity.class));
                } else {
                    bankMelreTor.gotoPage("myfund");
                }

                break;
            case 208 :// 精选基金

                // Cases 207, 208 and 209 ignore whether the caller is the tab activity and always
                // open their own screen.
                FundTradeUtil.openRecommend(activity);

                break;
            case 204 :// 基金资讯
                if (bankMelreTor == null) {
                    activity.startActivity(new Intent(activity, NewsFundActivity.class));
                } else {
                    bankMelreTor.gotoPage("news");
                }

                break;
            case 207 :// 理财宝
                activity.startActivity(new Intent(activity, LcbActivity.class));
                break;
            case 209 :// 定投宝
                activity.startActivity(new Intent(activity, DtbActivity.class));
                break;
            default :
                // Any other value in 200–299, such as 202, starts a fresh tab activity even when
                // the caller already is one.
                activity.startActivity(new Intent(activity, MelreTorTabActivity.class));
                break;
        }
    }

    /**
     * Returns null after printing the stack trace when no class of that name is found.
     * Class.forName also initializes the class it loads.
     */
    public Class getClass(String action) {
        Class clazz = null;
        try {
            clazz = Class.forName(action);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
