/*
 * A swipeable list row for a bound fund account that shows its total value, profit ratio and day
 * profit, and switches layout by a four-value status: add, progress, sync and detail. initData
 * shows the locally saved account and any cached profit data, then asks JumpUtil for the customer
 * id. The reply is handled by onReceiveCustId, which resets the row to add, switches to a new
 * account awaiting sync, or starts a sync. A sync registers a MelretorRequestTask, sends an
 * encrypted request through MiddlewareProxy and arms a 5-second timeout; the decrypted JSON reply
 * is parsed into ZcYkData and applied on the UI thread. Every status change ends in
 * updateViewsByStatus, which also stores the status as the action button's tag that onClick reads.
 */
package com.evtanix.android.view.chicang;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.weituo.component.ChiCangListComponent;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.DESCrypt;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.MelretorStatusHost;
import unnamed.ZcYkData;
import unnamed.DialogFactory;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.ZcResponse;
import unnamed.StatReporter;
import unnamed.RzrqUtils;
import unnamed.SharedPrefs;
import unnamed.JumpUtil;

/**
 * 中登接入以后的账户管理-基金显示条目
 */
public class ZCListMelretorSlideView extends SlideView implements MelretorStatusHost, OnClickListener {
    /**
     * 可以添加账户
     */
    public static final int MELRETOR_ACCOUNT_STATUS_ADD = 1;
    /**
     * 正在绑定
     */
    public static final int MELRETOR_ACCOUNT_STATUS_PROGRESS = 0;
    /**
     * 可以同步
     */
    public static final int MELRETOR_ACCOUNT_STATUS_SYNC = 2;
    /**
     * 可以查看详情
     */
    public static final int MELRETOR_ACCOUNT_STATUS_DETAIL = 3;
    public static final String TAG = "ZCListMelretorSlideView";
    /**
     * 返回接口
     */
    public static final String JSON_KEY_DATA = "data";
    /**
     * Keys read from the "data" object of the decrypted reply in parseYkData.
     */
    public static final String JSON_KEY_CODE = "ov_retcode";
    public static final String JSON_KEY_MSG = "ov_retmsg";
    public static final String JSON_KEY_DATE = "holdshare_date";
    public static final String JSON_KEY_ZRYK = "dayprofit";
    public static final String JSON_KEY_ZUO_SHOUYI_BILI = "dayprofitratio";
    public static final String JSON_KEY_ZZC = "sumvalue";
    public static final String JSON_KEY_ZONG_SHOUYI_BILI = "totalprofitratio";
    public static final String JSON_KEY_CUSID = "vc_custid";
    public static final String JSON_KEY_CUSNAME = "custname";

    /**
     * Placeholder for missing figures; formatAmount returns it for non-numeric input, and
     * parseYkData uses it when the reply has no data object.
     */
    public static final String DEFAULTVALUE = "--";
    /**
     * Message code and delay in milliseconds for the sync timeout; syncMelretor arms it, and a
     * non-empty decrypted reply cancels it.
     */
    public static final int WHAT_REQUEST_YK_INFO_TIMEOUT = 1;
    public static final int REQUEST_YK_INFO_TIMEOUT_TIME = 5000;
    /**
     * Notified after each non-empty decrypted reply has been applied, even when the result was
     * rejected as a failure.
     */
    private MelretorSyncSuccessListener syncListener = null;
    /**
     * Notified when the customer id from JumpUtil differs from the account currently shown.
     */
    private MelretorChangedListener changedListener = null;
    /**
     * 中登 tv_ifundaccount
     */
    private TextView accountText;
    /**
     * 文字提示信息 tv_itemhint
     */
    private TextView accountHintText;
    /**
     * 中登锭旁边标签 tv_actiontext
     */
    private TextView labelText;
    /**
     * 资产道路总资产 tv_dzcnetasset
     */
    private AutoAdaptContentTwoTextView marketValueView;
    /**
     * 资产道路总收益比例 tv_dzcprofitradio
     */
    private DigitalTextView ratioDigitalText;
    /**
     * 资产道路当日收益 tv_dayValue
     */
    private TextView dayProfitText;
    /**
     * 显示总收益,带%的显示
     */
    private TextView profitLabel;
    /**
     * 中登锭标题 tv_title
     */
    private TextView titleText;
    /**
     * 接入中登账户以后的操作按钮 btn_ifundsync
     */
    private Button actionButton;
    /**
     * 荧光向右的指示箭头
     */
    private ImageView iconImage;
    private ProgressBar progressBar;
    /**
     * 同步前的页面layout_unsync
     */
    private View unsyncedView;
    /**
     * 同步后的页面layout_synced
     */
    private View syncedView;
    private View topDivider;// line
    private View middleDivider;// fav_line
    private View detailDivider;// actiontext_divider
    private View sectionView;// middle_section
    /**
     * Account the row currently shows; reply data is accepted only when its account equals this
     * value, and destory sets it to null.
     */
    private String melretorAccount = "--";
    private String marketValue = "--";
    private String profitRatio = "--";
    private String dayProfit = "--";
    /**
     * When empty or equal to DEFAULTVALUE, refreshProfitViews leaves the account hint text
     * unchanged.
     */
    private String customerName = DEFAULTVALUE;
    /**
     * Non-null only while a customer id request is pending; the success callback acts only while
     * it is set and then clears it.
     */
    private CustIdReceiveListener custIdListener;
    /**
     * True shows market value, day profit and the middle section in the detail layout; false shows
     * only the profit ratio.
     */
    private boolean showZCInfo = true;
    /**
     * Starts at ADD, and status setters skip unchanged values, so requesting ADD in this initial
     * state does not render any views.
     */
    private int melretorStatus = MELRETOR_ACCOUNT_STATUS_ADD;
    /**
     * Optional summary view; every use checks it for null, and destory clears it.
     */
    private ZCListYKHuiZongView ykHuiZongView;

