/*
 * Main tabbed screen: a bottom bar, or in SDK mode a separate text-only bar, swaps home, my-fund,
 * news and trade content into one container. mCurrentBtn records the selected tab, so selecting it
 * again does nothing. Outside SDK mode it also starts app-wide services, counts launches for a
 * rating prompt, and routes push and WX intents on every resume, guarded by once-only flags. The
 * static instance and bar fields let other code reach the live screen, and onDestroy clears them
 * only if they still point here. With the bar visible, Back must be pressed twice within 2000 ms
 * to end the process.
 */
package com.evtanix.android.bank.melretor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.fragment.MyFundFragment;
import com.evtanix.android.bank.melretor.fragment.NewHomeFragment;
import com.evtanix.android.bank.melretor.fragment.NewsListFundFragment;
import com.evtanix.android.bank.manager.AppInitialization;
import com.evtanix.android.bank.residemenu.ResideMenu;
import com.evtanix.android.fundtrade.fragment.LoginFragment;
import com.evtanix.fund.file.MelretorSPConfig;

import unnamed.AppManager;
import unnamed.ClientFactory;
import unnamed.ConfigUtils;
import unnamed.MarketUtils;
import unnamed.ResourceIds;
import unnamed.RequestSender;
import unnamed.StatisticsTracker;
import unnamed.UserInfoUtil;
import unnamed.ActionRouter;

