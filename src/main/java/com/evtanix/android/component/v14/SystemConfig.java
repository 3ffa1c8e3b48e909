/*
 * A settings screen built as a LinearLayout that wires its inflated rows, switches and spinners to
 * stored preferences and Android system settings. Inflation runs the setup. Row clicks either
 * toggle a value or hand navigation to MiddlewareProxy page actions. Spinner picks write back at
 * once. Theme colors are reapplied through changeBackground. A background task deletes the cache
 * directories while a popup shows its progress. A static helper reports the push-permission state
 * when it or the user id differs from what push_setting.dat last recorded.
 */
package com.evtanix.android.component.v14;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.HXRecommendApp;
import com.evtanix.android.component.ad.HXCommonEntryConfig;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.UpdateChecker;
import unnamed.StatParam;
import unnamed.ThemeSwitchListener;
import unnamed.PushSwitcherStateTask;
import unnamed.KeepScreenOnSwitchListener;
import unnamed.AutoRotateSwitchListener;
import unnamed.KeepAliveSwitchListener;
import unnamed.LoginLengthSelectListener;
import unnamed.LoginLengthDialogListener;
import unnamed.ServerSelectListener;
import unnamed.ServerDialogListener;
import unnamed.SidChangedTask;
import unnamed.UpdateManager;
import unnamed.UrlManager;
import unnamed.PageComponent;
import unnamed.AppToast;
import unnamed.DialogFactory;
import unnamed.FunctionManager;
import unnamed.RuntimeDataManager;
import unnamed.UserInfo;
import unnamed.AccountSwitchAction;
import unnamed.PageAction;
import unnamed.ValueParam;
import unnamed.RuntimeParam;
import unnamed.UserInfoListener;
import unnamed.StatAgent;
import unnamed.TaskExecutor;
import unnamed.LogUtil;
import unnamed.SPUtil;
import unnamed.FileUtil;

/**
 * One instance serves as the click listener for every row, the item-selected listener for both
 * spinners, a page component driven through lock, foreground and remove callbacks, and a user-info
 * listener for session id changes.
 */
