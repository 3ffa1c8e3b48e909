/*
 * Shown after a successful password change; the back button, the OK button and the system back key
 * all end in returnToLogin. That method clears the stored account and login state and then leads
 * to login. In a host other than FundTradeActivity it reuses an existing "login" fragment or opens
 * a new LoginFragment. Inside FundTradeActivity it starts MelreTorTabActivity with the process
 * extra "goto_login".
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;

import unnamed.ResourceIds;
import unnamed.UserInfoUtil;

public class UpdatePasswordSuccess extends BaseFragment implements View.OnClickListener {
	
	Button backButton = null;
	Button okButton = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
    }

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.Layout2.ft_update_password_success, null);
		
		backButton = (Button) view.findViewById(ResourceIds.Id.back);
		backButton.setOnClickListener(UpdatePasswordSuccess.this);
		okButton = (Button) view.findViewById(ResourceIds.Id.ok_key);
		okButton.setOnClickListener(UpdatePasswordSuccess.this);
		
		return view;		
	}

	public void onResume() {
		super.onResume();
		
	}

	public void onPause() {
		this.setPageTag("2045");
		super.onPause();
	}
	
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Both buttons behave the same: they log one event and log the user out to the login flow.
		if (id == ResourceIds.Id.back || id == ResourceIds.Id.ok_key) {
			postEventMethod("pwd_change_finish_back_onclick");
			returnToLogin(getActivity());
		}
	}

	/**
	 * The system back key takes the same logout path as the buttons, so the user cannot return to
	 * the password form.
	 */
	public boolean onBackPressed() {
		postEventMethod("pwd_change_finish_back_onclick");
		returnToLogin(getActivity());
		return true;
	}
	
	private void returnToLogin(Context context) {
		UserInfoUtil.clearAccount();
		FundTradeActivity.accountInfo = null;
		FundTradeActivity.accountInfo = null;
		UserInfoUtil.clearLoginState(getActivity());
		// The cast to FragmentActivity below assumes any host other than FundTradeActivity is a
		// FragmentActivity.
		if (!(context instanceof FundTradeActivity)) {
			FragmentManager fm = ((FragmentActivity) context)
					.getSupportFragmentManager();
			// If a fragment tagged "login" exists, the back stack is popped down to the entry
			// named "login"; flag 0 keeps that entry itself.
			if (fm.findFragmentByTag("login") == null) {
				//需要跳到登录页面
				Bundle loginParams = new Bundle();
				loginParams.putString("process", "login_myaccount");
				FragmentTransaction ft = fm.beginTransaction();
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setArguments(loginParams);
				// The new LoginFragment replaces the content without being added to the back
				// stack, and carries the process value "login_myaccount".
				ft.replace(ResourceIds.Id.content,loginFragment);
				ft.commit();
			} else {
				fm.popBackStack("login", 0);
			}
		} else {
			Intent intent = new Intent(getActivity(), MelreTorTabActivity.class);
			intent.putExtra("process", "goto_login");
			getActivity().startActivity(intent);
		}
	}
}