public class MelreTorTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launch count that triggers the rating prompt. The check compares against the count read
     * before it is incremented, so the first launch stores 1 and the prompt appears on the launch
     * that reads 15.
     */
    private static final int TOTAL_APP_START_COUNT = 15;
    /**
     * Request code checked in onActivityResult for results coming back to this screen.
     */
    public static final int REQUEST_MORE_CODE = 1000;
    public static final String HOME = "home";
    public static final String MYFUND = "myfund";
    public static final String TRADE = "trade";
    public static final String NEWS = "news";
    /**
     * Holds the most recently created instance. onCreate overwrites it, and onDestroy clears it
     * while it still holds the instance being destroyed.
     */
    public static MelreTorTabActivity mTabActivity = null;
    public static String currentYield = null;
    /**
     * Public and static so other screens can reach the main bar; onDestroy nulls it together with
     * mTabActivity.
     */
    public static LinearLayout mTabRelativeLayout = null;
    private static LinearLayout mSDKBottonConatiner = null;
    private LinearLayout mHomeBtn = null;
    private LinearLayout mMyfundBtn = null;
    private RelativeLayout mTradeBtn = null;
    private LinearLayout mNewsBtn = null;
    private ImageView mHomeImg = null;
    private ImageView mMyFundImg = null;
    private ImageView mTradeImg = null;
    private ImageView mNewsImg = null;
    private TextView mHomeText = null;
    private TextView mMyFundText = null;
    private TextView mTradeText = null;
    private TextView mNewsText = null;
    private TextView mSDKHomeText = null;
    private TextView mSDKMyFundText = null;
    private TextView mSDKTradeText = null;
    private ResideMenu mResideMenu = null;
    //退出时的时间
    private long exitTime = 0;
    /**
     * Created while the activity is constructed, which happens on the main thread, so posts to
     * this handler run on the main looper.
     */
    private Handler handler = new Handler();
    private HomeKeyEventBroadCastReceiver receiver = null;
    private ConnectionChangeReceiver connectionChangeReceiver = null;
    /**
     * Makes onPush route each delivered push at most once, even though onResume passes the same
     * launch intent on every resume.
     */
    private boolean isDealAppPush = false;
    /**
     * Null until the first tab switch, so the gotoHomeFragment call in onCreate is never skipped
     * by the same-tab check.
     */
    private ViewGroup mCurrentBtn = null;
    // 标识：是否显示底部导航栏
    public boolean isShowBottomTab = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Published before anything else in onCreate, so code called from here can already reach
        // this instance through the static field.
        mTabActivity = this;

        // 加载布局
        setContentView(ResourceIds.Layout2.tab_main);

        mHomeBtn = (LinearLayout) findViewById(ResourceIds.Id.home_btn);
        mMyfundBtn = (LinearLayout) findViewById(ResourceIds.Id.myfund_btn);
        mTradeBtn = (RelativeLayout) findViewById(ResourceIds.Id.trade_btn);
        mNewsBtn = (LinearLayout) findViewById(ResourceIds.Id.news_btn);
        mTabRelativeLayout = (LinearLayout) findViewById(ResourceIds.Id.bottom_tab_layout);
        //设置图片、文字标题
        mHomeText = (TextView) findViewById(ResourceIds.Id.tab_bottom_home_text);
        mMyFundText = (TextView) findViewById(ResourceIds.Id.tab_bottom_myfund_text);
        mTradeText = (TextView) findViewById(ResourceIds.Id.tab_bottom_trade_text);
        mNewsText = (TextView) findViewById(ResourceIds.Id.tab_bottom_news_text);

        mHomeImg = (ImageView) findViewById(ResourceIds.Id.tab_bottom_home_img);
        mMyFundImg = (ImageView) findViewById(ResourceIds.Id.tab_bottom_myfund_img);
        mTradeImg = (ImageView) findViewById(ResourceIds.Id.tab_bottom_trade_img);
        mNewsImg = (ImageView) findViewById(ResourceIds.Id.tab_bottom_news_img);

        mSDKHomeText = (TextView) findViewById(ResourceIds.Id.sdk_home);
        mSDKMyFundText = (TextView) findViewById(ResourceIds.Id.sdk_my_fund);
        mSDKTradeText = (TextView) findViewById(ResourceIds.Id.sdk_trade);

        mSDKBottonConatiner = (LinearLayout) findViewById(ResourceIds.Id.sdk_bottom_tab_layout);

        // 默认选中第一项
        mHomeText.setTextColor(Color.WHITE);
        mHomeImg.setImageResource(ResourceIds.Drawable2.tab_bar_home_pressed);

        //统计首页的访问量
        StatisticsTracker.onEvent(MelreTorTabActivity.this, "113");

        //默认显示home fragment
        gotoHomeFragment();
        // 注册事件
        mHomeBtn.setOnClickListener(this);
        mMyfundBtn.setOnClickListener(this);
        mTradeBtn.setOnClickListener(this);
        mNewsBtn.setOnClickListener(this);

        mSDKHomeText.setOnClickListener(this);
        mSDKMyFundText.setOnClickListener(this);
        mSDKTradeText.setOnClickListener(this);

        // Only outside SDK mode does the screen show the rating prompt, initialise MiddleProxy and
        // run AppInitialization; SDK mode takes the startInSdk path instead. MiddleProxy.start
        // runs in both modes.
        if (!ConfigUtils.isSdkMode()) {
            showFeedBackDialog();
            MiddleProxy.init(this);
            AppManager.getInstance().start();
            new AppInitialization(this);
        } else {
            AppManager.getInstance().startInSdk();
        }
        MiddleProxy.start(BankFinancingApplication.getContext());
        // 开启监听home键
        startHomeKeyReceiver();
        // 绑定网络监听广播
        bindConnectReceiver();

        setMzSmartBar();

        //设置请求使用的 client factory
        if (RequestSender.getClientFactory() == null) {
            RequestSender.setClientFactory(ClientFactory.create(BankFinancingApplication.getContext()));
        }
    }

    /**
     * 请跳转到哪个fragment
     */
    private void gotoOperation() {
        // The target comes from the "logo_activity_action" extra. An empty or missing value leaves
        // the home tab that onCreate selected.
        String from = getIntent().getStringExtra("logo_activity_action");
        if (!TextUtils.isEmpty(from)) {
            ActionRouter.route(from, mTabActivity);
        }
    }


    public ResideMenu getResideMenu() {
        return mResideMenu;
    }

    public void setResideMenu(ResideMenu resideMenu) {
        mResideMenu = resideMenu;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Routing waits until the window is attached, which is after onCreate has built the tabs
        // and committed the home fragment that the route may replace.
        gotoOperation();
    }

    //设置底部tab
    private void setMzSmartBar() {
        // In SDK mode the main bar is INVISIBLE, so it still takes up its space, and the SDK bar
        // is shown. Outside SDK mode the SDK bar keeps its layout visibility.
        if (ConfigUtils.isSdkMode()) {
            mTabRelativeLayout.setVisibility(View.INVISIBLE);
            mSDKBottonConatiner.setVisibility(View.VISIBLE);
        } else {
            mTabRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示底部tab
     */
    public boolean isShowBottomTab() {
        // Null-checked because onDestroy can clear the static field while other code still calls
        // this method.
        return mTabRelativeLayout != null && (mTabRelativeLayout.getVisibility() == View.VISIBLE);
    }


    /**
     * VISIBLE shows only the bar for the current mode. Any other value, INVISIBLE included, hides
     * both bars with GONE. Nothing happens once onDestroy has cleared either static field.
     */
    public void setTabVisiable(int showState) {
        if (mTabRelativeLayout != null && mSDKBottonConatiner != null) {
            if (showState == View.VISIBLE) {
                if (ConfigUtils.isSdkMode()) {
                    mTabRelativeLayout.setVisibility(View.INVISIBLE);
                    mSDKBottonConatiner.setVisibility(showState);
                } else {
                    mTabRelativeLayout.setVisibility(showState);
                }
            } else {
                mTabRelativeLayout.setVisibility(View.GONE);
                mSDKBottonConatiner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开启home键监听
     */
    private void startHomeKeyReceiver() {
        // Registration happens only once, which lets closeHomeKeyReceiver unregister exactly once;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (receiver == null) {
            Log.d("MelreTorTabActivity", "start home key receiver");
            receiver = new HomeKeyEventBroadCastReceiver();
            registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * 关闭home键广播接收
     */
    private void closeHomeKeyReceiver() {
        if (receiver != null) {
            Log.d("MelreTorTabActivity", "close home key receiver");
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 绑定网络监听广播
     */
    private void bindConnectReceiver() {
        if (connectionChangeReceiver == null) {
            // The receiver object comes from getInstance; the field records only whether this
            // activity registered it, so unBindConnectReceiver unregisters exactly what was
            // registered here.
            connectionChangeReceiver = ConnectionChangeReceiver.getInstance();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionChangeReceiver, filter);
        }
    }

    /**
     * 接触绑定网络监听广播
     */
    private void unBindConnectReceiver() {
        if (connectionChangeReceiver != null) {
            unregisterReceiver(connectionChangeReceiver);
            connectionChangeReceiver = null;
        }
    }

    /**
     * 切换fragment
     */
    public void gotoPage(final String gotoPage) {
        // Fragment transactions and view changes must run on the main thread, so calls from other
        // threads are posted to the main-looper handler.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gotoPageInMainThread(gotoPage);
                }
            });
        } else {
            gotoPageInMainThread(gotoPage);
        }
    }

    private void gotoPageInMainThread(String gotoPage) {
        // Only HOME, NEWS and MYFUND switch tabs; any other string, TRADE included, is ignored.
        if (HOME.equals(gotoPage)) {
            gotoHomeFragment();
        } else if (NEWS.equals(gotoPage)) {
            gotoNewsFundFragment();
        } else if (MYFUND.equals(gotoPage)) {
            gotoMyFundFragment();
        }
    }

    /**
     * 切换到mytab
     */
    public void gotoMyFundFragment() {
        //显示底部栏
        setTabVisiable(View.VISIBLE);
        if (isCurrentBtn (mMyfundBtn, mCurrentBtn)) {
            return;
        }
        MiddleProxy.myFundVisited = true;
        setSDKTabTextColor(ResourceIds.Id.sdk_my_fund);
        mCurrentBtn = mMyfundBtn;
        setCheckedTextColor(mHomeText, mHomeImg, false);
        setCheckedTextColor(mMyFundText, mMyFundImg, true);
        setCheckedTextColor(mTradeText, mTradeImg, false);
        setCheckedTextColor(mNewsText, mNewsImg, false);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        MyFundFragment fragment = new MyFundFragment();
        transaction.replace(ResourceIds.Id.content, fragment);
        // commitAllowingStateLoss lets the switch go through after the state has been saved, for
        // example when it is posted from another thread, without an IllegalStateException. The
        // trade-off is that such a change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换到homefragment
     */
    public void gotoHomeFragment() {
        //显示底部栏
        setTabVisiable(View.VISIBLE);
        if (isCurrentBtn (mHomeBtn, mCurrentBtn)) {
            return;
        }
        setSDKTabTextColor(ResourceIds.Id.sdk_home);
        mCurrentBtn = mHomeBtn;
        setCheckedTextColor(mHomeText, mHomeImg, true);
        setCheckedTextColor(mMyFundText, mMyFundImg, false);
        setCheckedTextColor(mTradeText, mTradeImg, false);
        setCheckedTextColor(mNewsText, mNewsImg, false);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        NewHomeFragment fragment = new NewHomeFragment();

        transaction.replace(ResourceIds.Id.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换到news头条
     */
    public void gotoNewsFundFragment() {
        //显示底部栏
        setTabVisiable(View.VISIBLE);
        if (isCurrentBtn(mNewsBtn, mCurrentBtn)) {
            return;
        }
        // No SDK text color is updated here because the SDK bar has no news entry.
        mCurrentBtn = mNewsBtn;
        setCheckedTextColor(mHomeText, mHomeImg, false);
        setCheckedTextColor(mMyFundText, mMyFundImg, false);
        setCheckedTextColor(mTradeText, mTradeImg, false);
        setCheckedTextColor(mNewsText, mNewsImg, true);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        NewsListFundFragment fragment = new NewsListFundFragment();
        transaction.replace(ResourceIds.Id.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换到交易fragment
     */
    public void gotoTradeFragment() {
        //显示底部栏
        setTabVisiable(View.VISIBLE);
        if (isCurrentBtn(mTradeBtn, mCurrentBtn)) {
            return;
        }
        setSDKTabTextColor(ResourceIds.Id.sdk_trade);

        mCurrentBtn = mTradeBtn;
        setCheckedTextColor(mHomeText, mHomeImg, false);
        setCheckedTextColor(mMyFundText, mMyFundImg, false);
        setCheckedTextColor(mTradeText, mTradeImg, true);
        setCheckedTextColor(mNewsText, mNewsImg, false);

        // The trade tab does not commit a fragment here; it clears the trade state and then lets
        // UserInfoUtil fill the content container.
        UserInfoUtil.clearTradeState();
        UserInfoUtil.showTradePage(MelreTorTabActivity.this, ResourceIds.Id.content);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each SDK bar text view shares its branch with the matching main bar button, so both bars
        // lead to the same tab methods. The news tab has only the main bar button.
        if (id == ResourceIds.Id.home_btn || id == ResourceIds.Id.sdk_home) {
            StatisticsTracker.onEvent(MelreTorTabActivity.this, "113");
            gotoHomeFragment();
        } else if (id == ResourceIds.Id.myfund_btn || id == ResourceIds.Id.sdk_my_fund) {
            StatisticsTracker.onEvent(MelreTorTabActivity.this, "114");
            gotoMyFundFragment();
        } else if (id == ResourceIds.Id.trade_btn || id == ResourceIds.Id.sdk_trade) {
            StatisticsTracker.onEvent(MelreTorTabActivity.this, "115");
            gotoTradeFragment();
        } else if (id == ResourceIds.Id.news_btn) {
            StatisticsTracker.onEvent(MelreTorTabActivity.this, "116");
            gotoNewsFundFragment();
        }
    }

    /**
     * 改变选中状态不同底部栏的颜色
     */
    private void setCheckedTextColor(TextView text, ImageView image,
                                     boolean isFlag) {
        // Colors are resolved from resources on every call; each tab switch calls this four times.
        int selectColor = getResources().getColor(ResourceIds.ColorRes.tab_text_selected);
        int normalColor = getResources().getColor(ResourceIds.ColorRes.tab_text_normal);
        if (isFlag) {
            text.setTextColor(selectColor);
            image.setImageResource(getPressedTabDrawable(image));
        } else {
            text.setTextColor(normalColor);
            image.setImageResource(getNormalTabDrawable(image));
        }
    }

    /**
     * The three SDK labels are set together, so exactly one shows the selected color. An unknown
     * id leaves all three unchanged.
     */
    private void setSDKTabTextColor(int typeId) {
        int selectColor = getResources().getColor(ResourceIds.ColorRes.sdk_tab_text_selected);
        int normalColor = getResources().getColor(ResourceIds.ColorRes.single_fund_text_color);

        if (typeId == ResourceIds.Id.sdk_home) {
            mSDKHomeText.setTextColor(selectColor);
            mSDKMyFundText.setTextColor(normalColor);
            mSDKTradeText.setTextColor(normalColor);
        } else if (typeId == ResourceIds.Id.sdk_my_fund) {
            mSDKHomeText.setTextColor(normalColor);
            mSDKMyFundText.setTextColor(selectColor);
            mSDKTradeText.setTextColor(normalColor);
        } else if (typeId == ResourceIds.Id.sdk_trade) {
            mSDKHomeText.setTextColor(normalColor);
            mSDKMyFundText.setTextColor(normalColor);
            mSDKTradeText.setTextColor(selectColor);
        }
    }


    /**
     * The initial -1 is always overwritten; an unknown image id falls back to the home drawable.
     */
    private int getNormalTabDrawable(ImageView image) {
        int drawableId = -1;
        if (image.getId() == ResourceIds.Id.tab_bottom_home_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_home_normal;
        } else if (image.getId() == ResourceIds.Id.tab_bottom_myfund_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_myfund_normal;
        } else if (image.getId() == ResourceIds.Id.tab_bottom_trade_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_trade_normal;
        } else if (image.getId() == ResourceIds.Id.tab_bottom_news_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_news_normal;
        } else {
            drawableId = ResourceIds.Drawable2.tab_bar_home_normal;
        }
        return drawableId;
    }

    private int getPressedTabDrawable(ImageView image) {
        int drawableId = -1;
        if (image.getId() == ResourceIds.Id.tab_bottom_home_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_home_pressed;
        } else if (image.getId() == ResourceIds.Id.tab_bottom_myfund_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_myfund_pressed;
        } else if (image.getId() == ResourceIds.Id.tab_bottom_trade_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_trade_pressed;
        } else if (image.getId() == ResourceIds.Id.tab_bottom_news_img) {
            drawableId = ResourceIds.Drawable2.tab_bar_news_pressed;
        } else {
            drawableId = ResourceIds.Drawable2.tab_bar_home_pressed;
        }
        return drawableId;
    }

    /**
     * 判断传递进来的view是否和当前点击的Button相同
     */
    private boolean isCurrentBtn(ViewGroup currentLayout, ViewGroup curl) {
        // Compares references, so it is true only for the very same view instance, or when both
        // are null.
        return currentLayout == curl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // result starts as true, so a Back press on the visible bar that is not a first
        // ACTION_DOWN, and a Menu press while the bar is hidden, are consumed without reaching
        // super.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowBottomTab()) {
                // A repeat count of 0 ignores the repeats sent while the key is held, so holding
                // Back cannot count as the second press.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    if(!ConfigUtils.isSdkMode()) {
                        exitApp();
                    } else {
                        result = super.onKeyDown(keyCode, event);
                    }
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {
            if (isShowBottomTab()) {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void exitApp() {
        // 判断2次点击事件时间
        long time = System.currentTimeMillis();
        // For example, a press at 10000 ms with exitTime at 0 gives 10000 > 2000, so the toast
        // shows and exitTime becomes 10000. A press at 11500 ms gives 1500, which is not > 2000,
        // so the app exits. A gap of exactly 2000 ms also exits.
        if ((time - exitTime) > 2000) {
            Toast.makeText(
                    this,
                    getResources().getString(
                            ResourceIds.Str.notice_when_exit_app), Toast.LENGTH_SHORT)
                    .show();
            exitTime = time;
        } else {
            // Services are stopped and shared state is released before finish(); System.exit(0)
            // then ends the whole process, not just this activity.
            AppManager.getInstance().stop();
            MiddleProxy.release();
            UserInfoUtil.release();
            this.finish();
            System.exit(0);
        }
    }

    /**
     * 去登录
     */
    private void gotoLogin() {
        // Unlike the tab switches, the login fragment goes on the back stack under "login" and
        // uses a plain commit.
        UserInfoUtil.prepareLogin(this);
        Bundle bundle = new Bundle();
        bundle.putString("process", "login_myaccount");
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        transaction.replace(ResourceIds.Id.content, loginFragment);
        transaction.addToBackStack("login");
        transaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // In SDK mode new intents are ignored completely.
        if (!ConfigUtils.isSdkMode()) {
            if (isFromWX(intent)) {
                dealWXIntent(intent);
            } else {
                if (intent != null) {
                    String process = intent.getStringExtra("process");
                    // "goto_login" marks the trade tab as selected by hand instead of calling
                    // gotoTradeFragment, so only the login fragment is committed.
                    if ("goto_login".equals(process)) {
                        //显示底部栏
                        setTabVisiable(View.VISIBLE);
                        setSDKTabTextColor(ResourceIds.Id.sdk_trade);

                        mCurrentBtn = mTradeBtn;
                        setCheckedTextColor(mHomeText, mHomeImg, false);
                        setCheckedTextColor(mMyFundText, mMyFundImg, false);
                        setCheckedTextColor(mTradeText, mTradeImg, true);
                        setCheckedTextColor(mNewsText, mNewsImg, false);
                        gotoLogin();
                    } else {
                        // The flag is reset only for a new push intent, so that push is routed.
                        // This method does not replace getIntent(). When onResume follows, it
                        // reads the old intent and finds the flag already set, so nothing is
                        // routed twice.
                        if ("app_push".equals(intent.getStringExtra("from"))) {
                            isDealAppPush = false;
                        }
                        onPush(intent);
                    }
                }
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (mResideMenu != null && mResideMenu.isOpened()) {
            mResideMenu.closeMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WX intent is handled instead of, not as well as, a push intent on each resume.
        if (!ConfigUtils.isSdkMode()) {
            if (isFromWX(getIntent())) {
                dealWXIntent(getIntent());
            } else {
                onPush(getIntent());
            }
        }
        // Cleared only after intent handling, so touches are dispatched once any routing triggered
        // here has started.
        isPause = false;
    }

    /**
     * Starts as true, so touches that arrive before the first onResume are dropped.
     */
    private boolean isPause = true;


    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /*
     * 暂停时不分发触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled and keeps it from reaching any view while
        // the screen is paused.
        if (isPause) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭home键的监听
        closeHomeKeyReceiver();
        // 解绑网络监听广播
        unBindConnectReceiver();
        // A newer instance may already have replaced mTabActivity; clearing the statics without
        // this check would null out that live instance's bars.
        if (mTabActivity == this) {
            mTabActivity = null;
            mTabRelativeLayout = null;
            mSDKBottonConatiner = null;
        }
    }

    /**
     * 处理推送来的消息
     */
    private void onPush(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Only extras whose "from" equals "app_push" are routed; other intents pass through
            // without effect.
            String from = (String) bundle.get("from");
            if ("app_push".equals(from)) {
                // Once set, later resumes with the same intent are ignored. onNewIntent resets it
                // for a new push intent.
                if (!isDealAppPush) {
                    String pushid = (String) bundle.get("push_id");
                    String action = bundle.getString("push_action");
                    // The action string decides the destination; the flag is set after routing, so
                    // later resumes with the same intent skip it.
                    ActionRouter.route(action, this);
                    isDealAppPush = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (REQUEST_MORE_CODE == requestCode) {
            if (data != null) {
                String tab = data.getStringExtra("tab");
                if (tab != null) {
                    if ("fundtrade".equals(tab)) {
                    }
                }
            }
        }
    }

    /**
     * 判断是否是从微信跳转过来
     */
    private boolean isFromWX(Intent intent) {
        // A null intent or a missing "WX" extra counts as not coming from WX.
        return intent != null ? intent.getBooleanExtra("WX", false) : false;
    }

    /**
     * 处理微信相关的事件
     */
    private void dealWXIntent(Intent intent) {
        // The flag is static on MiddleProxy and is set before dispatch. While it stays true, every
        // later WX intent, in this or any other instance, is ignored.
        if (intent != null && !MiddleProxy.wxIntentHandled) {
            MiddleProxy.wxIntentHandled = true;
            String action = intent.getStringExtra("WX_Flag");
            // "gj" opens PersonalFundActivity with the code and name extras, "syb" opens a page
            // through UserInfoUtil, and any other value does nothing while still marking the
            // intent as handled.
            if ("gj".equals(action)) {
                String code = intent.getStringExtra("code");
                String name = intent.getStringExtra("name");
                Intent myintent = new Intent(this, PersonalFundActivity.class);
                myintent.putExtra("code", code);
                myintent.putExtra("name", name);
                startActivity(myintent);
            } else if ("syb".equals(action)) {
                UserInfoUtil.openSybPage(this);
            }
        }
    }

    /**
     * 好评提示Dialog
     */
    private void showFeedBackDialog() {
        // Skips the prompt, and also the launch counting, for an activity that is already
        // finishing.
        if (isFinishing()) {
            return;
        }

        boolean showTheFeedBackDialog = isShowFeedBackDialog(this, "sp_hexin_new", "appstart_new");
        if (showTheFeedBackDialog) {
            // The menu flag is the position of the chosen item: 0 for the first entry, 1 for the
            // second and 2 for the third, each reported with its own event id.
            showListItemMenu(MelreTorTabActivity.this, "亲，给个好评吧", new String[]{"奉上五星评价", "我想吐槽", "下次再说"}, new onListItemMenuClick() {
                @Override
                public void onMenuClick(int flag) {
                    if (flag == 0) {
                        StatisticsTracker.onEvent(MelreTorTabActivity.this, "125");
                        MarketUtils.openMarket((Context) MelreTorTabActivity.this, "com.evtanix.android.bank");
                    } else if (flag == 1) {
                        StatisticsTracker.onEvent(MelreTorTabActivity.this, "126");
                        goFeedBackPage(MelreTorTabActivity.this);
                    } else if (flag == 2) {
                        StatisticsTracker.onEvent(MelreTorTabActivity.this, "127");
                    }
                }
            });
        }
    }

    /**
     * 记录应用启动次数，已记录的次数达到15次时展示好评提示弹窗
     *
     * @return 是否展示弹窗
     */
    private boolean isShowFeedBackDialog(Context context, String spfileName, String key) {
        boolean showdialog = false;
        // -1 is taken to mean the key has never been stored; the first launch then stores 1.
        int count = MelretorSPConfig.getIntValue(spfileName, key);
        if (count == -1) {
            MelretorSPConfig.saveValue(context, key, 1, spfileName);
        } else {
            MelretorSPConfig.saveValue(context, key, count + 1, spfileName);
            // The launch that reads 15 stores 16 and shows the prompt. Later launches read 16, 17
            // and so on, so the prompt appears only once.
            if (count == TOTAL_APP_START_COUNT) {
                showdialog = true;
            }
        }
        return showdialog;
    }


    /**
     * 跳转到反馈页
     */
    private void goFeedBackPage(Context context) {
        // Opens the page with this activity as the context.
        UserInfoUtil.openFeedbackPage(this);
    }


}
