/*
 * Runs a login flow as a stack of inflated page views inside one activity, where every page change
 * goes through a message on the shared handler. onCreate builds the stack and posts the first
 * page. Pages push further layouts through showView or sendViewMessage, and goBack pops them. Each
 * push and pop notifies the page's lifecycle callbacks. When the stack empties, closeAllViews
 * hands the connection-manager registration back to the top UI activity, returns result 2 and
 * finishes. onActivityResult routes child-activity results either to the top page or to a shared
 * result handler, and otherwise resets to the first page.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.component.firstpage.FirstLoginPage;
import com.evtanix.android.service.push.PushService;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Stack;

import unnamed.ActivityResultHandler;
import unnamed.BehaviorStatistics;
import unnamed.BundleUtil;
import unnamed.DialogFactory;
import unnamed.ComponentContainer;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.QQLoginManager;
import unnamed.StockContext;
import unnamed.UserBehaviorRecorder;

public class LoginOneKeyActivity extends Activity {

    /**
     * Created anew by handler message 3 and dismissed by message 4; it stays null until message 3
     * is handled.
     */
    private LoadingDialog progressDialog = null;
    /**
     * Pages currently pushed, with the top one as the content view. closeAllViews sets it to null,
     * and the handler, goBack and clearToFirstView check for that.
     */
    private Stack<View> viewStack;
    private LayoutInflater inflater;
    /**
     * Read from the "animation" intent extra (default true); it decides whether closeAllViews
     * plays the exit transition.
     */
    private boolean useAnimation = true;

    @Override
    protected void onStart() {
        Logger.error("AM_LOGIN", "LoginOnKeyActivity LoginAndRegister -> onStart ->  ");
        // Marks the app as foreground on every start; onUserLeaveHint sets the flag back to
        // background.
        CommunicationService.setInBackground(false);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiddlewareProxy.changeStatusBackgroud(this, false);
        // The push dialog window is bound only while this activity is resumed; onPause unbinds it.
        if (PushService.getInstance() != null) {
            PushService.getInstance().bindDialogWindow(this);
        }
        String pageName = "login_kaiping";
        saveStockContext(pageName, null);
        BehaviorStatistics.recordPage(pageName, (EQBasicStockInfo) null, false);
    }

    /**
     * Reuses the shared StockContext or creates one. The name is set only if it has none, so an
     * existing name survives: a fresh context with name "login_kaiping" becomes
     * UserBehaviorRecorder.PREFIX + "login_kaiping". The stock code is overwritten on every call
     * and becomes null when mobileManager is null, which is the case from onResume.
     */
    private void saveStockContext(String name, EQBasicStockInfo mobileManager) {
        StockContext stockContext = BehaviorStatistics.getStockContext();
        if (stockContext == null) {
            stockContext = new StockContext();
        }
        if (stockContext.getName() == null && !TextUtils.isEmpty(name)) {
            stockContext.setName(UserBehaviorRecorder.PREFIX + name);
        }
        stockContext.setStockCode(mobileManager != null ? mobileManager.mStockCode : null);
        BehaviorStatistics.setStockContext(stockContext);
        BehaviorStatistics.clearStockContext((StockContext) null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PushService.getInstance() != null) {
            PushService.getInstance().unBindDialogWindow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared login manager instance when this activity is destroyed.
        QQLoginManager.getInstance().release();
        hideKeyboard();
    }

    @SuppressWarnings({"deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a NullPointerException is caught, and it is only logged, so any setup step after
        // the throwing one is skipped and the activity stays open.
        try {
            if (android.os.Build.VERSION.SDK_INT < 14) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            viewStack = new Stack<View>();
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This activity takes the connection-manager registration while open; closeAllViews
            // later registers the top UI activity instead.
            if (MiddlewareProxy.getAMConnectionManager() != null) {
                MiddlewareProxy.getAMConnectionManager().register(this);
            }

            useAnimation = BundleUtil.getBoolean(getIntent(), "animation", true);

            // The first page is posted with msgID 0 instead of being inflated here, so it is shown
            // when the handler runs on the main looper after onCreate returns.
            if (isApiLevelAbove10()) {
                sendViewMessage(R.layout.page_login_page, null, 0);
            } else {
                sendViewMessage(R.layout.page_login_page_lower, null, 0);
            }
        } catch (NullPointerException e) {
            Logger.error("LoginOnKeyActivity", e.toString());
        }
    }

    /**
     * True for SDK_INT 11 and above; SDK 10, for example, gives false and selects the lower
     * layout.
     */
    public boolean isApiLevelAbove10() {
        if (android.os.Build.VERSION.SDK_INT > 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Descends only through the first child of each ViewGroup until it reaches a PageComponent. A
     * PageComponent at any other child index is not notified.
     */
    private void notifyForeground(View view) {
        if (view instanceof PageComponent) {
            PageComponent comp = (PageComponent) view;
            comp.onForeground();
        } else if (view instanceof ViewGroup) {
            View child = ((ViewGroup) view).getChildAt(0);
            if (child != null) {
                notifyForeground(child);
            }
        }
    }

    /**
     * msgID 0 pushes resid as a new page. Other values (1, 3, 4) select the handler's dialog
     * actions, which ignore resid.
     */
    public void showView(int resid, int msgID) {
        sendViewMessage(resid, null, msgID);
    }

    public void hideKeyboard() {
        View tmpView = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && tmpView != null) {
            imm.hideSoftInputFromWindow(tmpView.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard immediately, then packs resid into arg1, data into obj and msgID into
     * what. The actual view change happens later on the handler.
     */
    public void sendViewMessage(int resid, Object data, int msgID) {
        hideKeyboard();
        Message msg = handler.obtainMessage();
        msg.obj = data;
        msg.arg1 = resid;
        msg.what = msgID;
        handler.sendMessage(msg);
    }

    /**
     * Pops the top page and sends it background and remove callbacks. If a page remains, it
     * becomes the content view and gets onForeground; otherwise the activity closes. For example,
     * a stack of 2 shows the first page again, while a stack of 1 ends in closeAllViews. When
     * viewStack is null nothing happens.
     */
    public void goBack() {
        hideKeyboard();
        if (viewStack != null) {
            if (viewStack.size() > 0) {
                View view = viewStack.pop();
                findComponentAndRemove(view);
            }
            if (viewStack.size() > 0) {
                View newTop = viewStack.peek();
                if (newTop != null) {
                    setContentView(newTop);
                    notifyForeground(newTop);
                }
            } else {
                closeAllViews();
            }
        }
    }

    /**
     * Uses the same first-child descent as notifyForeground and stops at the first PageComponent
     * or ComponentContainer, calling the background callback before the remove callback.
     */
    public void findComponentAndRemove(View view) {
        if (view instanceof PageComponent) {
            PageComponent comp = (PageComponent) view;
            comp.onBackground();
            comp.onRemove();
        } else if (view instanceof ComponentContainer) {
            ComponentContainer comp = (ComponentContainer) view;
            comp.onComponentContainerBackground();
            comp.onComponentContainerRemove();
        } else if (view instanceof ViewGroup) {
            if (((ViewGroup) view).getChildCount() > 0) {
                findComponentAndRemove(((ViewGroup) view).getChildAt(0));
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        Logger.error("LoginOnKeyActivity", "LoginAndRegisterActivity -> onUserLeaveHint==================");
        CommunicationService.setInBackground(true);
        super.onUserLeaveHint();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, menu and search presses are recorded with distinct first arguments and the same
        // tag, and only when a recorder exists, before any key handling.
        UserBehaviorRecorder userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehaviorInstance != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    userBehaviorInstance.record(1, "2054");
                    break;
                case KeyEvent.KEYCODE_MENU:
                    userBehaviorInstance.record(2, "2054");
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    userBehaviorInstance.record(0, "2054");
                    break;
                default:
                    break;
            }
        }
        boolean ret = false;
        switch (keyCode) {

            // Back is always consumed and routed to goBack; every other key falls through to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                ret = true;
                break;
        }
        return ret ? ret : super.onKeyDown(keyCode, event);
    }

    /**
     * Pops every page and calls callbacks only on views that are themselves PageComponents.
     * Setting viewStack to null afterwards makes later page messages close instead of push.
     */
    public void closeAllViews() {
        hideKeyboard();
        if (viewStack != null) {
            while (viewStack.size() > 0) {
                View view = viewStack.pop();
                if (view instanceof PageComponent) {
                    PageComponent comp = (PageComponent) view;
                    comp.onBackground();
                    comp.onRemove();
                }
            }
        }
        viewStack = null;
        // Hands the connection-manager registration back to the top activity of the UI manager,
        // reversing the register(this) done in onCreate.
        if (CommunicationService.getUiActivity() != null) {
            Activity uiActivity = MiddlewareProxy.getUiManager() != null ? MiddlewareProxy.getUiManager()
                    .getTopActivity() : null;
            if (uiActivity != null && MiddlewareProxy.getAMConnectionManager() != null) {
                MiddlewareProxy.getAMConnectionManager().register(uiActivity);
            }
        }
        // Result code 2 is returned to the caller on every close through this method.
        setResult(2);
        finish();
        // overridePendingTransition exists from API 5, hence the SDK check; the transition plays
        // only when useAnimation is set.
        if (useAnimation && Build.VERSION.SDK_INT >= 5) {
            overridePendingTransition(0, 2130772068);
        }
    }


    /**
     * Runs every page and dialog change on the looper that created it. what 0 pushes the layout in
     * arg1, 1 shows an error dialog with the String in obj, 3 shows the loading dialog, and 4
     * dismisses it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Object data = msg.obj;
                    int resid = msg.arg1;
                    View newcontent = inflater.inflate(resid, null);
                    // Runtime data reaches the new page only when obj is non-null and the inflated
                    // root itself is a PageComponent.
                    if (data != null && newcontent instanceof PageComponent) {
                        ((PageComponent) newcontent).parseRuntimeParam(new EQParam(26, data));
                    }
                    // A null stack means closeAllViews already ran; the inflated page is discarded
                    // and closeAllViews runs again.
                    if (viewStack == null) {
                        closeAllViews();
                    } else {
                        viewStack.push(newcontent);
                        setContentView(newcontent);
                        notifyForeground(newcontent);
                    }
                    break;
                case 1:
                    String str = (String) msg.obj;

                    final Dialog alertDialog = DialogFactory.createDialog(LoginOneKeyActivity.this, getResources().getString(
                            R.string.alert_dialog_message), (CharSequence) str, getResources()
                            .getString(R.string.alert_dialog_ok));
                    alertDialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // A dialog is not shown on a finishing activity, because its window token may
                    // already be invalid.
                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                    break;
                case 3:
                    String mess = getResources().getString(R.string.social_registr_prompt);
                    // Each message 3 replaces the reference, so message 4 dismisses only the
                    // latest loading dialog.
                    progressDialog = new LoadingDialog(LoginOneKeyActivity.this);

                    progressDialog.setMessage(mess);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    break;
                case 4:
                    // Does nothing when no loading dialog was created or it is already hidden.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts handler message 1, so the dialog appears asynchronously; the return value is always
     * true.
     */
    public boolean showErrorDialog(String str) {
        Message msg = handler.obtainMessage();
        msg.obj = str;
        msg.what = 1;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * 弹出对话框进行提示
     */
    public void showMessageDialog(int title, int message) {
        // Both ints are resolved as string resources, and the dialog is shown synchronously, so
        // this must be called on the UI thread.
        final Dialog dialog = DialogFactory.createDialog(
                this, getResources().getString(title),
                (CharSequence) getResources().getString(message), getResources().getString(R.string.alert_dialog_ok));

        dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Pops down to the bottom page, notifying each popped PageComponent, then shows and
     * foregrounds that page. For example, a stack of 3 pops two pages. A null or empty stack
     * returns at once.
     */
    public void clearToFirstView() {
        if (viewStack == null || viewStack.size() == 0) {
            return;
        }

        while (viewStack.size() > 1) {

            View view = viewStack.pop();
            if (view instanceof PageComponent) {
                PageComponent comp = (PageComponent) view;
                comp.onBackground();
                comp.onRemove();
            }
        }

        if (viewStack.size() == 1) {
            View view = viewStack.peek();
            setContentView(view);
            notifyForeground(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("AM_LOGIN", "LoginOnKeyActivity onActivityResult requestCode="
                + requestCode + ",resultCode=" + resultCode);
        // Request 920 is forwarded only when a FirstLoginPage is on top; otherwise it falls
        // through to clearToFirstView. Request 3 hands OK results with data to
        // ActivityResultHandler, or resets it otherwise, and returns without touching the stack.
        // Every other request code resets to the first page.
        if (920 == requestCode) {
            if (viewStack != null && viewStack.size() > 0) {
                View currentView = viewStack.peek();
                if (currentView instanceof FirstLoginPage) {
                    FirstLoginPage firstLoginPage = (FirstLoginPage) currentView;
                    firstLoginPage.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ActivityResultHandler.getInstance().handleResult(data, this);
                return;
            }
            ActivityResultHandler.getInstance().reset();
            return;
        }
        clearToFirstView();
    }
}
