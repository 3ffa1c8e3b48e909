/*
 * First prompt of a forced update: a message with OK and Exit buttons. parseRuntimeParam supplies
 * the message, which is posted to the text view through a Handler. OK installs from the shared
 * download dialog and then runs an action request. Exit runs an exit request. The PageComponent
 * lifecycle hooks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.DialogManager;
import unnamed.ExitRequest;
import unnamed.PageComponent;
import unnamed.RuntimeParam;

//更新强制对话框（第一层提示）
public class UpdateForceFirst extends LinearLayout implements PageComponent,View.OnClickListener {

	private TextView messageText;
	private Button okButton;
	private Button exitButton;
	private String messageContent = "";
	/**
	 * Assigned only by the (Context, AttributeSet) constructor, the one layout inflation calls;
	 * parseRuntimeParam posts through it.
	 */
	private Handler handler;
	
	public UpdateForceFirst(Context context) {
		super(context);
	}
	
	public UpdateForceFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}
	
	public UpdateForceFirst(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	protected void onFinishInflate (){
		super.onFinishInflate();
		messageText = (TextView)findViewById(R.id.tv_content);
		okButton = (Button)findViewById(R.id.ok_btn);
		exitButton = (Button)findViewById(R.id.exit_btn);
		okButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// The download dialog is used without a null check, so OK expects DialogManager to
			// already hold one. Install runs before the action request.
			DialogManager.getInstance().getDownloadDialog().install();
			MiddlewareProxy.executorAction(new ActionRequest(1));
			break;
		case R.id.exit_btn:
			MiddlewareProxy.executorAction(new ExitRequest(1));
			break;
		}
		
	}

	/**
	 * Returns 0 whatever info holds; the argument is not read.
	 */
	public int OnNotifyProcess(String info) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only params of type 26 are handled, and their value is cast to String. A null or empty
		// message leaves the current text unchanged.
		if(param != null && param.getType() == 26){
			messageContent = ((String)param.getValue());
			if(messageContent != null && !messageContent.equals("")){
				// The text is set inside a posted Runnable so the view changes on the handler's
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						messageText.setText(messageContent);
					}
				});
			}
		}
	}
	

}
