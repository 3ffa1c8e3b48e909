package com.evtanix.middleware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.evtanix.android.view.TitleBar;
import com.evtanix.plat.android.Hexin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionParam;
import unnamed.FunctionManager;
import unnamed.RequestSender;
import unnamed.RuntimeDataManager;
import unnamed.UiManager;

/**
 * The stock app's hub, which pages reach everything through: the activity and page in front,
 * goto actions (executorAction) run by Hexin's frame manager, requests to the server (handed on
 * to RequestSender), the user, and the runtime data that pages leave for each other.
 */
public class MiddlewareProxy {

    private static WeakReference<Hexin> hexin = new WeakReference<>(null);
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final RuntimeDataManager runtimeDataManager = new RuntimeDataManager();
    private static final FunctionManager functionManager = new FunctionManager();
    /** The user's steps, as the pages describe them (saveBehaviorStr), oldest first. */
    private static final List<String> behaviorStrings = new ArrayList<>();
    private static final int MAX_BEHAVIOR_STRINGS = 100;
    /** The login and register screen, part of the stock app (resolved when it opens). */
    private static final String LOGIN_ACTIVITY = "com.evtanix.plat.android.LoginAndRegisterActivity";

    private MiddlewareProxy() {
    }

    public static void setHexin(Hexin activity) {
        hexin = new WeakReference<>(activity);
    }

    /** Forgets the main activity when it is the one that ends. */
    public static void removeHexin(Hexin activity) {
        if (hexin.get() == activity) {
            hexin = new WeakReference<>(null);
        }
    }

    public static Hexin getHexin() {
        return hexin.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The activity in front: the last one that said so, else the main activity. */
    public static Activity getCurrentActivity() {
        Activity activity = currentActivity.get();
        return activity != null ? activity : hexin.get();
    }

    public static Activity getGlobalCurrentActivity() {
        return getCurrentActivity();
    }

    /** The main activity's frame manager; null before it is made. */
    public static UiManager getUiManager() {
        Hexin main = hexin.get();
        return main == null ? null : main.getUiManager();
    }

    /**
     * Runs a goto action in the main activity's frame manager: opens the frame (page) that it
     * names with its parameter, or goes back for a back action. Without a main activity the action
     * waits for it, and the main activity is started.
     */
    public static void executorAction(ActionParam action) {
        if (action == null) {
            return;
        }
        Hexin main = hexin.get();
        if (main != null) {
            main.executeAction(action);
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, Hexin.class);
            intent.putExtra(Hexin.EXTRA_FRAME_ID, action.getFrameId());
            activity.startActivity(intent);
        }
    }

    /** The frame (page) id of the page in front; -1 with none. */
    public static int getCurrentPageId() {
        UiManager uiManager = getUiManager();
        return uiManager == null ? UiManager.NO_FRAME : uiManager.getCurrentFrameId();
    }

    /** The root view of the page in front, as the type that the caller takes it by; null with none. */
    @SuppressWarnings("unchecked")
    public static <T> T getCurrentPage() {
        UiManager uiManager = getUiManager();
        UiManager.Page page = uiManager == null ? null : uiManager.getCurrentPage();
        return page == null ? null : (T) page.getView();
    }

    public static TitleBar getTitleBar() {
        Hexin main = hexin.get();
        return main == null ? null : main.getTitleBar();
    }

    public static int getSelectTabIndex() {
        Hexin main = hexin.get();
        return main == null ? 0 : main.getSelectedTab();
    }

    public static RuntimeDataManager getmRuntimeDataManager() {
        return runtimeDataManager;
    }

    public static FunctionManager getFunctionManager() {
        return functionManager;
    }

    /** Opens the login and register screen over the activity in front. */
    public static void gotoLoginActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent().setClassName(activity, LOGIN_ACTIVITY));
        }
    }

    /** Records one step of the user's, as the page that saw it describes it. */
    public static void saveBehaviorStr(String behavior) {
        if (behavior == null) {
            return;
        }
        synchronized (behaviorStrings) {
            behaviorStrings.add(behavior);
            if (behaviorStrings.size() > MAX_BEHAVIOR_STRINGS) {
                behaviorStrings.remove(0);
            }
        }
    }

    public static void request(int frameId, int pageId, int instanceId, String text) {
        RequestSender.send(frameId, pageId, instanceId, text);
    }

    public static void request(int frameId, int pageId, int instanceId, String text,
                               boolean needLogin, boolean flag) {
        RequestSender.send(frameId, pageId, instanceId, text);
    }

    public static void request(int frameId, int pageId, int instanceId, String text,
                               boolean needLogin, boolean flag, boolean background) {
        RequestSender.send(frameId, pageId, instanceId, text);
    }

    public static void addRequestToBuffer(int frameId, int pageId, int instanceId, String text) {
        RequestSender.addToBuffer(frameId, pageId, instanceId, text);
    }

    /** Puts a real-time data request in the buffer; it leaves with the next flush. */
    public static void justAddRequestToBufferForRealdata(int frameId, int pageId, int instanceId, String text) {
        RequestSender.addToBuffer(frameId, pageId, instanceId, text);
    }

    public static void requestFlush(boolean force) {
        RequestSender.flush();
    }

    public static void removeRequestStruct(int frameId, int pageId, int instanceId) {
        RequestSender.removeFromBuffer(frameId, pageId, instanceId);
    }

    public static void clearRequestPageList() {
        RequestSender.clearBuffer();
    }

    /** The window of an activity; null for none. */
    public static Window getCurrentWindow(Activity activity) {
        return activity == null ? null : activity.getWindow();
    }

    /** A translucent status bar over the activity, tinted with the colour. */
    public static void statusTranslucentAndSetColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A translucent status bar over the activity, with nothing drawn under it. */
    public static void statusTranslucentAndSetColor(Activity activity) {
        statusTranslucentAndSetColor(activity, Color.TRANSPARENT);
    }
}
