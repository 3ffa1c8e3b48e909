/*
 * Account settings screen that shows the customer's name, risk profile, card count and points, and
 * routes taps to sub-screens. The shown data comes from the static fields
 * FundTradeActivity.accountInfo and bankCardCount, plus a "totalBonus" argument read in onCreate,
 * which must be in place before onCreateView calls updateUserInfo. Most items open a fragment by
 * replacing the content container and pushing the transaction onto the back stack. The gesture
 * password switch reads its state from MelretorSPConfig and tracks it in gestureEnabled. Logout
 * clears stored and static account data, then either shows a login screen or closes the activity.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.fragment.ModifyPhoneNumFragment;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl;
import com.evtanix.fund.file.MelretorSPConfig;

import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.UserInfoProvider;
import unnamed.UserInfoUtil;

public class MyAccountDetailFragment extends BaseFragment implements
		View.OnClickListener {
	private RelativeLayout updatePasswordItem;
	private RelativeLayout bonusItem;
	private RelativeLayout bankCardItem;
	private RelativeLayout personalInfoItem;
	private RelativeLayout gestureItem;
	private RelativeLayout modifyGestureItem;
	private RelativeLayout changePhoneItem;
	private ImageView gestureSelector;
	private Button logoutButton;
	private TextView userInfoText;
	private TextView investStyleText;
	private TextView bonusText;
	private TextView bankCardCountText;
	/**
	 * Taken from the fragment arguments in onCreate; when it is null or empty, the default string
	 * is shown instead.
	 */
	private String totalBonus = null;
	/**
	 * Mirrors the gesture switch. It is set by refreshGestureState and by the enable and disable
	 * callbacks, and onClick reads it to choose between them.
	 */
	private boolean gestureEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is notified of the current page only when this fragment is hosted outside
		// FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			// 设置当前页面
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		// 获取参数totalBonus
		Bundle budle = getArguments();
		if (budle != null) {
			totalBonus = budle.getString("totalBonus");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_my_account_detail, container,
				false);

		// 返回按钮
		ImageView leftbtn = (ImageView) view.findViewById(ResourceIds.id.left_btn);
		leftbtn.setOnClickListener(this);
		updatePasswordItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_my_account_xgmm_item);
		bonusItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_myaccount_detail_mybonus);
		bonusText = (TextView) view
				.findViewById(ResourceIds.id.ft_myaccount_detail_mybonus_text);
		bankCardItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_my_account_yhk_item);
		personalInfoItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_my_account_grzl_item);
		gestureItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_my_account_ssmm_item);
		gestureSelector = (ImageView) view
				.findViewById(ResourceIds.id.ft_my_account_ssmm_selector);
		modifyGestureItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_my_account_xgssmm_item);
		logoutButton = (Button) view.findViewById(ResourceIds.id.ft_myaccount_logout_btn);
		userInfoText = (TextView) view
				.findViewById(ResourceIds.id.ft_my_account_user_info_text);
		investStyleText = (TextView) view
				.findViewById(ResourceIds.id.ft_my_account_user_inverst_style_text);
		bankCardCountText = (TextView) view
				.findViewById(ResourceIds.id.ft_myaccount_detail_yhk_text);
		changePhoneItem = (RelativeLayout) view
				.findViewById(ResourceIds.id.ft_my_account_change_number);

		// 注册监听器
		updatePasswordItem.setOnClickListener(this);
		bonusItem.setOnClickListener(this);
		bankCardItem.setOnClickListener(this);
		personalInfoItem.setOnClickListener(this);
		gestureItem.setOnClickListener(this);
		modifyGestureItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		changePhoneItem.setOnClickListener(this);
		// 是否显示手势密码信息
		if (ConfigUtils.shouldHideGesturePwd()) {
			gestureItem.setVisibility(View.GONE);
			modifyGestureItem.setVisibility(View.GONE);
		}

		// Both calls need the views bound above, so they must stay after the findViewById block.
		updateUserInfo();
		refreshGestureState();
		return view;
	}

	/**
	 * 更新用户基本信息
	 */
	private void updateUserInfo() {
		// 设置用户名、是否评测、银行卡数
		if (FundTradeActivity.accountInfo != null) {
			// 客户姓名+客户号
			AccountInfo account = FundTradeActivity.accountInfo;
			userInfoText.setText(StringUtils.formatName(account
					.getInvestorName())
					+ "("
					+ account.getCustId()
					+ ")");
			// 评估状态和风险等级
			if ("0".equals(account.getNoClientRiskRate())) {
				investStyleText.setText("投资风格：未评估");
			} else {
				investStyleText.setText("投资风格："
						+ account.getClientRiskRateText());
			}
		} else {
			userInfoText.setText("--");
			investStyleText.setText("投资风格：--");
			bankCardCountText.setText("--");
		}
		// The card count is set on its own after the account branch, so it follows bankCardCount
		// even when accountInfo is null.
		if (FundTradeActivity.bankCardCount != null) {
			bankCardCountText.setText(FundTradeActivity.bankCardCount + "张");
		} else {
			bankCardCountText.setText("--");
		}

		// 我的积分
		if (totalBonus == null || "".equals(totalBonus)) {
			bonusText.setText(getString(ResourceIds.string.default_str));
		} else {
			bonusText.setText(totalBonus);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		this.setPageTag("p_capital_set");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.left_btn) {// 返回
			postEventMethod("zx_shouye_back_onclick");
			// Back only pops the stack; unlike the bank card screen, this one never finishes the
			// activity.
			getFragmentManager().popBackStack();
		} else if (v.getId() == ResourceIds.id.ft_my_account_xgmm_item) {// 修改密码
			postEventMethod("update_password_onclick");
	        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
	                .beginTransaction();
	        UpdatePasswordFragment updatepassword = new UpdatePasswordFragment();
	        fragmentTransaction.replace(ResourceIds.id.content, updatepassword);
	        fragmentTransaction.addToBackStack("updatepassword");
	        fragmentTransaction.commit();
		} else if (v == bonusItem) {
			postEventMethod("myaccount_jf_onclick");
			openBonusDetail();
		} else if (v == bankCardItem) { // 银行卡
			postEventMethod("myaccount_yhk_onclick");
			openBankCardManager();
		} else if (v == personalInfoItem) { // 个人资料
			postEventMethod("myaccount_grzl_onclick");
			openPersonalInfo();
		} else if (v == logoutButton) { // 退出登录
			postEventMethod("myaccount_exit_onclick");
			confirmLogout();
		} else if (v == gestureItem) {// 开启或关闭手势密码
			// gestureEnabled picks the action, so the same row turns the gesture password on or
			// off.
			if (!gestureEnabled) {
				postEventMethod("setting_gesture_open_onclick");
				enableGesture();
			} else {
				postEventMethod("setting_gesture_close_onclick");
				disableGesture();
			}
		} else if (v == modifyGestureItem) { // 修改手势密码
			postEventMethod("setting_gesture_modify_onclick");
			modifyGesture();
		} else if (v == changePhoneItem) {// 修改手机号
			postEventMethod("myaccount_mobile");
			changePhoneNumber();
		}
	}

	/**
	 * 打开我的积分界面
	 */
	private void openBonusDetail() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        BonusDeatilFragment bonusDeatil = new BonusDeatilFragment();
        fragmentTransaction.replace(ResourceIds.id.content, bonusDeatil);
        fragmentTransaction.addToBackStack("bonusDeatil");
        fragmentTransaction.commit();
	}

	/**
	 * 打开银行卡管理界面
	 */
	private void openBankCardManager() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        MyAccountBankCardFragment banklist = new MyAccountBankCardFragment();
        fragmentTransaction.replace(ResourceIds.id.content, banklist);
        fragmentTransaction.addToBackStack("addBankCardManager");
        fragmentTransaction.commit();
	}

	/**
	 * 打开个人资料界面
	 */
	private void openPersonalInfo() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        MyAccountDetailInfoFragment information = new MyAccountDetailInfoFragment();
        fragmentTransaction.replace(ResourceIds.id.content, information);
        fragmentTransaction.addToBackStack("myAccountDetailInfo");
        fragmentTransaction.commit();
	}

	/**
	 * 刷新手势密码的状态
	 */
	private void refreshGestureState() {
		// 已经开启手势密码
		if (MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd") == 1) {
			gestureSelector.setBackgroundResource(ResourceIds.drawable.ft_selected_checked);
			gestureEnabled = true;
			modifyGestureItem.setVisibility(View.VISIBLE);
		} else {// 没有开启手势密码
			gestureSelector.setBackgroundResource(ResourceIds.drawable.ft_selected_unchecked);
			gestureEnabled = false;
			modifyGestureItem.setVisibility(View.GONE);
		}
	}

	/**
	 * 开启手势密码
	 */
	private void enableGesture() {
		// 打开手势密码
		GesturePwdHelper.showGesturePwd(getActivity(), "",
				1, new GesturePwdDrawl.PasswordListener() {

					@Override
					public void onPasswordMatched(String pwd) {
						// Runs after a successful gesture entry: it shows the modify row and marks
						// the switch on. A mismatch leaves the switch and the flag untouched.
						modifyGestureItem.setVisibility(View.VISIBLE);
						gestureSelector
								.setBackgroundResource(ResourceIds.drawable.ft_selected_checked);
						gestureEnabled = true;
					}

					@Override
					public void onPasswordMismatched(String gesturepwd) {
					}
				}, "goto_myaccount");

	}

	/**
	 * 关闭手势密码
	 */
	private void disableGesture() {
		// 关闭手势密码
		GesturePwdHelper.showGesturePwd(getActivity(), "",
				2, new GesturePwdDrawl.PasswordListener() {

					@Override
					public void onPasswordMatched(String pwd) {
						// After a successful gesture entry, the modify row is hidden and the
						// switch and flag are set to off.
						modifyGestureItem.setVisibility(View.GONE);
						gestureSelector
								.setBackgroundResource(ResourceIds.drawable.ft_selected_unchecked);
						gestureEnabled = false;
					}

					@Override
					public void onPasswordMismatched(String gesturepwd) {
					}
				}, "goto_myaccount");

	}

	/**
	 * 修改手势密码
	 */
	private void modifyGesture() {
		// 修改手势密码
		GesturePwdHelper.showGesturePwd(getActivity(), "",
				3, new GesturePwdDrawl.PasswordListener() {

					// Modifying the gesture leaves the switch as it is, so both callbacks are
					// empty.
					@Override
					public void onPasswordMatched(String pwd) {
					}

					@Override
					public void onPasswordMismatched(String gesturepwd) {
					}
				}, "goto_myaccount");
	}

	/**
	 * 更改手机号码
	 */
	private void changePhoneNumber() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ModifyPhoneNumFragment mobile = new ModifyPhoneNumFragment();
        fragmentTransaction.replace(ResourceIds.id.content, mobile);
        fragmentTransaction.addToBackStack("modifyPhoneNo");
        fragmentTransaction.commit();
	}

	/**
	 * 确认退出
	 */
	private void confirmLogout() {
		String message = getResources().getString(ResourceIds.string.ft_login_out_tip);
		Dialog dialog = createConfirmDialog(getActivity(), message,
				getResources().getString(ResourceIds.string.ft_cancel), getResources()
						.getString(ResourceIds.string.ft_confirm),
				new CustomDialog.DialogButtonListener() {
					@Override
					public void onButtonClick(
							Context context,
							CustomDialog dlg,
							Dialog dialog,
							int type, int id) {

						// Id 0 only dismisses the dialog; id 1 dismisses it, logs out and then
						// clears UserInfoProvider.
						if (0 == id) {
							// 取消
							postEventMethod("myaccount_exitdialog_cancel_onclick");
							dialog.dismiss();
						} else if (1 == id) {
							// 确认
							postEventMethod("myaccount_exitdialog_confirm_onclick");
							dialog.dismiss();
							// getActivity is read here while the fragment is still attached, and
							// logout runs before UserInfoProvider is cleared.
							performLogout(getActivity());
							UserInfoProvider.clear();
						}
					}
				});
		// Besides the two buttons, the dialog can also be closed with back or with a touch outside
		// it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 确认信息对话框
	 * 
	 * @param context
	 * @param message
	 * @param leftbtn
	 * @param rightbtn
	 * @param listener
	 * @return
	 */
	private Dialog createConfirmDialog(Context context, String message,
			String leftbtn, String rightbtn,
			CustomDialog.DialogButtonListener listener) {
		// Builds the dialog with the left and right button texts and one listener shared by both
		// buttons.
		return new CustomDialog(context).setMessage(message).setButtons(leftbtn,
				rightbtn, listener).create();
	}

	private void performLogout(Context context) {
		// Stored account and local data are cleared and the static fields are set to null, so
		// screens that read FundTradeActivity show "--" afterwards.
		UserInfoUtil.clearAccount();
		UserInfoUtil.clearLocalData(getActivity());
		FundTradeActivity.accountInfo = null;
		FundTradeActivity.bankCardCount = null;

		// Outside FundTradeActivity, a LoginFragment with the process value "login_myaccount"
		// replaces the content without a back stack entry, so back cannot return to this
		// logged-out screen. Inside FundTradeActivity, the activity is simply finished.
		if (!(context instanceof FundTradeActivity)) {
			// 跳转到登录界面
	        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
	        Bundle budle = new Bundle();
	        budle.putString("process", "login_myaccount");
	        FragmentTransaction fragmentTransaction = fm
	                .beginTransaction();
	        LoginFragment login = new LoginFragment();
	        login.setArguments(budle);
			fragmentTransaction.replace(ResourceIds.id.content, login);
			fragmentTransaction.commit();
		} else {
			getActivity().finish();
		}
	}
}
