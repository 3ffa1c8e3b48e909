/*
 * Shows download progress in a dialog and reacts to the shared download's callbacks. After
 * inflation it finds its text views and button, registers itself as the listener on the download
 * dialog held by DialogManager, and applies theme colours and drawables. Progress and finish
 * callbacks reach the views only through a Handler, so view changes run on the thread that built
 * this view. On finish it installs the download and runs an action request. The cancel button
 * turns updates off, cancels the download and dismisses the dialog passed to setDialog. Every exit
 * path clears the listener registration.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.DialogManager;
import unnamed.DownloadDialog;
import unnamed.HexinDialog;
import unnamed.UpdateSettings;

public class DownloadProgress extends LinearLayout implements DownloadDialog.DownloadListener,View.OnClickListener {

	public static final int DIALOGID = 2053;
	
	private HexinDialog dialog;
	private Button confirmButton;
	private TextView progressText;
	private TextView titleText;
	/**
	 * Bound to the looper of the thread that constructs the view; the callbacks post through it
	 * instead of touching the TextView directly.
	 */
	private Handler handler = new Handler();
	
	public DownloadProgress(Context context) {
		super(context);
	}
	
	public DownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	protected void onFinishInflate (){
		super.onFinishInflate();
		progressText = (TextView)findViewById(R.id.progress);
		titleText = (TextView)findViewById(R.id.title);
		confirmButton = (Button)findViewById(R.id.button_cancel);
		confirmButton.setOnClickListener(this);
		
		// If no download dialog exists yet, nothing is registered and this view gets no progress
		// updates.
		DownloadDialog dd = DialogManager.getInstance().getDownloadDialog();
		if(dd!=null){
			dd.setDownloadListener(this);
		}
		
		titleText.setPadding(0, (int)getContext().getResources().getDimension(R.dimen.zma18), 0, 0);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.update_dialog_title_text_color));
		titleText.getPaint().setFakeBoldText(true);
		
		confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ok_cancel_btn));
		confirmButton.setTextColor(ThemeManager.getColor(getContext(), R.color.update_dialog_btn_text_color));
		
		// The cast on the next line needs this drawable to inflate as a GradientDrawable; its fill
		// is then replaced by the theme colour.
		setBackgroundResource(R.drawable.common_dialog_bg);
		((GradientDrawable)getBackground()).setColor(ThemeManager.getColor(getContext(), R.color.update_dialog_bg));
		
		progressText.setPadding(0, (int)getContext().getResources().getDimension(R.dimen.zma18), 0, 0);
		progressText.setGravity(Gravity.CENTER_HORIZONTAL);
		progressText.setTextColor(ThemeManager.getColor(getContext(), R.color.update_dialog_title_text_color));
		progressText.getPaint().setFakeBoldText(true);
	}

	public void setDialog(HexinDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Detaches this view so later download callbacks no longer reach it, and drops the dialog
	 * reference.
	 */
	public void dialogDismiss(){
		DownloadDialog dd = DialogManager.getInstance().getDownloadDialog();
		if(dd!=null){
			dd.setDownloadListener(null);
		}
		dialog = null;
	}
	
	@Override
	public void onDownloadProgress(String filename, final long readSize,final long totalSize) {
		// Divides in double, then truncates: 512 of 2048 bytes gives 25, and 2047 of 2048 gives
		// 99, not 100.
		int progress = (int)(((double)readSize/(double)totalSize) *100);
		final String str = "已下载"+progress+"%，请稍后...";
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressText.setText(str);
			}
		});
	}

	@Override
	public void onDownloadfinish(String uuid, String path) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is removed before install so no further callbacks arrive. The
				// action request runs even when no download dialog exists.
				DownloadDialog dd = DialogManager.getInstance().getDownloadDialog();
				if(dd!=null){
					dd.setDownloadListener(null);
					dd.install();
				}
				MiddlewareProxy.executorAction(new ActionRequest(1));
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			// Updates are disabled first, then the download is cancelled and detached. The dialog
			// is dismissed only if setDialog supplied one.
			UpdateSettings.getInstance().setUpdateEnabled(false);
			DownloadDialog dd = DialogManager.getInstance().getDownloadDialog();
			if(dd!=null){
				dd.cancelDownload();
				dd.setDownloadListener(null);
			}
			if(dialog!=null)dialog.dismiss();
			break;
		}
		
	}
	

}
