/*
 * Shows a fund introduction screen: a pull-to-refresh scroll view with a header for one fund
 * (name, yield, income per ten thousand, minimum purchase, purchase button, fast-redeem flag) and
 * a list of recommended funds below it. Fund data comes from FundListLoader. loadFunds runs once
 * when the view is created, and reloadFunds runs on pull-down or network reconnection. Both hand
 * their results to showFundData, which binds the header and the list on the UI handler.
 * currentFund, set during binding, is what the header and purchase clicks act on, so those clicks
 * do nothing until a load has delivered a non-null fund. Scroll callbacks hide the bottom detail
 * bar or slide it back in, and its button leads through login or a gesture check to SybFragment.
 */
package com.evtanix.android.fundtrade.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.FontManager;
import com.evtanix.android.bank.manager.LoginDialogInfo;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.SybFund;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.List;

import unnamed.ConfigUtils;
import unnamed.DensityUtil;
import unnamed.FundListLoader;
import unnamed.GesturePwdHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.FundRefreshState;
import unnamed.StringUtils;
import unnamed.SybFundAdapter;
import unnamed.UserInfoUtil;

/**
 * 收益宝介绍页
 */
public class SybIntroductionFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>,ConnectionChangeReceiver.NetWorkConnectListener,CustomScrollView.OnScrollListener {

	private PullToRefreshCustomScrollView pullRefreshView = null;
	private TextView rightBtn = null;
	private ImageView leftBtn = null;

	private RelativeLayout topLayout = null;
	private TextView fundNameText = null;
	private TextView yieldText = null;
	private TextView yieldPercentText = null;
	private TextView wfsyText = null;
	private TextView qgjeText = null;
	private TextView rechargeText = null;
	private RelativeLayout rechargeBtn = null;
	private ImageView fastcashFlag = null;

	private ListView fundList = null;

	private Button detailBtn = null;
	private RelativeLayout detailLayout = null;

	private SybFundAdapter adapter = null;

	/**
	 * Scroll offset saved in onPause and restored in onResume, so returning from a pushed fragment
	 * keeps the page position.
	 */
	private int scrollY = 0;

	// 更新界面数据时使用的锁
	private byte[] dataLock = new byte[0];

	/**
	 * Last non-null fund bound to the header. It stays null until a load succeeds, and
	 * onRechargeClick and onTopLayoutClick do nothing while it is null.
	 */
	private SybFund currentFund = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		// Paired with the removal in onDestroy; keep both calls together so the receiver does not
		// keep calling into a destroyed fragment.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_* attributes on the root are not resolved against
		// a container.
		View rootView = inflater.inflate(ResourceIds.Layout2.ft_syb_introduce_layout, null);

