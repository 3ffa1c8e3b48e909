/*
 * Shows a scrolling settings page where the user picks a daily reminder hour and minute on two
 * cyclic wheels and toggles a switch, then stores that choice for the current account through
 * StockApplyNotificationManager. Inflation wires the views, loads the saved switch state and time,
 * and fills the wheel label lists. onForeground then applies theme colours and decides whether the
 * permission row and the delete button are shown. Back, the title cancel button and the save
 * button lead into hasSettingChanged and saveNotificationConfig, which check notification
 * permission, the chosen time, the account and the loaded apply data before adding, updating or
 * re-saving the config. Confirm dialogs for save and delete are built on first use, and onRemove
 * tears them down.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.WheelView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageComponent;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.StockApplyNotificationManager;
import unnamed.StockApplyData;
import unnamed.ApplyNotificationConfig;
import unnamed.DialogFactory;
import unnamed.ConfirmDialog;
import unnamed.TradeTimeChecker;
import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.PageAction;
import unnamed.ActionParam;
import unnamed.StatisticsReporter;
import unnamed.WheelAdapter;
import unnamed.TitleBarFactory;

/**
 * 新股申购 - 设置提醒页面
 * 用户可配置申购提醒的时间和开关
 */
public class WeituoStockApplyNotification extends ScrollView implements PageComponent, ComponentContainer, View.OnClickListener {

    // AppOps 中通知权限的操作码
    private static final int OP_POST_NOTIFICATION = 11;

    // UI组件
    private View layoutSetting;
    private View btnSetting;
    private TextView tvSetting;
    private TextView tvSettingTip;
    /**
     * The listener copies the switch state into notificationEnabled, and the save and change
     * checks read that field rather than the switch itself.
     */
    private HXSwitchButtonNew notificationSwitch;
    private WheelView hourPicker;
    private WheelView minutePicker;
    private View btnDelete;

    // 数据
    private boolean notificationEnabled = true;

    // 对话框
    private ConfirmDialog tipDialog;
    /**
     * These confirm dialogs are built on first use and cached here; dismissDialogs clears them, so
     * a page that was removed rebuilds them the next time they are needed.
     */
    private ConfirmDialog openSysNotificationDialog;
    private ConfirmDialog saveConfirmDialog;
    private ConfirmDialog deleteConfirmDialog;

    // 时间选择器数据
    private List<String> hours = new ArrayList<>();
    /**
     * hours holds 24 labels where index i shows hour i + 1, and minutes holds 60 labels whose
     * index equals the minute. Both are filled in initTimePickers and read through the wheels'
     * current item indices.
     */
    private List<String> minutes = new ArrayList<>();

    public WeituoStockApplyNotification(Context context) {
        super(context);
    }

