/*
 * Shows the user's simulated-trading contest accounts and a set of market entry tiles, and routes
 * taps on them to middleware actions or to MoniAccountManager. onFinishInflate binds the views,
 * sorts the accounts from MoniAccountStore by date into MoniAccountAdapter, and registers the page
 * as a MoniAccountManager listener. The lifecycle callbacks share state: parseRuntimeParam sets
 * openAccountPending, onForeground starts a MoniOpenAccountTask while that flag is set, and
 * onBackground clears the flag and isActive, dismisses the gold dialog and cancels the task. Each
 * row's exit button leads through showDeleteConfirm to a VerifyRequest, and a success reply
 * removes the account from the store and then from the list.
 */
package com.evtanix.android.weituo.moni;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewWithMask;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.UiManager;
import unnamed.SlideListAdapter;
import unnamed.ItemClickListener;
import unnamed.DialogFactory2;
import unnamed.TradeManager;
import unnamed.MoniAccountInfo;
import unnamed.MoniTradeInfo;
import unnamed.MoniAccountStore;
import unnamed.MoniStatusManager;
import unnamed.MoniPriceCache;
import unnamed.MoniPriceEntry;
import unnamed.MoniGameLoader;
import unnamed.MoniAccountManager;
import unnamed.MoniLoginInfo;
import unnamed.MoniOpenAccountTask;
import unnamed.MoniLoginManager;
import unnamed.MoniGoldLoginRequester;
import unnamed.ConfirmDialogFactory;
import unnamed.TradeActionHelper;
import unnamed.TradeDataManager;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.EventCenter;
import unnamed.BaseMessage;
import unnamed.BinaryResponseMessage;
import unnamed.AccountSession;
import unnamed.ToastUtils;
import unnamed.DateUtils;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.CommonDialog;
import unnamed.FundTextUtils;
import unnamed.ProtocolResult;
import unnamed.NumberStringUtil;
import unnamed.StringResolver;
import unnamed.ResultParser;

public class WeituoMoniAccountPage extends LinearLayout implements View.OnClickListener, PageLifecycle, ItemClickListener, MoniStatusManager.MoniStatusCallback, MoniGameLoader.MoniGameLoaderCallback, MoniAccountManager.MoniAccountListener {

    // View 引用
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    /**
     * Rows are drawn from adapter; after any change to the adapter's list, notifyAllDataChanged
     * must be called so the rows are redrawn.
     */
    private HXMoniSlideListView accountList;
    private RelativeLayout goldLayout;
    /**
     * Shown while the stored gold new-tag flag is true (the default); the first gold tile click
     * writes it false and hides it.
     */
    private ImageView newTagIcon = null;

    // 数据管理器
    private MoniStatusManager statusManager = null;
    private MoniGameLoader gameLoader = null;
    private MoniAccountAdapter adapter;

    // 其他状态
    private boolean openAccountPending;
    /**
     * Holds the most recently started task, from either the gold dialog's confirm button or
     * onForeground, so that onBackground can cancel it.
     */
    private MoniOpenAccountTask openAccountTask;
    /**
     * Starts true and is false between onBackground and onForeground; the gold login callbacks
     * check it before navigating or showing a dialog.
     */
    private boolean isActive = true;
    /**
     * The gold open-account dialog; showGoldDialog replaces it on every call, and onBackground
     * dismisses it if it is showing.
     */
    private CommonDialog confirmDialog;

    public WeituoMoniAccountPage(Context context) {
        super(context);
    }

    public WeituoMoniAccountPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoMoniAccountPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run first: it assigns accountList, emptyLayout and contentLayout, which the steps
        // below use.
        initViews();

        // 初始化管理器
        statusManager = new MoniStatusManager(this);
        gameLoader = new MoniGameLoader(this);

        // 初始化列表
        adapter = new MoniAccountAdapter();
        accountList.setAdapter(adapter);
        accountList.setOnHXSlideOnItemClickListener(this);