    /**
     * 构造方法
     *
     * @param context
     */
    public ZCListMelretorSlideView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public ZCListMelretorSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZCListYKHuiZongView(ZCListYKHuiZongView ykHuiZongView) {
        this.ykHuiZongView = ykHuiZongView;
    }

    /**
     * view初始化
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the views are set up so the first status rendering follows the stored
        // preference.
        boolean showZCInfoFlag = readZCShowFlag();
        this.showZCInfo = showZCInfoFlag;
        initViews();
    }

    /**
     * 实例化views
     */
    private void initViews() {
        // All lookups must finish before initTheme, which colours these views.
        progressBar = (ProgressBar) findViewById(R.id.progress_ifundsync);
        titleText = (TextView) findViewById(R.id.tv_title);
        accountText = (TextView) findViewById(R.id.tv_ifundaccount);
        labelText = (TextView) findViewById(R.id.tv_actiontext);
        marketValueView = (AutoAdaptContentTwoTextView) findViewById(R.id.tv_dzcnetasset);
        ratioDigitalText = (DigitalTextView) findViewById(R.id.tv_dzcprofitradio);
        // marketValueView shows the market value with the profit ratio as smaller sub text; see
        // refreshProfitViews.
        marketValueView.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.risk_yk_huizong_percent_text_size));
        marketValueView.setSubToMainTextSpace(getResources().getDimensionPixelSize(R.dimen.risk_yk_huizong_num_next_percent_hspace));
        profitLabel = (TextView) findViewById(R.id.tv_dzcprofitlabel);
        dayProfitText = (DigitalTextView) findViewById(R.id.tv_dayValue);
        actionButton = (Button) findViewById(R.id.btn_ifundsync);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        topDivider = findViewById(R.id.line);
        middleDivider = findViewById(R.id.fav_line);
        detailDivider = findViewById(R.id.actiontext_divider);
        sectionView = findViewById(R.id.middle_section);
        accountHintText = (TextView) findViewById(R.id.tv_itemhint);
        unsyncedView = findViewById(R.id.layout_unsync);
        syncedView = findViewById(R.id.layout_synced);
        // onClick chooses its action from the status stored as this button's tag.
        actionButton.setOnClickListener(this);
        initTheme();
    }

    /**
     * 页面展示以后加载本地基金账户信息
     */
    public void initData() {
        // A saved account with cached data goes straight to DETAIL; a saved account without cache
        // goes to SYNC; no account shows PROGRESS while the customer id request is pending.
        String account = RzrqUtils.getMelretorAccount();
        if (!TextUtils.isEmpty(account)) {
            updateMelretorAccount(account);
            ZcYkData data = RzrqUtils.getZcYkData(account);
            if (data != null) {
                // canSave is false because this data was just read from local storage.
                updateMelretorZRYKValue(data, false);
            } else {
                updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_SYNC);
            }
        } else {
            updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_PROGRESS);
        }
        // A still-pending listener is reused; after a callback has cleared it, a new one is
        // created.
        if (null == custIdListener) {
            custIdListener = new CustIdReceiveListener();
        }
        Log.d(TAG, "initData userid:" + MiddlewareProxy.getUserId());
        JumpUtil.init(getContext());
        // The result arrives in CustIdReceiveListener, which forwards it to onReceiveCustId.
        JumpUtil.requestCustId(getContext(), MiddlewareProxy.getUserId(),
                custIdListener);
    }

    /**
     * 是否显示中登绑定账户
     */
    private boolean readZCShowFlag() {
        // Defaults to true when no preference has been stored.
        return SharedPrefs.getBoolean("_sp_selfcode_tip",
                "sp_key_chicang_list_zc_show", true);
    }

    /**
     * 控制中登绑定账户展示相关的样式
     */
    public void initTheme() {
        // Stored in the inherited backgroundColor field as well as applied to the view.
        backgroundColor = ThemeManager.getColor(getContext(), R.color.list_bg_color);
        setBackgroundColor(backgroundColor);
        int color = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int color2 = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        titleText.setTextColor(color);
        accountText.setTextColor(color2);
        accountHintText.setTextColor(color2);
        labelText.setTextColor(color2);
        profitLabel.setTextColor(color2);
        // Neutral colour for the figures; refreshProfitViews later recolours them from the sign of
        // the market value.
        int normalTextColor = ThemeManager.getColor(getContext(),
                R.color.melretor_value_color);
        marketValueView.setTextColor(normalTextColor);
        ratioDigitalText.setTextColor(normalTextColor);
        dayProfitText.setTextColor(normalTextColor);
        int color4 = ThemeManager.getColor(getContext(),
                R.color.list_divider_color);
        topDivider.setBackgroundColor(color4);
        middleDivider.setBackgroundColor(color4);
        actionButton.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_white_color));
        actionButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.translution_bg));
        iconImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.skin_list_item_indicator));
    }

    /**
     * 更新当前状态
     *
     * @param status
     */
    public void updateMelretorCurrentStatus(int status) {
        // Views are rebuilt only on a real status change.
        if (melretorStatus != status) {
            melretorStatus = status;
            updateViewsByStatus();
        }
    }

    /**
     * 更新中登账户盈亏数据
     */
    public void updateMelretorZRYKValue(ZcYkData zcYkData, boolean canSave) {
        // DETAIL is set before the data is checked, so a null or mismatched result still shows the
        // detail layout with the previous figures. Data is accepted only when its account equals
        // melretorAccount; a match resets failCount, anything else increments it. The rebind
        // dialog appears only when the count becomes 1. Example: two failed replies in a row give
        // counts 1 and 2, so only one dialog is shown.
        updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_DETAIL);
        if (zcYkData != null && zcYkData.account != null && zcYkData.account.equals(melretorAccount)) {
            marketValue = zcYkData.getTotalValue();
            dayProfit = formatAmount(zcYkData.dayProfit);
            profitRatio = formatRatio(zcYkData.dayProfitRatio);
            failCount = 0;
            customerName = zcYkData.custName;
            // The summary view receives the raw total, the formatted ratio and the formatted hold
            // date.
            updateYKHuiZong(marketValue, profitRatio, RzrqUtils.formatDate(zcYkData.holdDate));
        } else {
            ++failCount;
        }
        refreshProfitViews();
        // Network replies pass true so initData can later show this result from cache; cached
        // reads pass false.
        if (canSave) {
            RzrqUtils.saveZcYkData(zcYkData);
        }
        if (failCount == 1) {
            showRebindDialog();
        }
    }

    /**
     * 更新资产汇总信息
     *
     * @param totalValue
     * @param dayProfitRatio
     * @param updateTime
     */
    private void updateYKHuiZong(String totalValue, String dayProfitRatio, String updateTime) {
        // Forwarded only when the summary view exists and is visible.
        if (ykHuiZongView != null && ykHuiZongView.getVisibility() == View.VISIBLE) {
            ykHuiZongView.updateJiJinText(totalValue, dayProfitRatio, updateTime);
        }
    }

    /**
     * 显示绑定dialog
     */
    private void showRebindDialog() {
        String title = getResources().getString(R.string.dialog_ifundsync_fail_titile);
        String hintMessage = getResources().getString(R.string.dialog_ifundsync_fail_content);
        String confirmAction = getResources().getString(R.string.bt_certain_melretor);

        String cancelAction = getResources().getString(R.string.bt_recancel_melretor);
        // The dialog's two buttons are found by id in its layout: right confirms and syncs again,
        // left only dismisses.
        final Dialog dialog = DialogFactory.createDialog(getContext(),
                title, hintMessage, confirmAction, cancelAction);
        View rightBtn = dialog.findViewById(R.id.position_right_btn);
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses melretorAccount as it is when clicked, not as it was when the dialog
                // opened.
                dialog.dismiss();
                // 需要重新绑定
                syncMelretor(melretorAccount);
            }
        });
        View leftBtn = dialog.findViewById(R.id.position_left_btn);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 绑定账户
     */
    public void updateMelretorAccount(String account) {
        melretorAccount = account;
        // A null or empty account hides the account text and leaves its old text in place.
        if (melretorAccount != null && !"".equals(melretorAccount)) {
            accountText.setText(melretorAccount);
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.GONE);
        }
    }

    /**
     * 同步账户数据
     */
    private void syncMelretor(String account) {
        // An empty account does nothing. Otherwise the row shows PROGRESS, the task's earlier
        // registration is dropped before request registers it again, and the task object is reused
        // with the new account.
        if (!TextUtils.isEmpty(account)) {
            updateProgressStatus(MELRETOR_ACCOUNT_STATUS_PROGRESS);
            InstanceRegistry.unregister(melretorRequestTask);
            if (melretorRequestTask == null) {
                melretorRequestTask = new MelretorRequestTask();
            }
            melretorRequestTask.setAccount(account);
            melretorRequestTask.request();
            // Removing before sending keeps one pending timeout; after 5000 ms with no non-empty
            // reply, timeoutHandler falls back to SYNC.
            timeoutHandler.removeMessages(WHAT_REQUEST_YK_INFO_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(WHAT_REQUEST_YK_INFO_TIMEOUT, REQUEST_YK_INFO_TIMEOUT_TIME);
        }
    }

    /**
     * Number of rejected results since the last accepted one; reset by an accepted result and by
     * destory.
     */
    private volatile int failCount = 0;

    /**
     * 获取显示的颜色
     */
    private int getProfitColor(String total) {
        int color = 0;
        // Example: "-12.5" is green, "12.5" is red, and a non-numeric "--" gets the shadow colour.
        if (HexinUtils.isNumerical(total)) {
            if (total.startsWith("-")) {
                color = ThemeManager.getColor(getContext(),
                        R.color.dropgreen);
            } else {
                color = ThemeManager.getColor(getContext(),
                        R.color.new_red);
            }
        } else {
            color = ThemeManager.getColor(getContext(),
                    R.color.text_shadow_light);
        }
        return color;
    }

    /**
     * 更新状态
     */
    public void updateProgressStatus(int status) {
        // Same rule as updateMelretorCurrentStatus: views are redrawn only when the status
        // changes.
        if (status != melretorStatus) {
            melretorStatus = status;
            updateViewsByStatus();
        }
    }

    /**
     * 只有可以查看详情的状态下条目可点击
     */
    public boolean isItemCanClicked() {
        // True only in DETAIL.
        if (melretorStatus == MELRETOR_ACCOUNT_STATUS_DETAIL) {
            return true;
        }
        return false;
    }

    /**
     * 根据状态处理各个视图的显示隐藏
     */
    private void updateViewsByStatus() {
        // The progress bar shows only in PROGRESS; the PROGRESS branch below sets it visible
        // again.
        progressBar
                .setVisibility(melretorStatus == MELRETOR_ACCOUNT_STATUS_PROGRESS ? View.VISIBLE
                        : View.GONE);
        boolean fundSyncedStatus = false;
        /**
         * 当中登绑定流程激活的时候，隐藏掉未同步状态的view，相反与之
         */
        if (melretorStatus == MELRETOR_ACCOUNT_STATUS_DETAIL) {
            fundSyncedStatus = true;
        }
        unsyncedView.setVisibility(fundSyncedStatus ? View.GONE
                : View.VISIBLE);
        syncedView.setVisibility(fundSyncedStatus ? View.VISIBLE
                : View.GONE);

        // SYNC: the row cannot be swiped open, and the button reads "sync", so its tag makes
        // onClick start a sync.
        if (melretorStatus == MELRETOR_ACCOUNT_STATUS_SYNC) {
            setCanBeOpened(false);
            detailDivider.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(
                    R.string.button_sync_text));
            topDivider.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        } else if (melretorStatus == MELRETOR_ACCOUNT_STATUS_DETAIL) {
            setCanBeOpened(true);
            topDivider.setVisibility(View.VISIBLE);
            sectionView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            detailDivider.setVisibility(View.VISIBLE);
            // With showZCInfo true, the value view and middle section are shown and the ratio is
            // hidden; with false, only the ratio is shown, and this overrides the section
            // visibility set a few lines above.
            marketValueView.setVisibility(showZCInfo ? View.VISIBLE : View.GONE);
            ratioDigitalText.setVisibility(showZCInfo ? View.GONE : View.VISIBLE);
            sectionView.setVisibility(showZCInfo ? View.VISIBLE : View.GONE);
            if (ykHuiZongView != null) {
                ykHuiZongView.setVisibility(View.VISIBLE);
            }
        } else if (melretorStatus == MELRETOR_ACCOUNT_STATUS_PROGRESS) {
            setCanBeOpened(false);
            actionButton.setVisibility(View.GONE);
            detailDivider.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            middleDivider.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
        } else {
            goToDefault();
            setCanBeOpened(false);
            detailDivider.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(
                    R.string.button_add_text));

            if (ykHuiZongView != null && ykHuiZongView.getVisibility() == View.VISIBLE) {
                ykHuiZongView.hideJiJinView();
            }
            topDivider.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        }
        // Stored boxed, and onClick unboxes it to choose between binding and syncing.
        actionButton.setTag(melretorStatus);
    }

    /**
     * 接收到custid
     *
     * @param custId
     * @param isError
     */
    private void onReceiveCustId(final String custId, boolean isError) {
        Log.d(TAG, "onReceiveRequestCustId:" + custId + "isError:" + isError);
        // An error or empty id changes the row only when no account is saved: it is then reset to
        // ADD with an empty account and the summary hidden. With a saved account the current
        // display is kept.
        if (isError || TextUtils.isEmpty(custId)) {
            final String savedMelretorAccount = RzrqUtils.getMelretorAccount();
            if (TextUtils.isEmpty(savedMelretorAccount)) {
                // Posted because the callback may arrive off the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        RzrqUtils.clearMelretorAccount();
                        updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_ADD);
                        updateMelretorAccount("");
                        showOrHideYKHuiZong(false);
                    }
                });
                if (RzrqUtils.debugEnabled) {
                    StatReporter.report(new Object[]{"melretor.requestcust.removesync"});
                }
            }
        } else {
            // 和本地保存的custid对比，不一致则更新账户并等待同步，一致且无本地数据时自动同步
            if (!custId.equals(melretorAccount)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The old account is cleared before the new id is shown, set to SYNC and
                        // saved.
                        RzrqUtils.clearMelretorAccount();
                        updateMelretorAccount(custId);
                        updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_SYNC);
                        RzrqUtils.saveMelretorAccount(custId);
                        if (changedListener != null) {
                            changedListener.onMelretorChanged();
                        }
                    }
                });
            } else if (RzrqUtils.shouldAutoSync() && RzrqUtils.getZcYkData(melretorAccount) == null){
            	post(new Runnable() {
                    @Override
                    public void run() {
                        syncMelretor(custId);
                    }
                });
            }
        }
    }

    /**
     * 点击响应
     */
    @Override
    public void onClick(View v) {
        // Tag ADD opens the bind page and moves to SYNC so the user can sync afterwards; tag SYNC
        // syncs the current account; other tags are ignored.
        if (v == actionButton) {
            if ((Integer) v.getTag() == MELRETOR_ACCOUNT_STATUS_ADD) {
                StatReporter.report("melretor.tianjia");
                HashMap<String, String> params = StatReporter.buildParams(getContext());
                JumpUtil.openBindPage(getContext(), GOTO_MELRETOR_ACTION, params);
                updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_SYNC);
            } else if ((Integer) v.getTag() == MELRETOR_ACCOUNT_STATUS_SYNC) {
                StatReporter.report("melretor.tongbu");
                syncMelretor(melretorAccount);
            }
        }
    }

    /**
     * Action string passed to JumpUtil.openBindPage when adding an account.
     */
    public static final String GOTO_MELRETOR_ACTION = "action=bind";
    /**
     * 中登请求中间层回调
     */
    private MelretorRequestTask melretorRequestTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view. On timeout
     * the task is unregistered and the row returns to SYNC so the user can retry.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REQUEST_YK_INFO_TIMEOUT:
                    InstanceRegistry.unregister(melretorRequestTask);
                    updateMelretorCurrentStatus(MELRETOR_ACCOUNT_STATUS_SYNC);
                    break;
            }
        }
    };

    /**
     * custid监听
     */
    class CustIdReceiveListener implements JumpUtil.CustIdCallback {
        @Override
        public void onCustIdSuccess(String custId) {
            Log.d(TAG, "OnRequestCustIdReceiveListener:onSuccess:" + custId);
            if (custIdListener != null) {
                if (!TextUtils.isEmpty(custId)) {
                    RzrqUtils.saveMelretorAccount(custId);
                    onReceiveCustId(custId, false);
                } else {
                    onReceiveCustId(null, false);
                }
                custIdListener = null;
            }
            // Reports only when debugging is enabled; the id is included in the event name.
            if (RzrqUtils.debugEnabled) {
                StatReporter.report(new Object[]{"melretor.requestcust.success." + custId});
            }
        }

        @Override
        public void onCustIdError(String netErrorMsg) {
            Log.d(TAG, "OnRequestCustIdReceiveListener:onNetError:"
                    + netErrorMsg);
            onReceiveCustId(null, true);
            custIdListener = null;
            if (RzrqUtils.debugEnabled) {
                StatReporter.report(new Object[]{"melretor.requestcust.fail"});
            }
        }
    }

    /**
     * 请求中登信息
     */
    class MelretorRequestTask implements DataReceiver {
        private String account = null;

        public void setAccount(String account) {
            this.account = account;
        }

        /**
         * 收到数据返回后的处理
         */
        @Override
        public void receive(Message2 message) {
            // Only ZcResponse bodies are handled; the body is text that DESCrypt decrypts. If
            // decryption throws or yields empty text, nothing is applied and the pending timeout
            // later returns the row to SYNC.
            if (message instanceof ZcResponse) {
                ZcResponse response = (ZcResponse) message;
                String decodeResult = null;
                byte[] encodeResult = response.getBody();
                String encodeResultStr = new String(encodeResult);
                try {
                    decodeResult = new String(DESCrypt.decrypt(encodeResultStr));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "receive decodeResult:" + decodeResult);
                if (!TextUtils.isEmpty(decodeResult)) {
                    timeoutHandler.removeMessages(WHAT_REQUEST_YK_INFO_TIMEOUT);
                    // Parsing happens on the receiving thread; only the view updates are posted to
                    // the UI thread.
                    final ZcYkData ykData = parseYkData(decodeResult);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The summary is shown only for parsed data, but
                            // updateMelretorZRYKValue also runs for null, which counts as a
                            // failure.
                            if (ykData != null) {
                                showOrHideYKHuiZong(true);
                            }
                            updateMelretorZRYKValue(ykData, true);
                            if (syncListener != null) {
                                syncListener.onSyncSuccess();
                            }
                        }
                    });
                }
            }
            // Unregistered after each reply of any type, so a later reply needs a new request.
            InstanceRegistry.unregister(this);
        }

        /**
         * 发送请求
         */
        @Override
        public void request() {
            // Nothing is sent when the account is empty. enqueue returns -1 if registration
            // failed, and that index is still passed on.
            if (!TextUtils.isEmpty(account)) {
                String sendContent = buildRequestBody();
                Log.d(TAG, "request:" + sendContent + "mMelretorAccount:"
                        + account);
                if (!TextUtils.isEmpty(sendContent)) {
                    MiddlewareProxy.request(4217,
                            1101, enqueue(), sendContent, true,
                            true, false);
                }
            }
        }

        /**
         * 构建请求数据
         */
        private String buildRequestBody() {
            // Produces three lines, "Host=...", "Url=<query>" and "flag=post". Each query value
            // except nbzjzh and id is encrypted separately; those two are sent empty.
            StringBuffer sb = new StringBuffer();
            sb.append("Host=").append("ajj_zcxx").append("\n");
            String body = "func=" + encrypt("fund_book") + "&" + "item="
                    + encrypt("rateYearstoday") + "&" + "page="
                    + encrypt("fund") + "&" + "custid="
                    + encrypt(account) + "&" + "userid="
                    + encrypt(MiddlewareProxy.getUserId()) + "&"
                    + "nbzjzh=&" + "id=";
            sb.append("Url=").append(body).append("\n");
            sb.append("flag=post");
            return sb.toString();
        }

        private String encrypt(String content) {
            // A null value is sent as an empty string.
            String result = "";
            if (content != null) {
                result = DESCrypt.encrypt(content.getBytes());
            }
            return result;

        }

        private int enqueue() {
            // Stays -1 when the registry throws QueueFullException.
            int index = -1;
            try {
                index = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return index;
        }

        /**
         * 解析基金资产余额信息
         *
         * @param content
         */
        private ZcYkData parseYkData(String content) {
            // With a data object, fields are read with defaults: id, date and ratio null, sumvalue
            // "--", custname "***", dayprofit "". Because sumvalue defaults to "--", the result
            // stays null only when custid is empty and sumvalue is present but empty. Without a
            // data object, a placeholder for the requested account with "--" values is returned,
            // so the account still matches. Malformed JSON returns null.
            Log.d(TAG, "parseYkMelretorData:" + content);
            ZcYkData ykData = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonContent = new JSONObject(content);
                    JSONObject data = jsonContent.optJSONObject(JSON_KEY_DATA);
                    if (data != null) {
                        String custId = data.optString(JSON_KEY_CUSID,
                                null);
                        String date = data
                                .optString(JSON_KEY_DATE, null);
                        String zrykRadio = data.optString(
                                JSON_KEY_ZUO_SHOUYI_BILI, null);
                        String zzc = data.optString(JSON_KEY_ZZC, DEFAULTVALUE);
                        String custName = data.optString(JSON_KEY_CUSNAME, "***");
                        String zrykValue = data.optString(JSON_KEY_ZRYK, "");
                        if (!TextUtils.isEmpty(custId) || !TextUtils.isEmpty(zzc)) {
                            ykData = new ZcYkData();
                            // The account comes from the reply, and updateMelretorZRYKValue
                            // rejects it unless it equals the account on screen.
                            ykData.account = custId;
                            ykData.holdDate = date;
                            ykData.dayProfitRatio = zrykRadio;
                            ykData.sumValue = zzc;
                            ykData.dayProfit = zrykValue;
                            ykData.custName = custName;
                        }
                    } else {
                        ykData = new ZcYkData();
                        ykData.account = account;
                        ykData.sumValue = DEFAULTVALUE;
                        ykData.dayProfitRatio = DEFAULTVALUE;
                        ykData.dayProfit = DEFAULTVALUE;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return ykData;
        }
    }

    /**
     * 中登账号移除，根据情况是否置为默认状态
     */
    public void removeBindJiJinAccout() {
        // The status is set directly rather than through the setters, so the views are redrawn
        // even when the status is already SYNC.
        melretorStatus = MELRETOR_ACCOUNT_STATUS_SYNC;
        customerName = "";
        RzrqUtils.clearMelretorAccount();
        // The summary is hidden through the enclosing list component and, if visible, also through
        // the summary view itself.
        showOrHideYKHuiZong(false);
        if (ykHuiZongView != null && ykHuiZongView.getVisibility() == View.VISIBLE) {
            ykHuiZongView.hideJiJinView();
        }
        updateViewsByStatus();
    }

    @Override
    public void notifyShowZCInFoChange(boolean isShowZCInfo) {
        // A change of the flag redraws both the layout and the figures.
        if (showZCInfo != isShowZCInfo) {
            showZCInfo = isShowZCInfo;
            updateViewsByStatus();
            refreshProfitViews();
        }
    }

    private void refreshProfitViews() {
        // Works only in DETAIL; the colour from the sign of marketValue goes to whichever view is
        // shown.
        if (melretorStatus == MELRETOR_ACCOUNT_STATUS_DETAIL) {
            int color = getProfitColor(marketValue);
            if (showZCInfo) {
                marketValueView.setText(marketValue, profitRatio);
                marketValueView.setTextColor(color);
                dayProfitText.setText(dayProfit);
            } else {
                ratioDigitalText.setText(profitRatio);
                ratioDigitalText.setTextColor(color);
            }
            // The account and hint text are updated only when both the account and a real customer
            // name are present; an empty account hides the account text.
            if (TextUtils.isEmpty(melretorAccount) || TextUtils.isEmpty(customerName) || customerName.equals(DEFAULTVALUE)) {
                if (TextUtils.isEmpty(melretorAccount)) {
                    accountText.setVisibility(View.GONE);
                }
            } else {
                accountText.setText(melretorAccount);
                accountText.setVisibility(View.VISIBLE);
                accountHintText.setText(getResources().getString(R.string.melretor_account_hint_text) + "  " + customerName);
            }
        }
    }

    public void destory() {
        // Drops the task's registration and returns the fields to their initial values without
        // redrawing; clearing custIdListener makes a late success callback ignored.
        if (melretorRequestTask != null) {
            InstanceRegistry.unregister(melretorRequestTask);
            melretorRequestTask = null;
        }
        custIdListener = null;
        melretorAccount = null;
        melretorStatus = MELRETOR_ACCOUNT_STATUS_ADD;
        this.marketValue = "--";
        this.profitRatio = "--";
        this.dayProfit = "--";
        this.customerName = "--";

        failCount = 0;
        ykHuiZongView = null;
        // A pending timeout would otherwise still switch the row to SYNC after this reset.
        timeoutHandler.removeMessages(WHAT_REQUEST_YK_INFO_TIMEOUT);
    }

    /**
     * 规范化显示比例，乘以100后加百分号，负数带负号
     *
     * @param value
     * @return
     */
    private String formatRatio(String value) {
        // Non-numeric input gives "" rather than DEFAULTVALUE. Example: "-0.0123" becomes "-" +
        // formatNumber(1.23) + "%".
        String result = "";
        if (HexinUtils.isNumerical(value)) {
            double v = Double.parseDouble(value);
            result = RzrqUtils.formatNumber(Math.abs(100 * v)) + "%";
            if (v < 0) {
                result = "-" + result;
            }
        }
        return result;
    }

    /**
     * 规范化显示金额value
     *
     * @param value
     * @return
     */
    private String formatAmount(String value) {
        // The absolute value is formatted and the sign added in front. Example: "-350" becomes "-"
        // + formatNumber(350.0); non-numeric input gives "--".
        String result = DEFAULTVALUE;
        if (HexinUtils.isNumerical(value)) {
            double v = Double.parseDouble(value);
            result = RzrqUtils.formatNumber(Math.abs(v));
            if (v < 0) {
                result = "-" + result;
            }
        }
        return result;
    }

    /**
     * 通知自选资产汇总页面显示或者隐藏
     *
     * @param show
     */
    private void showOrHideYKHuiZong(boolean show) {
        // Finds the enclosing list component and does nothing if there is none.
        ChiCangListComponent chiCangListComponent = getChiCangListComponent(this);
        if (chiCangListComponent != null) {
            chiCangListComponent
                    .showOrHideYingKuiHuiZongViewAfterSyncJiJin(show);
        }
    }

    public ChiCangListComponent getChiCangListComponent(View view) {
        // Walks up the parent chain recursively until a ChiCangListComponent is found, or returns
        // null when the chain ends.
        if (view != null) {
            return (view instanceof ChiCangListComponent) ? ((ChiCangListComponent) view)
                    : getChiCangListComponent((View) view.getParent());
        }
        return null;
    }

    /**
     * Current status, one of the four MELRETOR_ACCOUNT_STATUS values.
     */
    public int getMelretorAccountCurrentStatus() {
        return melretorStatus;
    }

    public void setMelretorSyncSuccessListener(MelretorSyncSuccessListener listener) {
        syncListener = listener;
    }

    public void setMelretorChangedListener(MelretorChangedListener listener) {
        changedListener = listener;
    }

    /**
     * Called on the UI thread after each applied sync reply.
     */
    public interface MelretorSyncSuccessListener {
        public void onSyncSuccess();
    }

    /**
     * Called on the UI thread after the row switches to a different customer id.
     */
    public interface MelretorChangedListener {
        public void onMelretorChanged();
    }
}
