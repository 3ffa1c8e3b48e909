/*
 * Hosts the main tab screen. onCreate either sends a recreated activity to the logo screen or sets
 * up the shared static tab host, handler, orientation state and frame manager, and binds the frame
 * manager to the session. Tabs are built from a list passed through refreshTabs, each item mapped
 * by its position to one of five sub-activities that carry the item id. Lifecycle callbacks
 * forward pause and resume to the session, record orientation state numbers, and register or
 * unregister receivers. The configChanging flag skips one unregister and register pair after a
 * switch to landscape. Turning the device launches a landscape activity for the current frame, and
 * its result reopens a portrait frame.
 */
package com.evtanix.plat.android;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.evtanix.plat.android.app.LandscapeActivity;
import com.evtanix.plat.android.app.SubTabActivity0;
import com.evtanix.plat.android.app.SubTabActivity1;
import com.evtanix.plat.android.app.SubTabActivity2;
import com.evtanix.plat.android.app.SubTabActivity3;
import com.evtanix.plat.android.app.SubTabActivity4;

import java.util.List;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.BaseTabActivity;
import unnamed.EventDispatcher;
import unnamed.FrameInfo;
import unnamed.LifecycleUtil;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.MainPage;
import unnamed.OrientationState;
import unnamed.ParseUtil;
import unnamed.ResourceUtil;
import unnamed.SessionImpl;
import unnamed.TabClickListener;
import unnamed.TabItem;
import unnamed.Tracker;
import unnamed.UiEvent;

/**
 * 主Activity类
 */
public class EQHexin extends BaseTabActivity implements TabHost.OnTabChangeListener, TabClickListener {

    // 定义框架管理器
    public static MainPage frameManager;
    // 数据管理器
    private AppSession dataManager;
    // 标签宿主对象
    private static TabHost tabHost;
    // 当前活动实例
    private static EQHexin instance;
    // 主线程Handler对象
    private Handler handler;
    // 方向锁定状态对象
    private OrientationState orientationState;

    // 选中的选项卡索引
    private int selectedTab = 0;
    // 保存的导向
    private int savedOrientation = -1;
    // 是否正在改变配置
    private boolean configChanging = false;

    /**
     * Static accessor that returns the session field set in initCore. It is null until onCreate
     * reaches that step, and stays null on an instance that was redirected after a kill.
     */
    public static AppSession getDataManager(EQHexin eQHexin) {
        return eQHexin.dataManager;
    }

    /**
     * 刷新当前活动的选项卡视图
     *
     * @param tabs 选中的Tabs列表项
     */
    public static void refreshTabs(EQHexin activity, List tabs) {
        // Static entry point that rebuilds the tab bar on the given activity. The list must hold
        // TabItem elements, because buildTabs casts each one.
        activity.buildTabs(tabs);
    }

    /**
     * 构建选项卡视图
     */
    private void buildTabs(List tabs) {
        // 先移除所有的导航标签
        if (tabHost.getChildCount() > 0) {
            // Clearing first means repeated calls replace the tab set instead of appending to it.
            tabHost.clearAllTabs();
        }
        int i = 0;
        int tabSize = tabs.size();
        while (i < tabSize) {
            // 获得当前的选项卡
            TabItem tabitem = (TabItem) tabs.get(i);
            // 使用intent跳转到对应的子activity
            Intent intent = null;
            // The list position, not the item id, picks the sub-activity: positions 0 to 4 map to
            // SubTabActivity0 to SubTabActivity4. A list of seven items therefore yields five
            // tabs, and items 5 and 6 are skipped by the null check below.
            switch (i) {
                case 0:
                    intent = new Intent(instance, SubTabActivity0.class);
                    break;
                case 1:
                    intent = new Intent(instance, SubTabActivity1.class);
                    break;
                case 2:
                    intent = new Intent(instance, SubTabActivity2.class);
                    break;
                case 3:
                    intent = new Intent(instance, SubTabActivity3.class);
                    break;
                case 4:
                    intent = new Intent(instance, SubTabActivity4.class);
                    break;
            }
            if (intent == null) {
                i++;
                continue;
            }

            Bundle bundle = new Bundle();
            // The sub-activity receives its item id under "sub_id".
            bundle.putInt("sub_id", tabitem.getId());
            intent.putExtras(bundle);
            // The default image is used when the icon name does not resolve to a resource.
            int iconId = ResourceUtil.getResId(tabitem.getIconName(), R.drawable.default_image);
            // 把每个导航标签加入容器
            tabHost.addTab(createTab(tabHost.newTabSpec("" + tabitem.getId()), tabitem.getTitle(), instance.getResources().getDrawable(iconId)).setContent(intent));
            i++;
        }
        // An empty list leaves no tabs, so setting the listener, selecting a tab and tagging are
        // all skipped.
        if (tabHost == null || tabHost.getChildCount() <= 0) {
            return;
        }
        // 设置选项卡变更监听事件
        tabHost.setOnTabChangedListener(instance);
        // 默认选中第三项标签
        selectTab(2);
        // 打上标签，以便容易辨认
        tagTabs();

        // Once the tabs exist, the frame manager gets event 2708 for index 0. The tab manager's
        // click listener is then pointed here, so onTabClick receives taps.
        frameManager.sendEvent(0, 2708);
        getTabManager().setHXTabClickListener(this);
    }

