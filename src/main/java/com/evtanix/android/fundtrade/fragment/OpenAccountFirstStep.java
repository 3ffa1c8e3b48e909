/*
 * First screen of an account-opening flow. It collects a name, a mobile number and a password, and
 * keeps the field icons, clear icons and next-step button in step with what is typed. Focus
 * changes set the icons and register this fragment as a text watcher, and afterTextChanged then
 * refreshes the clear icons and the button. On a tap, onNextStep checks each field in turn; only
 * when every check passes does goToSecondStep store the mobile in RequestSender and replace the
 * content container with OpenAccountSecondStep, passing the entered values on. The help icon swaps
 * in OpenAccountHelpFragment on the same container and back stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.City;
import com.evtanix.android.fundtrade.view.FormatEditText;

import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * Serves as its own listener for clicks, focus, the checkbox and text changes, so each handler
 * below works out which view fired from its id.
 */
public class OpenAccountFirstStep extends BaseFragment implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener{

	private ImageView leftBtn = null;
	private ImageView rightBtn = null;
	
	private EditText nameEdit = null;
	private FormatEditText telEdit = null;
	private EditText passwordEdit = null;
	
	private ImageView nameCancelImage = null;
	private ImageView telCancelImage = null;
	private ImageView passwordCancelImage = null;
	
	private LinearLayout showPasswordLayout = null;
	private CheckBox showPasswordCheckBox = null;
	
	private Button nextStepButton = null;
	
	private ImageView nameIcon = null;
	private ImageView phoneIcon = null;
	private ImageView passwordIcon = null;
	
	/**
	 * Optional flow marker read from the arguments in onCreate and forwarded to the second step;
	 * it stays null when no arguments were given.
	 */
	private String process = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the hosting activity is not a FundTradeActivity, UserInfoUtil is notified with that
		// activity; the value passed is used as it stands.
		if(!(getActivity() instanceof FundTradeActivity)){
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
		Bundle bundle = getArguments();
		if(bundle != null){
			process = bundle.getString("process");
		}
		// pageName prefixes every event key posted from this screen, e.g. "kaihu_setpwd.next" or
		// "kaihu_setpwd.error".
		initPageName();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_open_account_first, container, false);
		
		leftBtn = (ImageView)view.findViewById(ResourceIds.id.left_btn);
		rightBtn = (ImageView)view.findViewById(ResourceIds.id.right_btn);
		
		nameEdit = (EditText)view.findViewById(ResourceIds.id.ft_open_account_name_edit);
		telEdit = (FormatEditText)view.findViewById(ResourceIds.id.ft_open_account_tel_edit);
		passwordEdit = (EditText)view.findViewById(ResourceIds.id.ft_open_account_password_edit);
		
		nameCancelImage = (ImageView)view.findViewById(ResourceIds.id.ft_open_account_name_cancel_image);
		telCancelImage = (ImageView)view.findViewById(ResourceIds.id.ft_open_account_tel_cancel_image);
		passwordCancelImage = (ImageView)view.findViewById(ResourceIds.id.ft_open_account_pwd_cancel_image);
		
		showPasswordLayout = (LinearLayout)view.findViewById(ResourceIds.id.ft_open_account_showpwd_layout);
		showPasswordCheckBox = (CheckBox)view.findViewById(ResourceIds.id.ft_open_account_showpwd_checkbox);
		
		nextStepButton = (Button)view.findViewById(ResourceIds.id.ft_open_account_next_step);
		
		nameIcon = (ImageView)view.findViewById(ResourceIds.id.ft_open_account_name_img);
		phoneIcon = (ImageView)view.findViewById(ResourceIds.id.ft_open_account_phone_img);
		passwordIcon = (ImageView)view.findViewById(ResourceIds.id.ft_open_account_pwd_img);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		nextStepButton.setOnClickListener(this);
		showPasswordLayout.setOnClickListener(this);
		