public class SystemConfig extends LinearLayout
    implements android.view.View.OnClickListener,
               AdapterView.OnItemSelectedListener,
               PageComponent, UserInfoListener {

    public static final String USER_CENTER = "1";

    /**
     * Row ids that onFinishInflate loops over to attach this view as click listener. Each id must
     * resolve to a RelativeLayout or the cast there throws. The keep-alive, night-mode and
     * keep-screen-on rows are not in this list and are wired one by one.
     */
    public static final int RESOURCE_SYSTEM_CONFIG[] = {
        R.id.server_type_row, R.id.kx_config_row, R.id.trade_timeout_row, R.id.sys_config_cache_clear_row,
        R.id.common_set_row, R.id.auto_rotate_row, R.id.push_row, R.id.account_switch_row,
        R.id.user_privacy_row, R.id.about_app_row, R.id.check_update_row, R.id.share_app_row
    };

    /**
     * Screen-off timeouts in milliseconds, parallel to the screen_off_timeout_str entries: spinner
     * position n writes element n, so position 2 gives 60000, one minute.
     */
    private ArrayList screenOffValues;
    /**
     * Stored values for the trade-login timeout spinner, parallel to kill_weituo_timeout_str:
     * position 0 stores 15, position 1 stores 30, position 2 stores -1.
     */
    private ArrayList quitTimeoutValues;

    private TextView serverTypeText;
    private Spinner quitTimeoutSpinner;
    private Spinner screenOffSpinner;
    private HXSwitchButton autoRotateSwitch;
    private HXSwitchButton keepAliveSwitch;

    private HXSwitchButton nightModeSwitch;
    private HXSwitchButton keepScreenOnSwitch;
    private Dialog timeoutDialog;
    private Dialog serverDialog;
    /**
     * Spinner-side index from mapServerTypeValue(2, ...), within 0 to 4, used both to index
     * server_type_str and to preselect the server dialog.
     */
    private int serverType;
    private int loginTimeout;
    /**
     * Starts true and is overwritten from the accelerometer_rotation setting when the switch is
     * set up; onClick flips it.
     */
    private boolean autoRotateOn = true;
    /**
     * Starts true and is cleared only when the current theme is 0, so any other theme value shows
     * night mode as on.
     */
    boolean nightModeOn = true;
    /**
     * Replaced only by a non-empty string from parseRuntimeParam, otherwise stays "-1".
     */
    private String fromWhere = "-1";
    /**
     * Becomes true only when the stored system_bright preference equals 1.
     */
    boolean keepScreenOn = false;
    /**
     * Below API 14 the keep-screen-on row is hidden at the end of onFinishInflate.
     */
    boolean isApi14Plus = Build.VERSION.SDK_INT >= 14;
    private RelativeLayout cacheClearRow;
    /**
     * Kept so onRemove can cancel a clear still running; set on each cache-row click.
     */
    private ClearCacheTask clearCacheTask;
    private RelativeLayout serverRow;
    private HXRecommendApp recommendApp;
    private RelativeLayout commonLayout;
    /**
     * Created on the constructing thread, normally the UI thread; onSidChanged posts through it so
     * the refresh runs there and not on the thread that reported the change.
     */
    private Handler uiHandler;
    /**
     * Sizes here (2 dividers, 15 separators, 10 icons) must match the loops in initViews, which
     * fill every slot.
     */
    View dividerViews[];
    View separatorViews[];
    ImageView[] iconViews;
    private RelativeLayout kxianRow;
    private RelativeLayout tradeTimeoutRow;
    private RelativeLayout keepAliveRow;
    private RelativeLayout autoRotateRow;
    private RelativeLayout nightModeRow;
    private LinearLayout brightRow;
    private RelativeLayout settingsRow5;
    private RelativeLayout powerSettingRow;
    private RelativeLayout pushRow;
    private RelativeLayout accountSwitchRow;
    private RelativeLayout privacyRow;
    private RelativeLayout aboutRow;
    private RelativeLayout updateRow;
    private RelativeLayout shareRow;

    TextView titleText;

    TextView subtitleText;

    TextView quitTimeoutLabel;

    TextView screenOffLabel;

    TextView autoRotateLabel;

    TextView keepAliveLabel;

    TextView nightModeLabel;

    TextView keepScreenOnLabel;

    TextView pushLabel;

    TextView accountLabel;

    TextView privacyLabel;

    TextView loginStatusText;

    TextView updateLabel;

    TextView serverLabel;

    TextView aboutLabel;

    TextView shareLabel;

    TextView cacheLabel;

    TextView versionLabel;

    TextView powerLabel;

    /**
     * Push settings page values, refreshed from the homePushAndroid entry config by loadPushConfig
     * on each push-row click.
     */
    private String pushUrl;
    private String pushTjid;
    private String pushWebrsid;

    public int displayMode;

    /**
     * Static bridges that take the instance as first argument and reach private state or private
     * methods from outside the class. The two setters return the value they store.
     */
    public static int setLoginTimeout(SystemConfig systemconfig, int i) {
        systemconfig.loginTimeout = i;
        return i;
    }

    /**
     * Delegates to mapServerTypeValue; the first argument picks the direction of the mapping.
     */
    public static int mapServerType(SystemConfig systemconfig, int i, int j) {
        return systemconfig.mapServerTypeValue(i, j);
    }

    public static ArrayList getQuitTimeoutValues(SystemConfig systemconfig) {
        return systemconfig.quitTimeoutValues;
    }

    public static void putSystemSetting(SystemConfig systemconfig, String s, int i) {
        systemconfig.putSystemSettingInt(s, i);
    }

    public static void changeTheme(SystemConfig systemconfig, boolean flag) {
        systemconfig.applyTheme(flag);
    }

    public static int setServerType(SystemConfig systemconfig, int i) {
        systemconfig.serverType = i;
        return i;
    }

    public static Dialog getTimeoutDialog(SystemConfig systemconfig) {
        return systemconfig.timeoutDialog;
    }

    public static void changeKeepScreenOn(SystemConfig systemconfig, boolean flag) {
        systemconfig.applyKeepScreenOn(flag);
    }

    public static int getServerType(SystemConfig systemconfig) {
        return systemconfig.serverType;
    }

    public static int getLoginTimeout(SystemConfig systemconfig) {
        return systemconfig.loginTimeout;
    }

    public static TextView getServerTypeText(SystemConfig systemconfig) {
        return systemconfig.serverTypeText;
    }

    public static Dialog getServerDialog(SystemConfig systemconfig) {
        return systemconfig.serverDialog;
    }

    public static void refreshServerType(SystemConfig systemconfig) {
        systemconfig.initServerType();
    }

    /**
     * The view arrays and the value lists are built here so that they exist before onFinishInflate
     * runs, which reads both.
     */
    public SystemConfig(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        uiHandler = new Handler();
        dividerViews = new View[2];
        separatorViews = new View[15];
        iconViews = new ImageView[10];
        initDefaults();
    }

    public SystemConfig(Context context) {
        this(context, null);
    }

    /**
     * The list order is the order of the matching string arrays; adding an entry needs a matching
     * label at the same position.
     */
    private void initDefaults() {
        screenOffValues = new ArrayList();
        screenOffValues.add(Integer.valueOf(15000));
        screenOffValues.add(Integer.valueOf(30000));
        screenOffValues.add(Integer.valueOf(60000));
        screenOffValues.add(Integer.valueOf(120000));
        screenOffValues.add(Integer.valueOf(600000));
        screenOffValues.add(Integer.valueOf(1800000));
        quitTimeoutValues = new ArrayList();
        quitTimeoutValues.add(Integer.valueOf(15));
        quitTimeoutValues.add(Integer.valueOf(30));
        quitTimeoutValues.add(Integer.valueOf(-1));
    }

    /**
     * Order matters here. serverTypeText is looked up before initServerType, which skips its work
     * when the text is null. The spinners need the lists from initDefaults. bindTextAndLayoutViews
     * and initViews must run before changeBackground, which dereferences every label, row and icon
     * without null checks. The user-info listener added here is removed in onRemove.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < RESOURCE_SYSTEM_CONFIG.length; i++) {
            ((RelativeLayout) findViewById(RESOURCE_SYSTEM_CONFIG[i])).setOnClickListener(this);
        }

        recommendApp = (HXRecommendApp) findViewById(R.id.common_list);
        commonLayout = (RelativeLayout) findViewById(R.id.common_list_view);
        quitTimeoutSpinner = (Spinner) findViewById(R.id.left_spinner);
        serverTypeText = (TextView) findViewById(R.id.switch_server_text);
        initServerType();
        initQuitTimeoutSpinner();
        quitTimeoutSpinner.setOnItemSelectedListener(this);
        screenOffSpinner = (Spinner) findViewById(R.id.right_spinner);
        initScreenOffSpinner();
        screenOffSpinner.setOnItemSelectedListener(this);
        autoRotateSwitch = (HXSwitchButton) findViewById(R.id.autoRotateSwitch);
        initAutoRotateSwitch();
        keepAliveSwitch = (HXSwitchButton) findViewById(R.id.keepAliveSwitch);
        ((RelativeLayout) findViewById(R.id.keep_alive_row)).setOnClickListener(this);
        initKeepAliveSwitch();
        nightModeSwitch = (HXSwitchButton) findViewById(R.id.nightModeSwitch);
        findViewById(R.id.night_mode_row).setOnClickListener(this);
        initThemeSwitch();
        keepScreenOnSwitch = (HXSwitchButton) findViewById(R.id.keepScreenOnSwitch);
        // Kept so that the same view can be hidden below API 14 after its listener is attached.
        View view = findViewById(R.id.keep_screen_on_row);
        view.setOnClickListener(this);
        initKeepScreenOnSwitch();
        bindTextAndLayoutViews();
        initViews();
        changeBackground();
        updateFunctionVisibility();
        UserInfo uiManager = MiddlewareProxy.getUserInfo();
        if (uiManager != null) {
            uiManager.addUserInfoListener(this);
        }
        if (!isApi14Plus) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Separators are found by the tags "30" to "44" and icons by "60" to "69". findViewWithTag
     * yields null for a missing tag. changeBackground skips null separators but not null icons or
     * dividers.
     */
    private void initViews() {
        for (int i = 0; i <= 14; i++) {
            separatorViews[i] = findViewWithTag("" + (i + 30));
        }

        dividerViews[0] = findViewById(R.id.divider_1);
        dividerViews[1] = findViewById(R.id.divider_2);
        for (int i = 0; i < 10; i++) {
            iconViews[i] = (ImageView) findViewWithTag("" + (i + 60));
        }
    }

    /**
     * Reads the theme before the switch exists in state, so the switch starts in step with
     * ThemeManager; the listener gets this instance.
     */
    private void initThemeSwitch() {
        if (ThemeManager.getCurrentTheme() == 0) {
            nightModeOn = false;
        }
        if (nightModeSwitch != null) {
            nightModeSwitch.setChecked(nightModeOn);
            nightModeSwitch.setOnChangedListener(new ThemeSwitchListener(this));
        }
    }

    /**
     * The pref read defaults to 0, so with nothing stored the switch shows off.
     */
    private void initKeepScreenOnSwitch() {
        int sysbright = SPUtil.getInt("_sp_system_bright", "system_bright", 0);
        if (sysbright == 1) {
            keepScreenOn = true;
        }
        if (keepScreenOnSwitch != null) {
            keepScreenOnSwitch.setChecked(keepScreenOn);
            keepScreenOnSwitch.setOnChangedListener(new KeepScreenOnSwitchListener(this));
        }
    }

    /**
     * Maps the flag to theme 1 (true) or 0 (false), and persists and calls ThemeManager.changeMode
     * only when that differs from the current theme. Example: current theme 0 and flag true gives
     * 1, so it writes 1 and switches; flag false writes nothing.
     */
    private void applyTheme(boolean flag) {
        int i = ThemeManager.getCurrentTheme();
        int j;
        if (flag) {
            j = 1;
        } else {
            j = 0;
        }
        if (i != j) {
            SPUtil.putInt(getContext(), "_sp_system_theme", "system_theme", j);
            ThemeManager.changeMode();
        }
    }

    /**
     * The window flag 128 is added or cleared on every call, but the system_bright preference is
     * written only when it changes. getContext() must be an Activity, or the cast throws.
     */
    private void applyKeepScreenOn(boolean flag) {
        int i = SPUtil.getInt("_sp_system_bright", "system_bright", 0);
        int j;
        if (flag) {
            j = 1;
        } else {
            j = 0;
        }
        if (flag) {
            ((Activity) getContext()).getWindow().addFlags(128);
        } else {
            ((Activity) getContext()).getWindow().clearFlags(128);
        }
        if (i != j) {
            SPUtil.putInt("_sp_system_bright", "system_bright", j);
        }
    }

    /**
     * FunctionManager values default to 1, so a row is hidden only by an explicit 0. With no
     * FunctionManager both rows stay visible.
     */
    private void updateFunctionVisibility() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            if (functionManager.getValue("system_check_update", 1) == 0) {
                ((RelativeLayout) findViewById(R.id.check_update_row)).setVisibility(View.GONE);
            }
            if (functionManager.getValue("system_avaible_hxCommond", 1) == 0) {
                commonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After each layout, when recommend data has changed and the feature is not switched off, the
     * whole parent chain is invalidated. The changed flag is cleared only once recommendApp
     * reports its data set, so later layouts keep retrying until then.
     */
    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (runtimeDataManager != null && runtimeDataManager.isRecommendDataChanged() && (functionManager == null || functionManager.getValue("system_avaible_hxCommond", 1) != 0)) {
            invalidateParents();
            if (recommendApp.isSetData()) {
                runtimeDataManager.setRecommendDataChanged(false);
            }
        }
    }

    private void invalidateParents() {
        invalidateParentChain((ViewGroup) this);
    }

    /**
     * Walks up from this view, invalidating each ViewGroup parent in turn, and stops at the first
     * parent that is not a ViewGroup, such as the view root.
     */
    private void invalidateParentChain(ViewGroup viewgroup) {
        if (viewgroup != null) {
            viewgroup.invalidate();
        }
        if (viewgroup != null && (viewgroup.getParent() instanceof ViewGroup)) {
            invalidateParentChain((ViewGroup) viewgroup.getParent());
        }
    }

    /**
     * Always returns 0 and ignores its argument.
     */
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * Requests recommend data only while its list is visible (visibility 0). It then refreshes the
     * push label from HexinUtils.checkOp with op 11, picking the open or closed string.
     */
    @Override
    public void onForeground() {
        if (commonLayout.getVisibility() == 0) {
            recommendApp.requestData();
        }
        if (HexinUtils.checkOp(getContext(), 11)) {
            if (loginStatusText != null) {
                loginStatusText.setText(getResources().getString(R.string.push_setting_open));
            }
        } else {
            if (loginStatusText != null) {
                loginStatusText.setText(getResources().getString(R.string.push_setting_close));
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Undoes what onFinishInflate attached: the user-info listener, the switch listeners and
     * state, and any running cache task. The cancel uses interruption, and the field is cleared so
     * later code sees no task.
     */
    @Override
    public void onRemove() {
        recommendApp.clearListener();
        UserInfo uiManager = MiddlewareProxy.getUserInfo();
        if (uiManager != null) {
            uiManager.removeUserInfoListener(this);
        }
        autoRotateSwitch.setOnChangedListener(null);
        autoRotateSwitch.clear();
        keepAliveSwitch.setOnChangedListener(null);
        keepAliveSwitch.clear();
        nightModeSwitch.setOnChangedListener(null);
        nightModeSwitch.clear();
        keepScreenOnSwitch.setOnChangedListener(null);
        if (clearCacheTask != null) {
            clearCacheTask.cancel(true);
            clearCacheTask = null;
        }
        removeViews();
    }

    /**
     * Drops the row references. changeBackground dereferences every one of these rows, so it must
     * not run after this call.
     */
    public void removeViews() {
        serverRow = null;
        kxianRow = null;
        tradeTimeoutRow = null;
        keepAliveRow = null;
        autoRotateRow = null;
        nightModeRow = null;
        brightRow = null;
        settingsRow5 = null;
        powerSettingRow = null;
        pushRow = null;
        accountSwitchRow = null;
        privacyRow = null;
        aboutRow = null;
        updateRow = null;
        shareRow = null;
        cacheClearRow = null;
    }

    @Override
    public void onActivity() {
    }

    /**
     * Accepts only a parameter whose value type is 63, and casts it to ValueParam holding a
     * String. An empty or null string keeps the previous fromWhere.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeparam) {
        if (runtimeparam != null && runtimeparam.getValueType() == 63) {
            java.lang.Object obj = ((ValueParam) runtimeparam).getValue();
            if (!TextUtils.isEmpty((String) obj)) {
                fromWhere = (String) obj;
            }
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * Picks the raw server code in priority order: the user's own choice, else 6 for a VIP sid,
     * else 100. That code is mapped to a spinner index and its label is shown. Example: stored
     * choice 3 maps to index 2 and shows server_type_str[2]; a non-VIP user with no choice gets
     * 100, index 4.
     */
    private void initServerType() {
        if (serverTypeText != null) {
            String serverTypes[] = getContext().getResources().getStringArray(R.array.server_type_str);
            int i = MiddlewareProxy.getUserSelectedServerType();
            if (i != -1) {
                serverType = mapServerTypeValue(2, i);
            } else if (HexinUtils.isUserVIP(MiddlewareProxy.getSidFromLocal())) {
                serverType = mapServerTypeValue(2, 6);
            } else {
                serverType = mapServerTypeValue(2, 100);
            }
            serverTypeText.setText(serverTypes[serverType]);
        }
    }

    /**
     * Two-way table between spinner index and server code. With i equal to 1, index to code: 0→1,
     * 1→2, 2→3, 3→6, 4 and anything else→100. With i equal to 2, code to index: 1→0, 2→1, 3→2, 6
     * and 7→3, 100 and anything else→4. Any other i returns 0. A round trip from code 7 comes back
     * as 6, because index 3 maps to 6.
     */
    private int mapServerTypeValue(int i, int j) {
        // Every mapped value is at most 100, so byte holds them; the result widens to int on
        // return.
        byte mapped = 0;
        if (i == 1) {
            switch (j) {
            default:
                mapped = 100;
                break;

            case 0:
                mapped = 1;
                break;

            case 1:
                mapped = 2;
                break;

            case 2:
                mapped = 3;
                break;

            case 3:
                mapped = 6;
                break;

            case 4:
                mapped = 100;
                break;
            }
        } else
        if (i == 2) {
            switch (j) {
            default:
                mapped = 4;
                break;

            case 2:
                mapped = 1;
                break;

            case 3:
                mapped = 2;
                break;

            case 6:
            case 7:
                mapped = 3;
                break;

            case 100:
                mapped = 4;
                break;

            case 1:
                mapped = 0;
                break;
            }
        }
        return mapped;
    }

    /**
     * Selects the position of the stored timeout, which defaults to 30, so with nothing stored the
     * spinner shows position 1.
     */
    private void initQuitTimeoutSpinner() {
        String timeoutItems[] = getContext().getResources().getStringArray(R.array.kill_weituo_timeout_str);
        ArrayAdapter arrayadapter = new ArrayAdapter(getContext(), R.layout.component_setting_spinner_item, timeoutItems);
        arrayadapter.setDropDownViewResource(R.layout.component_setting_spinner_dropdown_item);
        quitTimeoutSpinner.setAdapter(arrayadapter);
        int i = SPUtil.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);

        // The int is boxed, so indexOf compares by Integer.equals and returns -1 for a value not
        // among 15, 30 and -1.
        int index = quitTimeoutValues.indexOf(i);
        quitTimeoutSpinner.setSelection(index);
    }

    /**
     * The system screen-off timeout picks the selection. A missing setting leaves -1, and like any
     * value not among the six listed, indexOf then returns -1.
     */
    private void initScreenOffSpinner() {
        String screenOffItems[] = getContext().getResources().getStringArray(R.array.screen_off_timeout_str);
        ArrayAdapter arrayadapter = new ArrayAdapter(getContext(), R.layout.component_setting_spinner_item, screenOffItems);
        arrayadapter.setDropDownViewResource(R.layout.component_setting_spinner_dropdown_item);
        screenOffSpinner.setAdapter(arrayadapter);
        int i = -1;
        android.content.ContentResolver contentresolver = getContext().getContentResolver();
        try {
            i = android.provider.Settings.System.getInt(contentresolver, "screen_off_timeout");
        } catch (android.provider.Settings.SettingNotFoundException settingnotfoundexception) {
            settingnotfoundexception.printStackTrace();
        }

        int index = screenOffValues.indexOf(i);
        screenOffSpinner.setSelection(index);
    }

    /**
     * A missing accelerometer_rotation setting is treated as 1, rotation on. Only exactly 1 counts
     * as on.
     */
    private void initAutoRotateSwitch() {
        if (autoRotateSwitch == null) {
            return;
        }
        int i = 1;
        try {
            i = android.provider.Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation");
        } catch (android.provider.Settings.SettingNotFoundException settingnotfoundexception) {
            settingnotfoundexception.printStackTrace();
        }

        if (i == 1) {
            autoRotateOn = true;
        } else {
            autoRotateOn = false;
        }

        // Writes the normalized 0 or 1 back at once, so a missing setting is created as 1. A
        // refused write is swallowed inside putSystemSettingInt.
        putSystemSettingInt("accelerometer_rotation", !autoRotateOn ? 0 : 1);
        autoRotateSwitch.setChecked(autoRotateOn);
        autoRotateSwitch.setOnChangedListener(new AutoRotateSwitchListener(this));
    }

    /**
     * The keep-alive preference defaults to true, so with nothing stored the switch shows on.
     */
    private void initKeepAliveSwitch() {
        if (keepAliveSwitch == null) {
            return;
        } else {
            boolean flag = SPUtil.getBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", true);
            keepAliveSwitch.setChecked(flag);
            keepAliveSwitch.setOnChangedListener(new KeepAliveSwitchListener(this));
            return;
        }
    }

    /**
     * Branches are keyed by raw numeric view ids. Toggle branches flip the field, move the switch
     * and persist the new value, in that order, so the switch and storage agree. Navigation
     * branches send a click statistic and then run a page action.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case 2131170598:
                // Flip first, so applyTheme receives the new state and compares it with the
                // current theme.
                nightModeOn = !nightModeOn;
                nightModeSwitch.setChecked(nightModeOn);
                applyTheme(nightModeOn);
                break;

            case 2131170599:
                // The new state goes straight to the system setting, and a refused write leaves
                // the switch showing a state that was not saved.
                autoRotateOn = !autoRotateOn;
                autoRotateSwitch.setChecked(autoRotateOn);
                putSystemSettingInt("accelerometer_rotation", !autoRotateOn ? 0 : 1);
                break;

            case 2131170602:
                // applyKeepScreenOn sets the window flag now and persists the new value only if it
                // changed.
                keepScreenOn = !keepScreenOn;
                keepScreenOnSwitch.setChecked(keepScreenOn);
                applyKeepScreenOn(keepScreenOn);
                break;

            case 2131170605:
                StatAgent.sendClickEvent("setkxian");
                MiddlewareProxy.executorAction(new PageAction(1, 1724, false));
                break;

            case 2131170607:
                StatAgent.sendClickEvent("jiaoyishichang");
                showQuitTimeoutDialog();
                break;

            case 2131170610:
                StatAgent.sendClickEvent("qiehuanfuwuqi");
                // The server type is recomputed first so the dialog preselects the current choice
                // and not an older one.
                initServerType();
                showServerDialog();
                break;

            case 2131170613: {
                // The popup needs the foreground activity; without one the click does nothing.
                Activity activity = MiddlewareProxy.getUiManager().getActivity();
                if (activity == null) {
                    return;
                }
                View popUpView = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.dialog_clearcache, null);
                PopupWindow popwindow = new PopupWindow(activity);
                popwindow.setContentView(popUpView);
                popwindow.setWidth((int) getResources().getDimension(R.dimen.component_setting_list_btn_cache_width));
                popwindow.setHeight(-2);
                popwindow.setFocusable(true);
                ProgressBar progressBar = (ProgressBar) popUpView.findViewById(R.id.progress);
                TextView statusText = (TextView) popUpView.findViewById(R.id.title);
                // The task is stored before it starts so onRemove can cancel it. Its onPreExecute
                // shows the popup centered over this view.
                clearCacheTask = new ClearCacheTask(popwindow, statusText, progressBar);
                clearCacheTask.execute();
                break;
            }

            case 2131170615: {
                // The new state comes from the switch itself, since this setting has no field of
                // its own.
                boolean newTransChecked = !keepAliveSwitch.isChecked();
                keepAliveSwitch.setChecked(newTransChecked);
                SPUtil.putBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", newTransChecked);
                break;
            }

            case 2131170624:
                StatAgent.sendClickEvent("shengdianshezhi");
                MiddlewareProxy.executorAction(new PageAction(1, 2284, false));
                break;

            case 2131170626: {
                // When checkOp with op 11 is true, the configured push settings page opens in the
                // common browser, provided loadPushConfig found a URL. Otherwise the app details
                // screen for the given package opens. An empty URL only logs.
                boolean isLogin = HexinUtils.checkOp(getContext(), 11);
                loadPushConfig();
                if (isLogin) {
                    if (TextUtils.isEmpty(pushUrl)) {
                        LogUtil.log("SystemConfig", "push setting url is empty");
                    } else {
                        StatParam info = new StatParam();
                        info.setPageId(String.valueOf(2804));
                        info.setRsid(pushWebrsid);
                        // The tjid is passed only when non-empty, null otherwise; the page id 2804
                        // and the webrsid go in StatParam.
                        StatAgent.sendJumpEvent(1, !TextUtils.isEmpty(pushTjid) ? pushTjid : null, info, true);
                        PageAction switchPageAction = new PageAction(1, 2804);
                        switchPageAction.setParam(new ValueParam(19, CommonBrowserLayout.createCommonBrowserEnity
                                ("\u6d88\u606f\u63a8\u9001\u8bbe\u7f6e", pushUrl, "no")));
                        switchPageAction.setFlag(true);
                        MiddlewareProxy.executorAction(switchPageAction);
                    }
                } else {
                    StatAgent.sendClickEvent(1, "openpush", null);
                    HexinUtils.showInstalledAppDetails(getContext(), "com.evtanix.plat.android");
                }
                break;
            }

            case 2131170630:
                StatAgent.sendClickEvent("qiehuanzhanghao");
                MiddlewareProxy.executorAction(new AccountSwitchAction(1, 0, false));
                break;

            case 2131170634: {
                // Opens the privacy agreement URL from UrlManager in the same browser page id,
                // 2804, with the title from resources.
                PageAction switchPageAction = new PageAction(1, 2804, false);
                String url = UrlManager.getInstance().getUrl(R.string.url_privacy_agreement);
                String title = getContext().getResources().getString(R.string.settings_privacy_confirmation);
                switchPageAction.setParam(new ValueParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
                MiddlewareProxy.executorAction(switchPageAction);
                break;
            }

            case 2131170635:
                StatAgent.sendClickEvent("guanyu");
                MiddlewareProxy.executorAction(new PageAction(1, 2806, false));
                break;

            case 2131170638:
                StatAgent.sendClickEvent("shengji");
                // When UpdateChecker refuses a check, a toast with the latest-version string is
                // shown for 4000 ms and no check runs.
                if (UpdateChecker.canCheckUpdate()) {
                    UpdateManager updateManager = UpdateManager.getInstance();
                    updateManager.checkUpdate(false);
                } else {
                    String s2 = getContext().getResources().getString(R.string.str_version_latest);
                    AppToast.makeText(getContext(), s2, 0, 4000).show();
                }
                break;

            case 2131170640:
                StatAgent.sendClickEvent("ruanjianfenxiang");
                MiddlewareProxy.executorAction(new PageAction(1, 2230, false));
                break;

            default:
                break;
        }
    }

    /**
     * org.json optString gives an empty string for a missing key, so a present config object
     * without pushUrl leaves it empty, not null. A null object or an exception keeps the values
     * from the last load.
     */
    private void loadPushConfig() {
        try {
            JSONObject object = HXCommonEntryConfig.getInstance().getConfigData("homePushAndroid");
            if (object != null) {
                pushUrl = object.optString("pushUrl");
                pushTjid = object.optString("tjid");
                pushWebrsid = object.optString("webrsid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rereads the stored timeout so the dialog marks the current choice. A new dialog replaces the
     * field on every call, and it is shown only while the activity is not finished.
     */
    private void showQuitTimeoutDialog() {
        int i = SPUtil.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
        int index = quitTimeoutValues.indexOf(i);
        SystemSettingLoginLength loginLenSetView = (SystemSettingLoginLength) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.component_setting_login_length, null);
        loginLenSetView.changeImageState(index);
        timeoutDialog = DialogFactory.createDialog(getContext(), "\u8BBE\u7F6E\u4EA4\u6613\u767B\u5F55\u65F6\u957F", loginLenSetView, "\u53D6\u6D88", "\u786E\u5B9A", true);
        Button cancelBtn = (Button) timeoutDialog.findViewById(R.id.cancel_btn);
        // The cancel button gets the list-picking listener with the content view, and the OK
        // button gets a plain dialog listener, both bound to this instance.
        cancelBtn.setOnClickListener(new LoginLengthSelectListener(this, loginLenSetView));
        Button okBtn = (Button) timeoutDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new LoginLengthDialogListener(this));
        if (!HexinUtils.isHexinActivityFinished()) {
            timeoutDialog.show();
        }
    }

    /**
     * Preselects the serverType that onClick has just refreshed. The string array is passed to the
     * cancel-button listener along with the content view.
     */
    private void showServerDialog() {
        String serverTypes[] = getContext().getResources().getStringArray(R.array.server_type_str);
        SystemSettingServierselect servierselect = (SystemSettingServierselect) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.component_server_select, null);
        servierselect.changeImageState(serverType);
        serverDialog = DialogFactory.createDialog(getContext(), "\u9009\u62E9\u670D\u52A1\u5668", servierselect, "\u53D6\u6D88", "\u786E\u5B9A", true);
        Button cancelBtn = (Button) serverDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new ServerSelectListener(this, servierselect, serverTypes));
        Button okBtn = (Button) serverDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new ServerDialogListener(this));
        if (!HexinUtils.isHexinActivityFinished()) {
            serverDialog.show();
        }
    }

    /**
     * Recolors every label, separator, divider, icon and row from the current theme. Every label,
     * divider, icon and row must already be bound and non-null; only separators are null-checked.
     * Rows share one selector resource looked up once.
     */
    public void changeBackground() {
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.nmoney_gray));
        subtitleText.setTextColor(ThemeManager.getColor(getContext(), R.color.nmoney_gray));
        quitTimeoutLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        screenOffLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        serverLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        autoRotateLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        keepAliveLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        nightModeLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        keepScreenOnLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        pushLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        accountLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        privacyLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        loginStatusText.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        updateLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        aboutLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        shareLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        cacheLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        versionLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));
        powerLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hx_recommend_info_text_color));

        for (int i = 0; i < separatorViews.length; i++) {
            if (separatorViews[i] != null) {
                separatorViews[i].setBackgroundColor(ThemeManager.getColor(getContext(), R.color.component_system_bg));
            }
        }

        for (int i = 0; i < dividerViews.length; i++) {
            dividerViews[i].setBackgroundColor(ThemeManager.getColor(getContext(), R.color.grayline_1));
        }

        for (int i = 0; i < iconViews.length; i++) {
            iconViews[i].setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.skin_component_system_icon_bg));
        }

        recommendApp.changeBackage();
        int selectorResId = ThemeManager.getDrawableRes(getContext(), R.drawable.skin_component_system_item_selector);
        serverRow.setBackgroundResource(selectorResId);
        kxianRow.setBackgroundResource(selectorResId);
        cacheClearRow.setBackgroundResource(selectorResId);
        tradeTimeoutRow.setBackgroundResource(selectorResId);
        keepAliveRow.setBackgroundResource(selectorResId);
        autoRotateRow.setBackgroundResource(selectorResId);
        nightModeRow.setBackgroundResource(selectorResId);
        brightRow.setBackgroundResource(selectorResId);
        settingsRow5.setBackgroundResource(selectorResId);
        powerSettingRow.setBackgroundResource(selectorResId);
        pushRow.setBackgroundResource(selectorResId);
        accountSwitchRow.setBackgroundResource(selectorResId);
        privacyRow.setBackgroundResource(selectorResId);
        aboutRow.setBackgroundResource(selectorResId);
        updateRow.setBackgroundResource(selectorResId);
        shareRow.setBackgroundResource(selectorResId);
    }

    /**
     * Reapplies the theme to all four switches, not only the rotation switch.
     */
    public void changeAutoRotateCheckBox() {
        autoRotateSwitch.initTheme();
        keepAliveSwitch.initTheme();
        nightModeSwitch.initTheme();
        keepScreenOnSwitch.initTheme();
    }

    /**
     * Binds the label views and row containers that changeBackground and removeViews use. The
     * keep-screen-on row is a LinearLayout here, unlike the other rows.
     */
    private void bindTextAndLayoutViews() {
        titleText = ((TextView) findViewById(R.id.title_text));
        subtitleText = ((TextView) findViewById(R.id.subtitle_text));
        quitTimeoutLabel = ((TextView) findViewById(R.id.left_label));
        screenOffLabel = ((TextView) findViewById(R.id.right_label));
        serverLabel = ((TextView) findViewById(R.id.server_type_label));
        autoRotateLabel = ((TextView) findViewById(R.id.autoRotateLabel));
        keepAliveLabel = ((TextView) findViewById(R.id.keep_alive_label));
        nightModeLabel = ((TextView) findViewById(R.id.night_mode_label));
        keepScreenOnLabel = ((TextView) findViewById(R.id.keep_screen_on_label));
        pushLabel = ((TextView) findViewById(R.id.push_label));
        accountLabel = ((TextView) findViewById(R.id.acount_label));
        privacyLabel = ((TextView) findViewById(R.id.privacy_label));
        loginStatusText = ((TextView) findViewById(R.id.push_not_open));
        updateLabel = ((TextView) findViewById(R.id.update_label));
        aboutLabel = ((TextView) findViewById(R.id.about_label));
        shareLabel = ((TextView) findViewById(R.id.share_label));
        cacheLabel = ((TextView) findViewById(R.id.cache_label));
        versionLabel = ((TextView) findViewById(R.id.version_label));
        powerLabel = ((TextView) findViewById(R.id.power_label));
        cacheClearRow = (RelativeLayout) findViewById(R.id.sys_config_cache_clear_row);
        serverRow = (RelativeLayout) findViewById(R.id.server_type_row);
        kxianRow = (RelativeLayout) findViewById(R.id.kx_config_row);
        tradeTimeoutRow = (RelativeLayout) findViewById(R.id.trade_timeout_row);
        keepAliveRow = (RelativeLayout) findViewById(R.id.keep_alive_row);
        autoRotateRow = (RelativeLayout) findViewById(R.id.auto_rotate_row);
        nightModeRow = (RelativeLayout) findViewById(R.id.night_mode_row);
        // Bound as a LinearLayout, while the loop in onFinishInflate casts each listed row to
        // RelativeLayout; this row is not in that list.
        brightRow = (LinearLayout) findViewById(R.id.keep_screen_on_row);
        settingsRow5 = (RelativeLayout) findViewById(R.id.common_set_row);
        powerSettingRow = (RelativeLayout) findViewById(R.id.power_settings_row);
        pushRow = (RelativeLayout) findViewById(R.id.push_row);
        accountSwitchRow = (RelativeLayout) findViewById(R.id.account_switch_row);
        privacyRow = (RelativeLayout) findViewById(R.id.user_privacy_row);
        aboutRow = (RelativeLayout) findViewById(R.id.about_app_row);
        updateRow = (RelativeLayout) findViewById(R.id.check_update_row);
        shareRow = (RelativeLayout) findViewById(R.id.share_app_row);
    }

    /**
     * The left spinner stores the timeout at the chosen position, or -1 when the position is out
     * of range. The right spinner writes the system screen-off timeout only for an in-range
     * position. Example: right position 0 writes 15000.
     */
    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        if (adapterview.getId() == R.id.left_spinner) {
            int newTimeout = -1;
            if (-1 < i && i < quitTimeoutValues.size()) {
                newTimeout = ((Integer) quitTimeoutValues.get(i)).intValue();
            }
            SPUtil.putInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", newTimeout);
        } else if (adapterview.getId() == R.id.right_spinner && -1 < i && i < screenOffValues.size()) {
            int screenOffTimeout = ((Integer) screenOffValues.get(i)).intValue();
            putSystemSettingInt("screen_off_timeout", screenOffTimeout);
        }
    }

    /**
     * A null or empty key is ignored. Any exception from the write, such as a refused permission,
     * is printed and dropped, so callers never see a failure.
     */
    private void putSystemSettingInt(String key, int value) {
        if (key != null && !"".equals(key)) {
            try {
                Settings.System.putInt(getContext().getContentResolver(), key, value);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }

    @Override
    public void onNameChanged(String s, String s1) {
    }

    /**
     * Acts only on a real change between two non-null ids, so a first login from null is ignored.
     * The SidChangedTask is posted to the UI handler, not run inline.
     */
    @Override
    public void onSidChanged(String oldSid, String newSid) {
        if (newSid != null && oldSid != null && !oldSid.equals(newSid)) {
            uiHandler.post(new SidChangedTask(this));
        }
    }

    @Override
    public String getUserLicense() {
        return "systemConfig";
    }

    /**
     * Returns false: only one instance of this page is expected.
     */
    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * Steps run in AsyncTask order: onPreExecute shows the popup and captures the application
     * context on the UI thread, doInBackground deletes files, progress updates move the bar, and
     * onPostExecute closes the popup and shows a toast.
     */
    class ClearCacheTask extends AsyncTask<Object, Integer, Integer> {

        private PopupWindow popupWindow;
        private TextView statusText;
        private ProgressBar progressBar;
        private final int maxProgress = 100;
        private final String successMessage = "\u6E05\u9664\u7F13\u5B58\u6210\u529F";
        private Context appContext;

        @Override
        protected Integer doInBackground(Object... params) {
            return clearCaches(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onClearFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        public ClearCacheTask(PopupWindow window, TextView textView, ProgressBar bar) {
            popupWindow = window;
            statusText = textView;
            progressBar = bar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The application context is taken here on the UI thread so the background step does
            // not need the view.
            appContext = SystemConfig.this.getContext().getApplicationContext();
            if (popupWindow != null) {
                View parent = SystemConfig.this;
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        }

        /**
         * Counts the top-level entries of the internal cache directory and, when external storage
         * is mounted, the external one. It deletes them in that order and publishes a running
         * percent of the total. Example: 3 internal and 1 external give 25, 50, 75, 100. The loops
         * run only when the total is above zero, so the division never divides by zero. It always
         * returns null.
         */
        protected Integer clearCaches(Object... objects) {
            int innerDeleted = 0;
            int externalDeleted = 0;
            int totalDeleted = 0;
            File[] innerFiles = appContext.getCacheDir().listFiles();
            String storageState = Environment.getExternalStorageState();
            innerDeleted = innerFiles.length;

            File[] externalFiles = null;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                externalFiles = appContext.getExternalCacheDir().listFiles();
                externalDeleted = externalFiles.length;
            }

            totalDeleted = innerDeleted + externalDeleted;

            for (int i = 0; i < innerDeleted; i++) {
                FileUtil.deleteFile(innerFiles[i]);
                publishProgress(new Integer[]{((i + 1) * 100 / totalDeleted)});
            }
            for (int i = 0; i < externalDeleted; i++) {
                FileUtil.deleteFile(externalFiles[i]);
                publishProgress(new Integer[]{((i + 1 + innerDeleted) * 100 / totalDeleted)});
            }
            return null;
        }

        /**
         * Runs on the UI thread: sets the bar to 100, closes the popup and shows the success toast
         * for 4000 ms. It then asks HXCommonEntryConfig to request its config data again.
         */
        protected void onClearFinished(Integer result) {
            super.onPostExecute(result);
            if (statusText != null) {
                statusText.setText(R.string.str_clear_cache_finished);
            }
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            String s = "\u6E05\u9664\u7F13\u5B58\u6210\u529F";
            AppToast.makeText(getContext(), s, 0, 4000).show();
            HXCommonEntryConfig.getInstance().requestConfigData();
        }

        /**
         * Only the first published value is used, the latest percent from clearCaches.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            if (progressBar != null) {
                progressBar.setProgress(values[0].intValue());
            }
        }
    }

    /**
     * Compares the current push permission (checkOp with op 11) and user id with the values last
     * stored in push_setting.dat. It starts a PushSwitcherStateTask only when the user differs or
     * the state differs. The stored state defaults to true, so with no record a user with push off
     * triggers a send. It does nothing without an application instance or with an empty user id.
     */
    public static void sendPushSwitcherState() {
        String userId = MiddlewareProxy.getUserId();
        HexinApplication hx = HexinApplication.getInstance();
        if (hx != null && !TextUtils.isEmpty(userId)) {
            String hexinUserName = SPUtil.getString("push_setting.dat", "userid");
            boolean switcherState = HexinUtils.checkOp(hx, 11);
            Boolean lastSwitcherState = SPUtil.getBoolean("push_setting.dat", "push_status", true);
            // The Boolean from SPUtil is unboxed for the != comparison with the current state.
            if (!userId.equals(hexinUserName) || switcherState != lastSwitcherState) {
                TaskExecutor.getInstance().execute(new PushSwitcherStateTask(switcherState, userId));
            }
        }
    }

    /**
     * Returns the value from parseRuntimeParam, or "-1" when none was given.
     */
    public String getFromWhere() {
        return fromWhere;
    }
}
