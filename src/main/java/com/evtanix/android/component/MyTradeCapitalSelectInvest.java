/*
 * A screen with two tabs that swap a first and a second panel, plus an agreement link, an action
 * button and a sync button. The sync path checks login and account state, picks eligible accounts
 * through getYkAccounts, keeps them in ykAccounts and sends one request built by buildRequest
 * through TimerTask2. That task reports back through a main-looper Handler. On message 1 the same
 * ykAccounts list is marked and saved, and both messages end with RzrqUtils.onSyncDone. The timer
 * task is created in initViews after inflation and cancelled in onRemove.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringResolver;
import unnamed.PageLifecycle;
import unnamed.DialogFactory;
import unnamed.TimerTask2;
import unnamed.ZcfxState;
import unnamed.ZcfxManager;
import unnamed.QueryBuilder;
import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.RuntimeParam2;
import unnamed.FrameSwitcher;
import unnamed.StatReporter;
import unnamed.RzrqUtils;

public class MyTradeCapitalSelectInvest extends LinearLayout implements
        PageLifecycle, OnClickListener {
    private RelativeLayout firstTab;
    private RelativeLayout secondTab;
    private RelativeLayout agreementItem;

    private ImageView firstTabIcon;
    private ImageView secondTabIcon;
    private ImageView agreementIcon;

    private TextView firstTabText;
    private TextView secondTabText;
    private TextView agreementText;
    private TextView hintText1;
    private TextView hintText2;

    private LinearLayout containerLayout;
    private LinearLayout firstPanel;
    private LinearLayout secondPanel;

    private Button syncButton;
    private Button actionButton;

    private View divider;
    private ImageView bottomIconLeft;
    private ImageView bottomIconRight;

    /**
     * Created in initViews with the handler below, so it exists only after inflation.
     */
    private TimerTask2 timerTask;

    /**
     * Accounts picked for the current sync. Set in onClick before the request and read by
     * saveYkAccounts when message 1 arrives.
     */
    private ArrayList<ZcfxState> ykAccounts;

    /**
     * Bound to the main looper, so handling runs on the UI thread whichever thread sends the
     * message. Message 1 stores the accounts before finishing, message 2 only finishes, and other
     * codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    saveYkAccounts();
                    RzrqUtils.onSyncDone();
                    break;
                case 2:
                    RzrqUtils.onSyncDone();
                    break;
            }

        }

    };

    public MyTradeCapitalSelectInvest(Context context) {
        super(context);
    }

    public MyTradeCapitalSelectInvest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ActionRequest request;
        switch (id) {
            // Selecting the first tab restores the same icons and colors applyTheme sets at start,
            // and shows the first panel.
            case R.id.myacct: // 账户
                firstTabIcon.setBackgroundResource(ThemeManager.getDrawableRes(
                        this.getContext(), 2130839420));
                secondTabIcon.setBackgroundResource(ThemeManager
                        .getDrawableRes(this.getContext(),
                                2130839416));
                firstTabText.setTextColor(ThemeManager.getColor(
                        this.getContext(), 2131559180));
                secondTabText.setTextColor(ThemeManager.getColor(
                        this.getContext(), 2131559383));
                firstPanel.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.GONE);
                break;

            // Mirror of the first tab: icons and colors are swapped and the second panel is shown.
            case R.id.bottom_three:
                firstTabIcon.setBackgroundResource(ThemeManager.getDrawableRes(
                        this.getContext(), 2130839422));
                secondTabIcon.setBackgroundResource(ThemeManager
                        .getDrawableRes(this.getContext(),
                                2130839414));
                firstTabText.setTextColor(ThemeManager.getColor(
                        this.getContext(), 2131559383));
                secondTabText.setTextColor(ThemeManager.getColor(
                        this.getContext(), 2131559180));
                firstPanel.setVisibility(View.GONE);
                secondPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.user_agreement: // 协议
                // Starts a middleware action that opens a browser page, with a fixed title and a
                // URL from a string resource passed as a runtime param of kind 19.
                request = new ActionRequest(1, 2804);
                String browserUrl = StringResolver.getInstance().getString(2131233661);
                request.addParam(new RuntimeParam(19, CommonBrowserLayout
                        .createCommonBrowserEnity("\u6211\u7684\u8d44\u4ea7\u670d\u52a1\u534f\u8bae", browserUrl, "no")));
                MiddlewareProxy.executorAction(request);
                break;

            case R.id.sync_key: // 同步
                // The sync runs only when the middleware holds runtime data.
                if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                    StatReporter.report("kiashitongbu");
                    ActiveComponent active = AccountManager.getInstance()
                            .getCurrent(false);
                    // Without a current account id, a logged-in user gets a dialog naming the
                    // broker from QsAppInfo (empty when unknown); otherwise the login action is
                    // started.
                    if (active == null
                            || TextUtils.isEmpty(active.getAccountId())) {
                        if (FrameSwitcher.getInstance().isLoggedIn()) {
                            QsAppInfo app = AccountManager.getInstance().getQsAppInfo();
                            String message = "";
                            if (app != null) {
                                message = app.qsName;
                            }
                            showDialog(String.format(this.getResources().getString(2131234096), message));
                        } else {
                            //弹出登录框
                            StatReporter.report("dengluweituo");
                            ActionRequest requestLogin = new ActionRequest(1, 2602);
                            requestLogin.addParam(new RuntimeParam(38, null));
                            MiddlewareProxy.executorAction(requestLogin);
                        }
                    } else {
                        // No request is sent while AccountManager reports a sync in progress; a
                        // dialog is shown instead.
                        if (AccountManager.getInstance().isSyncing()) {
                            showDialog(getResources().getString(2131234288));
                            return;
                        }
                        // If there are accounts but none is eligible, the sync finishes at once
                        // without a request. If there are no accounts at all, a dialog is shown.
                        int count = RzrqUtils.getAccountCount();
                        if (count > 0) {
                            ykAccounts = this.getYkAccounts();
                            if (ykAccounts.size() > 0) {
                                timerTask.setRequestContent(buildRequest(ykAccounts));
                                timerTask.request();
                            } else {
                                RzrqUtils.onSyncDone();
                            }
                        } else {
                            showDialog(this
                                    .getResources().getString(
                                            2131233641));
                        }
                    }
                }

                break;

            case R.id.do_now:
                request = new ActionRequest(1, 2253);
                MiddlewareProxy.executorAction(request);
                break;
        }
    }

    /**
     * Keeps only accounts whose ZcfxState has status "0" and type "1". Accounts with no state, or
     * with a null status or type, are dropped. Returns an empty list rather than null.
     */
    private ArrayList<ZcfxState> getYkAccounts() {
        ArrayList<ZcfxState> validAccounts = new ArrayList<ZcfxState>();
        ZcfxState tempState;
        List<ActiveComponent> list = RzrqUtils.getAccounts();
        if (list != null && list.size() > 0) {
            for (ActiveComponent active : list) {
                // accounts of type 2 and 6 are skipped
                if ("2".equals(active.getAccountType()) || "6".equals(active.getAccountType())) {
                    continue;
                }
                tempState = ZcfxManager.getInstance().getZcfxState(active);
                if (tempState != null && tempState.status != null
                        && tempState.type != null) {
                    String status = tempState.status;
                    ZcfxManager.getInstance();
                    if (status.equals("0")) {
                        String type = tempState.type;
                        ZcfxManager.getInstance();
                        if (type.equals("1")) {
                            validAccounts.add(tempState);
                        }
                    }
                }
            }
        }
        return validAccounts;
    }

    /**
     * Sets status "1" and needRefresh "1" on each synced account and saves once. Because
     * getYkAccounts keeps only status "0", these accounts are not picked by the next sync.
     */
    private void saveYkAccounts() {
        if (ykAccounts != null) {
            if (ykAccounts.size() > 0) {
                for (ZcfxState temp : ykAccounts) {
                    temp.status = "1";
                    temp.needRefresh = "1";
                    ZcfxManager.getInstance().updateZcfx(temp);
                }
                ZcfxManager.getInstance().save();
            }
        }
    }

    /**
     * Builds one request for all given accounts from two parallel lists, holding one id and one
     * secondaryId per account in the same order.
     */
    private String buildRequest(ArrayList<ZcfxState> accounts) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> secondaryIds = new ArrayList<String>();
        String extra = "";
        for (ZcfxState temp : accounts) {
            ids.add(temp.accountId);
            secondaryIds.add(temp.secondaryId);
            // extraParam is overwritten on each pass, so the last account's value is used.
            extra = temp.extraParam;
        }
        // Both lists grow together, so this only guards the empty case, which returns an empty
        // string.
        if (ids.size() == secondaryIds.size() && ids.size() > 0) {
            String request = QueryBuilder.getInstance().buildQuery(
                    MiddlewareProxy.getUserId(), ids, secondaryIds,
                    "012", extra,
                    "2");
            // The result is "Host=dataserver_function", a newline, the built query, a newline and
            // "flag=post".
            sb.append("Host=dataserver_function\n").append(request).append("\nflag=post");
        }
        return sb.toString();
    }

    /**
     * Shows a one-button dialog whose button only dismisses it.
     */
    private void showDialog(String message) {
        String btnText = getResources().getString(
                2131230768);
        final Dialog dialog = DialogFactory.createDialog(this.getContext(),
                this.getResources().getString(2131230775),
                message, btnText);
        Button btn = (Button) dialog.findViewById(R.id.dialog_ok_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run after inflation because it looks up children by id.
        initViews();
    }

    /**
     * Order matters: views are looked up first, applyTheme then styles them, and listeners are
     * attached last. The first tab starts selected.
     */
    private void initViews() {
        containerLayout = (LinearLayout) findViewById(R.id.my_zc_list);
        firstTab = (RelativeLayout) findViewById(R.id.myacct);
        secondTab = (RelativeLayout) findViewById(R.id.bottom_three);

        firstPanel = (LinearLayout) findViewById(R.id.first_layout);
        secondPanel = (LinearLayout) findViewById(R.id.second_layout);

        firstTabIcon = (ImageView) findViewById(R.id.myacct_btn);
        secondTabIcon = (ImageView) findViewById(R.id.hly_moni_btn);

        firstTabText = (TextView) findViewById(R.id.myacct_text);
        secondTabText = (TextView) findViewById(R.id.moni_text);

        syncButton = (Button) findViewById(R.id.sync_key);
        actionButton = (Button) findViewById(R.id.do_now);

        agreementItem = (RelativeLayout) findViewById(R.id.user_agreement);
        agreementText = (TextView) findViewById(R.id.agree_text);
        agreementIcon = (ImageView) findViewById(R.id.agree_image);

        divider = findViewById(R.id.divider);

        bottomIconLeft = (ImageView) findViewById(R.id.hly_btn_left);
        bottomIconRight = (ImageView) findViewById(R.id.hly_btn_right);
        hintText1 = (TextView) findViewById(R.id.fx_second_tip);
        hintText2 = (TextView) findViewById(R.id.zcfx_hy_yq);

        applyTheme();

        syncButton.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        agreementItem.setOnClickListener(this);

        timerTask = new TimerTask2(handler);
    }

    private void applyTheme() {
        int themColor = ThemeManager.getColor(this.getContext(),
                2131559456);
        firstTabText.setTextColor(ThemeManager.getColor(this.getContext(),
                2131559180));
        secondTabText.setTextColor(ThemeManager.getColor(this.getContext(),
                2131559383));
        agreementText.setTextColor(themColor);
        agreementIcon.setBackgroundResource(ThemeManager.getDrawableRes(
                this.getContext(), 2130839439));
        containerLayout.setBackgroundResource(ThemeManager.getDrawableRes(
                this.getContext(), 2130839400));
        firstTabIcon.setBackgroundResource(ThemeManager.getDrawableRes(
                this.getContext(), 2130839420));
        secondTabIcon.setBackgroundResource(ThemeManager.getDrawableRes(
                this.getContext(), 2130839416));
        syncButton.setBackgroundResource(ThemeManager.getDrawableRes(
                this.getContext(), 2130837712));
        actionButton.setBackgroundResource(ThemeManager.getDrawableRes(
                this.getContext(), 2130837712));
        divider.setBackgroundColor(ThemeManager.getColor(this.getContext(),
                2131559077));
        bottomIconRight
                .setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), 2130837800));
        bottomIconLeft.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(),
                2130837798));

        hintText1.setTextColor(themColor);
        hintText2.setTextColor(themColor);
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    /**
     * Sets the sync button to one of two fixed labels, depending on whether a current account with
     * an id exists. It runs on each return to the page, so the label follows login changes.
     */
    @Override
    public void onForeground() {
        ActiveComponent active = AccountManager.getInstance()
                .getCurrent(false);
        if (active == null || TextUtils.isEmpty(active.getAccountId())) {
            syncButton.setText("\u8bf7\u5148\u767b\u5f55\u59d4\u6258\u4ea4\u6613");
        } else {
            syncButton.setText("\u5f00\u59cb\u540c\u6b65");
        }
    }

    /**
     * Stops the timer task created in initViews when the page is removed.
     */
    @Override
    public void onRemove() {
        timerTask.cancel();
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
    public void parseRuntimeParam(RuntimeParam2 param) {

    }
}
