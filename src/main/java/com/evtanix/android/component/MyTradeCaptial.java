/*
 * Capital area that shows total assets, balance, market value and a profit-and-loss amount with
 * its percentage, and also drives account deletion. notifySetData and the single-value setters
 * post their view updates to the UI thread. Deletion goes through a two-button dialog into
 * delAccount, which does one of three things: clears website-account data and sends a delete web
 * request, starts a TimerTask2 built on the main-looper Handler whose messages 1 and 2 finish or
 * cancel the deletion, or removes the account at once and navigates based on the accounts left.
 * WebRequestTask registers itself in InstanceRegistry to get a request id, sends one or two
 * middleware requests for its action type, and hands the reply to WebsiteAccountManager.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.Hashtable;
import java.util.List;

import unnamed.ActionRequest;
import unnamed.ActiveComponent;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.RuntimeParam2;
import unnamed.RzrqUtils;
import unnamed.StatReporter;
import unnamed.TimerTask2;
import unnamed.WebsiteAccountManager;
import unnamed.ZcfxManager;
import unnamed.ZcfxState;
import unnamed.ZcSyncManager;

/*
 * 区域：资金
 */
public class MyTradeCaptial extends RelativeLayout {

    /**
     * 总资产
     */
    private TextView totalCapitalView;

    /**
     * 资金余额
     */
    private TextView balanceView;
    /**
     * 总市值
     */
    private TextView marketValueView;
    /**
     * 盈亏率
     */
    private AutoAdaptContentTwoTextView ykRateView;

    /**
     * Kept from the constructor; initTheme, deleteAccount and delAccount use it, while other
     * places call getContext().
     */
    private Context context;

    /**
     * Chooses the deletion path in delAccount; the owner sets it through setIsVirtualAccount
     * before any deletion.
     */
    private boolean isVirtualAccount = false;

