/*
 * Gives fund-trade fragments shared helpers for dialogs, toasts and analytics events. Most show
 * and hide helpers first check whether they run on the main looper: if so they act directly,
 * otherwise they post a runnable carrying the same arguments to mainHandler, which onCreate
 * creates, so background calls need onCreate to have run. Three dialog slots are kept: a lazily
 * built loading dialog, a lazily built tip dialog, and currentDialog for builder dialogs. Each
 * slot is set to null when dismissed, and both onDestroyView and onDestroy dismiss all three.
 * Click and page events go to UmsAgent; reportMobclickEvent goes to MobclickAgent.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melretor.hexin.android.bank.ParentFragment;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShowLoadingRunnable;
import unnamed.ShowDialogWithTwoButtonsRunnable;
import unnamed.ShowIconDialogRunnable;
import unnamed.ShowMessageDialogRunnable;
import unnamed.ShowConfirmDialogRunnable;
import unnamed.DismissCurrentDialogRunnable;
import unnamed.ShowToastRunnable;
import unnamed.HideLoadingRunnable;
import unnamed.ShowTipDialogRunnable;
import unnamed.HideTipDialogRunnable;
import unnamed.OptionClickListener;
import unnamed.ShowViewDialogRunnable;
import unnamed.ShowViewTwoButtonDialogRunnable;
import unnamed.ShowDialogWithButtonRunnable;
import unnamed.DialogBuilder;
import unnamed.DialogBuilder.DialogButtonListener;
import unnamed.DensityUtil;

public class BaseFragment extends ParentFragment implements View.OnClickListener {
    protected View rootView = null;
    /**
     * Built on first use and reused until dismissLoading sets it back to null.
     */
    private Dialog loadingDialog = null;
    /**
     * Title and content are applied only when it is built, so a second show while it exists
     * re-shows it with the first text.
     */
    private Dialog tipDialog = null;
    /**
     * Created in onCreate with new Handler(), which binds to the looper of the calling thread; it
     * is null before onCreate.
     */
    public Handler mainHandler = null;
    /**
     * Holds the last dialog made by the builder show methods; each such call overwrites it, and
     * dismissCurrentDialog closes only the one held.
     */
    private Dialog currentDialog = null;
    /**
     * Read by onPause; a null or empty pageId means no pause event is sent.
     */
    private String pageId = null;
    /**
     * Sent with the pause event as the uri value when it is not null.
     */
    private String pageName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reports the view's tag, if any, as the event ID; AddBankCardThirdFragment calls
     * super.onClick to keep this.
     */
    public void onClick(View view) {
        this.reportViewClick(view);
    }




    /**
     * Returns null for a null or empty options array, and showOptionsDialog then shows nothing;
     * otherwise it stacks one inflated row per option under the title.
     */
    private View buildOptionsView(Context context, String title, String[] options, OptionListener listener, Dialog dialog) {
        View contentView = null;
        if (options == null || options.length <= 0) {
        } else {

            contentView = LayoutInflater.from(context).inflate(R.layout.layout_options, null);

            TextView titleTV = (TextView) contentView.findViewById(R.id.layout_options_title);
            titleTV.setText(title);
            LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_options_content);

            for (int i = 0; i < options.length; i++) {
                View option = LayoutInflater.from(context).inflate(R.layout.layout_option, null);
                TextView optionTV = (TextView) option.findViewById(R.id.layout_option_tv);
                optionTV.setText(options[i]);

                // The last row hides its divider: with three options, rows 0 and 1 keep theirs and
                // row 2 does not.
                if (i == options.length - 1) {
                    option.findViewById(R.id.layout_option_divider).setVisibility(View.GONE);
                }

                // Each row's listener gets its index i, along with the dialog and the caller's
                // listener.
                option.setOnClickListener(new OptionClickListener(this, dialog, listener, i));
                contentLayout.addView(option);
            }
        }

        return contentView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the teardown from onDestroyView; each dismiss checks for null first, so a second
        // pass does nothing.
        dismissLoadingDialog(this);
        hideTipDialog();
        dismissCurrentDialog();
    }


    public String getPageId() {
        return pageId;
    }


    /**
     * 显示一个自定义视图的对话框。
     */
    public void showViewDialog(final Context context, final String title, final View content, final String buttonContent,
                                  final DialogButtonListener listener) {
        // Off the main looper the arguments are wrapped in a runnable posted to mainHandler; every
        // builder-dialog method below uses the same check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(title);
            builder.setView(content);
            builder.setButton(buttonContent, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowViewDialogRunnable(this, title, content, buttonContent, listener));
        }
    }

    public void showViewTwoButtonDialog(final Context context, final String title, final View content,
                                           final String leftButsonContent, final String rightButtonContent,
                                           final DialogButtonListener listener, final boolean isFundUnLogin) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(title);
            builder.setView(content);
            // Same as showViewDialog but with setViewButtons, giving a left and a right button
            // under the custom view.
            builder.setViewButtons(leftButsonContent, rightButtonContent, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowViewTwoButtonDialogRunnable(this, title, content, leftButsonContent, rightButtonContent, listener));
        }
    }

    /**
     * 带图标的对话框。
     */
    public void showIconDialog(final Context context, final String title, final String content, final int iconResId,
                                  final String leftButsonContent, final String rightButtonContent,
                                  final DialogButtonListener listener) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(title);
            builder.setMessage(content);
            // The icon is passed as a resource ID and set alongside the message.
            builder.setIcon(iconResId);
            builder.setButtons(leftButsonContent, rightButtonContent, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowIconDialogRunnable(this, title, content, iconResId, leftButsonContent, rightButtonContent, listener));
        }
    }
    /**
     * 纯文本对话框。
     */
    public void showMessageDialog(final Context context, final String title, final String content,
                                     final DialogButtonListener listener) {
        // Builds with the passed context and uses title as the message and content as the button
        // text, so the dialog has no title line.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.setMessage(title);
            builder.setButton(content, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowMessageDialogRunnable(this, context, title, content, listener));
        }
    }

    /**
     * 只有一个按钮的对话框。
     */
    public void showDialogWithButton(final Context context, final String title, final String content,
                                        final String buttonContent, final DialogButtonListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setButton(buttonContent, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowDialogWithButtonRunnable(this, title, content, buttonContent, listener));
        }
    }
    /**
     * 带有两个按钮的对话框。
     */
    public void showDialogWithTwoButtons(final Context context, final String title, final String content,
                                            final String leftButsonContent, final String rightButtonContent,
                                            final DialogButtonListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setButtons(leftButsonContent, rightButtonContent, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowDialogWithTwoButtonsRunnable(this, title, content, leftButsonContent, rightButtonContent, listener));
        }
    }

    /**
     * 显示一个带两个按钮的对话框。
     */
    public void showConfirmDialog(final Context context, final String title, final String source,
                                     final String okButtonContent, final DialogButtonListener listener) {
        // Builds with the passed context, shows title as the message, and uses source as the left
        // button text and okButtonContent as the right.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.setMessage(title);
            builder.setButtons(source, okButtonContent, listener);
            currentDialog = builder.create();
            currentDialog.show();
        } else {
            mainHandler.post(new ShowConfirmDialogRunnable(this, context, title, source, okButtonContent, listener));
        }
    }

    /**
     * 选项对话框
     *
     * @param context
     * @param title
     * @param options
     * @param listener
     */
    public void showOptionsDialog(Context context, String title, String[] options, OptionListener listener) {
        // The dialog is created before its content because buildOptionsView hands it to each row's
        // listener.
        Dialog dialog = new Dialog(context, R.style.Theme_CustomDialogStyle);
        View contentView = buildOptionsView(context, title, options, listener, dialog);

        if (contentView != null) {
            // requestWindowFeature must run before setContentView, so the title feature is removed
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The back key and outside touches both close it; it is not stored in any slot, so
            // onDestroyView does not close it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Width is fixed at 220 dp, converted to pixels for this context by DensityUtil.
            lp.width = DensityUtil.dipToPx(context, 220.0F);
            dialog.show();
        }
    }




    public void showTipDialogSafe(final String title, final String content) {
        // Main-thread calls build and show at once; other threads post ShowTipDialogRunnable.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post( new ShowTipDialogRunnable(this, title, content) );
        }else {
            createAndShowTipDialog(title, content);
        }
    }

    public void showLoading() {
        // Same looper rule as showTipDialogSafe, applied to the loading dialog.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post( new ShowLoadingRunnable(this) );
        }else {
            createAndShowLoadingDialog();
        }
    }

    public void hideLoading() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post( new HideLoadingRunnable(this) );
        }else {
            dismissLoading();
        }
    }

    public void reportViewClick(View view) {
        // Views with no tag are not reported; the tag's toString becomes the event ID.
        if (view != null) {
            Object pageTag = view.getTag();
            if (pageTag != null) {
                UmsAgent.onEvent(getActivity(), pageTag.toString());
            }
        }
    }
    public void hideTipDialog(){
        // On the main thread this closes and clears tipDialog at once; elsewhere it posts
        // HideTipDialogRunnable.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new HideTipDialogRunnable(this) );
        }else {
            dismissTip();
        }
    }
    public void reportClickEvent(String eventId) {
        // Sends eventId as given, with no null or empty check.
        UmsAgent.onEvent(getActivity(), eventId);
    }
    /**
     * This and the other static helpers call the private members directly, with no looper check,
     * on whatever thread calls them.
     */
    public static void showTipDialog( BaseFragment fragment, String title, String content){
        fragment.createAndShowTipDialog(title, content);
    }
    private void createAndShowTipDialog(String title, String content) {

        // A null or finishing activity returns early, so no dialog is attached to a window that is
        // going away.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (tipDialog == null) {
            View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_notice, null);
            TextView titleView = (TextView) loadingView.findViewById(R.id.dialog_title);
            TextView contentView = (TextView) loadingView.findViewById(R.id.dialog_content);
            titleView.setText(title);
            contentView.setText(content);

            tipDialog = new Dialog(getActivity());
            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key does not close it; only dismissTip does.
            tipDialog.setCancelable(false);
            tipDialog.setContentView(loadingView);
        }
        tipDialog.show();
    }
    public static void dismissTipDialog(BaseFragment fragment){
        fragment.dismissTip();
    }
    public static void dismissLoadingDialog(BaseFragment fragment){

        fragment.dismissLoading();
    }
    /**
     * Returns currentDialog, the builder-dialog slot, not tipDialog.
     */
    public static Dialog getTipDialog(BaseFragment fragment){
        return fragment.currentDialog;
    }
    /**
     * Returns the dialog it stored.
     */
    public static Dialog setCurrentDialog(BaseFragment fragment, Dialog dialog){
        fragment.currentDialog = dialog;
        return dialog;
    }
    public static void showLoadingDialog(BaseFragment fragment){

        fragment.createAndShowLoadingDialog();
    }
    private void dismissTip() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Synchronized on this fragment together with dismissLoading, so a build and a clear from
     * different threads do not interleave.
     */
    private synchronized void createAndShowLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.loading_dialog);
            // Cancelable by back or an outside touch; a user cancel leaves loadingDialog set, so
            // the next show re-shows the same instance.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
            View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog_layout, null);
            loadingDialog.setContentView(loadingView);

            Window window = loadingDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window wraps its content, is centred, and uses the dialog_anim style for its
            // animations.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.dialog_anim;
            window.setAttributes(lp);
        }
        loadingDialog.show();
    }
    private void dismissCurrentDialog() {
        // Main-thread calls dismiss and clear at once; other threads post
        // DismissCurrentDialogRunnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        } else {
            mainHandler.post(new DismissCurrentDialogRunnable(this));
        }
    }
    private synchronized void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void reportEvent(String eventId, String code) {
        // A null or empty code sends the bare event; otherwise the code goes in a JSON object, so
        // code "7" sends {"code":"7"}, and a JSONException drops the event.
        if (code == null || "".equals(code)) {
            UmsAgent.onEvent(this.getActivity(), eventId);
        } else {
            try {
                JSONObject param = new JSONObject();
                if (code != null) {
                    param.put("code", code);
                }
                UmsAgent.onEvent(this.getActivity(), eventId, param);
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    public void reportMobclickEvent(String eventId, String code, String describe){
        // The bare event is sent only when both values are null or empty; otherwise only the
        // non-empty ones go into the JSON, so code "" with describe "x" sends {"describe":"x"}.
        if((code==null || "".equals(code))&&((describe==null || "".equals(describe)))){
            MobclickAgent.onEvent(this.getActivity(),eventId);
        }else{
            try {
                JSONObject param = new JSONObject();
                if (code!=null && !"".equals(code)) {
                    param.put("code",code);

                }
                if (describe!=null && !"".equals(describe)) {
                    param.put("describe", describe);

                }

                MobclickAgent.onEvent(this.getActivity(), eventId, param);
            } catch (JSONException e) {
                // do nothing
            }
        }

    }

    public void reportEventWithData(String eventId, JSONObject data) {
        // A null data object sends the bare event.
        if (data == null) {
            UmsAgent.onEvent(this.getActivity(), eventId);
        } else {
            UmsAgent.onEvent(this.getActivity(), eventId, data);
        }
    }



    public void showToast(final String text, final boolean useLongDuration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // useLongDuration selects LENGTH_LONG, otherwise LENGTH_SHORT.
            Toast.makeText(getActivity(), text, useLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new ShowToastRunnable(this, text, useLongDuration));
        }
    }
    public void reportPause(Context cText, String pageId, String pageName) {
        // With no pageId no pause event is sent; pageName is added as "uri" only when not null,
        // and a JSONException drops the event.
        if(pageId==null || "".equals(pageId)) {
            return ;
        }else {
            try {
                JSONObject param = new JSONObject();
                if (pageName!=null) {
                    param.put("uri", pageName);
                }

                UmsAgent.onPause(cText,pageId,param);
            } catch (JSONException e) {

            }
        }
    }
    public void onResume(){
        super.onResume();
        // The resume event is sent for every page, even one with no pageId, whose matching pause
        // reportPause skips.
        UmsAgent.onResume(getActivity());
    }

    public void onPause() {
        super.onPause();
        reportPause(this.getActivity(), this.getPageId(), this.getPageName());
    }

    public void onDestroyView() {
        super.onDestroyView();
        // dismissLoading runs directly on this thread, while the tip and builder dialogs go
        // through the looper-checked helpers.
        dismissLoading();
        hideTipDialog();
        dismissCurrentDialog();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDetach() {
        super.onDetach();
    }



    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    public void onStart() {
        super.onStart();
    }

    /**
     * The position comes from the row index that buildOptionsView gives OptionClickListener, 0 for
     * the first entry of options.
     */
    public static interface OptionListener {
        public void onOptionSelected(int position);
    }
}