        // 加载本地数据
        List accounts = MoniAccountStore.getInstance().getAccounts();
        if (accounts != null && accounts.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            Collections.sort(accounts, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return this.compareByDate((MoniAccountInfo) o1, (MoniAccountInfo) o2);
                }

                public int compareByDate(MoniAccountInfo a1, MoniAccountInfo a2) {
                    // Both dates are parsed with the same pattern and compared as longs, so the
                    // order is ascending and the earliest-dated account comes first.
                    return Long.compare(DateUtils.parseDate(a1.date, "yyyyMMdd"), DateUtils.parseDate(a2.date, "yyyyMMdd"));
                }
            });
            // addAll appends without checking for duplicates; this runs once per inflate, so the
            // adapter starts empty here.
            adapter.addAll(accounts);
            accountList.notifyAllDataChanged();
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        MoniAccountManager.getInstance().addListener(this);
    }

    private void initViews() {
        // Looks up every tile and label, applies themed backgrounds, icons and colours, and makes
        // this page the click listener, so onClick dispatches by view id.
        int txtColor;
        LinearLayout button;
        ImageView icon;
        TextView label;

        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131101504));
        // One text colour is read once and used for the tile labels and the list title.
        txtColor = ThemeManager.getColor(this.getContext(), 2131101371);

        LinearLayout stockItem = (LinearLayout) this.findViewById(2131300151);
        stockItem.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131235163));
        stockItem.setOnClickListener(this);
        ImageView stockIcon = (ImageView) this.findViewById(2131299808);
        stockIcon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232764));
        TextView stockLabel = this.findViewById(2131303905);
        stockLabel.setTextColor(txtColor);

        button = this.findViewById(2131300153);
        button.setOnClickListener(this);
        button.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131235163));
        icon = this.findViewById(2131299810);
        icon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232768));
        label = this.findViewById(2131303909);
        label.setTextColor(txtColor);

        LinearLayout usItem = (LinearLayout) this.findViewById(2131300155);
        usItem.setOnClickListener(this);
        usItem.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131235163));
        ImageView usIcon = (ImageView) this.findViewById(2131299812);
        usIcon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232773));
        TextView usLabel = this.findViewById(2131303912);
        usLabel.setTextColor(txtColor);

        LinearLayout marginItem = this.findViewById(2131300154);
        marginItem.setOnClickListener(this);
        marginItem.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131235163));
        ImageView marginIcon = (ImageView) this.findViewById(2131299811);
        marginIcon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232771));
        TextView marginLabel = (TextView) this.findViewById(2131303911);
        marginLabel.setTextColor(txtColor);

        this.goldLayout = (RelativeLayout) this.findViewById(2131300152);
        this.goldLayout.setOnClickListener(this);
        this.goldLayout.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131235163));
        ImageView goldIcon = (ImageView) this.findViewById(2131299809);
        goldIcon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232766));
        TextView goldLabel = (TextView) this.findViewById(2131303908);
        goldLabel.setTextColor(txtColor);

        this.findViewById(2131304494).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131100725));
        this.findViewById(2131304495).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131100922));

        // Both the empty-state action button and the text below it send their clicks to onClick.
        this.emptyLayout = (LinearLayout) this.findViewById(2131300161);
        ImageView emptyIcon = (ImageView) this.findViewById(2131299826);
        emptyIcon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232321));
        TextView emptyText = (TextView) this.findViewById(2131303956);
        emptyText.setTextColor(ThemeManager.getColor(this.getContext(), 2131101367));
        TextViewWithMask actionButton = (TextViewWithMask) this.findViewById(2131303829);
        actionButton.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2131234274));
        actionButton.setTextColor(getResources().getColor(2131102226));
        actionButton.setOnClickListener(this);
        TextView textView = (TextView) this.findViewById(2131303910);
        textView.setTextColor(ThemeManager.getColor(this.getContext(), 2131101369));
        textView.setOnClickListener(this);

        this.contentLayout = (LinearLayout) this.findViewById(2131300141);
        TextView tvTitleTip = (TextView) this.findViewById(2131303745);
        tvTitleTip.setTextColor(txtColor);
        View ivLine = this.findViewById(2131304492);
        ivLine.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131101238));
        this.accountList = (HXMoniSlideListView) this.findViewById(2131300619);
        this.newTagIcon = (ImageView) this.findViewById(2131300777);
        // The flag defaults to true, so the new-tag icon shows until the gold tile has been
        // clicked once.
        if (SpHelper.getBoolean("sp_name_moni_gold_flag", "sp_key_moni_gold_new_tag", true)) {
            this.newTagIcon.setVisibility(View.VISIBLE);
        } else {
            this.newTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without change if the UI manager, the title bar or either looked-up view is missing;
     * fromMiddlePage picks a raw resource colour instead of the themed one.
     */
    private void updateTitleBar(int resId, boolean fromMiddlePage) {
        // 更新标题栏
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            TitleBar mTitleBar = uiManager.getTitleBar();
            if (mTitleBar != null) {
                TextView mTitleContent = (TextView) mTitleBar.getmMiddleContainer().findViewById(2131303199);
                if (mTitleContent != null) {
                    if (fromMiddlePage) {
                        mTitleContent.setTextColor(getResources().getColor(2131101974));
                    } else {
                        mTitleContent.setTextColor(ThemeManager.getColor(this.getContext(), 2131101974));
                    }
                }

                ImageView leftView = (ImageView) mTitleBar.getmLeftContainer().findViewById(2131303195);
                if (leftView != null) {
                    // resId is used as given: onForeground passes a raw drawable id, while
                    // onBackground first resolves it through ThemeManager.
                    leftView.setImageResource(resId);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case reports a statistics click before it acts; ids not listed here are ignored.
        switch (view.getId()) {
            case 2131303829:
                Statistics.sendClick("join", new ReportEvent(String.valueOf(2804), null, "seat_null"));
                // The empty-state button opens a browser page whose URL comes from StringResolver.
                this.openCommonBrowser(StringResolver.getInstance().getString(2131823941));
                return;
            case 2131303910:
                Statistics.sendClick("his", new ReportEvent(String.valueOf(2947)));
                MiddlewareProxy.executorAction(new ActionRequest(1, 2947));
                return;
            case 2131300151:
                // A股
                Statistics.sendClick("agu", new ReportEvent(String.valueOf(2697)));
                // Action 2697 opens with goto parameter (0, "1"); row taps use the same action
                // with the row's gameId.
                ActionParam stockParam = new ActionRequest(1, 2697);
                stockParam.setGotoParam(new EQGotoParam(0, "1"));
                MiddlewareProxy.executorAction(stockParam);
                return;
            case 2131300152:
                // 黄金
                if (this.newTagIcon.getVisibility() == View.VISIBLE) {
                    // The cleared flag is stored, so the new-tag icon stays hidden on later
                    // inflates as well.
                    SpHelper.putBoolean("sp_name_moni_gold_flag", "sp_key_moni_gold_new_tag", false);
                    this.newTagIcon.setVisibility(View.GONE);
                }

                // Blocks repeat taps while the login request is pending; success and not-opened
                // re-enable the tile after 1000 ms, and failure re-enables it at once.
                this.goldLayout.setClickable(false);
                MoniGoldLoginRequester.request(MiddlewareProxy.getUserId(), new MoniGoldLoginRequester.MoniGoldLoginCallback() {
                    @Override
                    public void onSuccess(String response) {
                        UiThreadHelper2.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WeituoMoniAccountPage.this.goldLayout.setClickable(true);
                            }
                        }, 1000L);
                        Statistics.sendClick("hj", new ReportEvent(String.valueOf(11604)));
                        // Skips navigation if the page went to the background while the request
                        // was in flight.
                        if (WeituoMoniAccountPage.this.isActive) {
                            MoniLoginInfo loginInfo = MoniLoginManager.getInstance().getLoginInfo();
                            // With existing login info, that info is selected and the page
                            // navigates directly; without it, the response goes to
                            // loginGoldAccount and this callback does not navigate.
                            if (loginInfo != null) {
                                TradeActionHelper.INSTANCE.selectLoginInfo(loginInfo);
                                WeituoMoniAccountPage.this.moniGoldLoginSuccessed();
                            } else {
                                MoniAccountManager.getInstance().loginGoldAccount(response);
                            }
                        }

                    }

                    @Override
                    public void onNotOpened() {
                        UiThreadHelper2.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WeituoMoniAccountPage.this.goldLayout.setClickable(true);
                            }
                        }, 1000L);
                        Statistics.sendEvent(1, "hj.mnhjkh", (String) null);
                        if (WeituoMoniAccountPage.this.isActive) {
                            // Posted to the UI thread because showGoldDialog builds and shows a
                            // dialog.
                            UiThreadHelper2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WeituoMoniAccountPage.this.showGoldDialog();
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailed() {
                        WeituoMoniAccountPage.this.goldLayout.setClickable(true);
                    }
                });

                return;
            case 2131300153:
                // 港股
                Statistics.sendClick("ganggu", new ReportEvent(String.valueOf(2616)));
                MoniAccountManager.getInstance().openHkAccount();
                return;
            case 2131300154:
                // 融资融券
                Statistics.sendClick("rzrq", new ReportEvent(String.valueOf(2832)));
                // Read before the branch although only the open-account path uses it.
                String userId = AccountSession.INSTANCE.getUserId();

                MoniTradeInfo marginInfo = TradeDataManager.getInstance().getMarginTradeInfo();
                // A valid margin trade info is selected and action (0, 2832) opens; otherwise
                // MoniAccountManager is asked to open a margin account for the session user.
                if (TradeActionHelper.INSTANCE.isTradeInfoValid(marginInfo)) {
                    TradeActionHelper.INSTANCE.selectTradeInfo(marginInfo);
                    MiddlewareProxy.executorAction(new ActionRequest(0, 2832));
                } else {
                    MoniAccountManager.getInstance().openMarginAccount(userId);
                }

                return;
            case 2131300155:
                // 美股
                Statistics.sendClick("meigu", new ReportEvent(String.valueOf(2616)));
                MoniAccountManager.getInstance().openUsAccount();
                // TradeManager is cleared after the US account open call, in that order.
                TradeManager.getInstance().clear();

                return;
            default:
                return;
        }
    }

    private void showGoldDialog() {
        Statistics.sendEvent(1, "mnhjkh.show", (String) null);
        // Any dialog still showing is dismissed before the field is replaced, so no earlier dialog
        // is left open without a reference.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
        this.confirmDialog = ConfirmDialogFactory.getInstance().createDialog(this.getContext(), this.getResources().getString(2131820953), this.getResources().getString(2131823863));
        this.confirmDialog.findViewById(2131297828).setVisibility(View.GONE);
        this.confirmDialog.findViewById(2131303299).setVisibility(View.GONE);
        // The confirm and cancel buttons are looked up by id inside the factory's dialog layout,
        // so that layout must contain both ids.
        Button okButton = (Button) this.confirmDialog.findViewById(2131301068);
        okButton.setTextColor(ThemeManager.getColor(this.getContext(), 2131100908));
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check means a second tap after dismissal does not start another
                // task.
                if (WeituoMoniAccountPage.this.confirmDialog != null && WeituoMoniAccountPage.this.confirmDialog.isShowing()) {
                    WeituoMoniAccountPage.this.confirmDialog.dismiss();
                    WeituoMoniAccountPage.this.openAccountTask = new MoniOpenAccountTask();
                    WeituoMoniAccountPage.this.openAccountTask.start();
                    Statistics.sendEvent(1, "mnhjkh.kaitong", (String) null);
                }

            }
        });
        Button cancelButton = (Button) this.confirmDialog.findViewById(2131297018);
        cancelButton.setTextColor(ThemeManager.getColor(this.getContext(), 2131099972));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeituoMoniAccountPage.this.confirmDialog != null && WeituoMoniAccountPage.this.confirmDialog.isShowing()) {
                    WeituoMoniAccountPage.this.confirmDialog.dismiss();
                }
                Statistics.sendEvent(1, "mnhjkh.close", (String) null);

            }
        });
        this.confirmDialog.show();
    }

    private void openCommonBrowser(String url) {
        ActionRequest request = new ActionRequest(1, 2804);
        // Goto type 19 carries the browser entity built from an empty first argument and the URL.
        request.setGotoParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("", url)));
        MiddlewareProxy.executorAction(request);
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String notify) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Title bar icon and colour are resolved through the theme here, unlike onForeground.
        updateTitleBar(ThemeManager.getDrawableRes(this.getContext(), 2131234762), false);
        openAccountPending = false;
        this.isActive = false;
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

        // Cancels the last task even if it has already finished; whether that does anything
        // depends on MoniOpenAccountTask.
        if (this.openAccountTask != null) {
            this.openAccountTask.cancel();
        }
    }

    @Override
    public void onForeground() {
        updateTitleBar(2131234762, true);
        // Status is refreshed before a pending open-account task starts; isActive becomes true
        // only after both.
        this.statusManager.refresh();
        if (this.openAccountPending) {
            this.openAccountTask = new MoniOpenAccountTask();
            this.openAccountTask.start();
        }

        this.isActive = true;
    }

    @Override
    public void onRemove() {
        // Releases the shared account manager when the page is removed.
        MoniAccountManager.getInstance().release();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(EQParam eqParam) {
        // Only a value of type 18 that is exactly the string "start_open_account" sets the flag;
        // any other parameter leaves it unchanged.
        if (eqParam != null && eqParam.getValueType() == 18 && eqParam.getValue() instanceof String && TextUtils.equals((String) eqParam.getValue(), "start_open_account")) {
            this.openAccountPending = true;
        }
    }

    @Override
    public void onItemClick(int position) {
        // getItem returns null at or past the end, so the instanceof check also skips out-of-range
        // taps.
        Object itemData = adapter.getItem(position);
        if (itemData instanceof MoniAccountInfo) {
            MoniAccountInfo accountInfo = (MoniAccountInfo) itemData;
            Statistics.sendClick("now." + accountInfo.gameId, new ReportEvent(String.valueOf(2697)));
            openAccount(accountInfo);
        }
    }

    private void openAccount(MoniAccountInfo accountInfo) {
        // A null account does nothing; otherwise the game is entered and the callback decides
        // whether to navigate.
        if (accountInfo != null) {
            MoniAccountManager.EnterGameCallback listener = this.createOpenListener(accountInfo);
            MoniAccountManager.getInstance().enterGame(accountInfo, listener);
        }
    }

    private MoniAccountManager.EnterGameCallback createOpenListener(final MoniAccountInfo accountInfo) {
        return new MoniAccountManager.EnterGameCallback() {
            @Override
            public void onMessage(String first, String second) {
            }

            @Override
            public void onResult(int actionCode, ProtocolResult result) {
                // Only action code 5 navigates, opening action 2697 with this row's gameId; the
                // final accountInfo is captured for that.
                if (actionCode == 5) {
                    final ActionParam action = new ActionRequest(1, 2697);
                    action.setGotoParam(new EQGotoParam(0, accountInfo.gameId));
                    // The navigation is posted to this view's handler so it runs on the UI thread.
                    WeituoMoniAccountPage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void receiveAllGame(boolean success, List<MoniAccountInfo> accounts) {
        // The success flag and the list are not used; each call just starts another game load.
        this.gameLoader.load();
    }

    @Override
    public void receive() {
        // Redraws only; bindView reads rates from MoniPriceCache, so new cached rates appear
        // without changing the adapter's list.
        this.post(new Runnable() {
            @Override
            public void run() {
                accountList.notifyAllDataChanged();
            }
        });
    }

    @Override
    public void moniGoldLoginSuccessed() {
        // Opens action 11604, the same id the gold tile reports in its statistics.
        MiddlewareProxy.executorAction(new ActionRequest(1, 11604));
    }

    protected void showDeleteConfirm(final String id) {
        String tip = this.getContext().getString(2131821650);
        String confirmTip = this.getContext().getString(2131821664);
        String confirmBtn = this.getContext().getString(2131823945);
        String cancelBtn = this.getContext().getString(2131823785);
        // The factory takes the title, message, cancel label and confirm label in that order.
        final Dialog dialog = DialogFactory2.createDialog(this.getContext(), confirmTip, tip, cancelBtn, confirmBtn);
        dialog.show();
        dialog.findViewById(2131301068).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                (new VerifyRequest(id)).request();
                dialog.dismiss();
            }
        });
        dialog.findViewById(2131297018).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void removeAccount(String id) {
        // Changes only the on-screen list; VerifyRequest has already removed the account from
        // MoniAccountStore.
        adapter.removeById(id);
        accountList.notifyAllDataChanged();
    }

    // 退出比赛的请求，成功后从列表中移除
    public class VerifyRequest implements DataReceiver {
        public String accountId;

        public VerifyRequest(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void receive(BaseMessage message) {
            if (message instanceof BinaryResponseMessage) {
                BinaryResponseMessage response = (BinaryResponseMessage) message;
                // A reply with no data ends the request without changing anything.
                if (response.getData() == null) {
                    EventCenter.unregister(this);
                    return;
                }
                ProtocolResult result = new ProtocolResult();
                ResultParser.parse(new ByteArrayInputStream(response.getData()), result);
                // Code "0" removes the account from the store on the calling thread, then from the
                // adapter on the UI thread through post.
                if ("0".equals(result.code)) {
                    MoniAccountStore.getInstance().removeAccount(accountId);
                    WeituoMoniAccountPage.this.post(new Runnable() {
                        @Override
                        public void run() {
                            WeituoMoniAccountPage.this.removeAccount(VerifyRequest.this.accountId);
                        }
                    });
                } else if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.makeTypedText(WeituoMoniAccountPage.this.getContext(), result.message, 2000, 1).show();
                }
            }
            // Messages that are not binary responses also end here, so one reply of any type
            // closes the request.
            EventCenter.unregister(this);
        }

        @Override
        public void request() {
            String requestText = getRequestText();
            // getRequestId registers this receiver before sending; if the queue is full, the
            // exception is logged and the request goes out with id -1.
            MiddlewareProxy.request(2110, 1101, getRequestId(), requestText);
        }

        private String getRequestText() {
            // The account id is appended as the p_usrid parameter without encoding.
            return "host=trade\r\nurl=verify?reqtype=hzpt_bisai_ts&p_type=1&p_usrid=" + accountId;
        }

        public int getRequestId() {
            int id = -1;
            try {
                id = EventCenter.register(this);
            } catch (QueueFullException e) {
                Logger.logException(e);
            }
            return id;
        }
    }

    /**
     * Caches one row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    static class ItemViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView iconView;
        DigitalTextView rateText;
        View divider;
        TextView actionText;
    }

    class MoniAccountAdapter implements SlideListAdapter {
        /**
         * Kept in insertion order, which is the date order set in onFinishInflate; positions in
         * getItem and bindView index into it.
         */
        private List<MoniAccountInfo> accounts = new ArrayList<>();

        private MoniAccountAdapter() {
        }

        @Override
        public int getCount() {
            return this.accounts.size();
        }

        public void addAll(List<MoniAccountInfo> accounts) {
            this.accounts.addAll(accounts);
        }

        public Object getItem(int position) {
            return position >= this.accounts.size() ? null : this.accounts.get(position);
        }

        public boolean removeById(String id) {
            // A null, empty or whitespace-only id returns false; otherwise only the first account
            // with an equal accountId is removed.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id.trim())) {
                for (int i = 0; i < accounts.size(); i++) {
                    MoniAccountInfo data = this.accounts.get(i);
                    if (TextUtils.equals(data.accountId, id)) {
                        accounts.remove(data);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public View getView(int position, View view) {
            ItemViewHolder holder;
            // A recycled view must come from this adapter, because its tag is cast straight to
            // ItemViewHolder.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(2131493813, null);
                holder = new ItemViewHolder();

                holder.iconView = (ImageView) view.findViewById(2131299846);
                holder.nameText = (TextView) view.findViewById(2131303746);
                holder.dateText = (TextView) view.findViewById(2131303741);
                holder.rateText = (DigitalTextView) view.findViewById(2131298140);
                holder.divider = view.findViewById(2131304492);
                holder.actionText = (TextView) view.findViewById(2131304310);

                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            this.bindView(holder, position, view);
            return view;
        }

        private void bindView(ItemViewHolder holder, final int position, final View view) {
            // A position past the end leaves the recycled view's old contents in place.
            if (position < this.accounts.size()) {
                final MoniAccountInfo account = accounts.get(position);

                // 格式化日期
                if (!TextUtils.equals(account.gameId, "27515")) {
                    String expireTip = String.format(getResources().getString(2131823929),
                            DateUtils.formatDate(account.date, "yyyy.MM.dd"));
                    holder.dateText.setText(expireTip);
                } else {
                    holder.dateText.setText("");
                }

                // 比赛名称
                holder.nameText.setText(account.name);

                // 退出按钮
                LinearLayout exitItem = (LinearLayout) view.findViewById(2131296605);
                exitItem.setClickable(true);
                exitItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        Statistics.sendClick("now." + account.gameId + ".exit", new ReportEvent(String.valueOf(2697)));

                        // State code "300033" shows a toast instead of the exit confirmation.
                        if (TextUtils.equals("300033", account.stateCode)) {
                            String msg = getContext().getString(2131823923);
                            ToastUtils.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            showDeleteConfirm(account.accountId);
                        }

                    }
                });

                holder.actionText.setText(getResources().getString(2131823724));

                // 收益率，优先使用缓存中的最新值
                MoniPriceCache cache = MoniPriceCache.getInstance();
                String rate = account.rate;
                // A cache entry for the gameId replaces the account's own rate, even if the
                // entry's rate is not numeric.
                MoniPriceEntry entry = cache.getEntry(account.gameId);
                if (entry != null) {
                    rate = entry.rate;
                }

                if (NumberStringUtil.isNumber(rate)) {
                    // The rate is a fraction scaled to percent. For example, "0.0523" (or "+0.0523")
                    // becomes 5.23 before formatting, and positives get a "+" prefix.
                    Double rateValue = Double.parseDouble(rate) * 100.0;
                    // The sign picks the colour; "-0" parses to -0.0, which equals 0.0, so it gets
                    // the neutral colour. Negatives get no added prefix.
                    if (rateValue > 0.0) {
                        holder.rateText.setTextColor(ThemeManager.getColor(getContext(), 2131102281));
                        rate = "+" + FundTextUtils.formatRate(rateValue);
                    } else if (rateValue == 0.0) {
                        holder.rateText.setTextColor(ThemeManager.getColor(getContext(), 2131102299));
                        rate = FundTextUtils.formatRate(rateValue);
                    } else {
                        holder.rateText.setTextColor(ThemeManager.getColor(getContext(), 2131101432));
                        rate = FundTextUtils.formatRate(rateValue);
                    }
                    holder.rateText.setText(rate + "%");
                } else {
                    // A rate that is not numeric shows "--" in the neutral colour.
                    holder.rateText.setTextColor(ThemeManager.getColor(getContext(), 2131102299));
                    holder.rateText.setText("--");
                }
            }

        }
    }
}