    public MyTradeCaptial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyTradeCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyTradeCaptial(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * delAccount looks this account up and resolveAction removes it, so it must be set before a
     * non-virtual deletion.
     */
    public void setAccount(ActiveComponent account) {
        this.account = account;
    }

    public void setIsVirtualAccount(boolean isVirtualAccount) {
        this.isVirtualAccount = isVirtualAccount;
    }

    @Override
    protected void onFinishInflate() {
        // Views are found before the superclass callback and themed after it; accountRequest is
        // created here, and handler is already non-null because field initializers ran during
        // construction.
        initViews();
        super.onFinishInflate();
        initTheme();
    }

    private void initViews() {
        totalCapitalView = (TextView) findViewById(R.id.total_capital);
        balanceView = (TextView) findViewById(R.id.balance);
        marketValueView = (TextView) findViewById(R.id.market_value);
        ykRateView = (AutoAdaptContentTwoTextView) findViewById(R.id.yk_rate);
        ykRateView.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.dp_17));
        ykRateView.setSubToMainTextSpace(getResources()
                .getDimensionPixelSize(R.dimen.dp_4));
        accountRequest = new TimerTask2(handler);
    }

    public void initTheme() {
        int mainTextColor = ThemeManager.getColor(getContext(),
                R.color.my_trade_main_capital_value);
        int subTextColor = ThemeManager.getColor(getContext(),
                R.color.my_trade_main_capital_label);
        int dividerColor = ThemeManager.getColor(context, R.color.my_trade_captial_divider);
        setBackgroundColor(ThemeManager.getColor(context, R.color.my_trade_my_stock_bg));
        // The value views take the color read from my_trade_main_capital_label and the *_pre
        // captions take my_trade_main_capital_value; notifySetData later overrides the rate view's
        // color.
        totalCapitalView.setTextColor(subTextColor);
        balanceView.setTextColor(subTextColor);
        marketValueView.setTextColor(subTextColor);
        ykRateView.setTextColor(subTextColor);

        ((TextView) findViewById(R.id.total_capital_pre)).setTextColor(mainTextColor);
        ((TextView) findViewById(R.id.balance_pre)).setTextColor(mainTextColor);
        ((TextView) findViewById(R.id.market_value_pre)).setTextColor(mainTextColor);
        ((TextView) findViewById(R.id.yk_value_pre)).setTextColor(mainTextColor);
        findViewById(R.id.main_captial_divider).setBackgroundColor(dividerColor);
    }

    public void clearUIData() {
        if (totalCapitalView != null) {
            totalCapitalView.setText("--");
        }

        if (balanceView != null) {
            balanceView.setText("--");
        }

        if (marketValueView != null) {
            marketValueView.setText("--");
        }

        if (null != ykRateView) {
            ykRateView.setText("--", "--");
        }
    }

    /**
     * Lists the field ids in update order and repeats the four constants below; the array drives
     * the loop in notifySetData, and the switch routes each entry.
     */
    private static final int[] fieldIds = new int[] { 36628, 36625, 36626, 36629 };
    private static final int FIELD_ZJYE = 36625;
    private static final int FIELD_ZZC = 36628;
    private static final int FIELD_ZSZ = 36626;
    private static final int FIELD_YKL = 36629;

    public void notifySetData(final Hashtable<Integer, String> dataMap) {
        post(new Runnable() {
            @Override
            public void run() {
                // dataMap is read inside the posted Runnable, so any changes the caller makes to
                // it before the Runnable runs are seen here.
                int dataLength = fieldIds.length;
                for (int i = 0; i < dataLength; i++) {
                    int fieldId = fieldIds[i];
                    String originValue = dataMap.get(fieldId);
                    // Every listed field is formatted first, and each of the three text fields is
                    // set to whatever formatValue returns, even when its key is missing from the
                    // map.
                    String value = RzrqUtils.formatValue(originValue);

                    switch (fieldId) {
                        case FIELD_ZZC:
                            totalCapitalView.setText(value);
                            break;
                        case FIELD_ZJYE:
                            balanceView.setText(value);
                            break;
                        case FIELD_ZSZ:
                            marketValueView.setText(value);
                            break;
                        case FIELD_YKL:
                            // The percentage needs a second value stored under a separate key; if
                            // that value or the formatted profit-and-loss value is missing or
                            // non-numeric, the rate view keeps its previous text and color.
                            String zzcStr = dataMap.get(1000001);
                            if (zzcStr != null && HexinUtils.isNumerical(zzcStr)) {
                                if (value != null && HexinUtils.isNumerical(value)) {
                                    double d = Double.parseDouble(value);
                                    double zzc = Double.parseDouble(zzcStr);
                                    String percent;
                                    if (zzc != 0) {
                                        // This is the percent of that second value: d = 50 and zzc
                                        // = 1000 give 50 * 100 / 1000 = 5, which is formatted and
                                        // suffixed with "%"; a zero divisor shows "--" instead of
                                        // dividing.
                                        percent = RzrqUtils.formatDouble(d * 100 / zzc) + "%";
                                    } else
                                        percent = "--";

                                    int color;
                                    // A positive value uses the up color, a negative one the down
                                    // color, and exactly zero the neutral new_black color.
                                    if (d > 0) {
                                        color = ThemeManager.getColor(getContext(), R.color.trade_wl_text_up_color);

                                    } else if (d < 0) {
                                        color = ThemeManager.getColor(getContext(), R.color.trade_wl_text_down_color);
                                    } else {
                                        color = ThemeManager.getColor(getContext(), R.color.new_black);
                                    }

                                    ykRateView.setTextColor(color);

                                    ykRateView.setText(RzrqUtils.formatDouble(d) + "", percent);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * The three single-value setters write the string as given, without the formatting that
     * notifySetData applies.
     */
    public void notifySetZJYEData(final String zjyeStr) {
        post(new Runnable() {
            @Override
            public void run() {
                if (balanceView != null) {
                    balanceView.setText(zjyeStr);
                }
            }
        });
    }

    public void notifySetZongzicanData(final String zzcStr) {
        post(new Runnable() {
            @Override
            public void run() {
                if (totalCapitalView != null) {
                    totalCapitalView.setText(zzcStr);
                }
            }
        });
    }

    public void notifySetZongshizhiData(final String zsz) {
        post(new Runnable() {
            @Override
            public void run() {
                if (marketValueView != null) {
                    marketValueView.setText(zsz);
                }
            }
        });
    }

    public void notifyGotoChicangShouye() {
        post(new Runnable() {
            @Override
            public void run() {
                // Uses the same action and code as the default request in delAccount.
                ActionRequest request = new ActionRequest(0,
                        2252);
                MiddlewareProxy.executorAction(request);
            }
        });
    }

    /**
     * Each post and delete method creates a fresh WebRequestTask, which registers itself only when
     * a request string was built.
     */
    public void postJRYKBToServer() {
        WebRequestTask task = new WebRequestTask(WebRequestTask.JRYKB_COOL_ACTION);
        task.request();
    }

    public void postWebSite() {
        WebRequestTask task = new WebRequestTask(WebRequestTask.POST_WEBSITE_ACTION);
        task.request();
    }

    public void postWebSiteZJZH() {
        WebRequestTask task = new WebRequestTask(WebRequestTask.POST_WEBSITE_ZJZH_ACTION);
        task.request();
    }

    public void deleteWebSite() {
        WebRequestTask task = new WebRequestTask(WebRequestTask.DETELE_WEBSITE_ACTION);
        task.request();
    }

    public void deleteAccount() {
        final Dialog dialog;
        String confirmButtonText;
        String cancelButtonText;
        String titleText;
        String contentText;

        Resources res = getResources();
        cancelButtonText = res.getString(R.string.determine);
        confirmButtonText = res.getString(R.string.cancel);
        titleText = res.getString(R.string.del_account_title);
        contentText = res.getString(R.string.del_account_content);
        dialog = DialogFactory.createTwoButtonDialog(context, titleText, contentText, confirmButtonText,
                cancelButtonText);

        // The listeners below are bound by view id: cancel_btn only dismisses, while determine_btn
        // deletes and then dismisses.
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        Button confirmButton = (Button) dialog.findViewById(R.id.determine_btn);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delAccount();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Dismissal by either button, or in any other way, reports the same statistic.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatReporter.report(2605, 0);
            }
        });
        dialog.show();
    }

    public void delAccount() {
        ActionRequest request = new ActionRequest(0, 2252);

        // A virtual account clears its local website data, is marked deleted and sends the delete
        // web request, then still runs the default request below.
        if (isVirtualAccount) {
            WebsiteAccountManager.getInstance().clearLocalData(context, false);
            WebsiteAccountManager.getInstance().setAccountDeleted(true);
            deleteWebSite();
        } else {
            accountInfo = ZcfxManager.getInstance().findState(account);
            // Status "1" starts the sync request and returns; navigation then waits for the
            // handler's message 1, which reuses the accountInfo stored here.
            if (accountInfo != null
                    && (accountInfo.status != null)
                    && accountInfo.status
                    .equals("1")) {
                accountRequest.setRequestData(ZcSyncManager.getInstance().buildRequest(accountInfo, "016"));
                accountRequest.request();
                return;
            } else {
                // Any other status, or no state found, removes the account right away and picks
                // the next screen.
                request = resolveAction(request);
            }
        }

        MiddlewareProxy.saveBehaviorStr("2250.del_btn");
        MiddlewareProxy.executorAction(request);
    }

    /**
     * 处理跳转请求
     */
    private ActionRequest resolveAction(ActionRequest request) {
        // The account is removed first, so the count below covers only the remaining accounts;
        // with two accounts before removal, one remains and the single-account branch runs.
        RzrqUtils.removeAccount(account);
        List<ActiveComponent> accounts = RzrqUtils.getAccounts();

        int accountSize = accounts.size();

        // With zero accounts left, no branch matches and the caller's request is returned
        // unchanged.
        if (accountSize > 1) {
            request = new ActionRequest(1,
                    2644);
        } else if (accountSize == 1) {
            // A pending account routes to the same target as several accounts do; otherwise the
            // one remaining account is passed as a runtime parameter.
            if (!TextUtils.isEmpty(RzrqUtils.getPendingAccount())) {
                request = new ActionRequest(1,
                        2644);
            } else {
                request = new ActionRequest(1,
                        2250);

                ActiveComponent firstAccount = accounts.get(0);
                if (firstAccount != null) {
                    RuntimeParam2 param = new RuntimeParam2(
                            51, firstAccount);
                    request.setRuntimeParam(param);
                }
            }
        }

        return request;
    }

    private ZcfxState accountInfo;
    private TimerTask2 accountRequest;

    /**
     * Both handler outcomes call this, so accountRequest is removed from InstanceRegistry whether
     * the deletion finishes or is cancelled.
     */
    private void unregisterRequest() {
        if (accountRequest != null) {
            InstanceRegistry.unregister(accountRequest);
        }
    }

    private ActiveComponent account;
    /**
     * Bound to the main looper, so handleMessage and the navigation it starts run on the UI
     * thread, whatever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 清除
                    // Relies on the accountInfo that delAccount stored before it sent the sync
                    // request.
                    ZcSyncManager.getInstance().updateState(accountInfo, false);
                    unregisterRequest();
                    ActionRequest clearRequest = new ActionRequest(0,
                            2252);
                    ActionRequest clearRequestNew = resolveAction(clearRequest);
                    MiddlewareProxy.saveBehaviorStr("2250.del_btn");
                    MiddlewareProxy.executorAction(clearRequestNew);
                    break;
                case 2:// 取消
                    unregisterRequest();
                    break;
            }
        }
    };

    /**
     * One task serves one web request: it registers in InstanceRegistry before sending so its
     * reply reaches receive, which forwards the reply with the action type and then unregisters.
     */
    public class WebRequestTask implements DataReceiver {
        public static final int COMMON_TYPE = 1;
        public static final int JRYKB_COOL_ACTION = 4;
        public static final int DETELE_WEBSITE_ACTION = 2;
        public static final int POST_WEBSITE_ZJZH_ACTION = 3;
        public static final int POST_WEBSITE_ACTION = 0;
        /**
         * Selects both how the request string is built and how it is sent in request().
         */
        int actionType = -1;

        public WebRequestTask(int actionType) {
            this.actionType = actionType;
        }

        @Override
        public void receive(Message2 nmsg) {
            WebsiteAccountManager bd = WebsiteAccountManager.getInstance();
            bd.handleResponse(nmsg, actionType);
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            try {
                // Holds the request string built for the action; while it stays null, nothing is
                // sent.
                String sid = null;
                switch (actionType) {
                    case POST_WEBSITE_ACTION:
                        sid = WebsiteAccountManager
                                .getInstance()
                                .buildPostRequest(Boolean.valueOf(false));
                        break;
                    case COMMON_TYPE:
                        sid = WebsiteAccountManager
                                .getInstance()
                                .buildQueryRequest();
                        break;
                    case DETELE_WEBSITE_ACTION:
                        sid = WebsiteAccountManager
                                .getInstance()
                                .buildDeleteRequest(false);
                        break;
                    case POST_WEBSITE_ZJZH_ACTION:
                        sid = WebsiteAccountManager
                                .getInstance()
                                .buildZjzhRequest();
                        break;
                    case JRYKB_COOL_ACTION:
                        sid = WebsiteAccountManager
                                .getInstance()
                                .buildJrykbRequest();
                        break;
                }

                // Registration happens only when there is something to send, and the returned id
                // tags every request this task makes.
                if (sid != null) {
                    int iRequestId = InstanceRegistry.register(this);

                    if (POST_WEBSITE_ACTION == actionType) {
                        WebsiteAccountManager bd = WebsiteAccountManager.getInstance();
                        if (bd != null) {
                            sid = bd.wrapRequest(sid);
                            MiddlewareProxy.request(2254, 1310, iRequestId, sid, true,
                                    false);
                        }
                    } else if (POST_WEBSITE_ZJZH_ACTION == actionType) {
                        MiddlewareProxy.request(2254, 1310, iRequestId, sid, true, false);
                    } else if (DETELE_WEBSITE_ACTION == actionType) {
                        WebsiteAccountManager bd = WebsiteAccountManager.getInstance();
                        // Sets the deleting flag before sending, then sends a second delete
                        // request, built with true, under the same id if that request can be
                        // built.
                        bd.isDeleting = true;
                        MiddlewareProxy.request(2254, 1310, iRequestId, sid, true, false);
                        sid = WebsiteAccountManager
                                .getInstance()
                                .buildDeleteRequest(true);
                        if (sid != null) {
                            MiddlewareProxy.request(2254, 1310, iRequestId, sid, true, false);
                        }
                    } else if (JRYKB_COOL_ACTION == actionType) {
                        if (sid != null) {
                            MiddlewareProxy.request(2254, 1310, iRequestId, sid, true, false);
                        }
                    } else {
                        // Only COMMON_TYPE reaches this plain form, which uses the four-argument
                        // overload instead of the six-argument one above.
                        MiddlewareProxy.request(2254, 1310, iRequestId, sid);
                    }
                } else if (actionType == COMMON_TYPE) {
                    notifyGotoChicangShouye();

                }
            } catch (QueueFullException e) {
                e.printStackTrace();
                InstanceRegistry.unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
                InstanceRegistry.unregister(this);
            }
        }

    }
}
