/*
 * Lets the user change the trading password with three fields, a clear icon for each field, a
 * show-password toggle and a confirm button. The confirm button is red and clickable only while
 * every field holds at least six characters. On confirm, submitPasswordChange checks that the old
 * and new passwords are not empty, that the new one is typed the same twice, and that it passes
 * the StringUtils password rules. It then sends the encrypted passwords as JSON through
 * RequestSender behind a non-cancelable progress dialog. As the ResponseListener, onData and
 * onError take the reply: code "0000" swaps in UpdatePasswordSuccess, and other codes show the
 * server message in a dialog.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 修改交易密码
 * 
 */
public class UpdatePasswordFragment extends BaseFragment implements
		ResponseListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	private EditText oldPasswordEdit = null; // 原密码
	private EditText newPasswordEdit = null; // 新密码
	private EditText confirmPasswordEdit = null; // 再次输入新密码
	private ImageView oldPasswordClearButton = null;
	private ImageView newPasswordClearButton = null;
	private ImageView confirmPasswordClearButton = null;
	private ImageView backButton = null;
	private Button confirmButton = null; // 确认修改
	private Dialog progressDialog = null;
	private CheckBox showPasswordCheckBox = null;
	private RelativeLayout showPasswordLayout = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//如果不是在基金里面
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(
					Integer.valueOf(8), getActivity());
		}
	}

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResourceIds.Layout2.ft_update_password_layout, null);
		backButton = (ImageView) view.findViewById(ResourceIds.Id.back_btn);
		backButton.setOnClickListener(this);
		oldPasswordEdit = (EditText) view.findViewById(ResourceIds.Id.edit_password);
		newPasswordEdit = (EditText) view
				.findViewById(ResourceIds.Id.edit_newpassword);
		confirmPasswordEdit = (EditText) view
				.findViewById(ResourceIds.Id.edit_confirm_newpassword);
		confirmButton = (Button) view.findViewById(ResourceIds.Id.updatepassword_confirm);
		showPasswordCheckBox = (CheckBox) view.findViewById(ResourceIds.Id.ft_update_password_showpwd_checkbox);
		oldPasswordClearButton = (ImageView) view
				.findViewById(ResourceIds.Id.password_cancel_image);
		newPasswordClearButton = (ImageView) view
				.findViewById(ResourceIds.Id.newpassword_cancel_image);
		confirmPasswordClearButton = (ImageView) view
				.findViewById(ResourceIds.Id.confirm_newpassword_cancel_image);
		showPasswordLayout  = (RelativeLayout) view.findViewById(ResourceIds.Id.ft_update_password_showpwd_checklayout);
		confirmButton.setOnClickListener(this);
		// The button starts gray and unclickable; only the text watchers added below can enable
		// it.
		confirmButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
		confirmButton.setClickable(false);
		showPasswordCheckBox.setOnCheckedChangeListener(this);
		showPasswordLayout.setOnClickListener(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		oldPasswordClearButton.setOnClickListener(this);
		newPasswordClearButton.setOnClickListener(this);
		confirmPasswordClearButton.setOnClickListener(this);
		// All three fields get the same watcher, so editing any one of them re-evaluates the
		// button and the clear icons.
		addInputWatcher(oldPasswordEdit);
		addInputWatcher(newPasswordEdit);
		addInputWatcher(confirmPasswordEdit);
		return view;
	}

	private void addInputWatcher(final EditText inputEt) {
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (oldPasswordEdit != null && newPasswordEdit != null
						&& confirmPasswordEdit != null) {
					// Only lengths are checked here: "12345" in any field keeps the button gray,
					// while six or more characters in all three enables it; content rules are
					// enforced only on submit.
					if (oldPasswordEdit.getText().toString().length() >= 6
							&& newPasswordEdit.getText().toString().length() >= 6
							&& confirmPasswordEdit.getText().toString().length() >= 6) {
						confirmButton
								.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
						confirmButton.setClickable(true);
					}else {
						confirmButton
								.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
						confirmButton.setClickable(false);
					}
					// Refreshing the icons after every edit covers the case that focus changes
					// alone miss, such as a focused field being cleared to empty.
					updateClearButtons();
				}
			}
		});
	}
	
	/**
	 * A clear icon is visible only for the focused field and only when that field has text; for
	 * example, with focus in the new-password field holding "abc", only its icon shows and the
	 * other two are hidden.
	 */
	private void updateClearButtons() {
		
		if (oldPasswordEdit.isFocused()) {
			if (oldPasswordEdit.getText().toString().length() > 0) {
				oldPasswordClearButton.setVisibility(View.VISIBLE);
			} else {
				oldPasswordClearButton.setVisibility(View.GONE);
			}
		} else {
			oldPasswordClearButton.setVisibility(View.GONE);
		}
		if (newPasswordEdit.isFocused()) {
			if (newPasswordEdit.getText().toString().length() > 0) {
				newPasswordClearButton.setVisibility(View.VISIBLE);
			} else {
				newPasswordClearButton.setVisibility(View.GONE);
			}
		} else {
			newPasswordClearButton.setVisibility(View.GONE);
		}
		if (confirmPasswordEdit.isFocused()) {
			if (confirmPasswordEdit.getText().toString().length() > 0) {
				confirmPasswordClearButton.setVisibility(View.VISIBLE);
			} else {
				confirmPasswordClearButton.setVisibility(View.GONE);
			}
		} else {
			confirmPasswordClearButton.setVisibility(View.GONE);
		}
	}

	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		this.setPageTag("p_capital_pwchange");
		super.onPause();
	}

	/**
	 * Checks run in a fixed order (old empty, new empty, mismatch, isValidPassword, then
	 * isValidPasswordComplexity), and the first failure shows its toast and returns without
	 * sending anything; the old password is only checked for emptiness.
	 */
	private void submitPasswordChange() {

		if (oldPasswordEdit != null && newPasswordEdit != null
				&& confirmPasswordEdit != null) {
			String oldPassword = oldPasswordEdit.getText()
					.toString();
			if (StringUtils.isEmpty(oldPassword)) {
				showToast(getString(ResourceIds.Str.ft_oldpassward_error), false);
				return;
			}
			String newPassword = newPasswordEdit.getText()
					.toString();
			if (StringUtils.isEmpty(newPassword)) {
				showToast(getString(ResourceIds.Str.ft_newpassward_error), false);
				return;
			}
			String checkPassword = confirmPasswordEdit.getText()
					.toString();
			if (!newPassword.equals(checkPassword)) {
				showToast(getString(ResourceIds.Str.ft_check_newpassward_error), false);
				return;
			}
  				if (!StringUtils.isValidPassword(newPassword)) {
  					showToast(
  							getString(ResourceIds.Str.ft_user_password_tip_error1),
  							false);
  					return;
  				} else if (!StringUtils.isValidPasswordComplexity(newPassword)) {
  					showToast(
  							getString(ResourceIds.Str.ft_user_password_tip_error2),
  							false);
  					return;
  				}
  			
			// Each password is encrypted with PasswordEncryptor and upper-cased; passwordCom
			// carries the repeated entry, which already equals the new password at this point.
			JSONObject rsTradeAccDto = new JSONObject();
			try {
				rsTradeAccDto.put("operator", StringUtils.getOperator(getActivity()));
				rsTradeAccDto.put("dataSource", "WS");
				rsTradeAccDto.put("custId", UserInfoUtil.getCustId(getActivity()));
				rsTradeAccDto.put("passwordOld",
						PasswordEncryptor.encrypt(oldPassword).toUpperCase(Locale.getDefault()));
				rsTradeAccDto.put("passwordNew",
						PasswordEncryptor.encrypt(newPassword).toUpperCase(Locale.getDefault()));
				rsTradeAccDto.put("passwordCom",
						PasswordEncryptor.encrypt(checkPassword).toUpperCase(Locale.getDefault()));
				HashMap<String, String> params = new HashMap<String, String>();
				// The whole JSON body travels as a single string parameter named "rsTradeAccDTO".
				params.put("rsTradeAccDTO", rsTradeAccDto.toString());
				String url = StringUtils.getServiceUrl("/rs/tradeacc/updatetradepwd");
				RequestParams requestParams = new RequestParams();
				requestParams.url = url;
				requestParams.requestMethod = 1;
				requestParams.requestType = 100;
				requestParams.params = params;
				// The dialog is shown before sending, and onData or onError dismisses it.
				showProgressDialog();
				RequestSender.sendRequest(requestParams, this, getActivity(),
						true);
			} catch (JSONException e) {
				// Reached only if building the JSON body fails; the user gets a generic
				// software-error toast and no request is sent.
				e.printStackTrace();
				showToast(getString(ResourceIds.Str.ft_software_error_tip), false);
			}
		} else {
			// Taken only when the input views have not been bound by onCreateView.
			showToast(getString(ResourceIds.Str.ft_software_error_tip), false);
		}

	}

	/**
	 * Inside FundTradeActivity the whole activity is closed; in any other host only this fragment
	 * is popped.
	 */
	private void goBack() {
		if (getActivity() instanceof FundTradeActivity) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		
		if (id == ResourceIds.Id.back_btn) {
			// Hides the soft keyboard using the tapped view's window token before leaving, so it
			// does not stay open over the previous screen.
			postEventMethod("pwd_change_back_onclick");
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			goBack();
		} else if (id == ResourceIds.Id.updatepassword_confirm) {
			submitPasswordChange();
		} else if (id == ResourceIds.Id.password_cancel_image) {
			// Setting empty text fires the field's watcher, which grays the confirm button and
			// hides this icon again.
			oldPasswordEdit.setText("");
		} else if (id == ResourceIds.Id.newpassword_cancel_image) {
			newPasswordEdit.setText("");
		} else if (id == ResourceIds.Id.confirm_newpassword_cancel_image) {
			confirmPasswordEdit.setText("");
		} else if (id == ResourceIds.Id.ft_update_password_showpwd_checklayout) {
			postEventMethod("pwd_change_show_password_onclick");
			// Tapping the surrounding layout flips the checkbox, which in turn calls
			// onCheckedChanged to switch all three fields.
			if (showPasswordCheckBox.isChecked()) {
				showPasswordCheckBox.setChecked(false);
			} else {
				showPasswordCheckBox.setChecked(true);
			}
		}
		}

	public boolean onBackPressed() {
		postEventMethod("pwd_change_back_onclick");
		goBack();
		// Returns true after handling the navigation itself through goBack.
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One checkbox drives all three fields, so they are always shown or masked together.
		togglePasswordVisible(oldPasswordEdit, isChecked);
		togglePasswordVisible(newPasswordEdit, isChecked);
		togglePasswordVisible(confirmPasswordEdit, isChecked);
	}

	private void togglePasswordVisible(EditText editText, boolean isChecked){
		if(isChecked){
			// HideReturnsTransformationMethod shows the characters in plain text, while
			// PasswordTransformationMethod masks them.
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		if(editText.isFocused()){
			// Only the focused field gets its cursor moved back to the end of its text, so typing
			// continues after the last character.
			editText.setSelection(editText.getText().toString().length());
		}
	}
	
	/**
	 * The dialog is dismissed first on every outcome; a null reply or unparsable JSON gives a
	 * toast, but only while the fragment is still attached.
	 */
	public void onData(byte[] data, String key) {
		dismissProgressDialog();
		if (data == null) {
			if (isAdded()) {
				showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
			}
		} else {
			// Bytes are decoded with the platform default charset before parsing.
			String _data = new String(data);
			try {
				JSONObject result = new JSONObject(_data);
				// getString throws when "code" is missing, which lands in the catch block as a
				// failure.
				String errorCode = result.getString("code");
				if ("0000".equals(errorCode)) {
					showSuccessPage();
					postEventMethod("update_password_success");
				} else {
					postEventMethod("update_password_fail");
					if (result.length() < 0) {
						showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
					}
					// A reply without "message" also throws and ends in the toast rather than the
					// dialog; a message that is empty or "null" in any letter case, such as
					// "NULL", is replaced by the generic response-error text.
					String message = result.getString("message");
					if (message == null || "".equals(message)
							|| "null".equals(message.toLowerCase(Locale.getDefault()))) {
						message = getString(ResourceIds.Str.ft_response_error_tip);
					}
					showErrorDialog(message);
				}
			} catch (JSONException e) {
				postEventMethod("update_password_fail");
				e.printStackTrace();
				if (isAdded()) {
					showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
				}
			}
		}
	}
	
	/**
	 * Replaces the content container with the success page and records the change on the back
	 * stack under the name "MyAccountDetail".
	 */
	private void showSuccessPage(){
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		UpdatePasswordSuccess passwordSuccess = new UpdatePasswordSuccess();
		ft.replace(ResourceIds.Id.content, passwordSuccess);
		ft.addToBackStack("MyAccountDetail");
		ft.commit();
	}

	/**
	 * A transport failure only dismisses the dialog and shows a request-error toast; the input
	 * fields keep their text.
	 */
	public void onError(Object message, String key) {
		dismissProgressDialog();
		if(isAdded()) {
			showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if (id == ResourceIds.Id.edit_password) {
			postEventMethod("pwd_change_old_input_onclick");
			if (!hasFocus) {
				if (oldPasswordClearButton.getVisibility() == View.VISIBLE) {
					oldPasswordClearButton.setVisibility(View.GONE);
				}
			} else {
				if (oldPasswordEdit.getText().toString().length() > 0) {
					oldPasswordClearButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == ResourceIds.Id.edit_newpassword) {
			postEventMethod("pwd_change_new_input_onclick");
			if (!hasFocus) {
				if (newPasswordClearButton.getVisibility() == View.VISIBLE) {
					newPasswordClearButton.setVisibility(View.GONE);
				}
			} else {
				if (newPasswordEdit.getText().toString().length() > 0) {
					newPasswordClearButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == ResourceIds.Id.edit_confirm_newpassword) {
			postEventMethod("pwd_change_new_input_confirm_onclick");
			if (!hasFocus) {
				if (confirmPasswordClearButton.getVisibility() == View.VISIBLE) {
					confirmPasswordClearButton.setVisibility(View.GONE);
				}
			} else {
				if (confirmPasswordEdit.getText().toString().length() > 0) {
					confirmPasswordClearButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * The dialog is built once and reused; because dismissal also sets the field to null, the next
	 * submit builds a fresh one.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			@SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(
					ResourceIds.Layout2.ft_trade_processing_item, null);
			TextView textView = (TextView) view.findViewById(ResourceIds.Id.text_doing);
			textView.setText(getString(ResourceIds.Str.ft_check_passward));
			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(view);
		}
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		// Responses may arrive off the main thread, so in that case the dismissal is posted
		// through mUiHandler instead of touching the dialog directly.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} else {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});

		}
	}

	/**
	 * Shown only while the fragment is attached; on confirm, the old-password field is cleared
	 * when the server message is contained in the ft_updatepassword_error string.
	 */
	private void showErrorDialog(final String message) {
		if (isAdded()) {
			createDialog(
					getActivity(),
					getString(ResourceIds.Str.ft_update_passward_error),
					message,
					getString(ResourceIds.Str.ft_confirm),
					new CustomDialog.DialogButtonListener() {
						@Override
						public void onButtonClick(Context context, CustomDialog dialog,
                                      Dialog parentDialog, int which, int type) {
							if (getString(ResourceIds.Str.ft_updatepassword_error).contains(message)) {
								oldPasswordEdit.setText("");
							}
							parentDialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes a still-open progress dialog so it does not outlive the fragment's view.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