    /**
     * 判断Activity是否被杀死了
     */
    private boolean isActivityKilled(Bundle bundle) {
        // 检查是哪种情况导致的onCreate方法回调
        boolean isKilled = false;
        // 当bundle不为空,且有值为"killed"时,认为是被系统杀死了
        if (bundle != null) {
            // onSaveInstanceState always stores true under "killed", so any recreation from a
            // saved bundle counts as a kill. A fresh launch has a null bundle and returns false.
            isKilled = bundle.getBoolean("killed", false);
            Logger.log("EQHexin", "isActivityKilled != " + isKilled);
        }
        return isKilled;
    }

    /**
     * 获取本Activity实例
     *
     * @return
     */
    public static EQHexin getInstance() {
        // Returns the instance assigned in the last onCreate that was not a kill restore, or null
        // before that.
        return instance;
    }

    /**
     * 初始化核心对象
     */
    private void initCore() {
        // 创建框架管理器
        frameManager = new MainPage(instance, handler);

        // 创建数据管理器
        dataManager = AppContext.getSession();
        // 将框架管理器绑定到数据管理器上
        ((SessionImpl) dataManager).bindFrame(frameManager);
        // 开始加载数据
        dataManager.load();
        // 刷新整个框架
        frameManager.refresh();
    }

    /**
     * 跳转到AndroidLogoActivity并关闭当前界面
     */
    private void goToLogoActivity() {
        // Used when the activity is recreated after a kill: the app restarts from the logo
        // activity, and this instance finishes without setting up its fields.
        Intent intent1 = new Intent(this, AndroidLogoActivity.class);
        startActivity(intent1);
        finish();
    }

