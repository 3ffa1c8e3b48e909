/*
 * Install-or-cancel dialog body laid out and themed like UpdateInstall. Unlike that class, it runs
 * an ActionRequest(1) through MiddlewareProxy after either button. Only the install button
 * triggers installation from the shared download dialog. Either button first cancels and releases
 * the dialog set through setHexinDialog.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.DialogManager;
import unnamed.HexinDialog;

public class UpdateInstallForce extends LinearLayout implements View.OnClickListener {

	public static final int DIALOGID = 2814;
	private Button installButton;
	private Button cancelButton;
	private HexinDialog dialog;
	
	public UpdateInstallForce(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	public UpdateInstallForce(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UpdateInstallForce(Context context) {
		super(context);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		installButton = (Button)findViewById(R.id.button_install);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		installButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		installButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ok_cancel_btn));
		installButton.setTextColor(ThemeManager.getColor(getContext(), R.color.update_dialog_btn_text_color));
		cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ok_cancel_btn));
		cancelButton.setTextColor(ThemeManager.getColor(getContext(), R.color.update_dialog_cancel_btn_text_color));
		// The divider view takes the theme's dialog line colour.
		findViewById(R.id.second_line_v).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dialog_line_color));
		
		// The background must inflate as a GradientDrawable for the following cast, which replaces
		// its fill with the theme colour.
		setBackgroundResource(R.drawable.common_dialog_bg);
		((GradientDrawable)getBackground()).setColor(ThemeManager.getColor(getContext(), R.color.update_dialog_bg));
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		// Order: close the dialog, install through the download dialog (used without a null
		// check), then run the action request.
		case R.id.button_install: //安装
			dismissDialog();
			DialogManager.getInstance().getDownloadDialog().install();
			MiddlewareProxy.executorAction(new ActionRequest(1));
			
			break;
		case R.id.button_cancel: //取消
			dismissDialog();
			// Cancel runs the same action request as install. The only difference between the two
			// buttons is whether installation is requested.
			MiddlewareProxy.executorAction(new ActionRequest(1));
			break;
		}
	}

	public void setHexinDialog(HexinDialog dialog){
		this.dialog = dialog;
	}
	
	/**
	 * The null check plus reset means a second call after cancel leaves the dialog untouched.
	 */
	private void dismissDialog(){
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}
	}
}
