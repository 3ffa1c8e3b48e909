/*
 * Base activity for the app's screens that registers each instance with AppManager between
 * onCreate and onDestroy, refreshes user, account and trade info on every resume, and flushes the
 * installed HTTP response cache on stop. On tablets it adds a fund search menu entry and a split
 * action bar, and it lets the current fragment handle the back key first. Public dialog and toast
 * helpers may be called from any thread: off the main thread they post the work to mUiandler. The
 * update and notice dialogs block each other, through isNoticeDialogShown and the update-showing
 * flag in AppManager. A cancelled update prompt stays hidden for three days, using a cancel time
 * kept in shared preferences.
 */
package com.evtanix.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.LogoActivity;
import com.evtanix.android.bank.ParentFragment;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.manager.AppUpgradeService;
import com.evtanix.android.bank.manager.Notice;
import com.evtanix.fund.file.MelretorSPConfig;
import com.wbtech.ums.common.UpdateResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.ActionRouter;
import unnamed.AppManager;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.DensityUtil;
import unnamed.DeviceUtil;
import unnamed.GesturePwdHelper;
import unnamed.RequestCache;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

/**
 * 所有Activity基类 封装相同代码
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity implements ParentFragment.BackKeyListener {

    /**
     * Callback for showListItemMenu, given the zero-based index of the tapped row.
     */
    public interface onListItemMenuClick {
        void onMenuClick(int position);
    }

    /**
     * Item id of the tablet search menu entry, so that onOptionsItemSelected can tell it apart
     * from items added by subclasses.
     */
    private static final int SEARCH_ID = 1000;

    /**
     * 记录通知弹窗是否已经显示
     */
    private boolean isNoticeDialogShown = false;

    /** The update dialog of this screen, so that a second check stacks no second one. */
    private AlertDialog updateDialog;


    /**
     * Handler bound to the main looper, which lets background callers post dialog and toast work
     * onto the UI thread.
     */
    protected Handler mUiandler = new Handler(Looper.getMainLooper());

    /**
     * Fragment that gets the first chance at the back key, set through setCurrentFragment; when it
     * is null the default back handling runs.
     */
    private ParentFragment mBackKeyHandlerFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the instance is registered for its
        // whole lifetime.
        AppManager.getInstance().register(this);
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            RequestCache.init();//添加缓存
        }
        // Splits the action bar only on tablets running API 14 or higher, where the menu search
        // item is added.
        if (DeviceUtil.isTablet() && android.os.Build.VERSION.SDK_INT >= 14) {//添加Menu操作
            this.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoUtil.refreshUserInfo(this);
        UserInfoUtil.refreshAccountInfo(this);
        UserInfoUtil.refreshTradeInfo(this);
        // Resets the shared static proxy flag each time any screen comes to the front.
        MiddleProxy.isProxyRunning = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            // Flushes before super.onStop, while the activity is still fully active; the API 13
            // guard matches the first platform level that has HttpResponseCache.
            flushHttpCache();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The search entry is left off the fund pick screen, the search screen itself and the
        // first screen, and it appears only on tablets.
        if (!(this instanceof MelreTorTabActivity)//选基页面
                && !(this instanceof FundSearchActivity)//选基搜索页面
                && !(this instanceof LogoActivity)//首屏页面
                && DeviceUtil.isTablet()) {
            android.view.MenuItem item = menu.add(0, SEARCH_ID, 0, "基金搜索");
            item.setIcon(ResourceIds.Drawable2.mz_fund_search);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                // setShowAsAction exists only from API 11, so on older devices the item stays in
                // the overflow menu.
                item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == SEARCH_ID) {
            // Records the tap before opening the search screen; the return value still comes from
            // super, so this selection is not reported as consumed.
            StatisticsTracker.trackEvent(this, "137");
            this.startActivity(new Intent(this, FundSearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示升级提示对话框
     */

    public void showUpdateDialog(final UpdateResponse updateResponse) {
        // Skips the update prompt while a notice dialog from this activity is on screen.
        if (isNoticeDialogShown) {
            return;
        }
        // Dialogs must be built on the main thread, so a call from a worker thread is posted to
        // mUiandler instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            createUpdateDialog(updateResponse);
        } else {
            mUiandler.post(new Runnable() {
                @Override
                public void run() {
                    createUpdateDialog(updateResponse);
                }
            });
        }
    }

    private void createUpdateDialog(final UpdateResponse updateResponse) {
        // A second update check while the prompt is still visible adds no second dialog.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        //保存版本更新缓存
        MelretorSPConfig.saveValue(BaseActivity.this, "has_update_version", true, "version_code_sp_name_new");
        // The version flag above is saved even when the prompt is suppressed by a recent cancel;
        // in that case the update-showing flag is just cleared.
        if (isNeedShowUpdateDialog()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(getResources().getString(ResourceIds.Str.update_title));
            String log = updateResponse.updateLog;
            // An empty or missing update log from the server falls back to the title string as the
            // message.
            if (log == null || "".equals(log)) {//服务器无对应值
                log = getResources().getString(ResourceIds.Str.update_title);
            } else {
                log = updateResponse.updateLog;
            }
            builder.setMessage(log);
            builder.setPositiveButton(getResources().getString(ResourceIds.Str.update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //统计
                    StatisticsTracker.trackEvent(BaseActivity.this, "1501");
                    //开始前台更新
                    Intent intent = new Intent(BaseActivity.this, AppUpgradeService.class);
                    // AppUpgradeService gets the download URL from the "download" extra.
                    intent.putExtra("download", updateResponse.url);
                    startService(intent);
                    //清除取消更新缓存
                    AppManager.getInstance().setUpdateDialogShowing(false);
                    // Removing the cancel time ends the three-day quiet period, so the next check
                    // can prompt again.
                    MelretorSPConfig.removeValue(BaseActivity.this, "version_code_sp_name_new", "has_update_canceltime");
                    if (BaseActivity.this instanceof LogoActivity) {
                        // On the first screen the startup flow goes on to the gesture password
                        // check once the user picks either button.
                        GesturePwdHelper.checkGesturePwd(BaseActivity.this);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(ResourceIds.Str.exit_dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 统计
                    StatisticsTracker.trackEvent(BaseActivity.this, "1502");
                    // 取消更新
                    dialog.dismiss();
                    //清除更新提示对话框状态
                    AppManager.getInstance().setUpdateDialogShowing(false);
                    //记录取消更新缓存
                    MelretorSPConfig.saveValue(BaseActivity.this, "has_update_canceltime", System.currentTimeMillis(),
                            "version_code_sp_name_new");
                    // Storing the current time starts the three-day window that
                    // isNeedShowUpdateDialog checks.
                    if (BaseActivity.this instanceof LogoActivity) {
                        GesturePwdHelper.checkGesturePwd(BaseActivity.this);
                    }
                }
            });
            // Back and outside taps cannot close the prompt, so one of the two button handlers
            // always runs and clears the showing flag.
            builder.setCancelable(false);
            // Skips showing a window for an activity that is already finishing, and only logs
            // instead.
            if (!isFinishing()) {
                updateDialog = builder.create();
                updateDialog.show();
            } else {
                DebugLog.log("showUpdateDialog activity is finishing");
            }
        } else {
            AppManager.getInstance().setUpdateDialogShowing(false);
        }
    }

    /**
     * 版本更新对话框是否需要显示
     */
    private boolean isNeedShowUpdateDialog() {
        // This is the time of the last cancel, saved by the negative button and removed by the
        // positive one.
        long canceltime = MelretorSPConfig.getLongValue("version_code_sp_name_new", "has_update_canceltime");
        // update_time 控制 3 天之后再提醒更新
        long update_time = 72 * 60 * 60 * 1000;
        if (update_time > 0) {
            if (System.currentTimeMillis() - canceltime < update_time) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 显示通知弹窗
     */
    public void showNoticeDialog(final Notice notice) {
        // A notice never appears over an update prompt that AppManager reports as showing.
        if (AppManager.getInstance().isUpdateDialogShowing()) {
            return;
        }
        // Same thread handoff as showUpdateDialog: build directly on the main thread, otherwise
        // post to mUiandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            createNoticeDialog(notice);
        } else {
            mUiandler.post(new Runnable() {
                @Override
                public void run() {
                    createNoticeDialog(notice);
                }
            });
        }
    }

    private void createNoticeDialog(final Notice notice) {
        final CustomDialog customDialog = new CustomDialog(this);
        String title = notice.getTitle();
        // Each text field counts as missing when it is null, empty or the literal string "null".
        if (title != null && !"".equals(title) && !"null".equals(title)) {
            customDialog.setTitle(title);
        }
        String content = notice.getContent();
        // Content is required; without it the method returns before anything is built or shown.
        if (content != null && !"".equals(content) && !"null".equals(content)) {
            customDialog.setMessage(content);
        } else {
            Log.i("BaseActivity", "showNoticeDialog content is null");
            return;
        }
        final String leftbtn = notice.getLeftbtn();
        final String rightbtn = notice.getRightbtn();
        final String leftUrl = notice.getLefturl();
        final String rightUrl = notice.getRighturl();
        // With both labels present there are two buttons, index 0 for the left one and 1 for the
        // right one. With only a right label there is a single button, and with only a left label
        // no button is set.
        if (leftbtn != null && !"".equals(leftbtn) && !"null".equals(leftbtn)) {
            if (rightbtn != null && !"".equals(rightbtn) && !"null".equals(rightbtn)) {
                customDialog.setButtons(leftbtn, rightbtn, new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int position, int index) {
                        if (index == 0) {
                            if (leftUrl != null && !"".equals(leftUrl) && !"null".equals(leftUrl)) {
                                ActionRouter.route(leftUrl, BaseActivity.this);
                            }
                        } else if (index == 1) {
                            if (rightUrl != null && !"".equals(rightUrl) && !"null".equals(rightUrl)) {
                                ActionRouter.route(rightUrl, BaseActivity.this);
                            }
                        }
                        // The flag is cleared here and again by the dismiss listener, so it resets
                        // whether the dialog closes by a button, the back key or an outside touch.
                        isNoticeDialogShown = false;
                        dialog.dismiss();
                    }
                });
            }
        } else if (rightbtn != null && !"".equals(rightbtn) && !"null".equals(rightbtn)) {
            customDialog.setButton(rightbtn, new CustomDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int position, int index) {
                    // A button routes its URL only when one is present; either way the dialog then
                    // closes.
                    if (rightUrl != null && !"".equals(rightUrl) && !"null".equals(rightUrl)) {
                        ActionRouter.route(rightUrl, BaseActivity.this);
                    }
                    isNoticeDialogShown = false;
                    dialog.dismiss();
                }
            });
        }
        final Dialog dialog = customDialog.build();
        // Unlike the update prompt, a notice can be closed with the back key or an outside touch;
        // the dismiss listener below resets the flag in those cases.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!isFinishing()) {
            dialog.show();
            // The flag is set only once the dialog is actually shown, which is what lets
            // showUpdateDialog skip its prompt meanwhile.
            isNoticeDialogShown = true;
            StatisticsTracker.trackEvent(BaseActivity.this, "2301");
            // 非只显示一次的通知保存到数据库中
            if (!"2".equals(notice.getAllow())) {
                MiddleProxy.fundDataBase.saveObjectToDb(BaseActivity.this, "financing", notice, notice.getId());
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 设置对话框状态位为未显示状态
                    Log.d("BaseActivity", "notice Dialog is dismissing");
                    isNoticeDialogShown = false;
                }
            });
        } else {
            Log.d("BaseActivity", "showNotice dialog is null");
        }
    }

    /**
     * 显示网络不可用提示框
     */

    public void showNetworkInavailableDialog() {
        // Shown on the calling thread if it is the main one, otherwise posted; unlike the update
        // prompt there is no isFinishing check.
        if (Looper.getMainLooper() == Looper.myLooper()) {//判断当前运行线程是否为UI线程
            //检测网络不可用
            new AlertDialog.Builder(BaseActivity.this).setTitle(getResources().getString(ResourceIds.Str.check_update_fail))
                    .setMessage(getResources().getString(ResourceIds.Str.network_inavailable_tips))
                    .setPositiveButton(ResourceIds.Str.exit_dialog_commit, null).create().show();
        } else {
            mUiandler.post(new Runnable() {
                @Override
                public void run() {
                    //检测网络不可用
                    new AlertDialog.Builder(BaseActivity.this).setTitle(getResources().getString(ResourceIds.Str.check_update_fail))
                            .setMessage(getResources().getString(ResourceIds.Str.network_inavailable_tips))
                            .setPositiveButton(ResourceIds.Str.exit_dialog_commit, null).create().show();
                }
            });
        }
    }

    /**
     * 显示当前已是最新版本对话框
     */

    public void showNoUpdateDialog() {
        // Same main-thread check and post pattern as the network dialog, with a single confirm
        // button.
        if (Looper.getMainLooper() == Looper.myLooper()) {//判断当前运行线程是否为UI线程
            new AlertDialog.Builder(BaseActivity.this).setMessage(getResources().getString(ResourceIds.Str.no_new_update_version))
                    .setPositiveButton(ResourceIds.Str.exit_dialog_commit, null).create().show();
        } else {
            mUiandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(BaseActivity.this).setMessage(getResources().getString(ResourceIds.Str.no_new_update_version))
                            .setPositiveButton(ResourceIds.Str.exit_dialog_commit, null).create().show();
                }
            });
        }
    }

    /**
     * Looks up HttpResponseCache by reflection and flushes it only when one is installed.
     * getInstalled is static, so it is invoked with a null receiver. Any reflection failure is
     * printed and ignored, so onStop always goes on.
     */
    private void flushHttpCache() {
        try {
            Class responseCacheClass = Class.forName("android.net.http.HttpResponseCache");
            Method getInstalledMethod = responseCacheClass.getMethod("getInstalled");
            Object responseCache = getInstalledMethod.invoke(null);
            if (null != responseCache) {
                Method flushMethod = responseCacheClass.getMethod("flush");
                flushMethod.invoke(responseCache);
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * isLonge selects Toast.LENGTH_LONG, otherwise LENGTH_SHORT; calls from other threads are
     * posted to the main looper.
     */
    public void showToast(final String toastString, final boolean isLonge) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(this, toastString, isLonge ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                    .show();
        } else {
            mUiandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, toastString, isLonge ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    @Override
    public void setCurrentFragment(ParentFragment fragment) {
        // The last fragment set here wins; passing null goes back to the default back handling.
        mBackKeyHandlerFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when no fragment is set or the fragment returns
        // false to say it did not consume the key.
        if (mBackKeyHandlerFragment == null || !mBackKeyHandlerFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void showListItemMenu(final Context context, final String title, final String[] items, final onListItemMenuClick listener) {
        final Dialog dialog = new Dialog(context, ResourceIds.StyleIds.Dialog);
        // A null view means items was null or empty, and then no dialog is shown at all.
        View v = getListItemMenuView(context, title, items, listener, dialog);
        if (v != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(v);
            // The window is 220 dp wide, converted to pixels for the device density, and the width
            // is set before show().
            dialog.getWindow().getAttributes().width = DensityUtil.dipToPx(context, 220);
            dialog.show();
        }
    }

    /**
     * Builds the menu content: a title and one row per item, added to the list container in array
     * order.
     */
    private View getListItemMenuView(final Context context, final String title, final String[] items, final onListItemMenuClick listener, final Dialog dialog) {
        View rst = null;
        if (items != null && items.length > 0) {
            rst = LayoutInflater.from(context).inflate(ResourceIds.Layout2.list_item_menu_dialog, null);

            TextView titleTv = (TextView) rst.findViewById(ResourceIds.Id.list_item_menu_title);
            titleTv.setText(title);

            LinearLayout itemsll = (LinearLayout) rst.findViewById(ResourceIds.Id.list_item_menu_items);

            for (int i = 0; i < items.length; i++) {
                View view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.list_item_menu_dialog_item, null);
                TextView textView = (TextView) view.findViewById(ResourceIds.Id.list_item_menu_items_content);
                textView.setText(items[i]);

                // The last row hides its divider line, so a list of three items shows lines under
                // rows 0 and 1 only.
                if (i == items.length - 1) {
                    View lineV = view.findViewById(ResourceIds.Id.list_item_menu_items_line);
                    lineV.setVisibility(View.GONE);
                }

                // A final copy of the loop index is captured for the click handler; tapping the
                // second of {"A","B","C"} reports position 1.
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            // The dialog is dismissed before the listener runs, so a listener that
                            // opens another dialog does not stack it under this menu.
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onMenuClick(position);
                        }
                    }
                });
                itemsll.addView(view);
            }
        }
        return rst;
    }


    protected void showRequestWaitingDialog(String waitingStr) {
        // Any waiting dialog already up is cancelled first, so repeated requests do not pile up
        // indicators.
        ToastUtil.cancelWaitingDialog();
        ToastUtil.showWaitingDialog(this, waitingStr, 3000, Toast.LENGTH_SHORT, Gravity.CENTER, true, Toast.LENGTH_SHORT)
                .show();
    }

    protected void dissMissRequestWaitingDialog() {
        // Uses the same ToastUtil cancel call that showRequestWaitingDialog makes before showing a
        // new one.
        ToastUtil.cancelWaitingDialog();
    }
}