    /**
     * 切换到横屏
     */
    private void switchToLandscape() {
        Logger.log("EQHexin", "Current is Land");
        if (frameManager != null) {
            frameManager.saveState();
            FrameInfo fInfo = frameManager.getFrameInfo();
            // A missing or unparseable frame id becomes 0. Zero launches nothing; the else branch
            // forces portrait instead.
            int frameId = ParseUtil.parseOr(fInfo.getFrameId(), 0);

            if (frameId != 0) {
                // 获取行为统计器
                Tracker tracker = AppContext.getSession().getTracker();
                if (tracker != null) {
                    tracker.track(6);
                }
                String stockCode = fInfo.getStockCode();
                // 创建打开意图
                Intent landIntent = new Intent();
                landIntent.setClass(this, LandscapeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("landscapeFrameId", frameId);
                bundle.putString("stockCode", stockCode);
                landIntent.putExtras(bundle);
                // Request code 1 is what onActivityResult checks before it rebinds the session and
                // opens the returned portrait frame.
                startActivityForResult(landIntent, 1);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 重新启动应用
     */
    @SuppressWarnings("deprecation")
    private void restartApp() {
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).restartPackage(getPackageName());
    }

    /**
     * 为选项卡打上标签
     */
    private void tagTabs() {
        // Each indicator view gets its position as a string tag, so the third tab is tagged "2".
        // Code that holds only the view can recover its index this way.
        TabWidget tabWidget = tabHost.getTabWidget();
        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabIndicator = tabWidget.getChildAt(i);
            // 以标签记录选项卡的index
            tabIndicator.setTag("" + i);
        }
    }

    @Override
    public void onTabClick(int index, int selected) {
        // Only a tap on the tab that is already selected (index equal to selected) sends event -3
        // for that index. Taps that change the tab go through onTabChanged.
        if (index == selected) {
            frameManager.sendEvent(index, -3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 解除方向锁定
        orientationState.locked = false;
        // The orientation lock above is released for every result. Only the landscape request
        // (code 1) sets mode 1, rebinds the frame manager and reopens a frame.
        if (requestCode == 1) {
            // 设置dataService模式
            dataManager.getSettings().setMode(1);
            // 将框架管理器绑定到数据管理器上
            ((SessionImpl) dataManager).bindFrame(frameManager);
            // 根据横屏界面回传的数据打开对应的竖屏页面
            Bundle extra = data.getExtras();
            if (extra != null) {
                String stockCode = extra.getString("stockCode");
                String stockName = extra.getString("stockName");
                // 如果回传数据中只有stockCode字段而stockName字段无,则取查找后得到名称
                if (stockCode != null && stockName == null) {
                    // When landscape returned only a code, the name is resolved through the
                    // session's stock lookup, so openFrame gets both values.
                    stockName = ((SessionImpl) AppContext.getSession()).getStockLookup().resolveName(stockCode);
                }
                // 打开需要显示的页面
                int frameId = extra.getInt("portraitFrameId");
                Logger.log("EQHexin", "onActivityResult stockCode = " + stockCode + " stockName = " + stockName + " frameId = " + frameId);
                ((SessionImpl) AppContext.getSession()).openFrame(frameId, stockCode, stockName);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        // Rotation handling is skipped while the app is busy, before onCreate has created the
        // orientation state, or when orientation is locked either by the flag or by isLocked().
        if (AppContext.busy || orientationState == null || orientationState.locked || orientationState.isLocked()) {
            // 如果当前系统正忙，则直接返回
            return;
        }
        int oldOrientation = getRequestedOrientation();
        Display display = getWindowManager().getDefaultDisplay();
        // Landscape is decided from the display's actual width against its height, not from
        // cfg.orientation; for example, 1280x720 gives true.
        boolean state = display.getWidth() > display.getHeight();
        if (cfg != null && !orientationState.locked && !orientationState.isLocked()) {
            // Only a USER requested orientation starts the landscape activity; onPause requests
            // PORTRAIT, so no switch happens while paused. configChanging then makes the next
            // onStop skip unregistering and the following onStart skip registering.
            if (oldOrientation == ActivityInfo.SCREEN_ORIENTATION_USER && state) {
                // 请求方向为用户方向且屏幕为横屏时，切换到横屏界面
                switchToLandscape();
                // 使onStart不再执行具体的注册
                configChanging = true;
            } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.log("EQHexin", "Current is portrait");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("EQHexin", "onCreate()--------------------------");
        // A kill restore redirects to the logo screen and returns before tabHost, instance,
        // handler and the session are set.
        if (isActivityKilled(savedInstanceState)) {
            goToLogoActivity();
            return;
        }
        // 创建选项卡容器对象
        tabHost = getTabHost();
        // instance must be set before the handler, the orientation state and initCore, all of
        // which take or use it.
        instance = this;
        // 创建消息处理器
        handler = new MainHandler(instance);
        // 创建方向设置管理器
        orientationState = new OrientationState(instance);
        // 清除忙碌状态
        AppContext.busy = false;
        // Busy is cleared before initCore, so key and touch events reach this activity. initCore
        // then creates the frame manager, binds it to the session, starts loading and refreshes.
        initCore();
    }

    @Override
    protected void onDestroy() {
        Logger.log("EQHexin", "onDestroy()");
        super.onDestroy();
        restartApp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While busy, every key, including Back, is consumed by returning true.
        if (AppContext.busy) {
            // 当系统繁忙时，屏掉所有的键盘事件
            return true;
        }
        boolean handled = false;

        // The search key records tracker action 8 when a tracker exists, posts UI event (1, 2299)
        // through the dispatcher, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Tracker tracker = AppContext.getSession().getTracker();
            if (tracker != null) {
                tracker.track(8);
            }
            UiEvent event2 = new UiEvent(1, 2299);
            EventDispatcher.post(event2);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from tracking or from the frame manager is logged and swallowed. True is
        // always returned, so the selection counts as handled.
        try {
            Tracker tracker = AppContext.getSession().getTracker();
            if (tracker != null) {
                tracker.track(3);
            }
            frameManager.onOptionsSelected(selectedTab, item);
        } catch (Exception exp) {
            Logger.log("EQHexin", "onOptionsItemSelected error: " + exp);
        }
        return true;
    }

    @Override
    protected void onPause() {
        Logger.log("EQHexin", "onPause()");
        super.onPause();
        LifecycleUtil.onPause(this);
        // Orientation state numbers follow the lifecycle: 2 on restart, 3 on start, 4 on stop, 5
        // on pause and 6 on resume.
        orientationState.state = 5;
        // The requested orientation is saved and replaced by portrait while paused; onResume
        // restores the saved value.
        savedOrientation = getRequestedOrientation();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (dataManager != null) {
            dataManager.pause();
        }
    }

    // 动态生成主菜单
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.log("EQHexin", "onPrepareOptionsMenu()");
        // The frame manager returns the tab index that later menu selections pass back to
        // onOptionsSelected.
        selectedTab = frameManager.prepareOptionsMenu(selectedTab, menu);
        return true;
    }

    @Override
    protected void onRestart() {
        Logger.log("EQHexin", "onRestart()");
        super.onRestart();
        orientationState.state = 2;
        ((SessionImpl) dataManager).bindFrame(frameManager);
    }

    @Override
    protected void onResume() {
        Logger.log("EQHexin", "onResume()");
        super.onResume();
        LifecycleUtil.onResume(this);
        orientationState.state = 6;
        dataManager.resume();
        Logger.log("EQHexin", "oldRequestedOrientation " + savedOrientation);
        // On the first resume nothing has been saved yet, so -1 is applied, which is the
        // platform's unspecified orientation.
        setRequestedOrientation(savedOrientation);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag written here is what isActivityKilled reads when the activity is recreated.
        Logger.log("EQHexin", "onSaveInstanceState()");
        // 把信息存入Bundle
        outState.putBoolean("killed", true);
    }

    @Override
    protected void onStart() {
        // 启动信息
        Logger.log("EQHexin", "onStart()");
        super.onStart();
        // Registration is skipped once after a landscape switch, and the flag is reset here so the
        // next start registers again. Message 22 and state 3 are applied on every start.
        if (!configChanging) {
            Logger.log("EQHexin", "onStart() registerReceiver =======");
            dataManager.registerReceivers();
        } else {
            configChanging = false;
        }
        handler.sendEmptyMessage(22);
        orientationState.state = 3;
    }

    @Override
    protected void onStop() {
        Logger.log("EQHexin", "onStop()");
        ConnectionChangeReceiver receiver = ((SessionImpl) dataManager).getConnectionReceiver();

        // Unregistering is skipped while configChanging is set, which pairs with the registration
        // skipped in onStart.
        if (receiver != null && !configChanging) {
            Logger.log("EQHexin", "onStop() unregisterReceiver =======");
            unregisterReceiver(receiver);
        }
        orientationState.state = 4;
        super.onStop();
    }

    /**
     * 当选择某一导航标签时，触发此事件
     */
    @Override
    public void onTabChanged(String tabId) {
        Logger.log("EQHexin", "onTabChangedtabId = " + tabId);
        // Tab ids are item ids written as strings by newTabSpec in buildTabs, so a tab with id 12
        // parses back to 12. The frame manager maps that id to its own index.
        final int id = Integer.parseInt(tabId);
        int tabIndex = frameManager.indexForTab(id);
        frameManager.selectTabIndex(tabIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While busy, every touch is consumed.
        if (AppContext.busy) {
            // 当系统繁忙时，屏掉所有的触屏事件
            return true;
        }
        return super.onTouchEvent(event);
    }

}
