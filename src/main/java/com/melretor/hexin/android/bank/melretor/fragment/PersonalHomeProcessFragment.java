/*
 * Loading placeholder that requests the fund's basic data for mActivity.mFundCode each time its
 * view is created, and again when the network reconnects. On success it stores the record on the
 * host activity and posts BasicDataShowRunnable to the main thread; on failure it posts
 * BasicErrorShowRunnable. The public dealWithMoneyFund, dealWithNewFund and dealWithNormalFund
 * methods swap in the matching detail fragment, which reads the stored record from the activity.
 * setPersonalFundTitle fills in a missing fund code or name from the record and writes both to the
 * activity's title views.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.manager.PersonalBasicData;
import com.melretor.hexin.android.manager.PersonalFundRequest;

import unnamed.BasicDataShowRunnable;
import unnamed.BasicErrorShowRunnable;

/**
 * 基金首页进度条
 */
public class PersonalHomeProcessFragment extends BaseFragment implements
		ConnectionChangeReceiver.NetWorkConnectListener,
		PersonalFundRequest.PersonalFundRequestListener {

	/**
	 * Public so code outside this class can switch between the progress view and the failure text.
	 */
	public LinearLayout mProcessLayout = null;
	public TextView mRequestFailText = null;

	public PersonalFundActivity mActivity = null;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (PersonalFundActivity) getActivity();
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_personalhome_process, container, false);
		initProcessBar(view);

		// Depends on mActivity being set in onCreate; the request is repeated whenever the view is
		// recreated.
		PersonalFundRequest.requestPersonalBasic(getActivity(),
				mActivity.mFundCode, this);
		return view;
	}

	/**
	 * 处理基金基础数据信息
	 * 
	 * @param data
	 */
	private void dealWithBasicData(PersonalBasicData data) {
		// Posted to the main-looper handler because the request callback may not be on the UI
		// thread.
		mHandler.post(new BasicDataShowRunnable(this, data));

	}

	private void dealWithBasicError() {
		mHandler.post(new BasicErrorShowRunnable(this));

	}

	/**
	 * 货币基金
	 * 
	 * @param data
	 */
	public final void dealWithMoneyFund(PersonalBasicData data) {
		// Replaces whatever sits in personalhome_content. commitAllowingStateLoss avoids an
		// IllegalStateException when a late callback arrives after state has been saved, but the
		// replacement can be lost if the activity is restored. The new fragment reads its data
		// from mActivity.mPersonalBasicData, not from the parameter.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.personalhome_content,
				new PersonalHomeMoneyFundFragment());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 新发基金
	 * 
	 * @param data
	 */
	public final void dealWithNewFund(PersonalBasicData data) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.personalhome_content,
				new PersonalHomeNewFundFragment());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 普通基金
	 * 
	 * @param data
	 */
	public final void dealWithNormalFund(PersonalBasicData data) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.personalhome_content,
				new PersonalHomeNormalFundFragment());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 初始化ProgressBar
	 * 
	 * @param view
	 */
	private void initProcessBar(View view) {
		mProcessLayout = (LinearLayout) view
				.findViewById(R.id.middle_moneyfund_process_layout);
		mRequestFailText = (TextView) view
				.findViewById(R.id.middle_moneyfund_reload_text);
	}

	/**
	 * 设置基金标题
	 * 
	 * @param data
	 */
	public final void setPersonalFundTitle(PersonalBasicData data) {
		if (data != null) {
			// Values already set on the activity take priority; for example, a page opened with a
			// name but an empty code gets its code from data.getId().
			if (mActivity.mFundCode == null || "".equals(mActivity.mFundCode)) {
				mActivity.mFundCode = data.getId();
			}
			if (mActivity.mFundName == null || "".equals(mActivity.mFundName)) {
				mActivity.mFundName = data.getName();
			}
			// The title views are rewritten on every call, even when nothing new was filled in.
			mActivity.mTitleFundNameText.setText(mActivity.mFundName);
			mActivity.mTitleFundCodeText.setText(mActivity.mFundCode);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onNetworkConnected() {
		// The same isAdded guard as the new-fund page keeps a reconnect while detached from
		// calling getActivity on a null host.
		if (isAdded()) {
			PersonalFundRequest.requestPersonalBasic(getActivity(),
					mActivity.mFundCode, this);
		}
	}

	@Override
	public void requestFail() {
		dealWithBasicError();
	}

	@Override
	public void requestSuccess(PersonalBasicData mPersonalBasicData) {
		// Stored before the runnable is posted, so any detail fragment it creates finds the record
		// in onCreateView.
		mActivity.mPersonalBasicData = mPersonalBasicData;
		dealWithBasicData(mPersonalBasicData);
	}
}