    public WeituoStockApplyNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found once inflation has finished, and every later method
        // assumes these fields are set.
        initViews();
    }

    private void initViews() {
        // 初始化时间设置相关控件
        layoutSetting = findViewById(R.id.layout_setting);
        btnSetting = findViewById(R.id.btn_setting);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        tvSettingTip = (TextView) findViewById(R.id.tv_setting_tip);
        notificationSwitch = (HXSwitchButtonNew) findViewById(R.id.notification_button);
        hourPicker = (WheelView) findViewById(R.id.hour_picker);
        minutePicker = (WheelView) findViewById(R.id.minute_picker);
        btnDelete = findViewById(R.id.btn_delete);

        // 绑定事件
        btnSetting.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // 加载已保存的开关状态
        loadSwitchState();

        // 绑定开关切换监听器
        bindSwitchListener();
        // 初始化时间选择器
        initTimePickers();
    }

    /**
     * 从配置中加载通知开关状态
     */
    private void loadSwitchState() {
        // If there is no saved default config, the switch keeps its layout state and
        // notificationEnabled keeps its initial value of true.
        if (notificationSwitch != null) {
            ApplyNotificationConfig config = StockApplyNotificationManager.getInstance().getDefaultConfig();
            if (config != null) {
                notificationEnabled = config.enabled;
                notificationSwitch.setChecked(notificationEnabled);
            }
        }
    }

    /**
     * 绑定通知开关切换监听器
     */
    private void bindSwitchListener() {
        if (notificationSwitch != null) {
            // The listener is attached after loadSwitchState has applied the saved value, so that
            // initial load cannot reach the statistics call below.
            notificationSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
                @Override
                public void onChanged(HXSwitchButtonNew switchButton, boolean isChecked) {
                    notificationEnabled = isChecked;
                    // 统计开关操作
                    StatisticsReporter.sendEvent(1, notificationEnabled ? "openinform" : "closeinform", null);
                }
            });
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePickers() {
        // 从配置读取已保存的时间，开关由loadSwitchState单独处理
        int hour = 10;
        // The time 10:26 is used only when no default config exists; otherwise both values come
        // from the config.
        int minute = 26;

        ApplyNotificationConfig applyConfig = StockApplyNotificationManager.getInstance()
                .getDefaultConfig();
        if (applyConfig != null) {
            hour = applyConfig.hour;
            minute = applyConfig.minute;
        }

        // 初始化小时数据 (1-24)
        for (int hourOfDay = 1; hourOfDay <= 24; hourOfDay++) {
            // The 24th entry is written as "00", so the labels run 01 to 23 and then 00, and
            // parsing the last label gives 0.
            if (hourOfDay < 10) {
                hours.add("0" + hourOfDay);
            } else if (hourOfDay == 24) {
                hours.add("00");
            } else {
                hours.add("" + hourOfDay);
            }
        }

        // 初始化分钟数据 (0-59)
        for (int minuteOfHour = 0; minuteOfHour < 60; minuteOfHour++) {
            if (minuteOfHour < 10) {
                minutes.add("0" + minuteOfHour);
            } else {
                minutes.add("" + minuteOfHour);
            }
        }

        // 设置小时选择器
        setupWheel(hourPicker, hours);
        // The index is hour - 1 because the list starts at 01. For example, a stored hour of 10
        // selects index 9, whose label is "10".
        hourPicker.setCurrentItem(hour - 1);

        // 设置分钟选择器
        setupWheel(minutePicker, minutes);
        // Minute labels start at 00, so the stored minute is used directly as the index; for
        // example, 26 selects "26".
        minutePicker.setCurrentItem(minute);
    }

    /**
     * 设置滚轮样式
     */
    private void setupWheel(WheelView wheel, List<String> items) {
        if (wheel != null) {
            wheel.setAdapter(new WheelAdapter(items));

            float textSize = getContext().getResources().getDimension(R.dimen.fenshi_h_textsize);
            float valueTextSize = getContext().getResources()
                    .getDimension(R.dimen.weituo_firstpage_menu_block_icon_width);
            wheel.setTextSize(textSize);
            wheel.setValueTextSize(valueTextSize);
            wheel.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_text_grey_color));
            wheel.setValueColor(ThemeManager.getColor(getContext(), R.color.textblack));
            wheel.setInterpolator(new AnticipateOvershootInterpolator());
            // Cyclic scrolling lets the hour wheel wrap from "00" back to "01" and the minute
            // wheel wrap from 59 to 00.
            wheel.setCyclic(true);

            int shadowcolor = getResources().getColor(R.color.transparent);
            int[] SHADOWS_COLORS = new int[]{shadowcolor, shadowcolor, shadowcolor};
            // Every shadow and the centre colour use the transparent resource, so only the themed
            // background shows behind the items.
            wheel.setTopShadows(SHADOWS_COLORS);
            wheel.setBottomShadow(SHADOWS_COLORS);
            wheel.setCenterDrawable(shadowcolor);
            wheel.setBackgroundDrawable(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
            wheel.setVisibleItems(5);
            int padding = getResources().getDimensionPixelOffset(R.dimen.weituo_multiaccount_setpwd_marginbottom);
            wheel.setItemPaddingLine(padding);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the page never intercepts, each touch goes to the children first, and vertical
        // drags on the wheel pickers are not taken over as page scrolls.
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String classname) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Theme colours are applied again each time the page returns to the foreground, before
        // visibility is decided.
        applyTheme();

        // 根据通知权限显示/隐藏设置页面所需授权提示
        boolean hasPermission = HexinUtils.checkOp(getContext(), OP_POST_NOTIFICATION);
        // The authorisation row is shown only while the notification op check fails.
        layoutSetting.setVisibility(hasPermission ? View.GONE : View.VISIBLE);

        // 根据已配置的提醒设置显示/隐藏删除按钮
        boolean isConfigured = isNotificationConfigured();
        // Delete is offered only when the current account already has a stored config; when there
        // is no current account the button stays hidden.
        btnDelete.setVisibility(isConfigured ? View.VISIBLE : View.GONE);
        setFocusableInTouchMode(true);
        setFocusable(true);
        // Taking focus lets onKeyDown receive the back key, which is then routed through
        // handleBack.
        requestFocus();
    }

    @Override
    public void onRemove() {
        // Every cached dialog is dismissed and dropped so that none outlives the page.
        dismissDialogs();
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
    public void parseRuntimeParam(ActionParam param) {

    }

    /**
     * 检查当前用户是否已配置申购提醒
     *
     * @return true表示已配置
     */
    private boolean isNotificationConfigured() {
        // The lookup uses the current account's key in the manager's config map, and any entry
        // that is present counts as configured, whatever its enabled flag.
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        if (accountInfo != null) {
            ApplyNotificationConfig savedConfig = StockApplyNotificationManager.getInstance()
                    .getConfigMap()
                    .get(accountInfo.getAccountKey());
            return savedConfig != null;
        }
        return false;
    }

    /**
     * 应用主题样式
     */
    private void applyTheme() {
        // 设置页面背景
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));

        // 设置时间设置区域样式
        btnSetting.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        tvSetting.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        tvSettingTip.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_account_text_color));

        // 设置箭头图标
        View imageCastRight = findViewById(R.id.image_cast_right);
        imageCastRight.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.wt_firstpage_forward));

        // 设置删除按钮样式
        btnDelete.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_fp_button_color));

        // 获取控件引用
        TextView applyText = (TextView) findViewById(R.id.apply_text);
        // These views are looked up on every call rather than held in fields, because only
        // applyTheme uses them.
        TextView notificationText = (TextView) findViewById(R.id.notification_text);
        View divider = findViewById(R.id.divider);
        RelativeLayout timeConfig = (RelativeLayout) findViewById(R.id.time_config);
        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        TextView settingNotification = (TextView) findViewById(R.id.setting_notification);

        // 设置样式
        applyText.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        applyText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        notificationText.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        timeConfig.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        timeLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        settingNotification.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();

        // 保存按钮
        String saveText = getResources().getString(R.string.wt_login_save);
        // The save button saves straight away, without the confirm dialog that the back path may
        // show.
        struct.setRightView(TitleBarFactory.createTextView(getContext(), saveText, 3, new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNotificationConfig();
            }
        }));

        // 取消按钮
        struct.setLeftView(TitleBarFactory.createTextView(getContext(), "\u53d6\u6d88", 3, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel uses the same path as the back key, so unsaved changes still lead to a
                // save prompt.
                handleBack();
            }
        }));
        return struct;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the back key as handled once handleBack has run.
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onClick(View v) {
        // Both the authorisation row here and the confirm button of the system-notification dialog
        // open the installed-app details screen through HexinUtils.showInstalledAppDetails.
        if (v == btnSetting) {
            // 跳转到应用详情设置
            HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android");
        } else if (v == btnDelete) {
            // 显示删除确认对话框
            showDeleteConfirmDialog();
        }
    }

    /**
     * 处理返回事件
     * 检测是否有修改，有修改则弹窗确认保存，否则直接返回
     */
    private void handleBack() {
        // Changes lead to the save prompt; when nothing changed, the page goes straight to
        // requestRefresh.
        if (hasSettingChanged()) {
            showSaveConfirmDialog();
        } else {
            requestRefresh();
        }
    }

    /**
     * 检测通知设置是否有变更
     *
     * @return true表示有变更，需要保存确认
     */
    private boolean hasSettingChanged() {
        // With no current account nothing can be saved, so back leaves without prompting.
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        if (accountInfo == null) {
            return false;
        }

        // 获取界面当前选择的时间和开关状态
        int selectedHour = Integer.parseInt(hours.get(hourPicker.getCurrentItem()));
        int selectedMinute = Integer.parseInt(minutes.get(minutePicker.getCurrentItem()));
        // This candidate config is built only so isSameTime can be used for the comparison, and it
        // is never stored.
        ApplyNotificationConfig newConfig = new ApplyNotificationConfig("", selectedHour, selectedMinute, 0,
                notificationEnabled, accountInfo.getAccountKey(), false);

        ApplyNotificationConfig existingConfig = StockApplyNotificationManager.getInstance()
                .getConfigMap()
                .get(accountInfo.getAccountKey());
        // When no config is stored, every visit ends with a save prompt, even if the user changed
        // nothing.
        if (existingConfig == null) {
            // 之前无配置，说明用户有新增配置，需要弹窗
            return true;
        }

        // 检测时间或开关状态是否有变更
        return !newConfig.isSameTime(existingConfig)
                || existingConfig.enabled != newConfig.enabled;
    }

    /**
     * 显示提示对话框
     */
    private void showTipDialog(String message) {
        // Any tip that is already visible is closed first, so at most one tip is shown; an empty
        // message only closes the current tip.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        String title = getResources().getString(R.string.dialog_title_tishi);
        String okText = getResources().getString(R.string.label_ok_key);
        // A new tip dialog is created for each message, unlike the cached confirm dialogs.
        tipDialog = DialogFactory.createTipDialog(getContext(), title, message,
                okText);

        tipDialog.findViewById(R.id.ok_btn)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });

        tipDialog.show();
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirmDialog() {
        ConfirmDialog dialog = getDeleteConfirmDialog();
        // A dialog that is already open is dismissed and then shown again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * 获取删除确认对话框
     */
    private ConfirmDialog getDeleteConfirmDialog() {
        if (deleteConfirmDialog == null) {
            String title = getResources().getString(R.string.apply_tip_dialog_delete);
            String cancelText = getResources().getString(R.string.button_cancel);
            String deleteText = getResources().getString(R.string.button_text_delete);
            deleteConfirmDialog = DialogFactory.createConfirmDialog(getContext(), title, cancelText,
                    deleteText);

            TextView btnOk = (TextView) deleteConfirmDialog.findViewById(R.id.ok_btn);
            btnOk.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_dryk_red_color));
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The config, alarm and notification are removed before the page action runs.
                    deleteConfirmDialog.dismiss();
                    deleteNotificationConfig();
                    requestRefresh();
                }
            });

            deleteConfirmDialog.findViewById(R.id.cancel_btn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteConfirmDialog.dismiss();
                        }
                    });
        }
        return deleteConfirmDialog;
    }

    /**
     * 显示保存确认对话框
     */
    private void showSaveConfirmDialog() {
        ConfirmDialog dialog = getSaveConfirmDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * 获取保存确认对话框
     */
    private ConfirmDialog getSaveConfirmDialog() {
        if (saveConfirmDialog == null) {
            String title = getResources().getString(R.string.apply_tip_dialog_save);
            String cancelText = getResources().getString(R.string.button_cancel);
            String saveText = getResources().getString(R.string.apply_btn_save);
            saveConfirmDialog = DialogFactory.createConfirmDialog(getContext(), title, cancelText,
                    saveText);

            saveConfirmDialog.findViewById(R.id.cancel_btn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining the save discards the picker changes and leaves the page
                            // through requestRefresh.
                            saveConfirmDialog.dismiss();
                            requestRefresh();
                        }
                    });

            saveConfirmDialog.findViewById(R.id.ok_btn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveConfirmDialog.dismiss();
                            // Saving from here can still stop at the permission, time or data
                            // checks, and in those cases a further dialog appears instead of the
                            // page closing.
                            saveNotificationConfig();
                        }
                    });
        }
        return saveConfirmDialog;
    }

    /**
     * 显示打开系统通知对话框
     */
    private void showOpenSystemNotificationDialog() {
        ConfirmDialog dialog = getOpenSystemNotificationDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * 获取打开系统通知对话框
     */
    private ConfirmDialog getOpenSystemNotificationDialog() {
        if (openSysNotificationDialog == null) {
            String message = getResources().getString(R.string.apply_tip_dialog_open_sys_notification);
            String cancelText = getResources().getString(R.string.button_cancel);
            String settingText = getResources().getString(R.string.apply_btn_open_sys_nofification);
            openSysNotificationDialog = DialogFactory.createConfirmDialog(getContext(), message, cancelText,
                    settingText);

            TextView btnSetting = (TextView) openSysNotificationDialog.findViewById(R.id.ok_btn);
            btnSetting.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_dryk_red_color));
            // This local variable only shadows the btnSetting field; the field itself is left
            // unchanged.
            btnSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSysNotificationDialog.dismiss();
                    HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android");
                }
            });

            openSysNotificationDialog.findViewById(R.id.cancel_btn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSysNotificationDialog.dismiss();
                        }
                    });
        }
        return openSysNotificationDialog;
    }

    /**
     * 关闭所有对话框
     */
    private void dismissDialogs() {
        // Setting each field to null makes its getter build a new dialog with new listeners the
        // next time it is needed.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (openSysNotificationDialog != null) {
            openSysNotificationDialog.dismiss();
            openSysNotificationDialog = null;
        }
        if (saveConfirmDialog != null) {
            saveConfirmDialog.dismiss();
            saveConfirmDialog = null;
        }
        if (deleteConfirmDialog != null) {
            deleteConfirmDialog.dismiss();
            deleteConfirmDialog = null;
        }
    }

    /**
     * 删除当前账户的申购提醒配置
     */
    private void deleteNotificationConfig() {
        StockApplyNotificationManager configManager = StockApplyNotificationManager.getInstance();

        // 获取当前选中的账户信息
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        if (accountInfo != null) {
            String accountKey = accountInfo.getAccountKey();

            // The config, alarm and notification for the account are removed together. With no
            // current account nothing is removed, yet the caller still calls requestRefresh.
            configManager.removeConfig(accountKey);
            configManager.removeAlarm(accountKey);
            configManager.removeNotification(accountKey);
        }
    }

    /**
     * 保存通知配置
     */
    private void saveNotificationConfig() {
        // 检查系统通知权限
        boolean hasNotificationPermission = HexinUtils.checkOp(getContext(), OP_POST_NOTIFICATION);

        // Permission is checked first; without it nothing else is validated and the page stays
        // open.
        if (!hasNotificationPermission) {
            // 未授权，弹出引导对话框
            showOpenSystemNotificationDialog();
            return;
        }

        // 获取用户选择的时间
        String hour = hours.get(hourPicker.getCurrentItem());
        int hourOfDay = Integer.parseInt(hour);
        String minute = minutes.get(minutePicker.getCurrentItem());
        int minuteOfHour = Integer.parseInt(minute);

        // 校验时间范围是否合法
        if (!TradeTimeChecker.getInstance()
                .isValidTime(hourOfDay, minuteOfHour)) {
            // A time that the checker rejects shows a tip, and nothing is stored.
            showTipDialog(getResources().getString(R.string.stock_apply_invalid_time));
            return;
        }

        // 获取当前选中的账户信息
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        // With no current account the method returns silently: no tip, no save and no refresh.
        if (accountInfo == null) {
            return;
        }

        StockApplyNotificationManager configManager = StockApplyNotificationManager.getInstance();

        // 校验申购数据是否就绪
        StockApplyData applyData = configManager.getStockApplyData();
        // A missing or empty stock list blocks saving and shows the network tip.
        if (applyData == null || applyData.stockList == null || applyData.stockList.size() <= 0) {
            showTipDialog(getResources().getString(R.string.network_invalid));
            return;
        }

        // 构建提醒对象并保存
        ApplyNotificationConfig reminder = new ApplyNotificationConfig("", hourOfDay, minuteOfHour, 0,
                notificationEnabled, accountInfo.getAccountKey(), false);

        ApplyNotificationConfig existingReminder = configManager
                .getConfigMap()
                .get(accountInfo.getAccountKey());

        // A new account gets addConfig, and a changed time gets updateConfig. If the time is the
        // same but the switch changed, the stored object is edited and saved. Otherwise nothing is
        // written.
        if (existingReminder == null) {
            // 当前账户无已有提醒，新增
            configManager.addConfig(accountInfo, reminder);
        } else {
            if (!reminder.isSameTime(existingReminder)) {
                // 时间有变更，更新时间
                configManager.updateConfig(accountInfo, reminder);
            } else if (existingReminder.enabled != reminder.enabled) {
                // 时间无变化但开关状态变更，更新开关状态
                existingReminder.enabled = reminder.enabled;
                // The existing config object fetched from the map is changed in place and then
                // passed to saveConfig under the account key.
                configManager.saveConfig(accountInfo.getAccountKey(), existingReminder);
            }
        }

        // 统计保存操作
        StatisticsReporter.sendEvent(1, String.format("update.%s", hour + minute),
                null);
        // The statistics event and the refresh run on every path that passes the checks, even when
        // nothing was written. The event name joins the two labels, so "09" and "30" give
        // "update.0930".
        requestRefresh();
    }

    private void requestRefresh() {
        // Saving, deleting, going back without changes and declining to save each end by passing
        // this page action to MiddlewareProxy.
        MiddlewareProxy.executorAction(new PageAction(1));
    }
}
