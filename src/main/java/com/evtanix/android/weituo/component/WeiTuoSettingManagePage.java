/*
 * Builds and runs a trade settings screen of on/off switches, info icons and navigation rows.
 * After inflation it binds views, registers itself as the trade setting manager's switch listener
 * and draws a filler cover below the content; each time it comes to the foreground it reloads
 * colours, the account and the locally stored switches. The yswt, xgsg and xgzq switches start
 * disabled, are sent to TradeSettingManager when toggled, and are only updated or rolled back from
 * its callbacks. The chicang, auto-add and clearance switches are written straight to SpHelper per
 * user id. The five boolean status fields hold the last confirmed state, used both to detect real
 * changes and to roll a switch back.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.common.BaseRelativeComponent;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AccountFactory;
import unnamed.AccountInfo;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.ClearanceSelection;
import unnamed.CommonDialog;
import unnamed.ComponentContainer;
import unnamed.DevConfig;
import unnamed.DialogFactory2;
import unnamed.EventCenter;
import unnamed.FundTextUtils;
import unnamed.IndexedPageRequest;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.RiskConfig;
import unnamed.SpHelper;
import unnamed.Statistics;
import unnamed.SwitchListener;
import unnamed.TitleProvider;
import unnamed.TitleStruct;
import unnamed.ToastUtils;
import unnamed.TradeSettingManager;
import unnamed.TradeSettingQuery;
import unnamed.UiThreadHelper2;
import unnamed.DimensionHelper;

/**
 * Also acts as the manager's SwitchListener, so server results come back into this object through
 * initSwitchStatus and the change*SwitchStatus callbacks. That link is made in onFinishInflate and
 * cleared in onRemove.
 */
