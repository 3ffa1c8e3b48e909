/*
 * Shows the holding detail of one fund, passed in as a FundValueBean argument. The header shows
 * name, code, bank account tail, estimated profit and two amounts, and three radio tabs switch
 * among four pull-to-refresh lists: redemption due dates, daily income, bonus history and trade
 * flow. Which list a tab shows depends on the bean's fundType and shareType strings. Each list is
 * filled by an HttpClient request with this fragment as callback, and onRequestSuccess routes the
 * reply by path through dispatchResponse to a parse method and a handle method. Those methods
 * update the shared loading flag, page counters and cached lists, and post adapter work to the
 * handler.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.SingleFundDetailListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.LayoutClickListener;
import unnamed.RedeemClickListener;
import unnamed.TradeItemClickListener;
import unnamed.EmptyStateRunnable;
import unnamed.ListAdapterRunnable;
import unnamed.DueDateRunnable;
import unnamed.DueDateItemClickListener;
import unnamed.FailureRunnable;
import unnamed.StopRefreshRunnable;
import unnamed.RequestCallback;
import unnamed.DailyIncomeRecord;
import unnamed.FundValueBean;
import unnamed.RedemptionItem;
import unnamed.RequestParams;
import unnamed.BonusRecord;
import unnamed.TradeFlowItem;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.NumberUtils;

/**
 * <p/>
 * Description: 单个基金详情。
 */
