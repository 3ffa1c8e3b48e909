/*
 * Base fragment that owns three dialog slots — a progress dialog, a trade process dialog and a
 * general message dialog — and shows or hides them on the main thread. Dialogs are built by
 * DialogUtil, and every show path ends in showDialog, which skips null or already visible dialogs.
 * Calls made off the main looper are posted through mUiHandler. The posted show tasks recheck
 * isAdded before building anything. Both onDestroyView and onDestroy dismiss all three, so
 * subclasses that override them must call super for that cleanup to happen.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.android.bank.ParentFragment;

import unnamed.CustomDialog;
import unnamed.DeviceUtil;
import unnamed.DialogUtil;

public class BaseFragment extends ParentFragment {
	private static final int FEEDBACK_ID = 1001;
	protected View progressBarLay = null;
	/**
	 * Reused across showProgressDialog calls until hideProgressDialog dismisses and nulls it.
	 */
	private Dialog dialog = null; // 进度对话框
	/**
	 * Built with the first title and message it is given; later shows reuse it until
	 * dismissProcess nulls it.
	 */
	private Dialog mProcessDialog;// 交易过程中的形象化进度条对话框
	
	/**
	 * Holds only the most recently created message or custom dialog; each create call overwrites
	 * it.
	 */
	private Dialog normalDialog;// 自定义对话框
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment contribute items to the options menu.
		setHasOptionsMenu(true);
		// The window changes apply only when DeviceUtil.shouldAdjustWindow returns true; the
		// UI-options call also needs API 14 or later.
		if (DeviceUtil.shouldAdjustWindow()) {
			if (Build.VERSION.SDK_INT >= 14) {
				getActivity().getWindow().setUiOptions(0x00000001);
			}
			if (getActivity() != null) {
				// Keeps the soft keyboard hidden on entry and stops the window from being resized
				// or panned for it.
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}
		}
	}

	/**
	 * Shows the shared progress dialog rather than toggling progressBarLay.
	 */
	public void displayProgressBarLay() {
		showProgressDialog();
	}

	public void hideProgressBarLay() {
		hideProgressDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The progress and trade slots are nulled here, so the second pass in onDestroy finds
		// nothing left to dismiss.
		hideProgressDialog();
		dismissTradeProcessDialog();
		hideNormalDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		dismissTradeProcessDialog();
		hideNormalDialog();
	}

	/**
	 * Does nothing without an activity; otherwise it creates the dialog once and shows it unless
	 * it is already showing.
	 */
	private synchronized void showProgressDialog() {
		if (getActivity() != null) {
			if (dialog == null) {
				dialog = DialogUtil.createProgressDialog(getActivity());
			}
			showDialog(dialog);
		}
	}

	private synchronized void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Nulling forces the next showProgressDialog to build a new dialog.
			dialog = null;
		}
	}
	
	/**
	 * 显示交易请求的转圈进度对话框
	 */
	public void showTradeProcessDialog(final String title, final String message) {
		// Off the main looper, the call is posted through mUiHandler, and dropped if the fragment
		// has left by then. The dialog is built and shown only inside showProcess.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						showProcess(title, message);
					}
				}
			});
		} else {
			showProcess(title, message);
		}
	}
	
	/**
	 * A title or message passed while mProcessDialog exists is ignored, since only a null slot
	 * triggers creation.
	 */
	private void showProcess(String title, String message){
		if (mProcessDialog == null) {
			mProcessDialog = DialogUtil.createTradeProcessDialog(getActivity(), title, message);
		}
		showDialog(mProcessDialog);
	}
	
	/**
	 * 隐藏交易请求的发送请求进度框
	 */
	public void dismissTradeProcessDialog() {
		// Unlike the show path, the posted dismiss runs without an isAdded check, so it still
		// closes the dialog after the fragment has left.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					dismissProcess();
				}
			});
		} else {
			dismissProcess();
		}
	}
	
	private void dismissProcess(){
		if (mProcessDialog != null) {
			mProcessDialog.dismiss();
			// Nulled so the next showProcess builds a dialog with the new title and message.
			mProcessDialog = null;
		}
	}
	
	/**
	 * 显示弹出框
	 * 
	 * @param dialog
	 */
	private synchronized void showDialog(Dialog dialog) {
		// Skipping a visible dialog keeps repeated calls from calling show on it twice.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * 弹出自定义的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框名
	 * @param customView
	 *            自定义的视图
	 * @param btnStr
	 *            按钮上的文字
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createDialg(Context context, final String title,
			final View customView, final String btnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main looper the dialog is built with getActivity() and shown at once; the
			// posted branch rechecks isAdded before building it.
			normalDialog = DialogUtil.createCustomViewDialog(getActivity(), title, customView,
					btnStr, dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createCustomViewDialog(getActivity(), title,
								customView, btnStr, dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	
	/**
	 * 弹出自定义的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框名
	 * @param msg
	 *            提示信息
	 * @param btnStr
	 *            按钮上的文字
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createDialog(final Activity context, final String title,
			final String msg, final String btnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Passes -1 as the type; the overload below lets the caller choose the type instead.
			normalDialog = DialogUtil.createMessageDialog(context, title, msg, -1, btnStr,
					dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createMessageDialog(context, title, msg, -1, btnStr,
								dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	
	/**
	 * 弹出自定义的对话框
	 * 
	 * @param title
	 *            对话框名
	 * @param msg
	 *            提示信息
	 * @param btnStr
	 *            按钮上的文字
	 * @param type 类型
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createDialog(final String title,
			final String msg, final int type, final String btnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Built with getActivity() and the caller's type rather than a passed-in activity.
			normalDialog = DialogUtil.createMessageDialog(getActivity(), title, msg, type, btnStr,
					dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createMessageDialog(getActivity(), title, msg, type, btnStr,
								dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	
	
	/**
	 * 弹出自定义的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框名
	 * @param msg
	 *            提示信息
	 * @param confirmBtnStr
	 *            确定按钮上的文字
	 * @param cancelBtnStr
	 *            取消按钮上的文字
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createDialog(final Activity context, final String title,
			final String msg, final String confirmBtnStr, final String cancelBtnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			normalDialog = DialogUtil.createTwoButtonDialog(context, title, msg, -1, confirmBtnStr, cancelBtnStr,
					dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createTwoButtonDialog(context, title, msg, -1, confirmBtnStr, cancelBtnStr,
								dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	
	/**
	 * 弹出没有标题的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param btnStr
	 *            按钮上的文字            
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createNoTitleDialog(final Activity context, 
			final String msg, final String btnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Same as the one-button createDialog but with a null title.
			normalDialog = DialogUtil.createMessageDialog(context, null, msg, -1, btnStr,
					dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createMessageDialog(context, null, msg, -1, btnStr,
								dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	
	/**
	 * 弹出没有标题的两个按钮对话框
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            提示信息
	 * @param confirmBtnStr
	 *            确定按钮上的文字
	 * @param cancelBtnStr
	 *            取消按钮上的文字
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createNoTitleDialog(final Activity context, 
			final String msg, final String confirmBtnStr, final String cancelBtnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Two-button form of the message dialog with a null title.
			normalDialog = DialogUtil.createTwoButtonDialog(context, null, msg, -1, confirmBtnStr, cancelBtnStr,
					dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createTwoButtonDialog(context, null, msg, -1, confirmBtnStr, cancelBtnStr,
								dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	

	/**
	 * 弹出自定义的对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            对话框名
	 * @param customView
	 *            自定义的view
	 * @param confirmBtnStr
	 *            确定按钮上的文字
	 * @param cancelBtnStr
	 *            取消按钮上的文字
	 * @param dialogButtonListener
	 *            对话框按钮点击事件的监听器
	 */
	public void createDialgForCustomViewWithoutDismiss(final Activity context, final String title,
			final View customView, final String confirmBtnStr, final String cancelBtnStr,
			final CustomDialog.DialogButtonListener dialogButtonListener) {
		//为保证在主线程里面弹出对话框
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Builds the two-button variant that wraps the caller's custom view, using the given
			// activity.
			normalDialog = DialogUtil.createTwoButtonCustomViewDialog(context, title, customView, confirmBtnStr, cancelBtnStr,
					dialogButtonListener);
			showDialog(normalDialog);
		} else {
			//子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						normalDialog = DialogUtil.createTwoButtonCustomViewDialog(context, title, customView, confirmBtnStr, cancelBtnStr,
								dialogButtonListener);
						showDialog(normalDialog);
					}
				}
			});
		}
	}
	
	/**
	 * 隐藏使用统一方式自定义对话框
	 */
	public synchronized void dissmissNormalDialog(){
		// Dismisses but keeps the reference, unlike the other two slots, so later calls dismiss
		// the same dialog again until a create call replaces it.
		if (normalDialog != null) {
			normalDialog.dismiss();
		}
	}

	private void hideNormalDialog() {
		// On the main looper the dismissal runs directly; otherwise it is posted, with no isAdded
		// check.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dissmissNormalDialog();
		} else {
			// 子线程
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					dissmissNormalDialog();
				}
			});
		}
	}
}
