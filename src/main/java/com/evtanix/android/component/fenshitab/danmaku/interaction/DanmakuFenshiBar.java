/*
 * Runs the stock-page bar that switches between an open state and a closed state. In the open
 * state a tappable input text opens the editor dialog and an activity entry is shown; in the
 * closed state a user-count text is filled by an HTTP request. parseRuntimeParam takes the stock,
 * decides whether the bar shows at all from mSupportDanmaku and mIsDanmakuBarOpen, and picks the
 * state from the switch. onSwitchChanged animates between the states and starts or stops mZdView's
 * update timer, and a bus observer registered in onForeground applies outside changes.
 * onDataUpdate keeps price strings that the getters hand out.
 */
package com.evtanix.android.component.fenshitab.danmaku.interaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.evtanix.android.component.fenshitab.danmaku.IDanmakuAction;
import com.evtanix.android.component.fenshitab.danmaku.generated.anno.EventsDefineAsQuickSettingEvent;
import com.evtanix.android.component.fenshitab.danmaku.jetanim.SuperLikeLayout;
import com.evtanix.android.component.fenshitab.danmaku.view.DanmakuSwitch;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.busannocore.BusAnno;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSession;
import unnamed.AppHolder;
import unnamed.BackgroundTaskRunner;
import unnamed.BindManager;
import unnamed.CommonDialog;
import unnamed.ConfigProvider;
import unnamed.DialogBuilder;
import unnamed.ExtraConfig;
import unnamed.HttpClient2;
import unnamed.Logger;
import unnamed.MarketUtils;
import unnamed.PageLifecycle;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.StringResolver;
import unnamed.UiThreadHelper2;

/**
 * 分时页面输入区和观众开关框
 **/
public class DanmakuFenshiBar extends RelativeLayout implements View.OnClickListener, PageLifecycle, DanmakuHQDataUpdater, DanmakuSwitch.OnSwitchChanged {

    /**
     * Minimum gap in milliseconds between two taps that open the editor; a tap 250 ms or less
     * after the last accepted one is ignored.
     */
    private static final int CLICK_DELAY = 250;
    /**
     * Duration in milliseconds of both scaleX animations.
     */
    private static final int ANIM_TIME = 300;
    private static final String TAG = "DANMAKU";
    /**
     * Fragment tag the editor dialog is shown under.
     */
    private static final String DIALOG_TAG = "DanmakuEditor";

    private TextView mText;
    private TextView mUsernumText;
    private DanmakuSwitch mDanmakuSwitch;

    private DanmakuEditorDialog mDialog;
    private DanmakuZdView mZdView;

    private IDanmakuAction mDanmakuAction;
    private SuperLikeLayout mAnimlayout;

    private EQBasicStockInfo mStockInfo;
    /**
     * Time of the last accepted tap on mText; it starts at 0, so the first tap always passes the
     * gap check.
     */
    private long mClickTime;
    private boolean mSupportDanmaku; //分时底部是否支持弹幕
    private boolean mIsDanmakuBarOpen;  //是否显示弹幕区域，该值和mSupportDanmaku综合判断 是否显示弹幕区域
    /**
     * Set in parseRuntimeParam; when true, the input hint and the user-count suffixes use the
     * normal strings whatever ExtraConfig says.
     */
    private boolean isHKUSDanmaku; //当前是否是港股美股弹幕

    /**
     * The four Hq strings are empty until the first onDataUpdate and then hold exactly what it was
     * passed.
     */
    private String mHqPrice = "";
    private String mHqZf = "";
    private String mHqZtPrice = "";
    private String mHqDtPrice = "";

    private DanmakuActEnter mActEnter;
    private RelativeLayout mActContainer;
    /**
     * Guards the bus so observer is added at most once and removed only if it was added.
     */
    private boolean registerEventBus = false;

    public DanmakuFenshiBar(Context context) {
        super(context);
    }

