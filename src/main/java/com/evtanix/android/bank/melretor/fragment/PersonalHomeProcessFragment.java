/*
 * Shows a loading indicator while it requests the basic data for the fund code held by the
 * PersonalFundActivity, then puts one of three detail fragments, chosen from that data, into the
 * activity's content container. The request is sent from onCreateView, again after a network
 * reconnect while the fragment is added, and again when the failure text is tapped. Each result or
 * failure comes back through the listener callbacks and is posted to the main thread before any
 * view is touched. The response, and any fund code or name filled in from it, is written onto the
 * activity's public fields, which this fragment shares with the activity.
 */
package com.evtanix.android.bank.melretor.fragment;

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

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.bank.manager.PersonalFundRequest;
import com.evtanix.android.bank.manager.SingleFundCache;

import unnamed.RequestSender;
import unnamed.ResourceIds;

/**
 * Description:个人首页
 * 分支情况：
 * 1.普通基金
 * 2.货币基金
 * 3.新基金
 */
public class PersonalHomeProcessFragment extends BaseFragment implements PersonalFundRequest.PersonalFundRequestListener,
		ConnectionChangeReceiver.NetWorkConnectListener {
	/**
	 * Loading layout shown until a response arrives; on empty data or failure it is hidden and the
	 * failure text is shown instead.
	 */
	private LinearLayout mProcessLayout = null;
	private TextView mRequestFailText = null;
	private PersonalFundActivity mActivity = null;
	/**
	 * Bound to the main looper so request callbacks, on whatever thread they arrive, update views
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// The host must be a PersonalFundActivity, or the cast throws ClassCastException; its fund
		// code, name and title views are read and written in later steps.
		mActivity = (PersonalFundActivity) getActivity();
		// Registers on the shared receiver singleton so a regained connection calls
		// onNetworkConnected; paired with the removal in onDestroy.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.personal_process_home_layout,
				container, false);
		initProcessBar(rootView);
		// The code may be null or empty here; setPersonalFundTitle fills it from the response in
		// that case.
		String fundCode = mActivity.mFundCode;
		PersonalFundRequest.requestPersonalBasic(getActivity(), fundCode, this);
		return rootView;
	}

	@Override
	public void onNetworkConnected() {
		// The listener is only cleared at destroy, so it only re-requests while added.
		if(isAdded()) {
			String fundCode = mActivity.mFundCode;
			PersonalFundRequest.requestPersonalBasic(getActivity(), fundCode, this);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the fragment goes away so the singleton receiver keeps no reference
		// to it.
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	/**
	 * 初始化进度条
	 */
	private void initProcessBar(View rootView){
		mProcessLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.personal_request_process);
		mRequestFailText = (TextView) rootView.findViewById(ResourceIds.Id.personal_request_fail);
	}

	@Override
	public void requestSuccess(PersonalBasicData result) {
		// Stored on the activity even when null, before the UI work is posted, so the activity
		// always holds the latest response.
		mActivity.mPersonalBasicData = result;
		dealWithBasicData(result);
		// Only for a logged-out user are the fund's name and id added to the single-fund cache; a
		// null result adds nothing.
		if(result != null && !RequestSender.isLoggedIn(getActivity())) {
			FundInfo fundInfo = new FundInfo();
			fundInfo.setFundName(result.getName());
			fundInfo.setId(result.getId());
			SingleFundCache.getInstance().addFundInfo(fundInfo, getActivity());
		}
	}

	@Override
	public void requestFail() {
		dealWithBasicError();
	}

	/**
	 * 处理个人基本数据
	 */
	private void dealWithBasicData(final PersonalBasicData data){
		// Posted because the request callback may not be on the main thread; isAdded is checked
		// inside the runnable since the fragment can be detached between posting and running.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isAdded()) {
					if (data == null) {
						mProcessLayout.setVisibility(View.GONE);
						mRequestFailText.setVisibility(View.VISIBLE);
						mRequestFailText.setText("数据为空");
					} else {
						setPersonalFundTitle(data);
						String fundType = data.getType();
						String ifNew = data.getIfNew();
						// The new-fund flag is checked before the type, so data with ifNew "1" and
						// type 货币型 opens the new-fund page, not the money-fund page.
						if ("1".equals(ifNew)) {
							dealWithNewFund(data);
						} else if ("货币型".equals(fundType)) {
							dealWithMoneyFund(data);
						} else {
							dealWithNormalFund(data);
						}
					}
				}
			}
		});

	}

	/**
	 * 显示基金名称、代码
	 */
	private void setPersonalFundTitle(PersonalBasicData data){
		if(data != null){
			// Only a null or empty code or name is filled from the response, so values already set
			// on the activity are kept.
			if(mActivity.mFundCode == null || "".equals(mActivity.mFundCode)){
				mActivity.mFundCode = data.getId();
			}
			if (mActivity.mFundName == null || "".equals(mActivity.mFundName)) {
				mActivity.mFundName = data.getName();
			}
			mActivity.mTitleFundNameText.setText(mActivity.mFundName);
			mActivity.mTitleFundCodeText.setText(mActivity.mFundCode);
		}
	}

	/**
	 * 替换的是新基金的基金详情
	 */
	private void dealWithNewFund(PersonalBasicData data){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PersonalHomeNewFundFragment mPersonalHomeNewFundFragment = new PersonalHomeNewFundFragment();
		// commitAllowingStateLoss lets the commit run even after the activity's state has been
		// saved, at the cost of this change not being kept in that saved state; the money and
		// normal branches below follow the same pattern.
		ft.replace(ResourceIds.Id.content, mPersonalHomeNewFundFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 替换的是货币基金的基金详情
	 */
	private void dealWithMoneyFund(PersonalBasicData data){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PersonalHomeMoneyFundFragment mPersonalHomeMoneyFundFragment = new PersonalHomeMoneyFundFragment();
		ft.replace(ResourceIds.Id.content, mPersonalHomeMoneyFundFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 替换的标准基金的基金详情
	 */
	private void dealWithNormalFund(PersonalBasicData data){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PersonalHomeNormalFundFragment mPersonalHomeNormalFundFragment = new PersonalHomeNormalFundFragment();
		ft.replace(ResourceIds.Id.content, mPersonalHomeNormalFundFragment);
		ft.commitAllowingStateLoss();
	}

	/** 处理网络请求失败的情况 */
	private void dealWithBasicError(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isAdded()) {
					mProcessLayout.setVisibility(View.GONE);
					mRequestFailText.setVisibility(View.VISIBLE);
					// Tapping the failure text restores the loading layout and resends the same
					// request with this fragment as listener, so a repeat failure comes back
					// through requestFail.
					mRequestFailText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mRequestFailText.setVisibility(View.GONE);
							mProcessLayout.setVisibility(View.VISIBLE);
							String fundCode = mActivity.mFundCode;
							PersonalFundRequest.requestPersonalBasic(getActivity(), fundCode, PersonalHomeProcessFragment.this);
						}
					});
				}
			}
		});


	}
}
