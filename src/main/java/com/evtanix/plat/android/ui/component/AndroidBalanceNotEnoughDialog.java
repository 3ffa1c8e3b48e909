/*
 * Dialog layout shown when the balance is too low, filled from a BalanceModel. The hint label and
 * the pay button text come from the model, and the two buttons dispatch requests through the
 * AppCore dispatcher. onFinishInflate must have run before setEqModel, because setEqModel writes
 * into the child views it looks up.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.BalanceModel;
import unnamed.EqModel;
import unnamed.ModelView;
import unnamed.PayInfo;
import unnamed.Request;

public class AndroidBalanceNotEnoughDialog 
	extends LinearLayout 
	implements View.OnClickListener, ModelView {
	public static final String TAG = "AndroidBalanceNotEnoughDialog";

	private BalanceModel dialogModel;
	AndroidLabel hintLabel;
	AndroidButton payButton, cancelButton;
	/**
	 * The initial value is overwritten with the model's pay URL on every pay click before it is
	 * used.
	 */
	private String payUrl = "http://pay.example/jumptopay.php?s_id=9100&period=4";
	public AndroidBalanceNotEnoughDialog(Context context) {
		super(context);
	}

	public AndroidBalanceNotEnoughDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onClick(View v) {
		// Pay: reads the URL from the model's PayInfo and sends it with the pay button's model id.
		// This needs setEqModel to have stored a BalanceModel first.
		if (v.getId() == R.id.btn_order_wycz) {
			payUrl = dialogModel.getPayInfo().getUrl();
			// Every caret becomes an ampersand, so "a=1^b=2" is sent as "a=1&b=2".
			payUrl = payUrl.replaceAll("\\^", "&");
			Request request = new Request(payButton.getEqModel().getId(), 1, payUrl);
			AppCore.getInstance().getDispatcher().send(request);
		}
		else if (v.getId() == R.id.btn_order_cancel) {
			// Cancel marks the session invalid before sending a type-1 request for the cancel
			// button's model id.
			AppCore.getInstance().getSessionState().setSessionValid(false);

			Request request = new Request(cancelButton.getEqModel().getId(), 1);
			AppCore.getInstance().getDispatcher().send(request);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		hintLabel = (AndroidLabel)findViewById(R.id.order_hint);
		payButton = (AndroidButton)findViewById(R.id.btn_order_wycz);
		cancelButton = (AndroidButton)findViewById(R.id.btn_order_cancel);
		payButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return dialogModel;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Models of other types are ignored, and the previous model and texts are kept.
		if (model instanceof BalanceModel) {
			dialogModel = (BalanceModel)model;
			hintLabel.setText(dialogModel.getHintText());
			PayInfo payInfo = dialogModel.getPayInfo();
			payButton.setText(payInfo.getButtonText());
		}
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getDescription() {
		return TAG;
	}

	@Override
	public void updateModel(EqModel model) {
	}

	@Override
	public String getReqStr() {
		return null;
	}
	 
}
