/*
 * Hosts the voice assistant's React Native screen and keeps the JavaScript side, the shared
 * AssistantCore and the host window in step with page lifecycle events. Page callbacks notify
 * AssistantCore and send view-state and theme events to JavaScript. Container callbacks track the
 * onForeground flag and call setStatusBar, which saves the global WindowFlags mode on entry and
 * restores it on exit, so an entering call must precede a leaving one. parseRuntimeParam records
 * how the page was reached, and the next onForeground plays a one-time slide-in for that case.
 */
package com.tordabex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.reactnative.NativeEvent;

import unnamed.AssistantCore;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.AppState;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.Logger;
import unnamed.DeviceChecks;
import unnamed.WindowFlagUtil;
import unnamed.WindowFlags;
import unnamed.FundTextUtils;
import unnamed.ReactManagerHolder;
import unnamed.ToastManager;

public class VoiceAssistantView extends ReactRootView implements PageLifecycle, ComponentContainer {
    public static final String TAG = "VOICE_ASSISTANT_VIEW";
    public static final int JUMP_FROM_NORMAL = 0;
    public static final int JUMP_FROM_ZHENGU = 1;

    /**
     * WindowFlags mode captured by setStatusBar(true) and written back by setStatusBar(false); if
     * the leaving call comes first, the default 0 is restored.
     */
    private int savedWindowFlags;

    private int jumpFrom = JUMP_FROM_NORMAL;

    /**
     * True between a container foreground and the next background or remove; remove checks it so
     * the status bar is not reset a second time after a background.
     */
    private boolean onForeground = false;

    /**
     * True from startReactApplication until the view is detached; onAttachedToWindow reads it.
     */
    private boolean reactStarted = false;

    /**
     * Only stored and read through its accessors here.
     */
    private boolean canRepeated = true;

    public VoiceAssistantView(Context context) {
        super(context);
    }

    public VoiceAssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceAssistantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate() {
        // Starts at 80% opacity and fades to full over 100 ms; passing a null listener drops any
        // listener left on the view's reused animator.
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        setAlpha(0.8f);
        animate().alpha(1.0f).setDuration(100).setListener(null);
    }

    /**
     * Ignores its argument and always returns 0.
     */
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {
        Logger.d(TAG, "on background");
        AppState.voiceAssistantShowing = false;
        // Sent before the toast manager's React instance manager is cleared below.
        emitViewState("onBackground");
        // Clearing the callback name and instance manager makes later emitViewState calls send
        // nothing until something sets them again.
        ToastManager toastManager = ToastManager.getInstance();
        toastManager.setCallbackName((String) null);
        toastManager.setReactInstanceManager(null);
        AssistantCore.getInstance().onViewBackground(0);
        // Sends the app's current theme back to JavaScript, undoing the fixed theme 0 that
        // onForeground sends while the assistant is shown.
        emitThemeChange(ThemeManager.getCurrentTheme());
    }

    @Override
    public void onForeground() {
        // AssistantCore learns the view is visible before its state is refreshed.
        AssistantCore.getInstance().onViewForeground(0);
        AssistantCore.getInstance().refreshState();
        Logger.d(TAG, "on foreground");
        emitThemeChange(0);
        startJumpAnimation();
        emitViewState("onForeground");
        // Records in shared preferences that the assistant has been opened at least once.
        SpHelper.putBoolean("sp_voice_assistant", "sp_key_has_goto_voice_assistant", true);
    }

