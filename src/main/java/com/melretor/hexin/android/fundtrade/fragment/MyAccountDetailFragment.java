/*
 * Shows the account summary page, with the masked ID and name, the investment style, the card
 * count and the bonus total. It also lets the user go to the password, bonus, bank card and
 * personal info screens, or log out. The data comes from static fields on FundTradeActivity and
 * from a "totalBonus" fragment argument, which refreshInfo reads once when the view is created.
 * Logout goes through a confirm dialog whose LogoutConfirmListener calls back into clearSessionOf,
 * which clears the stored login data and finishes the activity.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppUtils;
import unnamed.DialogBuilder;
import unnamed.DialogBuilder.DialogButtonListener;
import unnamed.LogoutConfirmListener;
import unnamed.StringUtils;

public class MyAccountDetailFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout bankCardRow, personalInfoRow, passwordRow, bonusRow;
	private Button exitButton;
	private TextView nameText,styleText, bonusText, cardCountText;
	private String totalBonus = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // When the host is a different activity, the entry type is set to 8 before anything else
        // runs.
        if(!(getActivity() instanceof FundTradeActivity)) {
                        AppUtils.setEntryType(Integer.valueOf(8));
        }

        Bundle bundle = this.getArguments();
        if(bundle != null) {
            totalBonus = bundle.getString("totalBonus");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_myaccount_detail, container, false);
		ImageView back = (ImageView) view.findViewById(R.id.myTitleBackImageButton);
		back.setOnClickListener(this);

		passwordRow = (RelativeLayout) view.findViewById(R.id.myAccountDetailUpdatePasswordLayout);
		bonusRow = (RelativeLayout) view.findViewById(R.id.bonusLayout);
        bonusText = (TextView) view.findViewById(R.id.bonusText);
		bankCardRow = (RelativeLayout) view.findViewById(R.id.myAccountDetailBankCardLayout);
		personalInfoRow = (RelativeLayout) view.findViewById(R.id.myAccountDetailPersonalInfoLayout);

		exitButton = (Button) view.findViewById(R.id.myAccountDetailExitButton);

		nameText = (TextView) view.findViewById(R.id.myAccountDetailInfoNameText);
		styleText = (TextView) view.findViewById(R.id.myAccountDetailInfoStyleText);
		cardCountText = (TextView) view.findViewById(R.id.cardCountText);

		passwordRow.setOnClickListener(this);
        bonusRow.setOnClickListener(this);
		bankCardRow.setOnClickListener(this);
		personalInfoRow.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		refreshInfo();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Static bridge so LogoutConfirmListener can reach the private clearSession.
	 */
	public static void clearSessionOf(MyAccountDetailFragment fm, Context context) {
		fm.clearSession(context);
	}

	/**
	 * Clears the stored login and account, nulls the shared static accountInfo and ipAddress, and
	 * then finishes the host activity. Any screen that reads those statics afterwards gets null.
	 */
	private void clearSession(Context context) {
        AppUtils.clearLoginState();
        AppUtils.clearAccount(getActivity());
        FundTradeActivity.accountInfo = null;
        FundTradeActivity.ipAddress = null;
        AppUtils.onLogout(getActivity());
		getActivity().finish();
	}

	private Dialog createConfirmDialog(Context context, String title, String okText, String cancelText, DialogButtonListener listener) {
		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitle(title).setButtons(okText, cancelText, listener);
		Dialog dialog = builder.create();
		return dialog;
	}

	/**
	 * Reads shared static state, so the view only changes when it is rebuilt. onResume does not
	 * call this method.
	 */
	private void refreshInfo() {
		if (FundTradeActivity.accountInfo != null) {
			AccountInfo info = FundTradeActivity.accountInfo;
			// Only the ID number is masked; the name is shown in full inside the parentheses.
			nameText.setText(StringUtils.maskText(info.getIdCardNo()) + "("+ info.getName() + ")");

			String r = info.getEvalStatus();
			// An evaluation status of "0" means the investment style has not been assessed, so the
			// stored style is ignored.
			if ("0".equals(r)) {
				styleText.setText("投资风格：未评估");

			} else {
				styleText.setText("投资风格：" + info.getInvestmentStyle());
			}

		} else {
			nameText.setText("--");
			styleText.setText("投资风格：--");
			cardCountText.setText("--");
		}

		// This check runs after the accountInfo branch, so tradeFlag alone decides the card count
		// text: for example "2" shows as "2张" and null shows as "--".
		if (FundTradeActivity.tradeFlag != null) {
			String str = FundTradeActivity.tradeFlag;
			cardCountText.setText(str + "张");
		} else {
			cardCountText.setText("--");
		}

        // Both null and empty count as no bonus and show the no_bonus string.
        if(totalBonus != null && !"".equals(totalBonus)) {
            bonusText.setText(totalBonus);
        } else {
            bonusText.setText(getString(R.string.no_bonus));
        }
	}

    private void openBonusDetail() {
        FragmentManager m = getActivity().getSupportFragmentManager();
        FragmentTransaction tx = m.beginTransaction();
        tx.replace(R.id.mainLayout, new BonusDeatilFragment());
        tx.addToBackStack("bonusDeatil");
        tx.commit();
    }

	private void openBankCards() {
		FragmentManager m = getActivity().getSupportFragmentManager();
		FragmentTransaction tx = m.beginTransaction();
		tx.replace(R.id.mainLayout, new MyAccountBankCardFragment());
		tx.addToBackStack("bankCardManager");
		tx.commit();
	}

	private void openPersonalInfo() {
		FragmentManager m = getActivity().getSupportFragmentManager();
		FragmentTransaction tx = m.beginTransaction();
		tx.replace(R.id.mainLayout, new MyAccountDetailInfoFragment());
		tx.addToBackStack("myAccountDetailInfo");
		tx.commit();
	}

	private void showLogoutDialog() {
        Dialog dialog = createConfirmDialog(getActivity(), getResources().getString(R.string.dialog_confirm_logout), getResources().getString(R.string.btn_confirm), getResources().getString(R.string.btn_cancel), new LogoutConfirmListener(this));
		// The user can dismiss the dialog without confirming, either with back or by touching
		// outside it; in that case no logout happens.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.myTitleBackImageButton) {
			// When the back stack is empty this page is the root, so the whole activity is closed
			// instead of popping.
			if(getFragmentManager().getBackStackEntryCount()<1){
				getActivity().finish();
				return;
			}
			FragmentManager m = getFragmentManager();
			m.popBackStack();
		}

		// 账户设置-修改交易密码
		if (v.getId() == R.id.myAccountDetailUpdatePasswordLayout) {
            MobclickAgent.onEvent(getActivity(), "update_password_onclick");

			FragmentManager m = getActivity().getSupportFragmentManager();
			FragmentTransaction tx = m.beginTransaction();
			tx.replace(R.id.mainLayout, new UpdatePasswordFragment());
			tx.addToBackStack("updatepassword");
			tx.commit();
		}

        if(v == bonusRow) {
            openBonusDetail();
        }

		if (v == bankCardRow) {
            MobclickAgent.onEvent(getActivity(), "myaccount_yhk_onclick");

			openBankCards();
		}

		if (v == personalInfoRow) {
            MobclickAgent.onEvent(getActivity(), "myaccount_grzl_onclick");

			openPersonalInfo();
		}

		if (v == exitButton) {
            MobclickAgent.onEvent(getActivity(), "myaccount_exit_onclick");
			showLogoutDialog();
		}
	}

    @Override
    public void onPause() {
        // The page id is set before super.onPause so the base class sees it during its own pause
        // handling.
        setPageId("2018");
        super.onPause();
    }
}
