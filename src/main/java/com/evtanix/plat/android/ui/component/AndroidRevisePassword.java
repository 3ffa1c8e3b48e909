/*
 * Form for changing a password: after inflation it binds three text fields and two buttons found
 * by tag, and turns button clicks into RequestMessages sent through the app's request manager.
 * Confirm runs four checks in a fixed order and sends a notice for the first that fails, or a
 * plain request when all pass. Back always sends a plain request. Each request takes its code from
 * the clicked button's own model, and the EqView methods here keep no state, so the view carries
 * no model of its own.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NoticeMessage;
import unnamed.RequestMessage;

public class AndroidRevisePassword extends RelativeLayout  implements View.OnClickListener, EqView {
	private AndroidButton confirmButton;
	private AndroidButton backButton;
	private AndroidEdit oldPasswordEdit;
	private AndroidEdit newPasswordEdit;
	private AndroidEdit confirmPasswordEdit;
	/**
	 * Guards initViews so the lookups and listener binding run only once per instance.
	 */
	private boolean viewsInitialized = false;

	public AndroidRevisePassword(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AndroidRevisePassword(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public AndroidRevisePassword(Context context) {
		super(context, null, 0);
	}

	/**
	 * Children are found by tag, not id, so the layout must tag them ctrl_0 to ctrl_4 with exactly
	 * these types; a wrong type fails the cast, and a missing button tag makes setOnClickListener
	 * throw on null.
	 */
	private void initViews() {
		if (!viewsInitialized) {
			oldPasswordEdit = (AndroidEdit) findViewWithTag("ctrl_0");
			newPasswordEdit = (AndroidEdit) findViewWithTag("ctrl_1");
			confirmPasswordEdit = (AndroidEdit) findViewWithTag("ctrl_2");
			confirmButton = (AndroidButton) findViewWithTag("ctrl_3");
			backButton = (AndroidButton) findViewWithTag("ctrl_4");
			confirmButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			viewsInitialized = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v == confirmButton) {
				String quondamText = oldPasswordEdit.getText().toString();
				String currentText = newPasswordEdit.getText().toString();
				String confirmText = confirmPasswordEdit.getText().toString();
				// Checks run old, new, confirm, then match, and only the first failing one
				// produces a notice. For example, old filled, new empty and confirm filled sends
				// remind2, and new is never compared with confirm.
				if (quondamText == null || "".equals(quondamText)) {
					NoticeMessage noticeMessage = new NoticeMessage(this.getResources()
							.getString(R.string.notice), this.getResources()
							.getString(R.string.revise_notice_remind1));
					// Each notice goes out as a kind 13 RequestMessage that carries the
					// NoticeMessage and is keyed by the confirm button's model code.
					RequestMessage reqMsg = new RequestMessage(confirmButton.getEqModel().getCode(),
							13, noticeMessage);
					AppContext.getManager().getRequestManager().sendRequest(reqMsg);
				} else if (currentText == null || "".equals(currentText)) {
					NoticeMessage noticeMessage = new NoticeMessage(this.getResources()
							.getString(R.string.notice), this.getResources()
							.getString(R.string.revise_notice_remind2));
					RequestMessage reqMsg = new RequestMessage(confirmButton.getEqModel().getCode(),
							13, noticeMessage);
					AppContext.getManager().getRequestManager().sendRequest(reqMsg);
				} else if (confirmText == null || "".equals(confirmText)) {
					NoticeMessage noticeMessage = new NoticeMessage(this.getResources()
							.getString(R.string.notice), this.getResources()
							.getString(R.string.revise_notice_remind3));
					RequestMessage reqMsg = new RequestMessage(confirmButton.getEqModel().getCode(),
							13, noticeMessage);
					AppContext.getManager().getRequestManager().sendRequest(reqMsg);
				} else if (!currentText.equals(confirmText)) {
					NoticeMessage noticeMessage = new NoticeMessage(this.getResources()
							.getString(R.string.notice), this.getResources()
							.getString(R.string.revise_notice_remind4));
					RequestMessage reqMsg = new RequestMessage(confirmButton.getEqModel().getCode(),
							13, noticeMessage);
					AppContext.getManager().getRequestManager().sendRequest(reqMsg);
				} else {
					// All checks passed: this sends a kind 1 request with only the confirm
					// button's code, and none of the field texts go into the message.
					RequestMessage reqMsg = new RequestMessage(confirmButton.getEqModel().getCode(),
							1);
					AppContext.getManager().getRequestManager().sendRequest(reqMsg);
				}
			} else if (v == backButton) {
				RequestMessage reqMsg = new RequestMessage(backButton.getEqModel().getCode(),
						1);
				AppContext.getManager().getRequestManager().sendRequest(reqMsg);
			}
		}
	}

	/**
	 * Returns null because requests take their codes from the buttons' models instead.
	 */
	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public void setEqModel(EqModel eqmodel) {
	}

	@Override
	public void updateModel(EqModel eqmodel) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getReqStr() {
		return null;
	}

	/**
	 * Children exist only once inflation finishes, so the tag lookups have to wait until this
	 * point.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