    /**
     * Uses ReactManagerHolder's instance manager rather than ToastManager's, so it still reaches
     * JavaScript after onBackground has cleared ToastManager; sends nothing while there is no
     * instance manager or no current React context.
     */
    private void emitThemeChange(int theme) {
        ReactInstanceManager reactInstanceManager = ReactManagerHolder.getInstance().getReactInstanceManager();
        if (reactInstanceManager != null) {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                WritableMap params = Arguments.createMap();
                params.putInt("Theme", theme);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(NativeEvent.ThemeChange.name(), params);
            }
        }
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
        // Reset first so a parameter without the marker does not keep the source from an earlier
        // jump.
        jumpFrom = JUMP_FROM_NORMAL;
        // Only value type 81 with value 1 selects JUMP_FROM_ZHENGU; the value is cast to Integer,
        // so for that type it has to be one.
        if (eqParam.getValueType() == 81
                && (Integer)eqParam.getValue() == 1) {
            jumpFrom = JUMP_FROM_ZHENGU;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The page shows neither a title bar nor the bottom bar.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setVisible(false);
        return titleStruct;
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
    public void onComponentContainerForeground() {
        Logger.d(TAG, "onComponentContainerForeground");
        onForeground = true;
        setStatusBar(true);
    }

    @Override
    public void onComponentContainerRemove() {
        Logger.d(TAG, "onComponentContainerRemove");
        if (onForeground) {
            setStatusBar(false);
            onForeground = false;
        }
    }

    @Override
    public void onComponentContainerBackground() {
        Logger.d(TAG, "onComponentContainerBackground");
        onForeground = false;
        setStatusBar(false);
    }

    private void startJumpAnimation() {
        // Plays only for JUMP_FROM_ZHENGU and then resets the source, so a later foreground
        // without a new parameter does not replay it; fill-after keeps the view at the animation's
        // end state.
        if (jumpFrom == JUMP_FROM_ZHENGU) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.simulation_anim_push_bottom_in);
            animation.setFillAfter(true);
            startAnimation(animation);
            jumpFrom = JUMP_FROM_NORMAL;
        }
    }

    /**
     * Runs only when the current activity is a Hexin. true means entering the page, false means
     * leaving. It sets light-mode icons through the system API or the MIUI or Flyme helpers, then
     * adjusts window flags and the global mode, then padding and the shell layout's visibility.
     */
    public void setStatusBar(boolean isWelcome) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity instanceof Hexin) {
            final Hexin hexin = (Hexin) activity;
            if (DeviceChecks.usesSystemStatusBarApi()) {
                WindowFlagUtil.setStatusBarLightMode(hexin.getWindow(), isWelcome);
            } else {
                if (HexinUtils.isMIUI()) {
                    FundTextUtils.setMiuiStatusBarMode(hexin, isWelcome);
                } else if (HexinUtils.isFlymeV5OrNewer()) {
                    WindowFlagUtil.setFlymeStatusBarLightMode(hexin.getWindow(), isWelcome);
                }
                FundTextUtils.setStatusBarMode(hexin, isWelcome);
            }
            final Window window = MiddlewareProxy.getCurrentWindow(hexin);
            if (window != null) {
                if (isWelcome) {
                    // On API 21 through 25 the status bar is made translucent; on 21 and above
                    // fullscreen is cleared.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        }
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    // Remember the current mode so it can be restored when leaving
                    savedWindowFlags = WindowFlags.getMode();
                    // The page keeps global mode 16 until the leaving call restores the saved
                    // value.
                    WindowFlags.setMode(16);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.addFlags(DeviceChecks.usesSystemStatusBarApi() ? 0x00000c00 : WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    WindowFlags.setMode(savedWindowFlags);
                }
            }
            if (isWelcome) {
                // Zeroing the grandparent's padding lets the page extend under the status bar; the
                // view with id linearlayout_shell is hidden while the page is shown.
                if (getParent() != null && getParent().getParent() != null) {
                    ((View) getParent().getParent()).setPadding(0, 0, 0, 0);
                }
                View contentView = getRootView().findViewById(R.id.linearlayout_shell);
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }

            } else {
                if (getParent() != null && getParent().getParent() != null) {
                    // Hexin reapplies its status-bar padding to the grandparent, and the shell
                    // layout is shown again below.
                    hexin.setStatusPadding((View) getParent().getParent());
                }
                MiddlewareProxy.statusTranslucentAndSetColor(hexin);
                View contentView = getRootView().findViewById(R.id.linearlayout_shell);
                if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
                    contentView.setVisibility(View.VISIBLE);
                }
                // After 500 ms fullscreen is cleared and the status color is applied again,
                // undoing the FLAG_FULLSCREEN that may have been added above. This block sits
                // outside the earlier window check, so the null test here is still needed.
                UiThreadHelper2.postDelayed(() -> {
                    if (window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        MiddlewareProxy.statusTranslucentAndSetColor(hexin);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // After startReactApplication the superclass attach is skipped until the next detach
        // resets the flag.
        if (!reactStarted) {
            super.onAttachedToWindow();
        }
        // The view takes focus on every attach, including re-attaches that skip the superclass.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reactStarted = false;
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        super.startReactApplication(reactInstanceManager, moduleName, launchOptions);
        // Set only after the superclass returns, so if starting throws, the flag stays false.
        reactStarted = true;
    }

    public void setCanRepeated(boolean canRepeated) {
        this.canRepeated = canRepeated;
    }

    public boolean isCanRepeated() {
        return canRepeated;
    }

    public boolean isOnForeground() {
        return onForeground;
    }

    public void setOnForeground(boolean onForeground) {
        this.onForeground = onForeground;
    }

    /**
     * Sends a vaViewStateChange event carrying the given state through ToastManager, but only
     * while it holds an instance manager.
     */
    private void emitViewState(String state) {
        WritableMap params = Arguments.createMap();
        params.putString("viewState", state);
        ToastManager toastManager = ToastManager.getInstance();
        if (toastManager != null && toastManager.getReactInstanceManager() != null) {
            toastManager.sendEvent(toastManager.getReactInstanceManager().getCurrentReactContext(), "vaViewStateChange", params);
        }
    }
}