		initViews(rootView);
		// Must follow initViews, because refreshOnStart uses pullRefreshView.
		refreshOnStart();
		return rootView;
	}

	private void initViews(View rootView) {
		pullRefreshView = (PullToRefreshCustomScrollView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_scrollview);
		topLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_layout);
		leftBtn = (ImageView) rootView.findViewById(ResourceIds.Id.left_btn);
		rightBtn = (TextView) rootView.findViewById(ResourceIds.Id.right_btn);
		fundNameText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_name_text);
		yieldText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_yield_text);
		wfsyText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_wfsy);
		qgjeText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_qgje);
		rechargeText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_recharge_text);
		rechargeBtn = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_recharge_btn);
		fundList = (ListView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_fund_list);
		detailBtn = (Button) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_my_syb_detail_btn);
		detailLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_my_syb_detail_layout);
		fastcashFlag = (ImageView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_fastcash_flag);
		yieldPercentText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_introduct_top_fund_yield_percent_text);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		rechargeBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		detailLayout.setOnClickListener(this);

		((CustomScrollView) pullRefreshView.getRefreshableView()).setOnScrollListener(this);
		// Only pull-from-start is enabled, so onPullDownToRefresh is the refresh path and
		// onPullUpToRefresh stays empty.
		pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshView.setOnRefreshListener(this);
		pullRefreshView.setScrollingWhileRefreshingEnabled(true);
		pullRefreshView.setShowViewWhileRefreshing(true);
		pullRefreshView.setCustomPaddingTop(true);

		setupListClick();
		
		FontManager.changeFonts(getActivity(), yieldPercentText);
		FontManager.changeFonts(getActivity(), yieldText);
	}

	private void setupListClick() {
		fundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks are ignored while detached or before any list has been bound; the
				// adapter is replaced on every successful load.
				if (isAdded() && adapter != null && adapter.getFunds() != null) {
					SybFund fund = adapter.getItem(position);
					if (fund != null) {
						String fundCode = fund.getFundCode();
						// 收益宝介绍页面推荐列表中点击某一基金
						postEventMethod("syb_introduce_into_personalfund_onclick", fundCode);
						UserInfoUtil.openPersonalFund(getActivity(), fundCode, fund.getFundName());
					}
				}
			}
		});
	}

	/**
	 * Always does a plain load first. If the shared FundRefreshState.pendingRefresh flag is set,
	 * it also puts the view into its refreshing state and clears the flag, so this happens once
	 * per request.
	 */
	private void refreshOnStart() {
		loadFunds();
		if (FundRefreshState.pendingRefresh) {
			pullRefreshView.setRefreshing();
			FundRefreshState.pendingRefresh = false;
		}
	}

	/**
	 * Passes 0 to the loader and never calls finishRefresh, because no pull gesture is in progress
	 * on this path.
	 */
	private void loadFunds() {
		FundListLoader.getInstance().loadFunds(getActivity(), new FundListLoader.Listener() {

			@Override
			public void onLoaded(SybFund myFund, List<SybFund> funds) {
				showFundData(myFund, funds);
			}

			@Override
			public void onFailed(String errorMsg) {
				showToast(errorMsg, false);
			}

		}, 0);
	}

	/**
	 * Ends the refresh on both success and failure, so the pull header never stays stuck; it uses
	 * the loader overload without the extra argument.
	 */
	private void reloadFunds() {
		FundListLoader.getInstance().loadFunds(getActivity(), new FundListLoader.Listener() {

			@Override
			public void onLoaded(SybFund myFund, List<SybFund> funds) {
				finishRefresh();
				showFundData(myFund, funds);
			}

			@Override
			public void onFailed(String errorMsg) {
				finishRefresh();
				showToast(errorMsg, false);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// smoothScrollTo animates back to the offset saved in onPause.
		pullRefreshView.getRefreshableView().smoothScrollTo(0, scrollY);
	}

	/**
	 * Binding is posted to mUiHandler because the loader callbacks may not run on the main thread.
	 * isAdded is checked again inside the runnable because the fragment can detach between the
	 * load finishing and the post running.
	 */
	private void showFundData(final SybFund myFund, final List<SybFund> funds) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					synchronized (dataLock) {
						bindFundInfo(myFund);
						bindFundList(funds);
					}
				}
			}
		});
	}

	private void bindFundInfo(SybFund fund) {
		// A null fund leaves both the header and currentFund as they were after the previous load.
		if (fund != null && isAdded() ) {
			currentFund = fund;
			fundNameText.setText(fund.getFundName());
			yieldText.setText(fund.getYield());
			wfsyText.setText("万元日收益 " +  fund.getFundIncome());

			// 申购金额 和申购按钮
			String sybNamePlan = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
			// Status "0" counts as open for purchase: the plain label and the minimum line are
			// shown. Any other status prefixes 暂停 and hides the minimum, e.g. status "1" with plan
			// "0" gives 暂停 plus the ft_syb_recharge text.
			if ("0".equals(currentFund.getFundStatus())) {
				rechargeText.setText("0".equals(sybNamePlan) ? getString(ResourceIds.Str.ft_syb_recharge) : getString(ResourceIds.Str.ft_buy));
				qgjeText.setVisibility(View.VISIBLE);
				qgjeText.setText(fund.getMinBidsAmountByIndi() + "起购");
			} else {
				rechargeText.setText("暂停" + ("0".equals(sybNamePlan) ? getString(ResourceIds.Str.ft_syb_recharge) : getString(ResourceIds.Str.ft_buy)));
				qgjeText.setVisibility(View.GONE);
			}

			// 快赎标志
			if ("0".equals(fund.getFastcash())) {
				fastcashFlag.setVisibility(View.VISIBLE);
			} else {
				fastcashFlag.setVisibility(View.GONE);
			}
		}
	}

	private void bindFundList(List<SybFund> funds) {
		// A null or empty list keeps the previous adapter and height.
		if (funds != null && funds.size() > 0) {
			ViewGroup.LayoutParams layoutParams = fundList.getLayoutParams();
			int size = funds.size();
			// The list gets a fixed 100dp per row so all rows lay out inside the outer scroll
			// view. For example, 3 funds give 300dp converted to pixels; rows taller than that
			// would be cut off.
			layoutParams.height = DensityUtil.dipToPx(getActivity(), size * 100);
			fundList.setLayoutParams(layoutParams);

			adapter = new SybFundAdapter(getActivity(), funds);
			fundList.setAdapter(adapter);
		}
	}
	
	private void finishRefresh() {
		// onRefreshComplete is called directly on the main thread and posted to mUiHandler
		// otherwise, since reloadFunds callbacks may arrive on either.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			pullRefreshView.onRefreshComplete();
		} else {
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					pullRefreshView.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first. A click on the detail layout matches the last
		// branch and does nothing more here.
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.Id.left_btn) {
			onBackClick();
		} else if (id == ResourceIds.Id.right_btn) {
			postEventMethod("syb_introduce_product_tip_onclick");
			openTradeTip();
		} else if (id == ResourceIds.Id.ft_syb_introduct_top_layout) {
			onTopLayoutClick();
		} else if (id == ResourceIds.Id.ft_syb_introduct_top_fund_recharge_btn) {
			onRechargeClick();
		} else if (id == ResourceIds.Id.ft_syb_introduct_my_syb_detail_btn) {
			postEventMethod("syb_introduce_into_syb_onclick");
			onDetailClick();
		} else if (id == ResourceIds.Id.ft_syb_introduct_my_syb_detail_layout) {
		}
	}

	/**
	 * Opens purchase only when currentFund has status "0" and a non-empty code. A paused fund
	 * shows a toast, and an empty code silently does nothing.
	 */
	private void onRechargeClick() {
		if (isAdded() && currentFund != null) {
			String fundCode = currentFund.getFundCode();
			if (!"0".equals(currentFund.getFundStatus())) {
				String sybNamePlan = MelretorSPConfig.getStringValue("sp_hexin_new", "syb_name_plan");
				showToast("× 该基金暂停" + ("0".equals(sybNamePlan) ? getString(ResourceIds.Str.ft_syb_recharge) : getString(ResourceIds.Str.ft_buy)) + "，看看其他的吧", false);
			} else {
				if (!StringUtils.isEmpty(fundCode)) {
					postEventMethod("syb_introduce_recharge_onclick", fundCode); // 充值请求打点
					UserInfoUtil.openRecharge(getActivity(), fundCode);
				}
			}
		}
	}

	private void onTopLayoutClick() {
		if (isAdded() && currentFund != null) {
			String fundCode = currentFund.getFundCode();
			String fundName = currentFund.getFundName();
			if (!StringUtils.isEmpty(fundName) && !StringUtils.isEmpty(fundCode)) {
				postEventMethod("syb_introduce_into_personalfund_onclick", fundCode);
				UserInfoUtil.openPersonalFund(getActivity(), fundCode, fundName);
			}
		}
	}

	private void onBackClick() {
		// An empty back stack means this page is the activity's root, so the activity is finished
		// instead of popping.
		if (getFragmentManager().getBackStackEntryCount() < 1) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * Only a logged-in user who has a gesture password reaches goGestureCheck; everyone else gets
	 * the login dialog.
	 */
	private void onDetailClick() {
		if (!UserInfoUtil.isUserLogin(getActivity())) {
			goLogin();
		} else {
			// 加载手势界面
			if (UserInfoUtil.hasGesturePwd(getActivity())) {
				goGestureCheck();
			} else {
				goLogin();
			}
		}
	}

	private void goLogin() {
		LoginDialogInfo.dealWithLogin(getActivity(), "login_syb", null, null);
	}

	private void goGestureCheck() {
		// The gesture prompt appears only when needGestureCheck is set, gestures are not closed in
		// ConfigUtils, and use_gesture_pwd is 1; otherwise SybFragment opens at once. A match
		// clears needGestureCheck so later entries skip the prompt, and a mismatch does nothing
		// here.
		int use_gesture_pwd = MelretorSPConfig.getIntValue("sp_hexin_new", "use_gesture_pwd");
		if (RequestSender.needGestureCheck && !ConfigUtils.isGestureClosed() && use_gesture_pwd == 1) {
			AccountInfo accountInfo = UserInfoUtil.getAccountInfo(getActivity());
			GesturePwdHelper.show(getActivity(), accountInfo == null ? "" : accountInfo.getInvestorName(), "syb", 4, new GesturePwdDrawl.PasswordListener() {

				@Override
				public void onPasswordMatched(String entry) {
					openSybFragment();
					RequestSender.needGestureCheck = false;
				}

				@Override
				public void onPasswordMismatched(String entry) {

				}
			});
		} else {
			AccountInfo accountInfo = UserInfoUtil.getAccountInfo(getActivity());
			openSybFragment();
		}
	}

	/**
	 * Replaces the content container and goes on the back stack as "syb", which is what lets
	 * onBackClick pop back here. commitAllowingStateLoss avoids an exception when state has
	 * already been saved.
	 */
	private void openSybFragment() {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		SybFragment fragment = new SybFragment();
		transaction.replace(ResourceIds.Id.content, fragment);
		transaction.addToBackStack("syb");
		transaction.commitAllowingStateLoss();
	}

	private void openTradeTip() {
		Bundle bundle = new Bundle();
		bundle.putInt("tradetip", 7);
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		Fragment fragment = new TradeTipFragment();
		fragment.setArguments(bundle);
		transaction.replace(ResourceIds.Id.content, fragment);
		transaction.addToBackStack("sybTip");
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onPause() {
		setPageTag("p_syb");
		super.onPause();
		// Read after super.onPause and restored by onResume.
		scrollY = pullRefreshView.getRefreshableView().getScrollY();
	}

	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onScroll(boolean bottom) {
		updateBottomBar(bottom);
	}

	@Override
	public void onScrollBottom(boolean bottom) {
	}
	
	@Override
	public void onScrollChange(int l, int t, int oldl, int oldt) {
	}

	/**
	 * The visibility checks make repeated callbacks harmless: the bar is hidden only if it is
	 * visible, and the slide-in starts only on a GONE to VISIBLE change.
	 */
	private void updateBottomBar(final boolean hide) {
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (hide) {
					if (detailLayout.getVisibility() == View.VISIBLE) {
						detailLayout.setVisibility(View.GONE);
					}
				} else {
					if (detailLayout.getVisibility() == View.GONE) {
						detailLayout.setVisibility(View.VISIBLE);
						animateIn(detailLayout);
					}
				}
			}
		});
	}

	private void animateIn(View view) {
		AnimationSet animationSet = new AnimationSet(true);
		// Moves from one own height below (Y 1.0 relative to self) up to its place over 500 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
				0.0f);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isAdded()) {
			reloadFunds();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onNetworkConnected() {
		// Reconnection uses the same path as a pull, so it also calls onRefreshComplete even when
		// no pull is active.
		if (isAdded()) {
			reloadFunds();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

}