public class WeiTuoSettingManagePage extends BaseRelativeComponent implements View.OnClickListener,
        ComponentContainer, TitleProvider, HXSwitchButtonNew.OnChangedListener, SwitchListener {

    private HXSwitchButtonNew yswtSwitch;//夜盘交易
    private HXSwitchButtonNew xgsgSwitch;//新股申购
    private HXSwitchButtonNew xgzqSwitch;//新股中签
    private HXSwitchButtonNew chicangMarkSwitch;//筹码开关
    private HXSwitchButtonNew autoAddSwitch;//自动添加自选
    private HXSwitchButtonNew clearanceSwitch;//一键清仓
    /**
     * Set by setRiskStatus from the account's risk info on each foreground pass. It decides which
     * page the password row opens and which text that row shows.
     */
    private boolean isRiskUser = false;// 是否为风险揭示账户,默认不是

    private TextView yswtTip;
    private TextView xgsgTip;//新股申购提示文字
    private TextView xgzqTip;
    private TextView chicangTip;
    private TextView clearanceTip;//一键清仓
    private TextView autoAddTip;
    private TextView xgzqHint;

    private ImageView yswtInfoIcon;
    private ImageView xgsgInfoIcon;//新股申购提示信息
    private ImageView xgzqInfoIcon;
    private ImageView chicangInfoIcon;//筹码信息提示
    private ImageView autoAddInfoIcon;//是否自动添加自选股图标

    private RelativeLayout yswtLayout;
    private RelativeLayout xgsgLayout;
    private RelativeLayout xgzqLayout;
    private RelativeLayout chicangLayout;

    private RelativeLayout modifyPasswordLayout;// 修改密码条目

    private TextView tradeSectionTitle;
    private TextView noticeSectionTitle;
    private TextView debugSectionTitle;
    private TextView chicangSectionTitle;
    private TextView passwordStatusText;//修改密码提示文字
    private ImageView passwordArrow;//修改密码提示图片
    private ScrollView mainScrollView;
    private LinearLayout contentLayout;
    private RelativeLayout coverRoot;//底部弹板层
    private LinearLayout debugLayout;
    private LinearLayout clearanceSectionLayout;
    private LinearLayout mmSettingLayout;
    private AccountInfo accountInfo;
    private TextView fundSettingTitle;
    private LinearLayout fundSettingLayout;
    private RelativeLayout commonManagerLayout;//普通条目
    private RelativeLayout bondManagerLayout;//债券条目
    private TextView commonManagerText;//普通货币
    private TextView bondManagerText;//债券
    private ImageView commonArrow;//普通货币箭头
    private ImageView bondArrow;//债券箭头
    private TextView commonFavorText;//普通货币收益
    private TextView bondFavorText;//债券收益

    /**
     * Package-private unlike the other views, but it is bound and themed the same way as the other
     * rows.
     */
    RelativeLayout autoAddLayout;//自动添加自选

    public WeiTuoSettingManagePage(Context context) {
        super(context);
    }

    /**
     * 消息提示框
     */
    private void showMessageDialog(String title, String message) {
        // The dialog has a single OK button; its view is looked up by id so this method can attach
        // its own dismiss handler.
        String bntOk = getResources().getString(2131823237);
        final CommonDialog dialog = DialogFactory2.createOneButtonDialog(getContext(), title, (CharSequence) message, bntOk);
        View btnOK = dialog.findViewById(2131301068);
        //点击对话框外部不能取消
        dialog.setCanceledOnTouchOutside(false);
        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Kept in a field so showPermissionDialog can skip building a second dialog while one is
     * already showing. The event listener and the button handlers also read it from here.
     */
    private Dialog permissionDialog = null;

    /**
     * 显示拉掉权限后的对话框
     */
    private void showPermissionDialog() {
        // Nothing is built when permission 11 is already granted, or when an existing dialog is
        // still on screen. The method never calls show() itself; the dialog only appears when a
        // "push_weituosetting" event reaches the listener registered below.
        if (!FundTextUtils.hasPermission(getContext(), 11) && (permissionDialog == null || !permissionDialog.isShowing())) {
            String title = getResources().getString(2131824346);
            String content = getResources().getString(2131824344);
            String negativeStr = getResources().getString(com.evtanix.performancemonitor.R.string.cancel);
            String positiveStr = getResources().getString(2131824345);
            permissionDialog = DialogFactory2.createTwoButtonDialog(getContext(), title, content, negativeStr, positiveStr);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.findViewById(2131297018).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.findViewById(2131301068).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings page for the given package so the user can grant
                    // the permission, then closes the dialog.
                    FundTextUtils.openAppSettings(getContext(), "com.evtanix.plat.android");
                    permissionDialog.dismiss();
                }
            });

            permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so back cannot close the
                    // dialog. Only the two buttons can.
                    return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                }
            });
            // A new listener is registered every time a dialog is built here. Each listener
            // captures the field, not a local, so it shows whatever permissionDialog holds when
            // the event arrives.
            EventCenter.register("push_weituosetting", new EventCenter.Listener() {

                @Override
                public boolean onEvent(EventCenter.Event event) {
                    return showPendingDialog(permissionDialog, event);
                }
            });
        }
    }

    /**
     * 显示排队中的对话框，对话框关闭时通知事件继续
     */
    private boolean showPendingDialog(Dialog dialog, final EventCenter.Event event) {
        // Returns true only when a dialog was shown, which tells EventCenter the event is being
        // held. When the dialog is null it returns false and proceed() is never called from here.
        boolean result = false;
        if (dialog != null) {
            // Replaces any earlier dismiss listener on the dialog. The event continues only after
            // the user closes the dialog, whichever way it is closed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (event != null) {
                        event.proceed();
                    }
                }
            });
            dialog.show();
            result = true;
        }
        return result;
    }

    public WeiTuoSettingManagePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoSettingManagePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Order matters: bindViews must fill the fields before listeners are attached or
        // visibility is set. Registering with the manager before the switches are usable is
        // harmless, because the switches stay disabled until initSwitchStatus turns them on.
        super.onFinishInflate();
        bindViews();
        bindClickListeners();
        TradeSettingManager.getInstance().setSwitchListener(this);
        updateVisibilityFlags();
        updateMmSettingVisibility();

        initHeaderLayout();
    }

    private TextView coverTipText;

    /**
     * 对蒙层view进行初始化
     */
    private void initHeaderLayout() {
        // The cover is inflated once here; the layout callback below adds it to coverRoot at most
        // one time.
        RelativeLayout cover = (RelativeLayout) LayoutInflater.from(getContext()).inflate(2131495141, null);
        coverTipText = (TextView) cover.findViewById(2131303166);
        coverTipText.setTextColor(ResourceUtil.getColor(getContext(), 2131101997));
        coverTipText.setText(getContext().getResources().getString(2131826263));
        // The listener is never removed and runs on every layout pass. The guard on coverRoot's
        // child count turns every call after the first into a no-op.
        mainScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (coverRoot == null || coverRoot.getChildCount() > 0) {
                return;
            }
            // Fills the space left under the content, with a floor. Example: a scroll view 1800 px
            // tall and content 1500 px tall give 300 px; if that is below the dimension read on
            // the next line, the dimension is used instead. Content taller than the scroll view
            // gives a negative value, which the floor also replaces.
            int coverPageHeight = mainScrollView.getHeight() - contentLayout.getHeight();
            if (coverPageHeight < getResources().getDimensionPixelOffset(2131166013)) {
                coverPageHeight = getResources().getDimensionPixelOffset(2131166013);
            }
            LayoutParams layoutParamsTotal = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Pins the cover to the bottom of its wrapper, so any extra height from the floor
            // shows above the tip text.
            layoutParamsTotal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cover.setLayoutParams(layoutParamsTotal);
            RelativeLayout totalRoot = new RelativeLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, coverPageHeight);
            totalRoot.setLayoutParams(layoutParams);
            totalRoot.addView(cover);
            coverRoot.addView(totalRoot);
        });
    }


    private void updateVisibilityFlags() {
        // The debug section exists only in builds where DevConfig.DEBUG is true.
        if (DevConfig.DEBUG) {
            debugLayout.setVisibility(View.VISIBLE);
        } else {
            debugLayout.setVisibility(View.GONE);
        }

        // Hidden first so the section stays gone when there is no account of type 119 or its qs id
        // is not supported.
        clearanceSectionLayout.setVisibility(View.GONE);
        AccountInfo account = AccountFactory.getAccount(119);

        if (account != null && ClearanceSelection.INSTANCE.isSupported(account.getQsId())) {
            clearanceSectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateMmSettingVisibility() {
        // Shown only when the runtime data manager reports the WT_MM_SETTING capability.
        if (MiddlewareProxy.getmRuntimeDataManager().hasCapability("WT_MM_SETTING")) {
            mmSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mmSettingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initSwitchStatus(int statusYswt, int statusXgsg, int statuXgzq) {
        // Manager callback giving the three server-backed switch states. A value of 0 means on; -2
        // means the query failed and triggers an error toast; any other value shows the switch
        // off. It may arrive off the UI thread, so all view work is posted to the UI thread.
        Logger.info(TradeSettingManager.TAG,
                String.format("initSwitchStatus callback statusYSWT=%s statusXGSG=%s statusXGZQ=%s",
                        statusYswt, statusXgsg, statuXgzq));
        UiThreadHelper2.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if ((statusYswt == -2)
                        || (statusXgsg == -2)
                        || (statuXgzq == -2)) {
                    ToastUtils
                            .makeText(getContext(),
                                    getContext().getResources().getString(2131824063),
                                    2000, 4)
                            .show();
                }
                // Without permission 11 the switches keep the disabled state set in bindViews and
                // only the permission dialog is prepared. The status fields also keep their false
                // defaults.
                if (!FundTextUtils.hasPermission(getContext(), 11)) {
                    showPermissionDialog();
                } else {
                    yswtSwitch.setCheckStatus(statusYswt == 0);
                    xgsgSwitch.setCheckStatus(statusXgsg == 0);
                    xgzqSwitch.setCheckStatus(statuXgzq == 0);
                    //更新开关状态，是为了回滚开关状态提供保障
                    yswtStatus = statusYswt == 0;
                    xgsgStatus = statusXgsg == 0;
                    xgzqStatus = statuXgzq == 0;
                    //开关在初始化完成后就可使用
                    setAllSwitchEnable(true);
                }
            }
        });
    }

    @Override
    public void changeYSWTSwitchStatus(final int type, final boolean status) {
        UiThreadHelper2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    yswtStatus = !status;
                }

                showSwitchResult(type, yswtSwitch, status, yswtStatus);
                // type 2 is handled only for this switch: showSwitchResult shows nothing for it,
                // then the switch is forced off and a separate toast is shown. yswtStatus is not
                // updated here.
                if (type == 2) {
                    yswtSwitch.setCheckStatus(false);
                    ToastUtils
                            .makeText(getContext(),
                                    getResources().getString(2131826266),
                                    2000, 3)
                            .show();
                }
                // Re-enables the switch after the 2 s delay; onChanged disabled it when the
                // request was sent.
                disableSwitchBriefly(yswtSwitch);
            }
        });

    }

    @Override
    public void changeXGSGSwitchStatus(int type, final boolean status) {
        UiThreadHelper2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the yswt callback, but without a type 2 branch.
                if (type == 0) {
                    //设置成功后，记录新的开关状态
                    xgsgStatus = !status;
                }
                showSwitchResult(type, xgsgSwitch, status, xgsgStatus);
                disableSwitchBriefly(xgsgSwitch);
            }
        });
    }

    @Override
    public void changeXGZQSwitchStatus(int type, final boolean status) {
        UiThreadHelper2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the xgsg callback.
                if (type == 0) {
                    //设置成功后，记录新的开关状态
                    xgzqStatus = !status;
                }
                showSwitchResult(type, xgzqSwitch, status, xgzqStatus);
                disableSwitchBriefly(xgzqSwitch);
            }
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Runs before the account check, so the permission dialog is ready whenever the page
        // appears. applyThemeColors runs on every foreground pass so colours follow the current
        // theme.
        showPermissionDialog();
        applyThemeColors();
        // An account passed in through parseRuntimeParam takes priority; only when none was given
        // is the type 119 account fetched.
        if (this.accountInfo == null) {
            loadUserInfo();
        }
        // The account is passed to the manager even when it is null.
        TradeSettingManager.getInstance().setAccount(accountInfo);
        if (accountInfo != null && accountInfo.getAccountData() != null) {
            // A risk user is one whose risk info is neither null nor empty. The local switches are
            // refreshed only when the account has account data, so without it they stay disabled
            // from bindViews.
            if (accountInfo.getRiskInfo() != null && !"".equals(accountInfo.getRiskInfo())) {
                setRiskStatus(true);
            } else {
                setRiskStatus(false);
            }
            //对筹码开关进行初始化赋值
            refreshChicangSwitch();
            refreshAutoAddSwitch();
        }
    }

    /**
     * 进行筹码开关的初始化赋值
     */
    private void refreshChicangSwitch() {
        // Reads the stored value, shows it on the switch and then records it as the confirmed
        // state. onChanged then writes only when the user really changes the switch.
        boolean enable = TradeSettingQuery.isChicangMarkEnabled();
        chicangMarkSwitch.setCheckStatus(enable);
        chicangMarkSwitch.setEnabled(true);
        chicangMarkStatus = enable;
    }

    private void refreshAutoAddSwitch() {
        // Same sync as refreshChicangSwitch, for the auto-add switch.
        boolean enable = TradeSettingQuery.isAutoAddEnabled();
        autoAddSwitch.setCheckStatus(enable);
        autoAddSwitch.setEnabled(true);
        autoAddStatus = enable;
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    /**
     * 设置开关短暂时间不可点
     */
    private void disableSwitchBriefly(final HXSwitchButtonNew hxSwitch) {
        // Turns the switch off for input and turns it back on 2000 ms later through the view's
        // message queue. A null switch is ignored.
        if (hxSwitch != null) {
            hxSwitch.setEnabled(false);
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hxSwitch.setEnabled(true);
                }

            }, 2000);
        }
    }

    /**
     * Covers only the three server-backed switches. The local switches are enabled by their own
     * refresh methods.
     */
    private void setAllSwitchEnable(boolean enable) {
        yswtSwitch.setEnabled(enable);
        xgsgSwitch.setEnabled(enable);
        xgzqSwitch.setEnabled(enable);
    }

    /**
     * 开关变化响应
     */
    @Override
    public void onChanged(HXSwitchButtonNew hxsbn, boolean isChecked) {
        // Only the three server-backed switches need the permission. The chicang, auto-add and
        // clearance switches are stored locally and skip this check. Without the permission, the
        // switch is put back to its last confirmed state.
        if (hxsbn != chicangMarkSwitch && hxsbn != autoAddSwitch && hxsbn != clearanceSwitch && !FundTextUtils.hasPermission(getContext(), 11)) {
            showPermissionDialog();
            //没有权限时，把开关恢复为原来的状态
            switch (hxsbn.getId()) {
                case 2131302839:
                    hxsbn.setCheckStatus(yswtStatus);
                    break;

                case 2131302837:
                    hxsbn.setCheckStatus(xgsgStatus);
                    break;

                case 2131302838:
                    hxsbn.setCheckStatus(xgzqStatus);
                    break;

                default:
                    break;
            }

        } else {
            // operateId stays null when the switch already matches its confirmed state, or when
            // the id matches none of the cases. It is still passed to reportClick below.
            String operateId = null;
            switch (hxsbn.getId()) {
                case 2131302839:
                    // The switch is disabled until the manager's callback arrives. The boolean
                    // sent is the state before the change, the opposite of isChecked, which
                    // matches how changeYSWTSwitchStatus treats status. yswtStatus is updated only
                    // in the callback.
                    if (yswtStatus != isChecked) {
                        hxsbn.setEnabled(false);
                        if (isChecked) {
                            operateId = "nighttradeon";
                            TradeSettingManager.getInstance().changeYswtStatus(accountInfo, false);
                        } else {
                            operateId = "nighttradeoff";
                            TradeSettingManager.getInstance().changeYswtStatus(accountInfo, true);
                        }
                    }
                    break;

                case 2131302837:
                    // Same as the yswt case: the pre-change state is sent, and the confirmed state
                    // is set in changeXGSGSwitchStatus.
                    if (xgsgStatus != isChecked) {
                        hxsbn.setEnabled(false);
                        if (isChecked) {
                            operateId = "iponoticeon";
                            TradeSettingManager.getInstance().changeXgsgStatus(false);
                        } else {
                            operateId = "iponoticeoff";
                            TradeSettingManager.getInstance().changeXgsgStatus(true);
                        }
                    }
                    break;

                case 2131302838:
                    if (xgzqStatus != isChecked) {
                        hxsbn.setEnabled(false);
                        if (isChecked) {
                            operateId = "ipowinon";
                            // Unlike the two cases above, this call passes the new state as a
                            // string: "1" for on and "0" for off.
                            TradeSettingManager.getInstance().changeXgzqStatus("1");
                        } else {
                            operateId = "ipowinoff";
                            TradeSettingManager.getInstance().changeXgzqStatus("0");
                        }
                    }
                    break;

                case 2131296268:
                    // Written on every change with no comparison against a stored state. bindViews
                    // reads the same key with a default of true.
                    SpHelper.putBoolean("_sp_a_key_clearance", MiddlewareProxy.getUserId(), isChecked);
                    disableSwitchBriefly(hxsbn);
                    if (isChecked) {
                        operateId = "qingcangon";
                    } else {
                        operateId = "qingcangoff";
                    }
                    ToastUtils.makeText(getContext(),
                            getContext().getString(2131826262), 2000, 2)
                            .show();
                    break;
                case 2131302840:
                    // The local switches update their confirmed state right away, since there is
                    // no server round trip. The stored key is per user id.
                    if (chicangMarkStatus != isChecked) {
                        if (isChecked) {
                            operateId = "chicangmarkon";
                            SpHelper.putBoolean("_sp_zixuan_mark_color", MiddlewareProxy.getUserId(), true);
                            disableSwitchBriefly(hxsbn);
                        } else {
                            operateId = "chicangmarkoff";
                            SpHelper.putBoolean("_sp_zixuan_mark_color", MiddlewareProxy.getUserId(), false);
                            disableSwitchBriefly(hxsbn);
                        }
                        chicangMarkStatus = isChecked;
                        ToastUtils.makeText(getContext(),
                                getContext().getString(2131826262), 2000, 2)
                                .show();
                    }
                    break;
                case 2131302809:
                    // Same local pattern as chicang, but no operateId is set here.
                    if (autoAddStatus != isChecked) {
                        if (isChecked) {
                            SpHelper.putBoolean("_sp_auto_add_zixuan", MiddlewareProxy.getUserId(), true);
                            disableSwitchBriefly(hxsbn);
                        } else {
                            SpHelper.putBoolean("_sp_auto_add_zixuan", MiddlewareProxy.getUserId(), false);
                            disableSwitchBriefly(hxsbn);
                        }
                        autoAddStatus = isChecked;
                        ToastUtils.makeText(getContext(),
                                getContext().getString(2131826262), 2000, 2)
                                .show();
                    }
                    break;
                default:
                    break;
            }
            Statistics.reportClick(1, operateId, null, true);
        }
    }

    /**
     * 显示设置结果提示
     */
    private void showSwitchResult(int type, HXSwitchButtonNew button, boolean status,
                                  boolean buttonStatus) {
        // The default strings are used when status is false; a true status swaps in the other
        // success and failure pair. Example: the user turns a switch on, the pre-change status
        // false comes back with type 0, and the default success toast is shown while the switch is
        // set to !false, checked.
        String sSuccess = getContext().getResources().getString(2131825483);
        String sFailed = getContext().getResources().getString(2131825482);
        String sError = getContext().getResources().getString(2131824063);
        if (status) {
            sSuccess = getContext().getResources().getString(2131820996);
            sFailed = getContext().getResources().getString(2131820995);

        }

        if (type == 0) {
            ToastUtils.makeText(getContext(), sSuccess, 2000, 2).show();
            //设置为成功后，需要对状态进行取反（因为操作前是未选中的，所以成功后应该选中，反之亦然）
            button.setCheckStatus(!status);
        } else if (type == -1) {
            ToastUtils.makeText(getContext(), sFailed, 2000, 4).show();
            //如果是设置失败的话，需要把状态回滚
            button.setCheckStatus(buttonStatus);
        } else if (type == -2) {
            ToastUtils.makeText(getContext(), sError, 2000, 4).show();
            button.setCheckStatus(buttonStatus);
        }
    }

    private void applyThemeColors() {
        int textTitleColor = ResourceUtil.getColor(getContext(),
                2131102265);//标题颜色
        int textBackgroundColor = ResourceUtil.getColor(getContext(),
                2131102244);//背景色
        int textBannerColor = ResourceUtil.getColor(getContext(),
                2131101997);
        int textPersonInfoColor = ResourceUtil.getColor(getContext(),
                2131100379);
        yswtLayout.setBackgroundColor(textBackgroundColor);
        xgsgLayout.setBackgroundColor(textBackgroundColor);
        xgzqLayout.setBackgroundColor(textBackgroundColor);
        chicangLayout.setBackgroundColor(textBackgroundColor);
        autoAddLayout.setBackgroundColor(textBackgroundColor);
        fundSettingLayout.setBackgroundColor(textBackgroundColor);
        commonManagerLayout.setBackgroundColor(textBackgroundColor);
        bondManagerLayout.setBackgroundColor(textBackgroundColor);
        commonManagerText.setTextColor(textPersonInfoColor);
        bondManagerText.setTextColor(textPersonInfoColor);
        commonArrow.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), 2131235290));
        bondArrow.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), 2131235290));
        fundSettingTitle.setTextColor(textTitleColor);
        View line = findViewById(2131298017);
        line.setBackgroundColor(ResourceUtil.getColor(getContext(),
                2131102285));
        commonFavorText.setTextColor(ResourceUtil.getColor(getContext(),
                2131100787));
        bondFavorText.setTextColor(ResourceUtil.getColor(getContext(),
                2131100787));
        findViewById(2131296267).setBackgroundColor(textBackgroundColor);
        modifyPasswordLayout.setBackgroundColor(textBackgroundColor);

        yswtTip.setTextColor(textPersonInfoColor);
        // Each tip's text size is set in raw pixels from DimensionHelper, so it is not scaled
        // again as sp.
        yswtTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165607));
        xgsgTip.setTextColor(textPersonInfoColor);
        xgsgTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165607));
        xgzqTip.setTextColor(textPersonInfoColor);
        xgzqTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165607));
        clearanceTip.setTextColor(textPersonInfoColor);
        clearanceTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165607));
        passwordStatusText.setTextColor(textPersonInfoColor);
        chicangTip.setTextColor(textPersonInfoColor);
        chicangTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165607));
        autoAddTip.setTextColor(textPersonInfoColor);
        autoAddTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165607));
        passwordArrow.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), 2131235290));

        tradeSectionTitle.setTextColor(textTitleColor);
        noticeSectionTitle.setTextColor(textTitleColor);
        debugSectionTitle.setTextColor(textTitleColor);
        chicangSectionTitle.setTextColor(textTitleColor);

        yswtInfoIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), 2131234202));
        xgsgInfoIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), 2131234202));
        xgzqInfoIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), 2131234202));
        chicangInfoIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), 2131234202));
        autoAddInfoIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), 2131234202));

        xgzqHint.setTextColor(ResourceUtil.getColor(getContext(),
                2131100787));

        // The xgzq hint text is set here rather than in bindViews, so it is reset on every
        // foreground pass.
        xgzqHint.setText(getContext().getResources().getString(2131826636));
        xgzqHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131165563));

        // coverTipText is assigned in initHeaderLayout during onFinishInflate. The null guard only
        // matters if this runs before that.
        if (coverTipText != null) {
            coverTipText.setTextColor(textBannerColor);
        }
        //适配夜间模式修改分割线背景色
        findViewById(2131300148).setBackgroundColor(textBackgroundColor);
        findViewById(2131300147).setBackgroundColor(textBackgroundColor);
        findViewById(2131300146).setBackgroundColor(textBackgroundColor);
        findViewById(androidx.loader.R.id.line1).setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102285));
        findViewById(2131300274).setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102285));
        findViewById(androidx.loader.R.id.line3).setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102285));
    }

    @Override
    public void initTheme() {
        super.initTheme();
    }

    @Override
    public void onRemove() {
        // Undoes the registration made in onFinishInflate, so manager callbacks no longer reach
        // this page once it is removed.
        TradeSettingManager.getInstance().setSwitchListener((SwitchListener) null);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        struct.setTitle(getContext().getResources().getString(2131826254));
        return struct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {}

    @Override
    public void onComponentContainerBackground() {}

    @Override
    public void onComponentContainerRemove() {}

    @Override
    public String onComponentCreateCbasId(String s) {
        return null;
    }

    @Override
    public void parseRuntimeParam(EQParam eQParam) {
        // Accepts only value type 0 whose value is an AccountInfo; anything else leaves the
        // current account alone. Set before onForeground, it stops loadUserInfo from replacing the
        // account.
        if (eQParam != null && eQParam.getValueType() == 0) {
            Object obj = eQParam.getValue();
            if (obj instanceof AccountInfo) {
                this.accountInfo = (AccountInfo) obj;
            }
        }
    }

    private void bindClickListeners() {
        modifyPasswordLayout.setOnClickListener(this);
        yswtInfoIcon.setOnClickListener(this);
        xgsgInfoIcon.setOnClickListener(this);
        xgzqInfoIcon.setOnClickListener(this);
        chicangInfoIcon.setOnClickListener(this);
        autoAddInfoIcon.setOnClickListener(this);
        // All six switches share this object's onChanged, which tells them apart by view id.
        yswtSwitch.setOnChangedListener(this);
        xgsgSwitch.setOnChangedListener(this);
        xgzqSwitch.setOnChangedListener(this);
        chicangMarkSwitch.setOnChangedListener(this);
        autoAddSwitch.setOnChangedListener(this);
        clearanceSwitch.setOnChangedListener(this);

    }

    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(2131300177);
        mainScrollView = (ScrollView) findViewById(2131300579);
        coverRoot = (RelativeLayout) findViewById(2131303173);
        debugLayout = (LinearLayout) findViewById(2131301252);
        clearanceSectionLayout = (LinearLayout) findViewById(2131296987);
        modifyPasswordLayout = (RelativeLayout) findViewById(2131304874);
        passwordStatusText = (TextView) findViewById(2131304875);
        passwordArrow = (ImageView) findViewById(2131304872);
        passwordStatusText.setText(getResources().getText(2131826460));
        yswtTip = (TextView) findViewById(2131304958);
        xgsgTip = (TextView) findViewById(2131304878);
        xgzqTip = (TextView) findViewById(2131304882);
        chicangTip = (TextView) findViewById(2131305125);
        clearanceTip = (TextView) findViewById(2131296269);
        yswtLayout = (RelativeLayout) findViewById(2131300990);
        xgsgLayout = (RelativeLayout) findViewById(2131304877);
        xgzqLayout = (RelativeLayout) findViewById(2131304880);
        chicangLayout = (RelativeLayout) findViewById(2131305124);
        xgzqHint = (TextView) findViewById(2131304881);

        yswtInfoIcon = (ImageView) findViewById(2131304957);
        xgsgInfoIcon = (ImageView) findViewById(2131304876);
        xgzqInfoIcon = (ImageView) findViewById(2131304879);
        chicangInfoIcon = (ImageView) findViewById(2131305123);
        yswtSwitch = (HXSwitchButtonNew) findViewById(2131302839);
        // The three server-backed switches start off and disabled until initSwitchStatus reports
        // their real state with permission granted.
        yswtSwitch.setCheckStatus(false);
        yswtSwitch.setEnabled(false);


        xgsgSwitch = (HXSwitchButtonNew) findViewById(2131302837);
        xgsgSwitch.setCheckStatus(false);
        xgsgSwitch.setEnabled(false);

        xgzqSwitch = (HXSwitchButtonNew) findViewById(2131302838);
        xgzqSwitch.setCheckStatus(false);
        xgzqSwitch.setEnabled(false);
        // Starts disabled until refreshChicangSwitch runs on a foreground pass with account data.
        chicangMarkSwitch = (HXSwitchButtonNew) findViewById(2131302840);
        chicangMarkSwitch.setCheckStatus(false);
        chicangMarkSwitch.setEnabled(false);
        clearanceSwitch = (HXSwitchButtonNew) findViewById(2131296268);
        // Unlike the other switches, this one is neither disabled nor reset. It shows the stored
        // per-user value at once, defaulting to true when nothing is stored.
        clearanceSwitch.setCheckStatus(SpHelper.getBoolean("_sp_a_key_clearance", MiddlewareProxy.getUserId(), true));

        tradeSectionTitle = (TextView) findViewById(2131296307);
        noticeSectionTitle = (TextView) findViewById(2131303170);
        debugSectionTitle = (TextView) findViewById(2131301253);
        chicangSectionTitle = (TextView) findViewById(2131296988);

        mmSettingLayout = (LinearLayout) findViewById(2131300691);
        fundSettingTitle = (TextView) findViewById(2131303383);
        fundSettingLayout = (LinearLayout) findViewById(2131303382);
        commonManagerLayout = (RelativeLayout) findViewById(2131301024);
        // These two rows register their click listener here, while the other clickable views do it
        // in bindClickListeners.
        commonManagerLayout.setOnClickListener(this);
        bondManagerLayout = (RelativeLayout) findViewById(2131296774);
        bondManagerLayout.setOnClickListener(this);
        commonManagerText = (TextView) findViewById(2131301026);
        bondManagerText = (TextView) findViewById(2131296781);
        commonArrow = (ImageView) findViewById(2131301023);
        bondArrow = (ImageView) findViewById(2131296773);
        commonFavorText = (TextView) findViewById(2131301025);
        bondFavorText = (TextView) findViewById(2131296782);

        autoAddLayout = (RelativeLayout) findViewById(2131296552);
        autoAddSwitch = (HXSwitchButtonNew) findViewById(2131302809);
        autoAddSwitch.setCheckStatus(false);
        autoAddSwitch.setEnabled(false);
        autoAddTip = (TextView) findViewById(2131296553);
        autoAddInfoIcon = (ImageView) findViewById(2131296551);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ActionParam actionParam = null;
        switch (id) {
            case 2131304874:
                // When the risk config lists "modify_pwd_judge_risk_qs_list" and the permission
                // checker blocks this account, the click does nothing.
                if (RiskConfig.getInstance().isInList("modify_pwd_judge_risk_qs_list")
                        && PermissionChecker.getInstance().shouldBlock(accountInfo)) {
                    return;
                }

                // Risk users go to page 2675 with a goto parameter attached; everyone else goes to
                // 2613. Each path reports its own statistics key. The request itself runs once,
                // after the switch.
                if (isRiskUser) {
                    //风险揭示新增的变更密码
                    Statistics.reportPageAction(1, "modifypwd", true, null, null, new ReportEvent(String.valueOf(2675)));
                    actionParam = new ActionRequest(1, 2675);
                    actionParam.setGotoParam(new EQGotoParam(67, true));
                } else {
                    //普通用户原修改密码跳转
                    Statistics.reportPageAction(1, "modifypwdjy", true, null, null, new ReportEvent(String.valueOf(2613)));
                    actionParam = new ActionRequest(1, 2613);
                }
                break;
            case 2131304957:
                String yswtTitle = getContext().getString(2131826697);
                String yswtContent = getContext().getString(2131826696);
                // Only the yswt icon uses the two-button dialog, which also offers a jump to
                // another page. The other icons use the one-button message dialog.
                showConfirmDialog(yswtTitle, yswtContent);
                break;
            case 2131304876:
                String xgsgTitle = getContext().getString(2131826632);
                String xgsgContent = getContext().getString(2131826631);
                showMessageDialog(xgsgTitle, xgsgContent);
                break;
            case 2131304879:
                String xgzqTitle = getContext().getString(2131826635);
                String xgzqContent = getContext().getString(2131826634);
                showMessageDialog(xgzqTitle, xgzqContent);
                break;
            case 2131305123:
                Statistics.reportClick(1, "chicangmarkinfo", null, true);
                String tqChicangTitle = getContext().getString(2131826773);
                String tqChicangContent = getContext().getString(2131826772);
                showMessageDialog(tqChicangTitle, tqChicangContent);
                break;
            case 2131296551:
                Statistics.reportClick(1, "zdtjzxginfo", null, true);
                String tqAutoaddTitle = getContext().getString(2131820784);
                String tqAutoaddContent = getContext().getString(2131820783);
                showMessageDialog(tqAutoaddTitle, tqAutoaddContent);
                break;
            case 2131301024:
                Statistics.reportJump("putong", 3052, null, true, "");
                // Both manager rows open the same indexed page and differ only in the index
                // passed, 3052 or 3053.
                MiddlewareProxy.executorAction(new IndexedPageRequest(1, 3054, 3052));
                break;
            case 2131296774:
                Statistics.reportJump("bond", 3053, null, true, "");
                MiddlewareProxy.executorAction(new IndexedPageRequest(1, 3054, 3053));
                break;
            default:
                break;
        }
        if (actionParam != null) {
            MiddlewareProxy.executorAction(actionParam);
        }
    }

    /**
     * 消息提示框
     */
    private void showConfirmDialog(final String title, final String message) {
        // Nothing is shown when the title or message is null. Building the dialog is posted to the
        // view's queue, so it runs after the current event is handled.
        if (title != null && message != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    String btnOkText = getResources().getString(2131823237);
                    String btnGotoText = getResources().getString(2131826702);
                    // The goto text fills the first button slot and the OK text the second. Below,
                    // btnConfrim only dismisses, while btnCancel runs the navigation.
                    final Dialog dialog = DialogFactory2.createTwoButtonDialog(getContext(), title, message, btnGotoText, btnOkText);
                    dialog.setCanceledOnTouchOutside(false);

                    Button btnConfrim = (Button) dialog.findViewById(2131301068);
                    btnConfrim.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131166360));
                    btnConfrim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button btnCancel = (Button) dialog.findViewById(2131297018);
                    btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimension(2131166360));
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionRequest actionRequest = new ActionRequest(0, 3049);
                            // The page opened by this request is kept out of the navigation
                            // history.
                            actionRequest.setAddToHistory(false);
                            MiddlewareProxy.executorAction(actionRequest);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        }
    }

    /**
     * The last confirmed switch states. onChanged compares against them to skip no-op changes, and
     * the failure paths use them to roll a switch back. The three server-backed ones change only
     * in the manager callbacks; the chicang and auto-add ones change as soon as the preference is
     * written.
     */
    private boolean yswtStatus = false;// 夜盘交易开关状态
    private boolean xgsgStatus = false;// 新股申购
    private boolean xgzqStatus = false;// 新股中签提醒
    private boolean chicangMarkStatus = false;// 筹码提示
    private boolean autoAddStatus = false;// 自动添加自选

    private void loadUserInfo() {
        // May store null. onForeground then passes null to the manager and skips the risk and
        // local-switch refresh.
        AccountInfo account = AccountFactory.getAccount(119);
        this.accountInfo = account;

    }

    private void setRiskStatus(boolean isRisk) {
        isRiskUser = isRisk;
        // Besides the flag, only the password row's status text changes.
        if (isRiskUser) {
            passwordStatusText.setText(getResources().getText(2131826448));
        } else {
            passwordStatusText.setText(getResources().getText(2131826460));
        }
    }

}
