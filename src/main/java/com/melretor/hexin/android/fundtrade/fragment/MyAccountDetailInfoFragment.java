/*
 * Shows the user's personal details from the shared FundTradeActivity.accountInfo, with the ID
 * number masked, the phone number partly hidden and placeholders for missing values. Tapping the
 * investment style row opens InvestmentStyleActivity with a flag chosen from the style text
 * currently shown. onResume redraws only the style, so a style change made there shows when the
 * user returns here.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.activity.InvestmentStyleActivity;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppUtils;
import unnamed.StringUtils;

public class MyAccountDetailInfoFragment extends BaseFragment implements View.OnClickListener {
	private TextView nameText, idCardText, codeText, phoneText, extraText, investmentStyleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // When the host is a different activity, the entry type is set to 8, the same as in the
        // account detail page.
        if(!(getActivity() instanceof FundTradeActivity)) {
                        AppUtils.setEntryType(Integer.valueOf(8));
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_myaccount_detail_info, container, false);
		ImageView back = (ImageView) view.findViewById(R.id.myTitleBackImageButton);
		back.setOnClickListener(this);

        RelativeLayout row = (RelativeLayout) view.findViewById(R.id.investmentStyleRow);
        row.setOnClickListener(this);

		nameText = (TextView) view.findViewById(R.id.nameText);
		idCardText = (TextView) view.findViewById(R.id.idCardText);
		phoneText = (TextView) view.findViewById(R.id.phoneText);
		extraText = (TextView) view.findViewById(R.id.extraText);
		investmentStyleText = (TextView) view.findViewById(R.id.investmentStyleText);
        codeText = (TextView)view.findViewById(R.id.codeText);

		if (FundTradeActivity.accountInfo != null) {
			AccountInfo info = FundTradeActivity.accountInfo;

			String str = info.getName();
			// Null and empty names both show the "not set" string. extraText below differs: there
			// only null falls back, and an empty string is shown as is.
			if (str == null || str.length() <= 0) {
				nameText.setText(getString(R.string.str_not_set));

			} else {
				nameText.setText(str);
			}

			String cardNo = info.getIdCardNo();
			if(cardNo == null || cardNo.length() <= 0) {
				idCardText.setText(getString(R.string.str_not_set));
			} else {
				idCardText.setText(StringUtils.maskText(cardNo));
			}

            cardNo = info.getCode();
            if(cardNo == null || cardNo.length() <= 0) {
                codeText.setText(getString(R.string.str_not_set));
            } else {
                codeText.setText(StringUtils.formatCode(cardNo));
            }

			updateInvestmentStyle(info);

			String id = info.getPhone();
			// Requires more than three characters, so len - 4 is never negative. For example,
			// "13812345678" becomes "138****5678". A four-character value repeats its digits
			// across prefix and suffix.
			if (id != null && id.length() > 3) {
                // Keep the first three and last four characters visible
                int len = id.length();
                String prefix = id.substring(0, 3);
                String content = "****";
                String suffix = id.substring(len-4, len);

                id = prefix + content + suffix;

				phoneText.setText(id);
			} else {
				phoneText.setText(getString(R.string.str_not_set));
			}

			str = info.getExtra();
			if (str != null) {
				extraText.setText(str);
			} else {
				extraText.setText(getString(R.string.str_not_set));
			}

		} else {
			nameText.setText(getString(R.string.str_not_set));
			idCardText.setText(getString(R.string.str_not_set));
			phoneText.setText(getString(R.string.str_not_set));
			extraText.setText(getString(R.string.str_not_set));
			investmentStyleText.setText(getString(R.string.str_not_set));
		}

		return view;
	}

	/**
	 * Checks the evaluation status before the style text, so an unassessed account shows red "未评估"
	 * even if a style is stored. An empty style leaves the earlier text color in place.
	 */
	private void updateInvestmentStyle(AccountInfo info) {
		String r = info.getInvestmentStyle();

		if ("0".equals(info.getEvalStatus())) {
			investmentStyleText.setTextColor(0xFFFF4C49);
			investmentStyleText.setText("未评估");

		} else if (r != null && r.length() > 0) {
			investmentStyleText.setTextColor(0xFF000000);
			investmentStyleText.setText(r);
		} else {
            investmentStyleText.setText(getString(R.string.str_not_set));
		}
	}

	@Override
	public void onResume() {
        super.onResume();

		// Re-applies the style on every resume, so any change to the shared accountInfo made in
		// InvestmentStyleActivity shows on return.
		if (FundTradeActivity.accountInfo != null) {
			AccountInfo info = FundTradeActivity.accountInfo;
			updateInvestmentStyle(info);
		}
	}

	/**
	 * Picks the flag by substring match on the label text, in the order conservative, steady,
	 * aggressive. Any other text, including "未评估" or the not-set string, sends flag_assess.
	 */
	private void openInvestmentStyle(String str) {
		if (str != null) {
			Intent i = new Intent(getActivity(), InvestmentStyleActivity.class);
			if (str.contains("保守型")) {
				i.putExtra("investmentstyleflag", "flag_conservative");
			} else if (str.contains("稳健型")) {
				i.putExtra("investmentstyleflag", "flag_steady");
			} else if (str.contains("积极型")) {
				i.putExtra("investmentstyleflag", "flag_aggressive");
			} else {
				i.putExtra("investmentstyleflag", "flag_assess");
			}

			startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
        super.onClick(v);

		if (v.getId() == R.id.myTitleBackImageButton) {
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
		}

		if (v.getId() == R.id.investmentStyleRow) {
			MobclickAgent.onEvent(getActivity(), "myaccountdetail_investmentstyle_onclick");

			// Uses the label as displayed, not accountInfo, so the flag matches what the user saw.
			String str = investmentStyleText.getText().toString();
			openInvestmentStyle(str);
		}

	}
}