public class SingleFundDetailFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2,
        ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
    private TextView fundNameText = null;
    private TextView fundCodeText = null;
    private TextView estimateYieldText = null;
    private TextView estimateNoteText = null;
    private TextView netValueText = null;
    private TextView accumulatedText = null;
    /**
     * The more-actions popup while it is shown, otherwise null. togglePopup creates it and sets it
     * back to null when dismissing it, and onDestroyView dismisses it so it does not outlive the
     * view.
     */
    private PopupWindow morePopup = null;
    private TextView marketLabelText = null;
    private TextView availableLabelText = null;
    /**
     * Empty-state view. Every show*Tab method hides it, and showEmptyAndStop posts an
     * EmptyStateRunnable when a list's first load comes back empty.
     */
    private LinearLayout emptyLayout = null;
    private TextView totalAssetText = null;
    /**
     * Column header above the lists. showSummary fills it and makes it visible, and the trade tab
     * and the bonus branch of showBonusTab hide it.
     */
    private LinearLayout summaryLayout = null;
    private RadioGroup tabGroup = null;
    private RadioButton tabButtonFirst = null;
    private RadioButton tabButtonSecond = null;
    private RadioButton tabButtonThird = null;
    // 页面详情不同显示标签。
    private SingleFundDetailListView dueDateList = null;
    private SingleFundDetailListView dailyIncomeList = null;
    private SingleFundDetailListView tradeDetailList = null;
    private SingleFundDetailListView bonusList = null;
    private TextView summaryTitleText = null;
    private TextView summaryValueText = null;
    private TextView summaryValueTwoText = null;
    /**
     * Holding read from the arguments under the key FundValueBean. While it is null, every load
     * method and screen opener does nothing and showSummaryValues leaves the header unset.
     */
    private FundValueBean fundBean = null;
    /**
     * Copied from fundBean in onCreate. They are compared only with the strings "0" and "1", so
     * null or any other value takes the else branches.
     */
    private String fundType = null;
    private String shareType = null;

    /**
     * Per-tab record caches, filled by the parse methods with RedemptionItem, DailyIncomeRecord,
     * TradeFlowItem and BonusRecord objects. A non-empty cache lets a tab switch redisplay without
     * a request, pull-down clears the visible one before reloading, and onDestroy empties all
     * four.
     */
    private List dueDateRecords = null;
    private List dailyIncomeRecords = null;
    private List bonusRecords = null;
    private List tradeRecords = null;

    /**
     * Set false in initViews and otherwise read and written only through isBusy and setBusy.
     */
    private boolean busy = false;
    /**
     * True from the moment a load method sends a request until onRequestSuccess or
     * onRequestFailure clears it. The pull handlers and reloadCurrentTab do nothing while it is
     * set, so these paths never start a second request over a running one.
     */
    private boolean loading = false;
    /**
     * Page counters for the three paged lists. Each starts at 1, is reset to 1 before a fresh
     * load, and is overwritten by its parse method with the reply's i_n_rowbegin value. The handle
     * methods append a page when this value is not 1 and replace the cache when it is.
     */
    private int dailyPageStart = 1;
    private int bonusPageStart = 1;
    private int tradePageStart = 1;
    /**
     * Totals taken from each reply's ov_sum field. Because they start at 1, hasMorePages(1, 1)
     * reports no further page before any reply has arrived.
     */
    private int dailyTotal = 1;
    private int bonusTotal = 1;
    private int tradeTotal = 1;
    /**
     * Index 0, 1 or 2 of the last checked tab. onCheckedChanged sets it, and initViews passes it
     * to selectTab, so a recreated view returns to the same tab.
     */
    private int selectedTab = 0;

    /**
     * Zero-length array used only as the monitor for the synchronized blocks in the handle
     * methods, which check list visibility and replace or extend the caches.
     */
    private byte[] lock = new byte[0];
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. Adapter updates, the empty state, stop-refresh and failure runnables all go
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Flow tag from the arguments. When it is non-empty, it is forwarded unchanged to the
     * conversion, enchashment and redemption screens in place of their default tags.
     */
    private String process = null;

    /**
     * 跳转到收益宝充值。
     */
    private void openSybRecharge(FragmentActivity context, FundValueBean fundValueBean) {
        // Does nothing when either the bean or the activity is null. The next screen gets the fund
        // name, the code and a fixed process tag; the process field is not consulted here, unlike
        // in openConvent.
        if (fundValueBean != null && context != null) {
            String readType = "process_singleFundDetail_syb_recharge";
            Bundle bundle = new Bundle();
            bundle.putString("name", fundValueBean.getFundName());
            bundle.putString("code", fundValueBean.getFundCode());
            bundle.putString("process", readType);
            FragmentManager manager = context.getSupportFragmentManager();
            // FragmentTransaction使用了流水线的方式，在需要改变多个Fragment时，FragmentTransaction会将多个改变放在同一个事务中。
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new SybRechargeSecondFragment();
            fragment.setArguments(bundle);
            // .replace()方法是实现Fragment切换的主要方法，最后需要commit()才能够完成整个事务。
            transaction.replace(2131165658, fragment);
            // The back-stack entry makes a back press on the recharge screen return to this detail
            // page rather than leave it.
            transaction.addToBackStack("fundvalue_sybadd");
            transaction.commit();
        }
    }

    /**
     * 跳转到理财宝赎回。
     */
    private void openLcbRedemption(FragmentActivity context, FundValueBean bean, int state) {
        // Passes whatever dueDateRecords holds at call time as the list argument, which is null if
        // the due-date tab never loaded. The caller's state becomes the position argument, and the
        // unpaid income goes along too.
        if (bean != null && context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", bean.getFundCode());
            bundle.putString("name", bean.getFundName());
            bundle.putString("transActionAccountId", bean.getTransactionAccountId());
            // 到期赎回列表。
            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) dueDateRecords);
            // onClick always passes 0 here; any other position arrives only through
            // openLcbRedemptionFor.
            bundle.putInt("position", state);
            // 待支付收益额度。
            bundle.putString("unPayIncome", bean.getUnpaidIncome());
            FragmentManager manager = context.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new LcbRedemptionFragment();
            fragment.setArguments(bundle);
            transaction.replace(2131165658, fragment);
            transaction.addToBackStack("fundvalue_lcbredemption");
            transaction.commit();
        }
    }

    /**
     * Checks the button for tab index i, and any index outside 0 to 2 falls back to the first
     * button. When this changes the group's selection, the group listener runs onCheckedChanged,
     * which shows the matching tab.
     */
    private void selectTab(int i) {
        switch (i) {
            case 0:
                tabButtonFirst.setChecked(true);
                break;
            case 1:
                tabButtonSecond.setChecked(true);
                break;
            case 2:
                tabButtonThird.setChecked(true);
                break;
            default:
                tabButtonFirst.setChecked(true);
                break;
        }
    }

    /**
     * 跳转到转换窗口。
     */
    private void openConvent(FragmentActivity context, FundValueBean bean) {
        // Opens the conversion screen with code, name and transaction account id. Like the other
        // openers, it needs a non-null bean and activity.
        if (bean != null && context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", bean.getFundCode());
            bundle.putString("name", bean.getFundName());
            bundle.putString("transActionAccountId", bean.getTransactionAccountId());
            // 进行下一层跳转的类型。
            if (process != null && !"".equals(process)) {
                bundle.putString("process", process);
            } else {
                bundle.putString("process", "process_singlefunddetail_convert");
            }
            FragmentManager manager = context.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new ConvertFragment();
            fragment.setArguments(bundle);
            transaction.replace(2131165658, fragment);
            transaction.addToBackStack("singleFundDetail_convent");
            transaction.commit();
        }
    }

    /**
     * Writes a signed amount into tv. Text starting with "-" keeps its sign and gets one color,
     * other non-empty text gets a leading "+" and a second color, and null or empty text shows
     * "--" in a third color. Example: "10.50" becomes "+10.50", "0.00" becomes "+0.00", and
     * "-3.20" stays "-3.20".
     */
    private void setSignedText(String text, TextView tv) {
        if (text != null && text.length() > 0) {
            if (text.startsWith("-")) {
                tv.setTextColor(getResources().getColor(2131230749));
                tv.setText(text);
            } else {
                tv.setTextColor(getResources().getColor(2131230750));
                tv.setText("+" + text);
            }
        } else {
            tv.setText("--");
            tv.setTextColor(getResources().getColor(2131230725));
        }
    }

    /**
     * Posts the adapter update through showListInView, then installs a new TradeItemClickListener
     * on the trade list each time the list is shown.
     */
    private void showTradeList(List records, String process) {
        showListInView(records, process, tradeDetailList);
        tradeDetailList.setOnItemClickListener(new TradeItemClickListener(this));
    }

    /**
     * Unlike the other screen openers, it forwards no process tag, only the code, name and
     * transaction account id.
     */
    private void openDividend(FragmentActivity context, FundValueBean bean) {
        if (bean != null && context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", bean.getFundCode());
            bundle.putString("name", bean.getFundName());
            bundle.putString("transActionAccountId", bean.getTransactionAccountId());
            FragmentManager manager = context.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new DividendFragment();
            fragment.setArguments(bundle);
            transaction.replace(2131165658, fragment);
            transaction.addToBackStack("fundvalue_dividend");
            transaction.commit();
        }
    }

    /**
     * Defers the adapter update by posting a ListAdapterRunnable with the target list, the records
     * and the process key. The update then runs on the handler's thread instead of the thread that
     * delivered the reply.
     */
    private void showListInView(List records, String process, SingleFundDetailListView listView) {
        handler.post(new ListAdapterRunnable(this, listView, records, process));
    }

    /**
     * Returns true when start is below total. Otherwise it shows a last-page toast for 3000 ms at
     * bottom center and ends the refresh animation itself, because no request follows to end it.
     * Example: total 45 with start 41 gives true; total 45 with start 45 gives false.
     */
    private boolean hasMorePages(int total, int start) {
        boolean more = false;
        if (start >= total) {
            // 已经是最后一页了。
            CustomToast.makeText(getActivity(), "已经是最后一页!", 3000,
                    0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0).show();
            stopRefreshing();
        } else {
            more = true;
        }
        return more;
    }

    /**
     * Marks loading, shows the refresh indicator and asks for one page of bonus records for this
     * fund and transaction account. It does nothing without a bean, in which case loading stays
     * unchanged.
     */
    private void loadBonusPage(int page) {
        if (fundBean != null) {
            loading = true;
            bonusList.setRefreshing();
            // Pages map to 1-based row offsets of 20 rows each: page 1 gives offer 1, page 2 gives
            // 21, page 3 gives 41.
            int offer = (page - 1) * 20 + 1;
            RequestParams params = new RequestParams();
            // 路径。
            String path = "/rs/incomequery/querysinglefundbonusrecord/" + AppUtils.getCustId(getActivity());
            // AppConfig.isTestServer chooses between the test host with an explicit port and the
            // production host. The path already ends with the customer id from AppUtils.
            if (AppConfig.isTestServer) {
                path = "https://trade.service.example:8443" + path;
            } else {
                path = "https://trade.service.example" + path;
            }
            params.url = path;
            // Every request in this class uses method 0 and passes its query values through the
            // params map.
            params.method = 0;
            HashMap values = new HashMap();
            values.put("fundCode", fundBean.getFundCode());
            values.put("transactionAccountId", fundBean.getTransactionAccountId());
            values.put("offer", offer + "");
            values.put("limit", 20 + "");
            params.params = values;
            // The reply comes back through onRequestSuccess or onRequestFailure, and
            // dispatchResponse routes it by checking whether the process string contains this path
            // fragment.
            HttpClient.sendRequest(params, this, getActivity(), true);
        }
    }

    /**
     * 跳转到购买页面。
     *
     * @param context  当前Fragment所在的Activity。
     * @param fundBean 基金信息。
     */
    private void openBuy(FragmentActivity context, FundValueBean fundBean) {
        // Used by onClick for the add button whenever shareType is not "0". The next screen gets a
        // fixed process tag and no transaction account id.
        if (fundBean != null && context != null) {
            String readType = "process_singleFundDetail_add";
            Bundle bundle = new Bundle();
            bundle.putString("name", fundBean.getFundName());
            bundle.putString("code", fundBean.getFundCode());
            bundle.putString("process", readType);
            FragmentManager manager = context.getSupportFragmentManager();
            // FragmentTransaction使用了流水线的方式，在需要改变多个Fragment时，FragmentTransaction会将多个改变放在同一个事务中。
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new BuySecondFragment();
            fragment.setArguments(bundle);
            // .replace()方法是实现Fragment切换的主要方法，最后需要commit()才能够完成整个事务。
            transaction.replace(2131165658, fragment);
            transaction.addToBackStack("singleFundDetail_add");
            transaction.commit();
        }
    }

    /**
     * Binds every header, tab and list field by id, so it must run before any other method that
     * touches those fields. onCreateView calls it before showSummaryValues and showTabLabels.
     */
    private void initViews(View rootView) {
        // 第一行。
        fundNameText = (TextView) rootView.findViewById(2131166663);
        fundCodeText = (TextView) rootView.findViewById(2131166664);
        tabGroup = (RadioGroup) rootView.findViewById(2131166674);
        tabButtonFirst = (RadioButton) rootView.findViewById(2131166675);
        tabButtonSecond = (RadioButton) rootView.findViewById(2131166676);
        tabButtonThird = (RadioButton) rootView.findViewById(2131166677);
        summaryLayout = (LinearLayout) rootView.findViewById(2131166678);
        // 空页面。
        emptyLayout = (LinearLayout) rootView.findViewById(2131166682);
        // 列表。
        dueDateList = (SingleFundDetailListView) rootView.findViewById(2131166683);
        dailyIncomeList = (SingleFundDetailListView) rootView.findViewById(2131166684);
        tradeDetailList = (SingleFundDetailListView) rootView.findViewById(2131166685);
        bonusList = (SingleFundDetailListView) rootView.findViewById(2131166686);
        // 标头。
        summaryTitleText = (TextView) rootView.findViewById(2131166679);
        summaryValueText = (TextView) rootView.findViewById(2131166680);
        summaryValueTwoText = (TextView) rootView.findViewById(2131166681);
        // 估算收益。
        estimateYieldText = (TextView) rootView.findViewById(2131166667);
        // 收益附句，显示手续费或者未付收益。
        estimateNoteText = (TextView) rootView.findViewById(2131166668);
        // 余额或市值、可用或份额，以及它们的标签。
        netValueText = (TextView) rootView.findViewById(2131166670);
        accumulatedText = (TextView) rootView.findViewById(2131166672);
        marketLabelText = (TextView) rootView.findViewById(2131166669);
        availableLabelText = (TextView) rootView.findViewById(2131166671);
        totalAssetText = (TextView) rootView.findViewById(2131166673);
        // The listener is attached before selectTab, so checking the saved tab triggers
        // onCheckedChanged and loads or shows that tab's list.
        tabGroup.setOnCheckedChangeListener(this);
        selectTab(selectedTab);
        // 下拉刷新。
        dueDateList.setOnRefreshListener(this);
        dailyIncomeList.setOnRefreshListener(this);
        tradeDetailList.setOnRefreshListener(this);
        bonusList.setOnRefreshListener(this);
        // 到期日模式只有下拉刷新。
        dueDateList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts every new view in the not-busy state.
        busy = false;
    }

    /**
     * On code SUCCESS, every listData entry becomes a RedemptionItem read with optString, so a
     * missing field gives an empty string instead of failing. On any other code it shows the
     * server message and returns null. The message falls back to a generic string when it is null,
     * empty or the text "null". A JSON error is printed and also gives null.
     */
    private List parseDueDates(String result) {
        List list = null;
        List data = new ArrayList();
        try {
            JSONObject json = new JSONObject(result);
            // getString throws when message or code is missing, which lands in the catch block and
            // returns null without any dialog.
            String message = json.getString("message");
            String code = json.getString("code");
            if (code.equals(ResponseCodes.SUCCESS)) {
                JSONArray array = json.getJSONArray("listData");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = array.getJSONObject(i);
                    RedemptionItem redemption = new RedemptionItem();
                    redemption.setCustId(item.optString("custId"));
                    redemption.setBankName(item.optString("bankName"));
                    redemption.setTaAccountId(item.optString("taAccountId"));
                    redemption.setFundCode(item.optString("fundCode"));
                    redemption.setFundName(item.optString("fundName"));
                    redemption.setShareType(item.optString("shareType"));
                    redemption.setAppDay(item.optString("appDay"));
                    redemption.setTransactionAccountId(item.optString("transactionAccountId"));
                    redemption.setMaxRedemptionVol(item.optString("maxRedemptionVol"));
                    redemption.setMinRedemptionVol(item.optString("minRedemptionVol"));
                    redemption.setTransactionCfmDate(item.optString("transactionCfmDate"));
                    redemption.setBankAccountSummary(item.optString("bankAccountSummary"));
                    redemption.setFundSelectText(item.optString("fundSelectText"));
                    redemption.setTransactionDate(item.optString("transactionDate"));
                    redemption.setMaturity(item.optString("maturity"));
                    redemption.setNowVol(item.optString("nowVol"));
                    redemption.setConfirmFlag(item.optString("confirmFlag"));
                    // 确认份额。
                    redemption.setConfirmVol(item.optString("confirmVol"));
                    redemption.setToAccountTime(item.optString("toAccountTime"));
                    data.add(redemption);
                }
                list = data;
            } else {
                if (message == null || "".equals(message) ||
                        "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(2131361806);
                }
                showMessageDialog(message, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Same request shape as loadBonusPage, sent to the daily profit query: fund code, account id,
     * the offer computed from the page, and a limit of 20.
     */
    private void loadDailyIncomePage(int page) {
        if (fundBean != null) {
            loading = true;
            dailyIncomeList.setRefreshing();
            int offer = (page - 1) * 20 + 1;
            RequestParams params = new RequestParams();
            // 路径。
            String path = "/rs/incomequery/queryfundprofit/" + AppUtils.getCustId(getActivity());
            if (AppConfig.isTestServer) {
                path = "https://trade.service.example:8443" + path;
            } else {
                path = "https://trade.service.example" + path;
            }
            params.url = path;
            params.method = 0;
            HashMap values = new HashMap();
            values.put("fundCode", fundBean.getFundCode());
            values.put("transactionAccountId", fundBean.getTransactionAccountId());
            values.put("offer", offer + "");
            values.put("limit", 20 + "");
            params.params = values;
            HttpClient.sendRequest(params, this, getActivity(), true);
        }
    }

    /**
     * Also forwards the unpaid income. onClick uses this screen for a redemption when fundType is
     * "0" and shareType is not "1".
     */
    private void openSybEnchashment(FragmentActivity context, FundValueBean bean) {
        if (bean != null && context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", bean.getFundCode());
            bundle.putString("name", bean.getFundName());
            bundle.putString("transActionAccountId", bean.getTransactionAccountId());
            bundle.putString("unPayIncome", bean.getUnpaidIncome());
            if (process != null && !"".equals(process)) {
                bundle.putString("process", process);
            } else {
                bundle.putString("process", "process_singleFundDetail_syb_enchashment");
            }
            FragmentManager manager = context.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new SybEnchashmentSecondFragment();
            fragment.setArguments(bundle);
            transaction.replace(2131165658, fragment);
            transaction.addToBackStack("singleFundDetail_sybenchashment");
            transaction.commit();
        }
    }

    /**
     * Parses a paged bonus reply. singleData carries ov_sum and i_n_rowbegin, which overwrite
     * bonusTotal and bonusPageStart, and ov_cursor holds the rows. Rows are read with getString,
     * so one missing field throws and the whole page comes back null. A non-success code shows the
     * message, with the same fallback as the other parsers, and returns null.
     */
    private List parseBonus(String result) {
        List list = null;
        List data = new ArrayList();
        try {
            JSONObject json = new JSONObject(result);
            String message = json.getString("message");
            String code = json.getString("code");
            if (code.equals(ResponseCodes.SUCCESS)) {
                JSONObject wrapper = json.getJSONObject("singleData");
                // Both counters are overwritten before the rows are read, so they keep the new
                // values even if a later row fails and the method returns null.
                bonusTotal = StringUtils.toInt(wrapper.getString("ov_sum"));
                bonusPageStart = StringUtils.toInt(wrapper.getString("i_n_rowbegin"));
                JSONArray array = wrapper.getJSONArray("ov_cursor");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = array.getJSONObject(i);
                    BonusRecord bonus = new BonusRecord();
                    // 流水号。
                    bonus.setSeq(item.getString("seq"));
                    // 基金代码。
                    bonus.setFundCode(item.getString("fundCode"));
                    // 基金名称。
                    bonus.setFundName(item.getString("fundName"));
                    // 份额类型。
                    bonus.setShareType(item.getString("shareType"));
                    // 业务代码。
                    bonus.setBusinessCode(item.getString("businessCode"));
                    // 确认金额。
                    bonus.setConfirmedAmount(item.getString("confirmedAmount"));
                    // 收益或者分红。
                    bonus.setDividendOrShare(item.getString("dividendOrShare"));
                    // 交易账号。
                    bonus.setTransactionAccountId(item.getString("transactionAccountId"));
                    bonus.setNum(item.getString("num"));
                    // 业务名称。
                    bonus.setBusinessName(item.getString("businessName"));
                    // 交易确认日期。
                    bonus.setTransactionCfmDate(item.getString("transactionCfmDate"));
                    // 红利再投资份数。
                    bonus.setVolOfDividendForReinvest(item.getString("volofDividendForReinvest"));
                    data.add(bonus);
                }
                list = data;
            } else {
                if (message == null || "".equals(message) ||
                        "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(2131361806);
                }
                showMessageDialog(message, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Fills the header from fundBean. In both branches the estimated figure is profit minus fee,
     * signed by setSignedText. fundType "0" labels the two amounts as balance and available with
     * an unpaid-income note, and any other type labels them market value and shares with a fee
     * note. Null or empty amounts show as "0.00".
     */
    private void showSummaryValues() {
        if (fundBean != null) {
            fundNameText.setText(fundBean.getFundName());
            fundCodeText.setText(fundBean.getFundCode());
            // Bank name followed by the suffix from buildTailNumber, for example "(尾号7890)". The
            // suffix is empty when the account string has four characters or fewer.
            String input = fundBean.getBankName() + buildTailNumber(fundBean.getBankAccount());
            totalAssetText.setText(input);
            if ("0".equals(fundType)) {
                String diff = showTipDialog(fundBean.getProfit(), fundBean.getFee());
                setSignedText(diff, estimateYieldText);
                String value = fundBean.getUnpaidIncome();
                if (StringUtils.isEmpty(value)) {
                    value = "0.00";
                }
                String text = "估算收益，含未付收益" + value + "元";
                estimateNoteText.setText(text);
                marketLabelText.setText("余额");
                availableLabelText.setText("可用");
                // 余额。
                String netValue = fundBean.getHoldingValue();
                if (StringUtils.isEmpty(netValue)) {
                    netValue = "0.00";
                }
                netValueText.setText(netValue);
                // 可用。
                String accumulated = fundBean.getAvailableVol();
                if (StringUtils.isEmpty(accumulated)) {
                    accumulated = "0.00";
                }
                accumulatedText.setText(accumulated);
            } else {
                String diff = showTipDialog(fundBean.getProfit(), fundBean.getFee());
                setSignedText(diff, estimateYieldText);
                marketLabelText.setText("市值");
                availableLabelText.setText("份额");
                String feeVal = fundBean.getFee();
                if (StringUtils.isEmpty(feeVal)) {
                    feeVal = "0.00";
                }
                String text = "估算盈亏，含手续费" + feeVal + "元";
                estimateNoteText.setText(text);
                // 市值。
                String netValue = fundBean.getHoldingValue();
                if (StringUtils.isEmpty(netValue)) {
                    netValue = "0.00";
                }
                netValueText.setText(netValue);
                // 份额。
                String accumulated = fundBean.getAvailableVol();
                if (StringUtils.isEmpty(accumulated)) {
                    accumulated = "0.00";
                }
                accumulatedText.setText(accumulated);
            }
        }
    }

    /**
     * Does nothing once the fragment is detached. The parsed list replaces the cache outright,
     * because the due-date list is not paged. It is shown only while the due-date list is still
     * the visible one; a null or empty result shows the empty state instead.
     */
    private void handleDueDates(String process, String result) {
        if (isAdded()) {
            dueDateRecords = parseDueDates(result);
            synchronized (lock) {
                if (dueDateList.getVisibility() == View.VISIBLE) {
                    // 基金赎回期限可见。
                    if (dueDateRecords != null && dueDateRecords.size() > 0) {
                        showDueDates(dueDateRecords, process);
                    } else {
                        showEmptyAndStop();
                    }
                }
            }
        }
    }

    /**
     * Makes the header visible and sets its title and two column captions; the caller supplies the
     * strings.
     */
    private void showSummary(String title, String value, String valueTwo) {
        summaryLayout.setVisibility(View.VISIBLE);
        summaryTitleText.setText(title);
        summaryValueText.setText(value);
        summaryValueTwoText.setText(valueTwo);
    }

    /**
     * Thin wrapper that hands the records and process key to postDueDateAdapter.
     */
    private void showDueDates(List records, String process) {
        postDueDateAdapter(records, process);
    }

    /**
     * Example: "1234567890" has length 10, so substring(6, 10) gives "7890" and the result is
     * "(尾号7890)". Null, empty, or strings of up to four characters return "".
     */
    private String buildTailNumber(String tailNumber) {
        String number = "";
        if (tailNumber != null && !"".equals(tailNumber)) {
            int len = tailNumber.length();
            if (len > 4) {
                number = tailNumber.substring(len - 4, len);
                number = "尾号" + number;
                number = "(" + number + ")";
            }
        }
        return number;
    }

    /**
     * Shows nothing. It parses both strings with NumberUtils.parseDouble, subtracts the fee from
     * the profit, and returns the difference formatted by NumberUtils.format. Example: "12.50" and
     * "2.00" give 10.5 before formatting.
     */
    private String showTipDialog(String estimateYield, String totalFee) {
        double yield = NumberUtils.parseDouble(estimateYield);
        double fee = NumberUtils.parseDouble(totalFee);
        double diff = yield - fee;
        return NumberUtils.format(diff);
    }

    /**
     * Runs for the second tab. For shareType other than "1", it shows the bonus list without a
     * header and loads page 1 when the cache is empty. For shareType "1", it shows the daily
     * income list with a header whose strings depend on fundType. At the end it highlights the
     * second button's text and resets the other two.
     */
    private void showBonusTab() {
        // 显示标题。
        summaryLayout.setVisibility(View.VISIBLE);
        // 隐藏空页面提示信息。
        emptyLayout.setVisibility(View.GONE);
        if (!"1".equals(shareType)) {
            dueDateList.setVisibility(View.GONE);
            dailyIncomeList.setVisibility(View.GONE);
            bonusList.setVisibility(View.VISIBLE);
            tradeDetailList.setVisibility(View.GONE);
            // The header made visible at the top of this method is hidden again here, so the bonus
            // list shows no column header.
            summaryLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(getActivity(), "fundvalue_detail_syjz_onclick");
            // 历史分红信息。
            if (bonusRecords == null || bonusRecords.size() == 0) {
                // The counter is reset before the request so that the handler replaces, rather
                // than appends to, whatever the reply brings.
                bonusPageStart = 1;
                bonusList.setDefaultMode();
                loadBonusPage(bonusPageStart);
            } else {
                showListInView(bonusRecords, "/rs/incomequery/querysinglefundbonusrecord/", bonusList);
            }
        } else {
            dueDateList.setVisibility(View.GONE);
            dailyIncomeList.setVisibility(View.VISIBLE);
            bonusList.setVisibility(View.GONE);
            tradeDetailList.setVisibility(View.GONE);
            MobclickAgent.onEvent(getActivity(), "fundvalue_detail_dailyincome_onclick");
            // 每日收益信息。
            if (dailyIncomeRecords == null || dailyIncomeRecords.size() == 0) {
                dailyPageStart = 1;
                dailyIncomeList.setDefaultMode();
                loadDailyIncomePage(dailyPageStart);
            } else {
                showListInView(dailyIncomeRecords, "/rs/incomequery/queryfundprofit/", dailyIncomeList);
            }
            if ("0".equals(fundType)) {
                showSummary(getString(2131362258),
                        getString(2131362465),
                        getString(2131362467));
            } else {
                showSummary(getString(2131362463),
                        getString(2131362464),
                        getString(2131362466));
            }
        }
        tabButtonFirst.setTextColor(getResources().getColor(2131230786));
        tabButtonSecond.setTextColor(getResources().getColor(2131230724));
        tabButtonThird.setTextColor(getResources().getColor(2131230786));
    }

    /**
     * 处理历史分红的查询结果。
     */
    private void handleBonus(String process, String result) {
        // When the cache is non-empty, a non-empty page is appended if bonusPageStart (just
        // overwritten by parseBonus) is not 1, and replaces the cache if it is; an empty page
        // shows a generic message and keeps the cache. When the cache is empty, a non-empty page
        // becomes the cache and an empty one shows the empty state.
        if (isAdded()) {
            List list = parseBonus(result);
            // 解决下多线程修改同一个变量的问题。
            synchronized (lock) {
                // A reply that arrives after the user has switched to another tab is parsed, which
                // still updates the counters, but is not stored or shown.
                if (bonusList.getVisibility() == View.VISIBLE) {
                    // 分红方式可见。
                    if (bonusRecords != null && bonusRecords.size() > 0) {
                        if (list != null && list.size() > 0) {
                            if (bonusPageStart != 1) {
                                bonusRecords.addAll(list);
                            } else {
                                bonusRecords = list;
                            }
                            showListInView(bonusRecords, process, bonusList);
                        } else {
                            if (isAdded()) {
                                showMessageDialog(getString(2131361806), false);
                            }
                        }
                    } else {
                        if (list != null && list.size() > 0) {
                            bonusRecords = list;
                            showListInView(bonusRecords, process, bonusList);
                        } else {
                            showEmptyAndStop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the fund's redemption init data. The fund code and transaction account id go into
     * the path itself, and no query values or paging are sent.
     */
    private void showDueDateRequest() {
        if (fundBean != null) {
            loading = true;
            dueDateList.setRefreshing();
            RequestParams params = new RequestParams();
            // 路径。
            String path = "/rs/trade/financial/redemption/" + AppUtils.getCustId(getActivity()) +
                    "/init/" + fundBean.getFundCode() + "/" + fundBean.getTransactionAccountId();
            if (AppConfig.isTestServer) {
                path = "https://trade.service.example:8443" + path;
            } else {
                path = "https://trade.service.example" + path;
            }
            params.url = path;
            params.method = 0;
            HttpClient.sendRequest(params, this, getActivity(), true);
        }
    }

    /**
     * Runs on reconnect. Only for the visible list, it starts a first-page load when no request is
     * running and that list's cache is empty; a populated list is left as it is.
     */
    private void reloadCurrentTab() {
        if (dueDateList.getVisibility() == View.VISIBLE) {
            // 基金赎回期限可见。
            if (!loading && (dueDateRecords == null || dueDateRecords.size() == 0)) {
                showDueDateRequest();
            }
        } else if (dailyIncomeList.getVisibility() == View.VISIBLE) {
            // 每日收益可见。
            if (!loading && (dailyIncomeRecords == null || dailyIncomeRecords.size() == 0)) {
                dailyPageStart = 1;
                dailyIncomeList.setDefaultMode();
                loadDailyIncomePage(dailyPageStart);
            }
        } else if (bonusList.getVisibility() == View.VISIBLE) {
            // 分红方式可见。
            if (!loading && (bonusRecords == null || bonusRecords.size() == 0)) {
                bonusPageStart = 1;
                bonusList.setDefaultMode();
                loadBonusPage(bonusPageStart);
            }
        } else if (tradeDetailList.getVisibility() == View.VISIBLE) {
            // 每笔明细可见。
            if (!loading && (tradeRecords == null || tradeRecords.size() == 0)) {
                tradePageStart = 1;
                tradeDetailList.setDefaultMode();
                loadTradeDetailPage(tradePageStart);
            }
        }
    }

    /**
     * On the main thread it ends the refresh animation of the visible list directly. From any
     * other thread it posts a StopRefreshRunnable, because view calls belong on the main thread.
     */
    private void stopRefreshing() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (dueDateList.getVisibility() == View.VISIBLE) {
                dueDateList.onFastRefeshComplete();
            } else if (dailyIncomeList.getVisibility() == View.VISIBLE) {
                dailyIncomeList.onFastRefeshComplete();
            } else if (bonusList.getVisibility() == View.VISIBLE) {
                bonusList.onFastRefeshComplete();
            } else if (tradeDetailList.getVisibility() == View.VISIBLE) {
                tradeDetailList.onFastRefeshComplete();
            }
        } else {
            handler.post(new StopRefreshRunnable(this));
        }
    }

    /**
     * Shows a fixed string resource through showMessageDialog, and only while the fragment is
     * attached.
     */
    private void showUnavailableToast() {
        if (isAdded()) {
            showMessageDialog(getResources().getString(2131362606), false);
        }
    }

    /**
     * True only when fundBean exists and its available volume parses to more than zero. A null
     * bean, or a value that parses to zero or less, gives false, and onClick then refuses the
     * redemption.
     */
    private boolean hasHoldingAmount() {
        boolean hasAmount = false;
        if (fundBean != null) {
            double num = NumberUtils.parseAmount(fundBean.getAvailableVol());
            if (num > 0) {
                hasAmount = true;
            }
        }
        return hasAmount;
    }

    /**
     * shareType "1" takes precedence over fundType and shows the second button with one pair of
     * labels. Otherwise fundType "0" shows the second button with another pair, and any other case
     * hides it and relabels only the first. The third button's label is never changed here.
     */
    private void showTabLabels() {
        if ("1".equals(shareType)) {
            tabButtonSecond.setVisibility(View.VISIBLE);
            tabButtonFirst.setText(getString(2131362471));
            tabButtonSecond.setText(getString(2131362058));
        } else if ("0".equals(fundType)) {
            tabButtonSecond.setVisibility(View.VISIBLE);
            tabButtonFirst.setText(getString(2131362058));
            tabButtonSecond.setText(getString(2131362472));
        } else {
            tabButtonSecond.setVisibility(View.GONE);
            tabButtonFirst.setText(getString(2131362462));
        }
    }

    /**
     * Opens the ordinary redemption screen. onClick uses it when fundType is not "0" and shareType
     * is not "1".
     */
    private void openRedemption(FragmentActivity context, FundValueBean bean) {
        if (bean != null && context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", bean.getFundCode());
            bundle.putString("name", bean.getFundName());
            bundle.putString("transActionAccountId", bean.getTransactionAccountId());
            // 进行下一层跳转的类型。
            if (process != null && !"".equals(process)) {
                bundle.putString("process", process);
            } else {
                bundle.putString("process", "process_singlefunddetail_redemption");
            }
            FragmentManager manager = context.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new RedemptionFragment();
            fragment.setArguments(bundle);
            transaction.replace(2131165658, fragment);
            transaction.addToBackStack("singleFundDetail_redemption");
            transaction.commit();
        }
    }

    /**
     * Posts a DueDateRunnable for the adapter update and installs a new DueDateItemClickListener
     * on every call.
     */
    private void postDueDateAdapter(List records, String process) {
        handler.post(new DueDateRunnable(this, records, process));
        dueDateList.setOnItemClickListener(new DueDateItemClickListener(this));
    }

    /**
     * Same request shape as the other paged loads, sent to the transaction flow query, with 20
     * rows per page starting at the computed offer.
     */
    private void loadTradeDetailPage(int page) {
        if (fundBean != null) {
            loading = true;
            tradeDetailList.setRefreshing();
            int offer = (page - 1) * 20 + 1;
            RequestParams params = new RequestParams();
            String path = "/rs/incomequery/querytransactionflow/" + AppUtils.getCustId(getActivity());
            if (AppConfig.isTestServer) {
                path = "https://trade.service.example:8443" + path;
            } else {
                path = "https://trade.service.example" + path;
            }
            params.url = path;
            params.method = 0;
            HashMap values = new HashMap();
            values.put("fundCode", fundBean.getFundCode());
            values.put("transactionAccountId", fundBean.getTransactionAccountId());
            values.put("offer", offer + "");
            values.put("limit", 20 + "");
            params.params = values;
            HttpClient.sendRequest(params, this, getActivity(), true);
        }
    }

    /**
     * Parses a paged trade flow reply in the same way as parseBonus. It updates tradeTotal and
     * tradePageStart from singleData and reads the ov_cursor rows with getString, so any missing
     * field makes the whole page null.
     */
    private List parseTradeFlow(String result) {
        List list = null;
        List data = new ArrayList();
        try {
            JSONObject json = new JSONObject(result);
            String message = json.getString("message");
            String code = json.getString("code");
            if (code.equals(ResponseCodes.SUCCESS)) {
                JSONObject wrapper = json.getJSONObject("singleData");
                tradeTotal = StringUtils.toInt(wrapper.getString("ov_sum"));
                tradePageStart = StringUtils.toInt(wrapper.getString("i_n_rowbegin"));
                JSONArray array = wrapper.getJSONArray("ov_cursor");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = array.getJSONObject(i);
                    TradeFlowItem flow = new TradeFlowItem();
                    // 业务代码。
                    flow.setBusinessCode(item.getString("businessCode"));
                    // 确认份额。
                    flow.setConfirmedVol(item.getString("confirmedVol"));
                    // 确认金额。
                    flow.setConfirmedAmount(item.getString("confirmedAmount"));
                    // 日期。
                    flow.setTransactionDate(item.getString("transactionDate"));
                    // The keys dividendorShare and appsheetserialNo use this exact mixed casing;
                    // JSONObject keys are case-sensitive.
                    flow.setDividendOrShare(item.getString("dividendorShare"));
                    // 业务名称。
                    flow.setBusinessName(item.getString("businessName"));
                    // 流水号。
                    flow.setAppSheetSerialNo(item.getString("appsheetserialNo"));
                    data.add(flow);
                }
                list = data;
            } else {
                if (message == null || "".equals(message) ||
                        "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(2131361806);
                }
                showMessageDialog(message, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Inflates a layout with no parent and returns it. Within this class, only createPopupView
     * calls it.
     */
    private View inflatePopupView() {
        View popupView = LayoutInflater.from(getActivity()).inflate(2130903324,
                null);
        return popupView;
    }

    /**
     * 初始化弹出窗口中的项目。
     */
    private void bindPopupItems(View popupView) {
        // This local summaryLayout shadows the field and refers to a row inside the popup. The
        // redeem row is hidden for fundType "0", and both rows get click listeners built with this
        // fragment.
        LinearLayout summaryLayout = (LinearLayout) popupView.findViewById(2131166691);
        LinearLayout redeemLayout = (LinearLayout) popupView.findViewById(2131166692);
        if ("0".equals(fundType)) {
            redeemLayout.setVisibility(View.GONE);
        } else {
            redeemLayout.setVisibility(View.VISIBLE);
        }
        summaryLayout.setOnClickListener(new LayoutClickListener(this));
        redeemLayout.setOnClickListener(new RedeemClickListener(this));
    }

    /**
     * Runs for the first tab. For shareType "1", it shows the due-date list with its header and
     * either redisplays the cache or requests it. Any other share type shows the daily income
     * list, exactly as the "1" branch of showBonusTab does. At the end it highlights the first
     * button.
     */
    private void showDueDateTab() {
        // 显示标题。
        summaryLayout.setVisibility(View.VISIBLE);
        // 隐藏空页面提示信息。
        emptyLayout.setVisibility(View.GONE);

        if ("1".equals(shareType)) {
            dueDateList.setVisibility(View.VISIBLE);
            dailyIncomeList.setVisibility(View.GONE);
            bonusList.setVisibility(View.GONE);
            tradeDetailList.setVisibility(View.GONE);
            showSummary(getString(2131362470),
                    getString(2131362471),
                    getString(2131362274));
            MobclickAgent.onEvent(getActivity(), "fundvalue_detail_due_date_onclick");
            // 基金赎回期限。
            if (dueDateRecords == null || dueDateRecords.size() == 0) {
                showDueDateRequest();
            } else {
                // Redisplays the cached records under the same path key that dispatchResponse uses
                // for due-date replies.
                postDueDateAdapter(dueDateRecords, "/rs/trade/financial/redemption/");
            }
        } else {
            dueDateList.setVisibility(View.GONE);
            dailyIncomeList.setVisibility(View.VISIBLE);
            bonusList.setVisibility(View.GONE);
            tradeDetailList.setVisibility(View.GONE);
            MobclickAgent.onEvent(getActivity(), "fundvalue_detail_dailyincome_onclick");
            if (dailyIncomeRecords == null || dailyIncomeRecords.size() == 0) {
                dailyPageStart = 1;
                dailyIncomeList.setDefaultMode();
                loadDailyIncomePage(dailyPageStart);
            } else {
                showListInView(dailyIncomeRecords, "/rs/incomequery/queryfundprofit/", dailyIncomeList);
            }
            if ("0".equals(fundType)) {
                showSummary(getString(2131362258),
                        getString(2131362465),
                        getString(2131362467));
            } else {
                showSummary(getString(2131362463),
                        getString(2131362464),
                        getString(2131362466));
            }
        }
        tabButtonFirst.setTextColor(getResources().getColor(2131230724));
        tabButtonSecond.setTextColor(getResources().getColor(2131230786));
        tabButtonThird.setTextColor(getResources().getColor(2131230786));
    }

    /**
     * Same merge rules as handleBonus, applied to the daily income cache and counter: append when
     * dailyPageStart is not 1, replace when it is, generic message for an empty page over existing
     * records, and empty state for an empty first load.
     */
    private void handleDailyIncome(String process, String result) {
        if (isAdded()) {
            List list = parseDailyIncome(result);
            synchronized (lock) {
                if (dailyIncomeList.getVisibility() == View.VISIBLE) {
                    // 每日收益可见。
                    if (dailyIncomeRecords != null && dailyIncomeRecords.size() > 0) {
                        if (list != null && list.size() > 0) {
                            if (dailyPageStart != 1) {
                                dailyIncomeRecords.addAll(list);
                            } else {
                                dailyIncomeRecords = list;
                            }
                            showListInView(dailyIncomeRecords, process, dailyIncomeList);
                        } else {
                            if (isAdded()) {
                                showMessageDialog(getString(2131361806), false);
                            }
                        }
                    } else {
                        if (list != null && list.size() > 0) {
                            dailyIncomeRecords = list;
                            showListInView(dailyIncomeRecords, process, dailyIncomeList);
                        } else {
                            showEmptyAndStop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses a paged daily income reply, updating dailyTotal and dailyPageStart first. custId is
     * read with optString and may be missing, but every other field uses getString, so one absent
     * field drops the page and returns null.
     */
    private List parseDailyIncome(String result) {
        List list = null;
        List data = new ArrayList();
        try {
            JSONObject json = new JSONObject(result);
            String message = json.getString("message");
            String code = json.getString("code");
            if (code.equals(ResponseCodes.SUCCESS)) {
                JSONObject wrapper = json.getJSONObject("singleData");
                dailyTotal = StringUtils.toInt(wrapper.getString("ov_sum"));
                dailyPageStart = StringUtils.toInt(wrapper.getString("i_n_rowbegin"));
                JSONArray array = wrapper.getJSONArray("ov_cursor");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = array.getJSONObject(i);
                    DailyIncomeRecord income = new DailyIncomeRecord();
                    // 客户号。
                    income.setCustId(item.optString("custId"));
                    // TA账号。
                    income.setTaAccountId(item.getString("taAccountId"));
                    // 基金代码。
                    income.setFundCode(item.getString("fundCode"));
                    // 收益率。
                    income.setYield(item.getString("yield"));
                    // 已确认份额。
                    income.setConfirmedVol(item.getString("confirmedVol"));
                    // 交易确认日期。
                    income.setTransactionCfmDate(item.getString("transactionCfmDate"));
                    // 投资者交易账号ID。
                    income.setTransactionAccountId(item.getString("transactionAccountId"));
                    // 收益。
                    income.setIncome(item.getString("income"));
                    // 昨日净值。
                    income.setYesterdayNav(item.getString("yesterdayNav"));
                    // 净值。
                    income.setNav(item.getString("nav"));
                    // The key is spelled navratIo, with a capital I; JSONObject lookups are
                    // case-sensitive.
                    income.setNavRatio(item.getString("navratIo"));
                    // 昨日收益。
                    income.setYesterdayIncome(item.getString("yesterdayIncome"));
                    // 工作日标识。
                    income.setWorkFlag(item.getString("workflag"));
                    data.add(income);
                }
                list = data;
            } else {
                if (message == null || "".equals(message) ||
                        "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(2131361806);
                }
                showMessageDialog(message, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Ends the refresh animation, then posts an EmptyStateRunnable so the empty-state update runs
     * on the handler's thread.
     */
    private void showEmptyAndStop() {
        stopRefreshing();
        handler.post(new EmptyStateRunnable(this));
    }

    /**
     * Runs for the third tab and behaves the same for every fund and share type. It hides the
     * header, shows only the trade list, and loads page 1 when the cache is empty.
     */
    private void showTradeTab() {
        // 隐藏标题。
        summaryLayout.setVisibility(View.GONE);
        // 隐藏空页面提示信息。
        emptyLayout.setVisibility(View.GONE);

        dueDateList.setVisibility(View.GONE);
        dailyIncomeList.setVisibility(View.GONE);
        bonusList.setVisibility(View.GONE);
        tradeDetailList.setVisibility(View.VISIBLE);

        tabButtonFirst.setTextColor(getResources().getColor(2131230786));
        tabButtonSecond.setTextColor(getResources().getColor(2131230786));
        tabButtonThird.setTextColor(getResources().getColor(2131230724));
        MobclickAgent.onEvent(getActivity(), "fundvalue_detail_trade_detail_onclick");
        // 查询每笔明细。
        if (tradeRecords == null || tradeRecords.size() == 0) {
            tradePageStart = 1;
            tradeDetailList.setDefaultMode();
            loadTradeDetailPage(tradePageStart);
        } else {
            showTradeList(tradeRecords, "/rs/incomequery/querytransactionflow/");
        }
    }

    /**
     * Routes a reply by substring match on process. The four path fragments are distinct, so the
     * order of the checks does not matter, and a process that contains none of them is ignored.
     */
    private void dispatchResponse(String process, String result) {
        if (process.contains("/rs/trade/financial/redemption/")) {
            // 基金到期方式。
            handleDueDates(process, result);
        } else if (process.contains("/rs/incomequery/queryfundprofit/")) {
            // 查询每日收益。
            handleDailyIncome(process, result);
        } else if (process.contains("/rs/incomequery/querysinglefundbonusrecord/")) {
            // 历史分红数据。
            handleBonus(process, result);
        } else if (process.contains("/rs/incomequery/querytransactionflow/")) {
            // 查询交易明细。
            handleTradeDetails(process, result);
        }
    }

    /**
     * Same merge rules as handleBonus, applied to the trade flow cache and counter. The list is
     * shown through showTradeList, so the item click listener is installed again.
     */
    private void handleTradeDetails(String process, String result) {
        if (isAdded()) {
            List list = parseTradeFlow(result);
            // 解决下多线程修改同一个变量的问题。
            synchronized (lock) {
                if (tradeDetailList.getVisibility() == View.VISIBLE) {
                    // 每笔明细可见。
                    if (tradeRecords != null && tradeRecords.size() > 0) {
                        if (list != null && list.size() > 0) {
                            if (tradePageStart != 1) {
                                tradeRecords.addAll(list);
                            } else {
                                tradeRecords = list;
                            }
                            showTradeList(tradeRecords, process);
                        } else {
                            if (isAdded()) {
                                showMessageDialog(getString(2131361806), false);
                            }
                        }
                    } else {
                        if (list != null && list.size() > 0) {
                            tradeRecords = list;
                            showTradeList(tradeRecords, process);
                        } else {
                            showEmptyAndStop();
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新停止。
     */
    public static void stopRefreshFor(SingleFundDetailFragment fragment) {
        // Exposes the private stopRefreshing to code outside the class.
        fragment.stopRefreshing();
    }

    /**
     * 判断是否繁忙。
     */
    public static boolean isBusy(SingleFundDetailFragment fragment) {
        // Reads the busy flag of the given instance; no other state is consulted.
        return fragment.busy;
    }

    /**
     * 设置是否繁忙。
     */
    public static boolean setBusy(SingleFundDetailFragment fragment, boolean busy) {
        // Returns the value it just stored, not the previous one.
        fragment.busy = busy;
        return busy;
    }

    /**
     * 每日收益列表。
     */
    public static SingleFundDetailListView getDailyIncomeList(SingleFundDetailFragment fragment) {
        // The accessors below return the live view fields, which are null until initViews has run
        // for the current view.
        return fragment.dailyIncomeList;
    }

    /**
     * 到期日列表。
     */
    public static SingleFundDetailListView getDueDateList(SingleFundDetailFragment fragment) {
        return fragment.dueDateList;
    }

    /**
     * 交易明细列表。
     */
    public static SingleFundDetailListView getTradeDetailList(SingleFundDetailFragment fragment) {
        return fragment.tradeDetailList;
    }

    /**
     * 历史分红列表。
     */
    public static SingleFundDetailListView getBonusList(SingleFundDetailFragment fragment) {
        return fragment.bonusList;
    }

    /**
     * 弹出的popupWindow实例。
     */
    public static PopupWindow getPopupWindow(SingleFundDetailFragment fragment) {
        // Null when no popup is showing, or after togglePopup or onDestroyView has dismissed it.
        return fragment.morePopup;
    }

    /**
     * 空页面标签。
     */
    public static LinearLayout getEmptyLayout(SingleFundDetailFragment fragment) {
        return fragment.emptyLayout;
    }

    /**
     * 展示明细的标题。
     */
    public static LinearLayout getSummaryLayout(SingleFundDetailFragment fragment) {
        return fragment.summaryLayout;
    }

    /**
     * 是否持有可用份额。
     */
    public static boolean hasHolding(SingleFundDetailFragment fragment) {
        // Delegates to hasHoldingAmount, which is false when the bean is null or the available
        // volume is not positive.
        return fragment.hasHoldingAmount();
    }

    /**
     * @param fragment SingleFundDetailFragment实例。
     * @return 基金信息。
     */
    public static FundValueBean getFundBean(SingleFundDetailFragment fragment) {
        // Null when the arguments did not carry a FundValueBean.
        return fragment.fundBean;
    }

    /**
     * @param fragment SingleFundDetailFragment实例。
     * @param context  当前Fragment所在的Activity。
     * @param bean     基金信息。
     */
    public static void openLcbRedemptionFor(SingleFundDetailFragment fragment, FragmentActivity context, FundValueBean bean, int state) {
        // Forwards state as the position argument, unlike onClick, which always passes 0.
        fragment.openLcbRedemption(context, bean, state);
    }

    /**
     * @param fragment SingleFundDetailFragment实例。
     * @param context  当前Fragment所在的Activity。
     * @param bean     基金信息。
     */
    public static void openConvertFor(SingleFundDetailFragment fragment, FragmentActivity context, FundValueBean bean) {
        fragment.openConvent(context, bean);
    }

    /**
     * 提示当前无法交易。
     */
    public static void showUnavailableFor(SingleFundDetailFragment fragment) {
        fragment.showUnavailableToast();
    }

    /**
     * 跳转到某一个Fragment。
     */
    private void openFragmentWithSerial(String appsheetSerial, Fragment toFragment) {
        // A null or empty serial only logs an error. When the fragment is detached, the call is
        // skipped silently, because getActivity() would be null. The target fragment receives the
        // serial and a fixed process tag, and replaces this page on the back stack.
        if (appsheetSerial != null && !"".equals(appsheetSerial)) {
            // 当前Fragment已经添加到了容器中。
            if (isAdded()) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // FragmentTransaction使用了流水线的方式，在需要改变多个Fragment时，FragmentTransaction会将多个改变放在同一个事务中。
                FragmentTransaction transaction = manager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("appsheetserialno", appsheetSerial);
                bundle.putString("process", "process_singleFundDetail");
                toFragment.setArguments(bundle);
                // .replace()方法是实现Fragment切换的主要方法，最后需要commit()才能够完成整个事务。
                transaction.replace(2131165658, toFragment);
                transaction.addToBackStack("singleFundDetail_tradeDetail");
                transaction.commit();
            }
        } else {
            Log.e("SingleFundDetailFragment", "appsheetserialno is null");
        }
    }

    /**
     * 跳转到某一个Fragment。
     *
     * @param fragment SingleFundDetailFragment实例。
     */
    public static void openTradeDetailFor(SingleFundDetailFragment fragment, String appsheetSerial,
                                          Fragment toFragment) {
        // Exposes openFragmentWithSerial to code outside the class; the caller chooses which
        // fragment receives the serial.
        fragment.openFragmentWithSerial(appsheetSerial, toFragment);
    }

    /**
     * 跳转到分红方式页面。
     *
     * @param fragment SingleFundDetailFragment实例。
     * @param context  当前Fragment所在的Activity。
     * @param bean     基金信息。
     */
    public static void openDividendFor(SingleFundDetailFragment fragment, FragmentActivity context, FundValueBean bean) {
        fragment.openDividend(context, bean);
    }

    public static View createPopupView(SingleFundDetailFragment fragment) {
        // Exposes inflatePopupView to code outside the class.
        return fragment.inflatePopupView();
    }

    /**
     * 显示或关闭更多操作的弹出窗口。
     *
     * @param button 触发弹出窗口的按钮。
     */
    private void togglePopup(View button) {
        // A second click while the popup is showing dismisses it and clears the field, so the next
        // click builds a fresh popup and binds its rows again.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        } else {
            View popupView = LayoutInflater.from(getActivity()).inflate(2130903327, null);
            // The fourth argument makes the popup focusable, so it takes touch and key focus while
            // it is shown.
            morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            int yPos = button.getHeight();
            morePopup.setBackgroundDrawable(getResources().getDrawable(2130838922));
            // showAtLocation with BOTTOM|RIGHT gravity measures offsets from the window's
            // bottom-right corner: 10 pixels in from the right, and lifted by the button's height.
            morePopup.showAtLocation(button, Gravity.BOTTOM | Gravity.RIGHT, 10, yPos);
            // 绑定弹出窗口中的项目。
            bindPopupItems(popupView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside FundTradeActivity, the entry type is set to a fixed value through AppUtils
        // before anything else is read.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setEntryType(8);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The bean is read as a Parcelable under the key FundValueBean. Without arguments,
            // fundBean, process, fundType and shareType all stay null.
            fundBean = (FundValueBean) bundle.getParcelable("FundValueBean");
            process = bundle.getString("process");
        }
        if (fundBean != null) {
            fundType = fundBean.getFundType();
            shareType = fundBean.getShareType();
        }
        // Registers this fragment as the singleton receiver's network listener, so a reconnect
        // calls onNetworkConnected, which reloads the visible tab.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, because the framework attaches the
        // returned view to the container itself.
        View rootView = inflater.inflate(2130903326, container, false);
        ImageView back = (ImageView) rootView.findViewById(2131166202);
        Button fundState = (Button) rootView.findViewById(2131166665);
        LinearLayout moreLayout = (LinearLayout) rootView.findViewById(2131166690);
        LinearLayout addLayout = (LinearLayout) rootView.findViewById(2131166688);
        LinearLayout redeemLayout = (LinearLayout) rootView.findViewById(2131166689);

        // All five buttons share onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        fundState.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        redeemLayout.setOnClickListener(this);

        // Order matters: the fields must be bound before the header values and tab labels are
        // written into them.
        initViews(rootView);
        showSummaryValues();
        showTabLabels();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // Reports the page under a fixed code through reportPage, before the superclass pause.
        reportPage("2054");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the four caches in place, skipping any that are still null.
        if (dueDateRecords != null) {
            dueDateRecords.clear();
        }
        if (dailyIncomeRecords != null) {
            dailyIncomeRecords.clear();
        }
        if (bonusRecords != null) {
            bonusRecords.clear();
        }
        if (tradeRecords != null) {
            tradeRecords.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a popup that is still showing, because its anchor view is going away with the
        // fragment's view.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * 切换标签。
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three button ids to tab indexes 0, 1 and 2 and shows that tab. Any other id
        // changes nothing, not even selectedTab.
        if (checkedId == 2131166675) {
            selectedTab = 0;
            showDueDateTab();
        } else if (checkedId == 2131166676) {
            selectedTab = 1;
            showBonusTab();
        } else if (checkedId == 2131166677) {
            selectedTab = 2;
            showTradeTab();
        }
    }

    /**
     * 点击事件。
     */
    @Override
    public void onClick(View v) {
        // The base class sees every click before the id checks below.
        super.onClick(v);
        int id = v.getId();
        // The back button pops the back stack, returning to the screen that opened this detail.
        if (id == 2131166202) {
            FragmentManager manager = getFragmentManager();
            manager.popBackStack();
        } else {
            if (id == 2131166665) {
                if (isAdded() && fundBean != null) {
                    MobclickAgent.onEvent(getActivity(), "fundvalue_detail_gj_onclick");
                    // Opens the fund quote with the code and name, and only while the fragment is
                    // attached and a bean exists.
                    AppUtils.openFundQuote(getActivity(), fundBean.getFundCode(),
                            fundBean.getFundName());
                }
            } else if (id == 2131166690) {
                togglePopup(v);
            } else if (id == 2131166688) {
                MobclickAgent.onEvent(getActivity(), "fundvalue_detail_add_onclick");
                // shareType "0" goes to the recharge screen; every other value, including null,
                // goes to the buy screen.
                if ("0".equals(shareType)) {
                    openSybRecharge(getActivity(), fundBean);
                } else {
                    openBuy(getActivity(), fundBean);
                }
            } else if (id == 2131166689) {
                // Redemption is refused with a message whenever hasHoldingAmount is false, before
                // any analytics event is sent.
                if (!hasHoldingAmount()) {
                    showUnavailableToast();
                } else {
                    MobclickAgent.onEvent(getActivity(), "fundvalue_detail_redemption_onclick");
                    // Both fundType branches send shareType "1" to the LCB redemption screen at
                    // position 0. They differ only for other share types, which go to enchashment
                    // when fundType is "0" and to ordinary redemption otherwise.
                    if ("0".equals(fundType)) {
                        if ("1".equals(shareType)) {
                            openLcbRedemption(getActivity(), fundBean, 0);
                        } else {
                            openSybEnchashment(getActivity(), fundBean);
                        }
                    } else {
                        if ("1".equals(shareType)) {
                            openLcbRedemption(getActivity(), fundBean, 0);
                        } else {
                            openRedemption(getActivity(), fundBean);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Ignored while detached or while a request is running. The visible list's cache is
        // cleared and the list notified before the reload. Paged lists restart from page 1, so
        // their replies replace the cache; the due-date list has no counter and simply
        // re-requests.
        if (isAdded()) {
            if (!loading) {
                if (dueDateList.getVisibility() == View.VISIBLE) {
                    // 基金赎回期限可见。
                    if (dueDateRecords != null) {
                        dueDateRecords.clear();
                        dueDateList.notifyDataSetChanged();
                    }
                    showDueDateRequest();
                } else if (dailyIncomeList.getVisibility() == View.VISIBLE) {
                    // 每日收益可见。
                    if (dailyIncomeRecords != null) {
                        dailyIncomeRecords.clear();
                        dailyIncomeList.notifyDataSetChanged();
                    }
                    dailyPageStart = 1;
                    loadDailyIncomePage(dailyPageStart);
                } else if (bonusList.getVisibility() == View.VISIBLE) {
                    // 分红方式可见。
                    if (bonusRecords != null) {
                        bonusRecords.clear();
                        bonusList.notifyDataSetChanged();
                    }
                    bonusPageStart = 1;
                    loadBonusPage(bonusPageStart);
                } else if (tradeDetailList.getVisibility() == View.VISIBLE) {
                    // 每笔明细可见。
                    if (tradeRecords != null) {
                        tradeRecords.clear();
                        tradeDetailList.notifyDataSetChanged();
                    }
                    tradePageStart = 1;
                    loadTradeDetailPage(tradePageStart);
                }
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the page after the current counter when hasMorePages allows it. Example: with
        // dailyTotal 45 and dailyPageStart 1, hasMorePages is true, so loadDailyIncomePage(2)
        // sends offer 21, and the reply's i_n_rowbegin becomes the new dailyPageStart.
        if (isAdded()) {
            if (!loading) {
                // initViews limits the due-date list to pull-from-start, and this branch does
                // nothing for that list.
                if (dueDateList.getVisibility() == View.VISIBLE) {
                    // 基金赎回期限可见，不分页。
                } else if (dailyIncomeList.getVisibility() == View.VISIBLE) {
                    // 每日收益可见。
                    boolean more = hasMorePages(dailyTotal, dailyPageStart);
                    if (more) {
                        loadDailyIncomePage(dailyPageStart + 1);
                    }
                } else if (bonusList.getVisibility() == View.VISIBLE) {
                    // 分红方式可见。
                    boolean more = hasMorePages(bonusTotal, bonusPageStart);
                    if (more) {
                        loadBonusPage(bonusPageStart + 1);
                    }
                } else if (tradeDetailList.getVisibility() == View.VISIBLE) {
                    // 每笔明细可见。
                    boolean more = hasMorePages(tradeTotal, tradePageStart);
                    if (more) {
                        loadTradeDetailPage(tradePageStart + 1);
                    }
                }
            }
        }
    }

    @Override
    public void onNetworkConnected() {
        // Reloads only while attached, and reloadCurrentTab then acts only on an empty cache with
        // no request running.
        if (isAdded()) {
            reloadCurrentTab();
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    /**
     * 网络请求成功的回调，按请求地址分发解析。
     */
    @Override
    public void onRequestSuccess(byte[] data, String process) {
        // Clears loading and ends the refresh animation before parsing, so the list stops spinning
        // even when the reply cannot be used.
        loading = false;
        stopRefreshing();
        if (data == null) {
            if (isAdded()) {
                showMessageDialog(getString(2131361806), false);
            }
        } else {
            if (data != null) {
                try {
                    // The bytes are decoded as UTF-8 before routing; an unsupported-encoding error
                    // shows the generic message instead.
                    String response = new String(data, "utf-8");
                    // 根据请求地址分别进行解析。
                    dispatchResponse(process, response);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    if (isAdded()) {
                        showMessageDialog(getString(2131361806), false);
                    }
                }
            }
        }
    }

    /**
     * 网络请求失败的回调。
     */
    @Override
    public void onRequestFailure(Object error, String process) {
        // Clears loading so pull gestures and reconnect reloads work again, then, only while
        // attached, posts a FailureRunnable built with this fragment.
        loading = false;
        if (isAdded()) {
            handler.post(new FailureRunnable(this));
        }
    }
}