    public DanmakuFenshiBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuFenshiBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = findViewById(R.id.text_danmaku);
        // A left pivot makes the scaleX animations grow and shrink from the left edge instead of
        // the centre.
        mText.setPivotX(0f);
        mUsernumText = findViewById(R.id.text_danmaku_usernumber);
        mDanmakuSwitch = findViewById(R.id.danmaku_switch);
        mZdView = findViewById(R.id.zd_view);
        // Gives mZdView a reference back to this bar when the layout contains it.
        if (mZdView != null) {
            mZdView.relateFenshiBar(this);
        }
        mActEnter = findViewById(R.id.act_enter);
        mActContainer = findViewById(R.id.loutlive);
        // Only mText gets this listener, and onClick ignores every other view.
        mText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == mText) {
            // Three-way gate: a temporary user is sent to login, a user with no phone gets the
            // bind dialog, and only the rest reach the editor; each branch records a CBAS event
            // with its own suffix.
            if (MiddlewareProxy.isUserInfoTemp()) {
                sendClickInputCbas(".login");
                MiddlewareProxy.gotoLoginActivity();
            } else if (TextUtils.isEmpty(AccountSession.instance.getPhone())) {
                sendClickInputCbas(".bind");
                showBindPhoneDialog();
            } else {
                Activity activity = MiddlewareProxy.getCurrentActivity();
                if (activity != null) {
                    // Example: an accepted tap at 1000 ms sets mClickTime to 1000, so a tap at
                    // 1200 (gap 200) is dropped and a tap at 1300 (gap 300) passes.
                    if (System.currentTimeMillis() - mClickTime > CLICK_DELAY) {
                        // One dialog instance is reused across taps, and it is linked to this bar
                        // again on each open.
                        if (mDialog == null) {
                            mDialog = new DanmakuEditorDialog();
                        }
                        mDialog.relateBarComponent(this);
                        sendClickInputCbas("");
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        mClickTime = System.currentTimeMillis();
                        // Showing is posted, and the isAdded check stops a fragment that is
                        // already attached from being shown again.
                        UiThreadHelper2.post(() -> {
                            if (!mDialog.isAdded()) {
                                mDialog.showDialog(fragmentManager, DIALOG_TAG);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 展示弹幕开启状态，即有弹幕输入框，且输入框可以输入弹幕
     */
    private void showOpenStatus() {
        setVisibility(VISIBLE);
        mText.setVisibility(VISIBLE);
        // Scale is reset to full because the close animation leaves mText at scaleX 0.
        mText.setScaleX(1f);
        mText.setText(getDanmakuInputText());
        mText.setBackgroundResource(ResourceUtil.getResId(getContext(), R.drawable.danmaku_input_open_bg));
        mUsernumText.setVisibility(GONE);
        mDanmakuSwitch.showIcon(true);
        getActivityButtonStatus();
    }

    private void getActivityButtonStatus() {
        mActContainer.setVisibility(VISIBLE);
        mActEnter.refresh(mStockInfo);
        mActEnter.setIsRequested(true);
    }
    /**
     * 展示弹幕关闭状态，即没有输入框，且展示观众人数
     */
    private void showCloseStatus() {
        setVisibility(VISIBLE);
        // Closed state: the input text and the activity entry are hidden and the count text is
        // shown with a fresh request.
        mText.setVisibility(GONE);
        mUsernumText.setVisibility(VISIBLE);
        mDanmakuSwitch.showIcon(false);
        setTextViewUserNumber();
        hideActivityButton();
    }

    private void hideActivityButton() {
        mActContainer.setVisibility(GONE);
    }



    /**
     * 输入框的CBAS数据采集
     */
    private void sendClickInputCbas(String suffix) {
        // Every input event uses id 1; the suffix tells the cases apart: "" for opening the
        // editor, ".login", ".bind" and ".bind.no".
        int id = 1;
        Statistics.sendCbas(id, "fenshi_danmu.input" + suffix, mStockInfo, false);
    }

    public IDanmakuAction getDanmakuAction() {
        return mDanmakuAction;
    }

    public void setDanmakuAction(IDanmakuAction danmakuAction) {
        mDanmakuAction = danmakuAction;
    }

    public void setAnimLayout(SuperLikeLayout layout) {
        mAnimlayout = layout;
        // mZdView is used without a null check here, so this needs a layout that contains zd_view
        // and must come after inflation.
        mZdView.bindAnimLayout(mAnimlayout);
    }

    private void showBindPhoneDialog() {

        // When the builder returns null, no dialog is shown and the tap does nothing more.
        CommonDialog bindDialog = DialogBuilder.create(getContext(), getContext().getString(R.string.danmaku_bind_phone_content), "暂不绑定", "绑定手机");
        if (bindDialog != null) {
            View bindView = bindDialog.getContentView();
            Button btn1 = bindView.findViewById(R.id.lbtn);
            btn1.setTextColor(ResourceUtil.getColor(getContext(), R.color.new_gray));
            btn1.setOnClickListener((view) -> {
                bindDialog.dismiss();
                sendClickInputCbas(".bind.no");
            });
            Button btn2 = bindView.findViewById(R.id.rbtn);
            btn2.setTextColor(ResourceUtil.getColor(getContext(), R.color.blue_4980d9));
            btn2.setOnClickListener((view) -> {
                bindDialog.dismiss();
                // The confirm button reports through sendCbasEvent with its own id instead of
                // sendClickInputCbas, and then starts account binding.
                Statistics.sendCbasEvent("fenshi_danmu.input.bind.yes", 2748, mStockInfo, false, null);
                BindManager.instance.bindAccount(AppHolder.get(), 0);
            });
            bindDialog.show();
        }
    }

    @Override
    public void onActivity() {
        // When another activity comes up, the editor is hidden and its text cleared, the timer and
        // the like animation are stopped, and the activity entry is marked not requested.
        if(mDialog != null){
            mDialog.hideEditorManually();
            mDialog.clearEditingContent();
        }
        if (mZdView != null) {
            mZdView.stopUpdateTimer();
        }
        if (mAnimlayout != null) {
            mAnimlayout.cancelAnim();
        }
        mActEnter.setIsRequested(false);
    }

    @Override
    public void onForeground() {
        // The timer restarts only with a non-empty code and market and with the bar both supported
        // and open; the switch state is not checked here.
        if (mZdView != null && mStockInfo != null
                && !TextUtils.isEmpty(mStockInfo.mStockCode)
                && !TextUtils.isEmpty(mStockInfo.mMarket)) {
            mZdView.setStockInfo(mStockInfo.mStockCode, mStockInfo.mMarket);
            if (mSupportDanmaku && mIsDanmakuBarOpen) {
                mZdView.startUpdateTimer(mStockInfo.mStockCode, mStockInfo.mMarket);
            }
        }
        mText.setBackgroundResource(ResourceUtil.getResId(getContext(), R.drawable.danmaku_input_open_bg));
        // Safe to repeat across foreground calls because initEventBus registers only once.
        initEventBus();
    }

    @Override
    public void onSwitchChanged(boolean isOn) {
        // On: the animation layer is shown, the timer starts and the open animation runs. Off: the
        // timer stops and the close animation runs, and the animation layer's visibility is left
        // as it is.
        if (isOn) {
            if (mAnimlayout != null) {
                mAnimlayout.setVisibility(VISIBLE);
            }
            if (mZdView != null && mStockInfo != null
                    && !TextUtils.isEmpty(mStockInfo.mStockCode)
                    && !TextUtils.isEmpty(mStockInfo.mMarket)) {
                mZdView.startUpdateTimer(mStockInfo.mStockCode, mStockInfo.mMarket);
            }
            showOpenAnimation();
        } else {
            if (mZdView != null) {
                mZdView.stopUpdateTimer();
            }
            showCloseAnimation();
        }
    }

    /**
     * 弹幕开启之后的状态变化过程动画及状态设置
     */
    private void showOpenAnimation() {
        // Grows the input text from zero width to full over ANIM_TIME.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mText, "scaleX", 0f, 1F);
        objectAnimator.setDuration(ANIM_TIME);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text turns visible at the start so the growth can be seen; the hint text and
                // the activity entry are set only at the end.
                mDanmakuSwitch.refreshIcon();
                mUsernumText.setVisibility(GONE);
                mText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mText.setText(getDanmakuInputText());
                getActivityButtonStatus();
            }
        });
        objectAnimator.start();
    }

    /**
     * 弹幕关闭之后的状态变化过程及状态设置
     */
    private void showCloseAnimation() {
        // Shrinks the input text from full width to zero over ANIM_TIME.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mText, "scaleX", 1F, 0f);
        objectAnimator.setDuration(ANIM_TIME);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is set GONE at the start, so the shrink itself is not drawn; the count
                // request starts at once and the count view appears at the end.
                mText.setVisibility(GONE);
                hideActivityButton();
                setTextViewUserNumber();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mDanmakuSwitch.refreshIcon();
                mUsernumText.setVisibility(VISIBLE);
            }
        });
        objectAnimator.start();
    }

    private String getDanmakuInputText() {
        String result;
        // Hint choice: HK/US gets the normal hint; otherwise live_determine when ExtraConfig is
        // enabled, else the default hint.
        if(isHKUSDanmaku){
            result =getResources().getString(R.string.danmaku_input_hint_normal);
        }else{
            result = getResources().getString(ExtraConfig.instance.isEnabled() ? R.string.live_determine : R.string.danmaku_input_hint_default);
        }
        return result;
    }

    /**
     * Same choice as getDanmakuInputText except that the last fallback is the normal hint; it
     * fills the count view until the request answers.
     */
    private String getDanmakuNoWebText() {
        String result;
        if (isHKUSDanmaku) {
            result = getResources().getString(R.string.danmaku_input_hint_normal);
        } else {
            result = getResources().getString(ExtraConfig.instance.isEnabled() ? R.string.live_determine : R.string.danmaku_input_hint_normal);
        }
        return result;
    }

    /**
     * 获取观众人数数据
     */
    private void setTextViewUserNumber() {
        mUsernumText.setText(getDanmakuNoWebText());
        // The request is built off the UI thread, and the placeholder set above stays if it fails.
        BackgroundTaskRunner.run(() -> {
            // With no stock yet, no request is sent and the placeholder text stays.
            if (mStockInfo == null) {
                return;
            }
            // The code and the market joined by an underscore go into the URL template through
            // String.format.
            String stkCode = mStockInfo.mStockCode + "_" + mStockInfo.mMarket;
            String url = String.format(StringResolver.get().getString(R.string.danmaku_user_number_info), stkCode);
            HttpClient2.getInstance().url(url).
                    headers(ConfigProvider.getHeaders()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.e(TAG, "请求热议人数失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 200 reply with a body is parsed; a missing userNum reads as 0 through
                    // optInt and shows as "0" plus the suffix.
                    if (response.code() == 200 && response.body() != null) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            int num = json.optInt("userNum");
                            // OkHttp callbacks run off the main thread, so the view update is
                            // posted to the UI thread.
                            UiThreadHelper2.postOnUi(() -> mUsernumText.setText(formatUserNumber(num)));
                        } catch (JSONException ex) {
                            Logger.e(TAG, "请求Json解析失败");
                        }
                    } else {
                        // This path never reads the body, so the response is closed here; on the
                        // success path string() consumes the body.
                        response.close();
                        Logger.e(TAG, "请求热议人数失败");
                    }
                }
            });
        });

    }

    /**
     * Example: 12345 gives 1.2345, which formats as "1.2" plus the ten-thousand suffix, while 9999
     * stays "9999" plus the plain suffix; the live suffixes are used only for non-HK/US stocks
     * with ExtraConfig enabled.
     */
    private String formatUserNumber(int userNumber) {
        String formattedStr;
        boolean isEnabled = ExtraConfig.instance.isEnabled();
        if (userNumber >= 10000) {
            DecimalFormat df = new DecimalFormat("#0.0");
            if(!isHKUSDanmaku && isEnabled){
                formattedStr = df.format(userNumber / 10000.0) + getContext().getString(R.string.danmaku_live_number_w);
            }else{
                formattedStr = df.format(userNumber / 10000.0) + getContext().getString(R.string.danmaku_normal_number_w);
            }
        }else{
            if(!isHKUSDanmaku && isEnabled){
                formattedStr = userNumber + getContext().getString(R.string.danmaku_live_number);
            }else{
                formattedStr = userNumber + getContext().getString(R.string.danmaku_normal_number);
            }
        }
        return formattedStr;
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Both flags are reset first, so a null param or a non-stock value hides the bar;
        // mStockInfo and isHKUSDanmaku keep their previous values in that case.
        mSupportDanmaku = false;
        mIsDanmakuBarOpen = false;
        boolean isSwitchOpen = false;
        Object value = null;
        if (param != null) {
            value = param.getValue();
        }
        if (value instanceof EQBasicStockInfo) {
            mStockInfo = (EQBasicStockInfo) value;
            if (mStockInfo != null) {
                mSupportDanmaku = HexinUtils.isSupportDanmaku(mStockInfo);
                mIsDanmakuBarOpen = HexinUtils.isDanmakuBarOpen(mStockInfo);
                isSwitchOpen = HexinUtils.isSwitchOpen(mStockInfo);
                isHKUSDanmaku = MarketUtils.isHKUS(mStockInfo);
            }
        }
        // The bar shows only when it is both supported and open, and the switch state then picks
        // the open or closed layout without animation.
        if (mSupportDanmaku && mIsDanmakuBarOpen) {
            if (isSwitchOpen) {
                showOpenStatus();
            } else {
                showCloseStatus();
            }
            if (mAnimlayout != null) {
                mAnimlayout.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.GONE);
            if (mAnimlayout != null) {
                mAnimlayout.setVisibility(View.GONE);
            }
        }
    }

    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    @Override
    public void onBackground() {
        // Unlike onActivity and onRemove, going to the background hides the editor but keeps its
        // text.
        if(mDialog != null){
            mDialog.hideEditorManually();
        }
        if (mZdView != null) {
            mZdView.stopUpdateTimer();
        }

    }

    @Override
    public void onRemove() {
        // On removal the timer stops, the activity entry is marked not requested, the editor text
        // is cleared and the bus observer is removed.
        if (mZdView != null) {
            mZdView.stopUpdateTimer();
        }
        mActEnter.setIsRequested(false);
        if(mDialog != null){
            mDialog.clearEditingContent();
        }
        removeEventBus();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Ignores its input and always returns 0.
     */
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onDataUpdate(String curPrice, String zf, String ztPrice, String dtPrice) {
        // The values are stored as given, with no parsing or checks.
        mHqPrice = curPrice;
        mHqZf = zf;
        mHqZtPrice = ztPrice;
        mHqDtPrice = dtPrice;
    }

    public String getHqPrice() {
        return mHqPrice;
    }

    public String getHqZf() {
        return mHqZf;
    }

    public String getHqZtPrice() {
        return mHqZtPrice;
    }

    public String getHqDtPrice() {
        return mHqDtPrice;
    }

    /**
     * Applies a bus event: mSupportDanmaku is recomputed but mIsDanmakuBarOpen is not, and the
     * open case calls showOpenStatus directly with no animation and starts the timer when code and
     * market are present.
     */
    private Observer<Boolean> observer = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isOpen) {
            Logger.d(TAG, "DanmakuEventBus: DanmakuFenshiBar EventBus " + isOpen);
            mSupportDanmaku = HexinUtils.isSupportDanmaku(mStockInfo);
            if (mSupportDanmaku && isOpen) {
                showOpenStatus();
                if (mAnimlayout != null) {
                    mAnimlayout.setVisibility(View.VISIBLE);
                }
                if (mZdView != null && mStockInfo != null
                        && !TextUtils.isEmpty(mStockInfo.mStockCode)
                        && !TextUtils.isEmpty(mStockInfo.mMarket)) {
                    mZdView.startUpdateTimer(mStockInfo.mStockCode, mStockInfo.mMarket);
                }
            } else {
                // The off case hides the whole bar, cancels and hides the animation layer and
                // stops the timer.
                setVisibility(View.GONE);
                if (mAnimlayout != null) {
                    mAnimlayout.cancelAnim();
                    mAnimlayout.setVisibility(View.GONE);
                }
                if (mZdView != null) {
                    mZdView.stopUpdateTimer();
                }
            }
        }
    };


    private void initEventBus() {
        if (!registerEventBus) {
            Logger.d(TAG, "DanmakuEventBus: DanmakuFenshi initEventBus()");
            // observeForever has no lifecycle owner, so the observer stays registered until
            // removeEventBus takes it off.
            BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onDanmakuChange().observeForever(observer);
            registerEventBus = true;
        }
    }

    private void removeEventBus() {
        if (registerEventBus) {
            Logger.d(TAG, "DanmakuEventBus: DanmakuFenshi removeEventBus()");
            BusAnno.Companion.get().by(EventsDefineAsQuickSettingEvent.class).onDanmakuChange().removeObserver(observer);
            registerEventBus = false;
        }
    }
}
