/*
 * Login form that binds its inputs once after inflation and reloads remembered login data whenever
 * the two spinners settle on a new pair of selections. On the login button it stores what the user
 * chose to remember, sends a request and hides the keyboard. The two checkboxes are linked: the
 * com password box can only be checked while the account box is, both on user clicks and when
 * stored values are loaded. selectedYyb and selectedAccount hold the last pair that was loaded, so
 * repeated selection events for the same pair leave typed fields alone.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.Config;
import unnamed.EqModel;
import unnamed.LoginInfo;
import unnamed.LoginManager;
import unnamed.RequestMessage;

public class AndroidWeituoLoginLayout extends RelativeLayout
		implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	private AndroidButton loginButton;

	private AndroidEdit accountEdit;

	private AndroidCheckbox accountCheckbox;

	private AndroidEdit tradePasswordEdit;

	private AndroidEdit comPasswordEdit;
	
	private AndroidEdit dynamicPasswordEdit;

	private AndroidCheckbox comPasswordCheckbox;

	private AndroidSpinner yybSpinner;

	private AndroidSpinner accountSpinner;

	private LoginManager loginManager;

	private boolean initialized;

	/**
	 * Last spinner pair applied by syncSelection; because both start empty, the first pair with
	 * non-empty texts always triggers a lookup.
	 */
	private String selectedYyb = "";

	private String selectedAccount = "";

	public AndroidWeituoLoginLayout(Context context) {
		super(context);
	}

	public AndroidWeituoLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs the inflated children, which is why onFinishInflate calls it; every listener on this
	 * form is attached here, so no handler can fire before its views are bound.
	 */
	private void initViews() {
		if (!initialized) {
			loginManager = LoginManager.getInstance();
			loginButton = (AndroidButton) findViewById(R.id.weituo_btn_login);
			loginButton.setOnClickListener(this);
			accountEdit = (AndroidEdit) findViewById(R.id.weituo_edit_account);
			accountCheckbox = (AndroidCheckbox) findViewById(R.id.weituo_cb_account);
			accountCheckbox.setOnCheckedChangeListener(this);
			tradePasswordEdit = (AndroidEdit) findViewById(R.id.weituo_edit_trade_password);
			comPasswordEdit = (AndroidEdit) findViewById(R.id.weituo_edit_com_password);
			comPasswordCheckbox = (AndroidCheckbox) findViewById(R.id.weituo_cb_com_password);
			comPasswordCheckbox.setOnCheckedChangeListener(this);
			yybSpinner = (AndroidSpinner) findViewById(R.id.weituo_sp_yyb);
			yybSpinner.setOnItemSelectedListener(this);
			accountSpinner = (AndroidSpinner) findViewById(R.id.weituo_sp_account);
			dynamicPasswordEdit = (AndroidEdit) findViewById(R.id.weituo_edit_dynamic_password); // 动态口令密码输入框
			// 根据 dynamic_token 值设置输入框隐藏
			if(Config.getValue("dynamic_token", Config.DISABLED) == Config.DISABLED) 
			{
				dynamicPasswordEdit.setVisibilityIgonreModelSet(8);
				dynamicPasswordEdit.setText("");
			}
			
			accountSpinner.setOnItemSelectedListener(this);
		}
	}

	/**
	 * Reads the visible text of each spinner's selected row. Only when both texts are available
	 * and the pair differs from the last applied one does it fetch saved data for that pair.
	 * Example: last pair ("A","X") and new pair ("A","Y") differ in account, so the fields are
	 * refilled; ("A","X") again changes nothing.
	 */
	private void syncSelection() {
		String yyb = null;
		if (yybSpinner != null) {
			View view = yybSpinner.getSelectedView();
			if (view instanceof TextView) {
				yyb = ((TextView) view).getText().toString();
			}
		}
		String account = null;
		if (accountSpinner != null) {
			View view = accountSpinner.getSelectedView();
			if (view instanceof TextView) {
				account = ((TextView) view).getText().toString();
			}
		}
		if ((yyb != null) && (account != null)
				&& ((!selectedAccount.equals(account)) || (!selectedYyb.equals(yyb)))) {
			selectedAccount = account;
			selectedYyb = yyb;
			LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo(yyb, account);
			if (loginInfo != null) {
				accountEdit.setText(loginInfo.account);
				accountCheckbox.setChecked(loginInfo.saveAccount);
				comPasswordEdit.setText(loginInfo.comPassword);
				// A saved record without a remembered account forces the com password box off and
				// disabled, the same rule onCheckedChanged enforces for clicks.
				if (!loginInfo.saveAccount) {
					comPasswordCheckbox.setChecked(false);
					comPasswordCheckbox.setEnabled(false);
				} else {
					comPasswordCheckbox.setChecked(loginInfo.saveComPassword);
				}
			} else {
				// No record for this pair: clear both fields and default to remembering the
				// account but not the com password.
				accountEdit.setText("");
				comPasswordEdit.setText("");
				accountCheckbox.setChecked(true);
				comPasswordCheckbox.setChecked(false);
				comPasswordCheckbox.setEnabled(true);
			}
		}
	}

	/**
	 * Only the account checkbox is handled; the com password box also reports here but matches no
	 * case. Unchecking the account unchecks and disables the com password box, so the password is
	 * never remembered without the account.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.weituo_cb_account:
			if (isChecked) {
				comPasswordCheckbox.setEnabled(true);
			} else {
				comPasswordCheckbox.setChecked(false);
				comPasswordCheckbox.setEnabled(false);
			}

			break;
		}
	}

	/**
	 * Stores the remember settings first; if that throws, the click ends without sending a login
	 * request.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weituo_btn_login:
			try {
				saveState();
			} catch (Exception e) {
				return;
			}
			RequestMessage req = new RequestMessage(loginButton.getEqModel()
					.getId(), 1);
			AppContext.getInstance().getRequestSender().send(req);
			// The service lookup can return null, hence the check before hiding the soft keyboard.
			InputMethodManager inputMethodManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null)
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Any spinner change clears the trade password, which saveState never stores. syncSelection
	 * runs last so stored values are loaded for the resulting pair.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (tradePasswordEdit != null)
			tradePasswordEdit.setText("");
		switch (parent.getId()) {
		case R.id.weituo_sp_yyb:
			if (yybSpinner != null) {
				EqModel model = yybSpinner.getEqModel();
				// 设置数据模型时也会触发该事件，此时不需要向服务器请求
				if (yybSpinner.isSetModelBeforeItemSelectChange()) {
					// Clearing the flag lets the next user-made selection send the request.
					yybSpinner.resetModelBeforeItemSelectChange();
				} else if (model != null) {
					RequestMessage req = new RequestMessage(model.getId(), 11);
					AppContext.getInstance().getRequestSender().send(req);
				}
			}
			break;
		case R.id.weituo_sp_account:
			// Only the flag is reset here; an account change sends no request.
			if (accountSpinner != null && accountSpinner.isSetModelBeforeItemSelectChange()) {
				accountSpinner.resetModelBeforeItemSelectChange();
			}
			break;
		}
		syncSelection();
	}

	public void onNothingSelected(AdapterView<?> adapterview) {
	}

	/**
	 * Called before every login request; uses the loginManager bound in initViews. The record is
	 * keyed by the spinners' visible texts, and the account and com password are taken only when
	 * their boxes are checked, otherwise stored as empty strings.
	 */
	public void saveState() {
		loginManager.prepare();
		boolean bAccount = accountCheckbox.isChecked();
		boolean bCompwd = comPasswordCheckbox.isChecked();
		LoginInfo loginInfo = new LoginInfo();
		if (yybSpinner != null) {
			View view = yybSpinner.getSelectedView();
			if (view instanceof TextView) {
				loginInfo.yyb = ((TextView) view).getText().toString();
			}
		}
		if (accountSpinner != null) {
			View view = accountSpinner.getSelectedView();
			if (view instanceof TextView) {
				loginInfo.accountType = ((TextView) view).getText().toString();
			}
		}
		loginInfo.saveAccount = bAccount;
		loginInfo.account = "";
		if (bAccount) {
			loginInfo.account = accountEdit.getText().toString();
		}
		loginInfo.saveComPassword = bCompwd;
		loginInfo.comPassword = "";
		if (bCompwd) {
			loginInfo.comPassword = comPasswordEdit.getText().toString();
		}
		LoginManager.getInstance().saveLoginInfo(loginInfo);
	}
}