		nameCancelImage.setOnClickListener(this);
		telCancelImage.setOnClickListener(this);
		passwordCancelImage.setOnClickListener(this);
		
		showPasswordCheckBox.setOnCheckedChangeListener(this);
		
		telEdit.setShowType(1);
		
		// No text watcher is attached here; onEditFocusChanged adds this fragment as a watcher
		// when a field gains focus, so text changes only drive the icons and button from then on.
		nameEdit.setOnFocusChangeListener(this);
		telEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		return view;
	}
	
	private void initPageName(){
		pageName = "kaihu_setpwd";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The button state is recomputed on every resume, because fields can already hold text
		// before any watcher runs; focus is then put on the name field, which runs onFocusChange
		// for it when focus moves there.
		updateNextButton();
		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.requestFocus();
	}
	
	@Override
	public void onPause() {
		// The tag is set before super.onPause, so it is already in place when the base pause
		// handling runs.
		setPageTag("p_openaccount1");
		super.onPause();
	}
	
	@Override
	public boolean onBackPressed() {
		// The keyboard of the currently focused view is hidden first; then this screen is popped
		// when the back stack holds more than one entry, and otherwise the whole activity is
		// finished.
		super.onBackPressed();
		if (getActivity()!=null) {
			InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager!=null&&getActivity().getCurrentFocus()!=null) {
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if(getActivity()!=null&&getActivity().getSupportFragmentManager()!=null){
			if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>1){
				getFragmentManager().popBackStack();
			}else{
				getActivity().finish();
			}
		}
		// The back press is reported as handled in every case, even when no activity is attached.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == ResourceIds.id.left_btn){
			onBackPressed();
		}
		if(id == ResourceIds.id.right_btn){
			showHelp(v);
			postEvent(pageName+".help");
		}
		// updateNextButton makes this button unclickable until all three fields hold non-blank
		// text, but onNextStep still validates each value in full.
		if(id == ResourceIds.id.ft_open_account_next_step){
			onNextStep(v);
		}
		// Clearing a field fires afterTextChanged once a watcher is attached, which hides this
		// clear icon and greys the button out again.
		if(id == ResourceIds.id.ft_open_account_name_cancel_image){
			nameEdit.setText("");
		}
		if(id == ResourceIds.id.ft_open_account_tel_cancel_image){
			telEdit.setText("");
		}
		if(id == ResourceIds.id.ft_open_account_pwd_cancel_image){
			passwordEdit.setText("");
		}
		// The whole row toggles the checkbox, and the resulting onCheckedChanged call swaps how
		// the password is displayed.
		if(id == ResourceIds.id.ft_open_account_showpwd_layout){
			showPasswordCheckBox.setChecked(!showPasswordCheckBox.isChecked());
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text and unchecked masks it; after either swap the
		// cursor is placed at the end, e.g. at position 8 for an 8-character password.
		if(isChecked){
			postEvent(pageName+".pwdshow");
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
		}else{
			postEvent(pageName+".pwdhide");
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// isAdded guards against focus callbacks while the fragment is detached, when getResources
		// would throw.
		if(isAdded()){
			// All three icons go back to normal first, so only the field that now has focus ends
			// up with its pressed icon.
			resetIconsNormal();
			onEditFocusChanged(v, hasFocus);
		}
	}
	
	private void resetIconsNormal(){
		nameIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_account_normal));
		phoneIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_phone_normal));
		passwordIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_pwd_normal));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// One callback serves all three fields and cannot tell which changed, so it refreshes
		// every clear icon and the button each time.
		if(isAdded()){
			updateCancelIcon(nameEdit, nameCancelImage);  
			updateCancelIcon(telEdit, telCancelImage);  
			updateCancelIcon(passwordEdit, passwordCancelImage); 
			
			updateNextButton();
		}
	}
	
	/**
	 * 更新下一步button状态
	 */
	private void updateNextButton(){
		// The fields stay null until onCreateView has run; in that case nothing is updated.
		if(nameEdit == null || telEdit == null || passwordEdit == null){
			return;
		}
		// All three filled gives a clickable button with white text on the red selector; anything
		// blank gives the grey, unclickable look.
		if(isFilled(nameEdit) && isFilled(telEdit) && isFilled(passwordEdit)){
			nextStepButton.setClickable(true);
			nextStepButton.setTextColor(Color.WHITE);
			nextStepButton.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_red_btn_selector));
		}else{
			nextStepButton.setClickable(false);
			nextStepButton.setTextColor(Color.LTGRAY);
			nextStepButton.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_btn_unclickable));
		}
	}
	
	/**
	 * 判断输入框是否被填充
	 */
	private boolean isFilled(EditText editText){
		// Whitespace-only input counts as empty, e.g. "  " trims to length 0.
		return editText!=null && editText.getText().toString().trim().length() > 0;
	}
	
	private void showHelp(View v){
		// The keyboard is hidden before the help list replaces this screen; the back-stack entry
		// lets the help screen's back icon return here.
		InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(),
        		InputMethodManager.HIDE_NOT_ALWAYS);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		OpenAccountHelpFragment fragment = new OpenAccountHelpFragment();
		fragmentTransaction.replace(ResourceIds.id.content, fragment);
		
		fragmentTransaction.addToBackStack("first");
		// Commit a transaction   
		fragmentTransaction.commit();
	}
	
	/**
	 * Checks run in a fixed order (name, then mobile, then password) and stop at the first
	 * failure, each showing one toast and posting one error event; only a full pass posts the next
	 * event and moves on.
	 */
	private void onNextStep(View v){
		InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(),
        		InputMethodManager.HIDE_NOT_ALWAYS);
        
        String name = nameEdit.getText().toString().trim();
        if(StringUtils.isEmpty(name)){
        	String errorStr = getString(ResourceIds.string.ft_open_account_name_empty_str);
        	showError(errorStr, true);
        	postEvent(pageName+".error");
        	return;
        }else if(StringUtils.isLengthOver(name, 15)){
			String errorStr = getString(ResourceIds.string.ft_open_account_name_outoflength_str);
			showError(errorStr, true);
			postEvent(pageName+".error");
			return;
		}else if(!StringUtils.isValidName(name)){
			String errorStr = getString(ResourceIds.string.ft_tip_realname_error);
			showError(errorStr, true);
			postEvent(pageName+".error");
			return;
		}
        
        // The mobile is read through FormatEditText.getTextStr rather than getText, then trimmed
        // before the checks.
        String tel = telEdit.getTextStr().trim();
        if(StringUtils.isEmpty(tel)){
        	String errorStr = getString(ResourceIds.string.ft_open_account_tel_empty_str);
        	showError(errorStr, true);
        	postEvent(pageName+".error");
        	return;
        }else if(!StringUtils.isMobileNumber(tel)){
        	String errorStr = getString(ResourceIds.string.ft_tip_mobile_number_error);
        	showError(errorStr, true);
        	postEvent(pageName+".error");
        	return;
        }
        
        // Unlike the name and mobile, the password is not trimmed, so leading and trailing spaces
        // are kept and validated as typed.
        String password = passwordEdit.getText().toString();
        if(StringUtils.isEmpty(password)){
        	String errorStr = getString(ResourceIds.string.ft_open_account_password_empty_str);
        	showError(errorStr, true);
        	postEvent(pageName+".error");
        	return;
        }else if(!StringUtils.isPasswordValid(password)){
        	String error = getString(ResourceIds.string.ft_user_password_tip_error1);
        	showError(error, true);
        	postEvent(pageName+".error");
        	return;
        }else if(!StringUtils.isPasswordStrong(password)){
        	String error = getString(ResourceIds.string.ft_user_password_tip_error2);
        	showError(error, true);
        	postEvent(pageName+".error");
        	return;
        }
        
        // The next event carries the following page name, kaihu_realname, as its second argument.
        postEvent(pageName+".next", "kaihu_realname");
		goToSecondStep(name, tel, password);
	}
	
	private void showError(String error,boolean isToast){
		// Every validation failure posts this event before the toast is shown.
		postEventMethod("openacc_first_error_appear");
		showToast(error,isToast);
	}
	
	private void onEditFocusChanged(View v, boolean hasFocus){
		int id = v.getId();
		// Each field follows the same pattern: on gaining focus it gets its pressed icon, shows
		// its clear icon only if it already holds text, posts a click event and registers the
		// watcher; on losing focus its clear icon is hidden.
		if(id == ResourceIds.id.ft_open_account_name_edit){
			if(hasFocus){
				nameIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_account_pressed));
				if(nameEdit.getText().toString().length() > 0){
					nameCancelImage.setVisibility(View.VISIBLE);
				}
				postEventMethod("openaccount_name_onclick");
				nameEdit.addTextChangedListener(this);
			}else{
				if(nameCancelImage.getVisibility() == View.VISIBLE){
					nameCancelImage.setVisibility(View.GONE);
				}
			}
		}else if(id == ResourceIds.id.ft_open_account_tel_edit){
			if(hasFocus){
				phoneIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_phone_pressed));
				if(telEdit.getText().toString().length() > 0){
					telCancelImage.setVisibility(View.VISIBLE);
				}
				postEventMethod("openaccount_mobile_onclick");
				telEdit.addTextChangedListener(this);
			}else{
				if(telCancelImage.getVisibility() == View.VISIBLE){
					telCancelImage.setVisibility(View.GONE);
				}
			}
		}else if(id == ResourceIds.id.ft_open_account_password_edit){
			if(hasFocus){
				passwordIcon.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.ft_open_account_pwd_pressed));
				if(passwordEdit.getText().toString().length() > 0){
					passwordCancelImage.setVisibility(View.VISIBLE);
				}
				postEventMethod("openaccount_passwpord_onclick");
				passwordEdit.addTextChangedListener(this);
			}else{
				if(passwordCancelImage.getVisibility() == View.VISIBLE){
					passwordCancelImage.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void updateCancelIcon(EditText view, ImageView cancelImage){
		// A clear icon is visible only while its field has focus and non-empty text; a blank or
		// unfocused field hides it.
		if(view.isFocused()){
			if(view.getText().toString().length() > 0){
				cancelImage.setVisibility(View.VISIBLE);
			}else{
				cancelImage.setVisibility(View.GONE);
			}
		}else{
			cancelImage.setVisibility(View.GONE);
		}
	}
	
	private void goToSecondStep(String name, String tel, String password){
		// The city and id number held in RequestSender are reset, and the mobile is stored, before
		// the second step opens.
		RequestSender.setCity((City) null);
		RequestSender.setIdNumber("");
		RequestSender.setMobile(tel);
		
		Bundle bundle = new Bundle();
		bundle.putString("name", name);//姓名
		bundle.putString("tel", tel);//手机号
		bundle.putString("password", password);//密码
		bundle.putString("flag", "open_account");//标示是否为开户流程
		// process is forwarded only when it is non-empty, so a null or empty value is left out of
		// the bundle.
		if(!TextUtils.isEmpty(process)){
			bundle.putString("process", process);
		}
		
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		OpenAccountSecondStep secondStep = new OpenAccountSecondStep();
		secondStep.setArguments(bundle);
		// The second step replaces the content container and is recorded on the back stack under
		// the name "first", so going back from it returns to this screen.
		fragmentTransaction.replace(ResourceIds.id.content, secondStep);
		
		fragmentTransaction.addToBackStack("first");//设置回退栈
		// Commit a transaction
		fragmentTransaction.commit();
	}
	
}
