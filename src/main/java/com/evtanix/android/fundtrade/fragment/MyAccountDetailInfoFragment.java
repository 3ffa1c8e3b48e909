/*
 * Fills a read-only account detail screen from the static FundTradeActivity.accountInfo, masking
 * the name, ID number and mobile for display and showing the ft_deafult_str placeholder for each
 * missing value. onCreateView binds every TextView and fills them once. The investment-style row
 * is filled by showRiskRate, which onResume calls again so the row is re-read from accountInfo
 * each time the fragment resumes, for example after returning from InvestmentStyleActivity.
 * Tapping that row passes the displayed style text to startInvestmentStyleActivity, which turns it
 * into a flag extra.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.activity.InvestmentStyleActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;

import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * This Fragment is used to show the accountInfo detail information
 */
public class MyAccountDetailInfoFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * These views stay null until onCreateView binds them; onResume and onClick rely on that
	 * having run first.
	 */
	private TextView accountIdText;
	private TextView realNameText;
	private TextView idCardText;
	private TextView mobileText;
	private TextView verifyInfoText;
	private TextView investmentStyleText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only when the host is not a FundTradeActivity is UserInfoUtil told, with code 8 and the
		// host activity.
		if(!(getActivity() instanceof FundTradeActivity)){
	        UserInfoUtil.notifyActivity(8, getActivity());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(ResourceIds.Layout2.ft_my_account_detail_info, container, false);
		
		((ImageView) view.findViewById(ResourceIds.Id.left_btn)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(ResourceIds.Id.tzfg_item)).setOnClickListener(this);
		accountIdText = (TextView) view.findViewById(ResourceIds.Id.my_account_jyzh_text);
		realNameText = (TextView) view.findViewById(ResourceIds.Id.my_account_smrz_text);
		mobileText = (TextView) view.findViewById(ResourceIds.Id.my_account_sj_text);
		verifyInfoText = (TextView) view.findViewById(ResourceIds.Id.my_account_ylxx_text);
		investmentStyleText = (TextView) view.findViewById(ResourceIds.Id.my_account_tzfg_text);
		idCardText = (TextView) view.findViewById(ResourceIds.Id.my_account_sfzh_text);
		
		// accountInfo is a static on FundTradeActivity and may be null; in that case every field,
		// including the investment style, shows the placeholder.
		if(FundTradeActivity.accountInfo != null){
			
			AccountInfo accountInfo = FundTradeActivity.accountInfo;
			
			String accountId = accountInfo.getCustId();
			
			// Null and empty ids are treated alike and both show the placeholder.
			if(accountId != null && accountId.length()>0 ){
				accountIdText.setText(accountId);
			}else{
				accountIdText.setText(getString(ResourceIds.Str.ft_deafult_str));
			}

			String realName = accountInfo.getInvestorName();
			if(realName != null && realName.length()>0){
				realNameText.setText(StringUtils.formatName(realName));
			}else{
				realNameText.setText(getString(ResourceIds.Str.ft_deafult_str));
			}
			
			String idCard = accountInfo.getCertificateNo();
			if(idCard != null && idCard.length()>0)
			{
				idCardText.setText(StringUtils.formatCertificateNo(idCard));
			}else{
				idCardText.setText(getString(ResourceIds.Str.ft_deafult_str));
			}
			
			// The investment style is filled only in this non-null branch; the else branch sets
			// the placeholder itself.
			showRiskRate(accountInfo);
			
			String mobile = accountInfo.getMobileNumber();
			// Keeps the first three and last four characters, e.g. 13812345678 becomes
			// 138****5678; a 4-character value shows its first three, the stars, then all four,
			// since the last four start at index 0.
			if(mobile != null && mobile.length()>3) 
			{
				int mobilelength= mobile.length();
				String mobileString = mobile.substring(0, 3)+"****"+mobile.substring(mobilelength-4,mobilelength);
				mobileText.setText(mobileString);
			}else
			{
				mobileText.setText(getString(ResourceIds.Str.ft_deafult_str));
			}
			
			String verifyInfo = accountInfo.getVerifyInfo();
			// Unlike the other fields, an empty verifyInfo string is shown as it is; only null
			// gets the placeholder.
			if(verifyInfo != null )
			{
				verifyInfoText.setText(verifyInfo);
			}else{
				verifyInfoText.setText(getString(ResourceIds.Str.ft_deafult_str));
			}
		}else{
			accountIdText.setText(getString(ResourceIds.Str.ft_deafult_str));
			realNameText.setText(getString(ResourceIds.Str.ft_deafult_str));
			idCardText.setText(getString(ResourceIds.Str.ft_deafult_str));
			mobileText.setText(getString(ResourceIds.Str.ft_deafult_str));
			verifyInfoText.setText(getString(ResourceIds.Str.ft_deafult_str));
			investmentStyleText.setText(getString(ResourceIds.Str.ft_deafult_str));
		}
		
		return view;
	}
	
	/**
	 * A NoClientRiskRate of "0" wins and shows the red 未评估 label even when rate text exists;
	 * otherwise non-empty rate text is shown in opaque black; otherwise the placeholder. The
	 * placeholder branch leaves the text colour as it was.
	 */
	private void showRiskRate(AccountInfo accountInfo){
		String riskrate = accountInfo.getClientRiskRateText();
		if("0".equals(accountInfo.getNoClientRiskRate()))
		{
			investmentStyleText.setTextColor(0xffff4c49);//red
			investmentStyleText.setText("未评估");
		}else if(riskrate != null && riskrate.length() >0)
		{
			investmentStyleText.setTextColor(0xff000000);
			investmentStyleText.setText(riskrate);
		}else
		{
			investmentStyleText.setText(getString(ResourceIds.Str.ft_deafult_str));
		}
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only the risk row; the other fields keep the values set in onCreateView.
		if(FundTradeActivity.accountInfo != null)
		{
			showRiskRate(FundTradeActivity.accountInfo);
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The two checks are separate ifs, but a view has only one id, so at most one branch runs.
		if(view.getId() ==  ResourceIds.Id.left_btn)
		{
			getFragmentManager().popBackStack();
		}
		
		if(view.getId() ==  ResourceIds.Id.tzfg_item)
		{
			postEventMethod("myaccountdetail_investmentstyle_onclick");
			// The shown label decides the flag, not accountInfo, so both 未评估 and the placeholder
			// lead to flag_assess.
			startInvestmentStyleActivity(investmentStyleText.getText().toString());
		}
	}
	
	
	/**
	 * Matches the label by substring in the order conservative, steady, aggressive; anything else,
	 * including an empty string, sends flag_assess. A null argument starts nothing, though the
	 * onClick caller passes a toString() result.
	 */
	private void startInvestmentStyleActivity(String strInvestmentStyle) {
		if (strInvestmentStyle != null) {
			Intent intent = new Intent(getActivity(), InvestmentStyleActivity.class);
			if (strInvestmentStyle.contains("保守型")) {
				intent.putExtra("investmentstyleflag", "flag_conservative");
			} else if (strInvestmentStyle.contains("稳健型")) {
				intent.putExtra("investmentstyleflag", "flag_steady");
			} else if (strInvestmentStyle.contains("积极型")) {
				intent.putExtra("investmentstyleflag", "flag_aggressive");
			} else {
				intent.putExtra("investmentstyleflag", "flag_assess");
			}
			startActivity(intent);
		}
	}
}
