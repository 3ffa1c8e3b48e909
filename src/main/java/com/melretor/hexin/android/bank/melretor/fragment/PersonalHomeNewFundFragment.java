/*
 * Shows the detail page for a newly issued fund inside the PersonalFundActivity host. It shares
 * state with the activity: mFundCode for requests and URLs, and mPersonalBasicData for the buy and
 * auto-invest flags. onCreate must set mActivity before onCreateView runs, and initNewFundUI must
 * run before any refresh method, because those methods write to the views it looks up. Fund data
 * comes from the activity when the view is created, and later from requestSuccess after a
 * pull-to-refresh or a network reconnect. Each data update is posted to the main thread as a
 * NewFundShowRunnable. Checking a tab in the radio group loads that tab's web page into a newly
 * inflated WebView.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshScrollView;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.manager.PersonalBasicData;
import com.melretor.hexin.android.manager.PersonalFundRequest;

import unnamed.NewFundErrorShowRunnable;
import unnamed.NewFundShowRunnable;
import unnamed.NewFundWebViewClient;
import unnamed.RefreshCompleteRunnable2;
import unnamed.CustomToast;
import unnamed.LoadingDialogHelper;
import unnamed.AppUtils;
import unnamed.StringUtils2;

/**
 * 新发基金行情首页
 */
public class PersonalHomeNewFundFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>,
		ConnectionChangeReceiver.NetWorkConnectListener,
		PersonalFundRequest.PersonalFundRequestListener {

	public TextView mMjStartText = null; // 募集开始
	public TextView mMjEndText = null; // 募集结束
	public TextView mNewFundTypeText = null; // 基金类型
	public TextView mNewFundAssestText = null; // 基金资产
	public TextView mNewFundFxmzText = null; // 发行面值
	private TextView mRgflText = null; // 认购费率

	private Button mNewFundBuyBtn = null; // 认购申购
	/**
	 * Saved in initNewFundUI before any refresh method changes the label, so refreshRgUI can put
	 * the original text back after refreshNotRgUI or refreshPausetRgUI has replaced it.
	 */
	private CharSequence mNewFundBuyBtnText = null; // 认购申购按钮初始文字
	private RadioGroup mNewFundRadioGroup = null; // 切换投资资料栏
	public RadioButton mNewFundProductDetailBtn = null; // 产品详情
	private RadioButton mNewFundFundManagerBtn = null; // 基金经理
	private RadioButton mNewFundFundCompanyBtn = null; // 投资掌门人
	public PullToRefreshScrollView mNewFundScrollView = null; // 刷新ScrollView
	private LinearLayout mNewFundDataContainer = null; // 容纳投资资料UI的容器

	private PersonalFundActivity mActivity = null;
	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread even when a
	 * request callback arrives on another thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Public, and reset to false by showWebContent before every load; the fragment itself is
	 * passed to NewFundWebViewClient along with the views.
	 */
	public boolean isLoadUrlError = false; // 用来标记页面加载是否错误

	/**
	 * Each template goes through StringUtils2.decode before use; the %s in the two fund-specific
	 * templates receives mActivity.mFundCode.
	 */
	private static final String PERSONAL_PRODUCT_CPXQ_URL = "/mobile/%s/newcpxq.html"; // 产品详情
	private static final String PERSONAL_PRODUCT_JJJL_URL = "/mobile/%s/newmanager.html"; // 基金经理
	private static final String PERSONAL_PRODUCT_TZZN_URL = "/mobile/tzzn.html"; // 投资掌门人

	/**
	 * 数据处理
	 * 
	 * @param data
	 */
	private void dealWithArgument(PersonalBasicData data) {
		// When the activity has no data yet, the layout keeps its inflated values until a request
		// succeeds.
		if (data != null) {
			dealWithNewFund(data);
		}
	}

	/**
	 * 处理基金基础数据
	 * 
	 * @param data
	 */
	private void dealWithNewFund(PersonalBasicData data) {
		// Posted instead of run directly because requestSuccess may be called off the main thread;
		// called from onCreateView, it runs after the view has been returned.
		mHandler.post(new NewFundShowRunnable(this, data));
	}

	/**
	 * 处理基金产品详情
	 * 
	 * @param checkedId
	 */
	@SuppressWarnings("deprecation")
	private void dealWithNewFundProductDetail(int checkedId) {
		((ScrollView) mNewFundScrollView.getRefreshableView()).smoothScrollTo(
				0, 0);
		// Clears the previous tab's page before adding a new one; without this, each switch would
		// stack another WebView below the old ones. Every switch inflates and loads again, with no
		// reuse.
		mNewFundDataContainer.removeAllViews();
		// The three branches differ only in which button gets the title color and which URL is
		// loaded; an id matching none of them leaves the container empty.
		if (checkedId == R.id.personalhome_newfund_productdetail) {
			mNewFundProductDetailBtn.setTextColor(getResources().getColor(
					R.color.title_color));
			mNewFundFundManagerBtn.setTextColor(getResources().getColor(
					R.color.black));
			mNewFundFundCompanyBtn.setTextColor(getResources().getColor(
					R.color.black));

			View detailView = LayoutInflater.from(getActivity()).inflate(
					R.layout.personal_detail_moneyfund_fm_item, null);
			LinearLayout mNewFundProcessBar = (LinearLayout) detailView
					.findViewById(R.id.middle_moneyfund_process_layout);
			LinearLayout mMoneyFundErrorLayout = (LinearLayout) detailView
					.findViewById(R.id.middle_moneyfund_reload_layout);
			WebView middleWeb = (WebView) detailView
					.findViewById(R.id.middle_moneyfund_webview);
			mNewFundDataContainer.addView(detailView);
			showWebContent(mNewFundProcessBar, middleWeb, String.format(
					StringUtils2.decode(PERSONAL_PRODUCT_CPXQ_URL),
					mActivity.mFundCode), mMoneyFundErrorLayout);
		} else if (checkedId == R.id.personalhome_newfund_fundmanager) {
			mNewFundProductDetailBtn.setTextColor(getResources().getColor(
					R.color.black));
			mNewFundFundManagerBtn.setTextColor(getResources().getColor(
					R.color.title_color));
			mNewFundFundCompanyBtn.setTextColor(getResources().getColor(
					R.color.black));

			View detailView = LayoutInflater.from(getActivity()).inflate(
					R.layout.personal_detail_moneyfund_fm_item, null);
			LinearLayout mNewFundProcessBar = (LinearLayout) detailView
					.findViewById(R.id.middle_moneyfund_process_layout);
			LinearLayout mMoneyFundErrorLayout = (LinearLayout) detailView
					.findViewById(R.id.middle_moneyfund_reload_layout);
			WebView middleWeb = (WebView) detailView
					.findViewById(R.id.middle_moneyfund_webview);
			mNewFundDataContainer.addView(detailView);
			showWebContent(mNewFundProcessBar, middleWeb, String.format(
					StringUtils2.decode(PERSONAL_PRODUCT_JJJL_URL),
					mActivity.mFundCode), mMoneyFundErrorLayout);
		} else if (checkedId == R.id.personalhome_newfund_fundtouzi) {
			mNewFundProductDetailBtn.setTextColor(getResources().getColor(
					R.color.black));
			mNewFundFundManagerBtn.setTextColor(getResources().getColor(
					R.color.black));
			mNewFundFundCompanyBtn.setTextColor(getResources().getColor(
					R.color.title_color));

			View detailView = LayoutInflater.from(getActivity()).inflate(
					R.layout.personal_detail_moneyfund_fm_item, null);
			LinearLayout mNewFundProcessBar = (LinearLayout) detailView
					.findViewById(R.id.middle_moneyfund_process_layout);
			LinearLayout mMoneyFundErrorLayout = (LinearLayout) detailView
					.findViewById(R.id.middle_moneyfund_reload_layout);
			WebView middleWeb = (WebView) detailView
					.findViewById(R.id.middle_moneyfund_webview);
			mNewFundDataContainer.addView(detailView);
			// This URL has no fund-code slot, so every fund loads the same page.
			showWebContent(mNewFundProcessBar, middleWeb,
					StringUtils2.decode(PERSONAL_PRODUCT_TZZN_URL),
					mMoneyFundErrorLayout);
		}
	}

	/**
	 * 跳转交易界面
	 */
	private void gotoBuyActivity(String code) {
		// Buying is offered only when the buy flag is "1"; a missing record or any other flag
		// shows the transaction-closed toast.
		if (mActivity.mPersonalBasicData != null
				&& mActivity.mPersonalBasicData.getBuy().equals("1")) {
			// A pause flag of "1" shows a purchase-paused toast and does not open the buy page.
			if ("1".equals(mActivity.mPersonalBasicData.getZtsg())) {
				CustomToast.makeText(getActivity(), "该基金暂停购买",
						3000, 1,
						Gravity.CENTER, 0).show();
			} else {
				// The event code posted depends only on whether Wi-Fi is connected; the buy page
				// opens in both cases.
				if (AppUtils.isWifiConnected(getActivity())) {
					postEvent("1432",
							mActivity.mFundCode);
				} else {
					postEvent("1424",
							mActivity.mFundCode);
				}
				AppUtils.openBuyPage(getActivity(), code);
			}
		} else {
			CustomToast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.fund_transaction_close),
					3000, 1,
					Gravity.CENTER, 0).show();
		}
	}

	/**
	 * 跳转到定投页面
	 * 
	 * @param code
	 */
	private void gotoDtActivity(String code) {
		// Unlike buying, a missing record or a flag other than "1" does nothing at all, with no
		// toast.
		if (mActivity.mPersonalBasicData != null
				&& "1".equals(mActivity.mPersonalBasicData.getDt())) {
			if (AppUtils.isWifiConnected(getActivity())) {
				postEvent("1425",
						mActivity.mFundCode);
			} else {
				postEvent("1426",
						mActivity.mFundCode);
			}
			AppUtils.openDtPage(getActivity(), code);
		}
	}

	/**
	 * 初始化UI
	 * 
	 * @param view
	 */
	private void initNewFundUI(View view) {
		mMjStartText = (TextView) view
				.findViewById(R.id.personalhome_newfund_mjstart);
		mMjEndText = (TextView) view
				.findViewById(R.id.personalhome_newfund_mjend);
		mNewFundTypeText = (TextView) view
				.findViewById(R.id.personalhome_newfund_type);
		mNewFundAssestText = (TextView) view
				.findViewById(R.id.personalhome_newfund_zc);
		mNewFundFxmzText = (TextView) view
				.findViewById(R.id.personalhome_newfund_mz);
		mRgflText = (TextView) view
				.findViewById(R.id.personalhome_newfund_fh_fy);

		mNewFundBuyBtn = (Button) view.findViewById(R.id.fund_buy_button);
		mNewFundBuyBtnText = mNewFundBuyBtn.getText();
		mNewFundRadioGroup = (RadioGroup) view.findViewById(R.id.info_tab_bar);
		mNewFundProductDetailBtn = (RadioButton) view
				.findViewById(R.id.personalhome_newfund_productdetail);
		mNewFundFundManagerBtn = (RadioButton) view
				.findViewById(R.id.personalhome_newfund_fundmanager);
		mNewFundFundCompanyBtn = (RadioButton) view
				.findViewById(R.id.personalhome_newfund_fundtouzi);
		mNewFundScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.personalhome_newfund_scroll);
		mNewFundDataContainer = (LinearLayout) view
				.findViewById(R.id.info_tab_layout);

		// Registers this fragment as click, tab-change and refresh listener; tab changes drive
		// dealWithNewFundProductDetail.
		mNewFundBuyBtn.setOnClickListener(this);
		mNewFundRadioGroup.setOnCheckedChangeListener(this);
		// Refresh is triggered only by pulling down from the top; onPullUpToRefresh stays empty.
		mNewFundScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mNewFundScrollView.setOnRefreshListener(this);
		mNewFundScrollView.setScrollingWhileRefreshingEnabled(true);
		mNewFundScrollView.setShowViewWhileRefreshing(true);
		mNewFundScrollView.setCustomPaddingTop(true);
	}

	/**
	 * ScrollView下拉刷新完成的结束回调
	 */
	public final void onRefreshComplete() {
		// May be reached from requestFail on any thread; on the main thread the header is closed
		// directly, otherwise the work is posted. The null check covers a call before
		// initNewFundUI has run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (mNewFundScrollView != null) {
				mNewFundScrollView.onRefreshComplete();
			}
		} else {
			mHandler.post(new RefreshCompleteRunnable2(this));
		}
	}

	/**
	 * 下拉刷新
	 */
	private void pullDownToRefresh() {
		// The result comes back through requestSuccess or requestFail on this fragment.
		LoadingDialogHelper.show();
		PersonalFundRequest.requestPersonalBasic(getActivity(),
				mActivity.mFundCode, this);
	}

	/**
	 * 刷新不认购状态
	 */
	public final void refreshNotRgUI() {
		// Changes only text and colors; the button stays clickable, and gotoBuyActivity checks the
		// flags again on click.
		mRgflText.setText(getString(R.string.personalhome_newfund_notrg));
		mRgflText.setTextSize(14.0f);
		mRgflText.setTextColor(Color.rgb(0x77, 0x77, 0x77));
		mNewFundBuyBtn.setBackgroundColor(Color.rgb(0x29, 0x2a, 0x2e));
		mNewFundBuyBtn.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
		mNewFundBuyBtn.setText("暂不支持交易");
	}

	/**
	 * 刷新暂停申购状态
	 */
	public final void refreshPausetRgUI(PersonalBasicData mPersonalBasicData) {
		// Fee text mapping: "" and "999" give a blank, "0.0" gives the personalhome_newfund_f
		// string, and anything else gets a percent sign, so "1.2" shows as "1.2%".
		if ("".equals(mPersonalBasicData.getSgfl())) {
			mRgflText.setText("");
		} else {
			if ("0.0".equals(mPersonalBasicData.getSgfl())) {
				mRgflText.setText(getString(R.string.personalhome_newfund_f));
			} else if ("999".equals(mPersonalBasicData.getSgfl())) {
				mRgflText.setText("");
			} else {
				mRgflText.setText(mPersonalBasicData.getSgfl() + "%");
			}
		}
		// Same color as the 0x29, 0x2a, 0x2e background in refreshNotRgUI, written in decimal.
		mNewFundBuyBtn.setBackgroundColor(Color.rgb(41, 42, 46));
		mNewFundBuyBtn.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
		mNewFundBuyBtn.setText("暂停购买");
	}

	/**
	 * 刷新认购状态
	 */
	public final void refreshRgUI(PersonalBasicData mPersonalBasicData) {
		// Same fee mapping as refreshPausetRgUI, so "0.5" shows as "0.5%".
		if ("".equals(mPersonalBasicData.getSgfl())) {
			mRgflText.setText("");
		} else {
			if ("0.0".equals(mPersonalBasicData.getSgfl())) {
				mRgflText.setText(getString(R.string.personalhome_newfund_f));
			} else if ("999".equals(mPersonalBasicData.getSgfl())) {
				mRgflText.setText("");
			} else {
				mRgflText.setText(mPersonalBasicData.getSgfl() + "%");
			}
		}

		// The button text goes back to the label it had when the layout was inflated.
		mNewFundBuyBtn.setText(mNewFundBuyBtnText);
		// Restores the drawable background and white text that the two disabled states replace
		// with flat colors.
		mNewFundBuyBtn.setBackgroundResource(R.drawable.fund_buy_button_bg);
		mNewFundBuyBtn.setTextColor(Color.rgb(0xff, 0xff, 0xff));
	}

	/**
	 * 显示WebView数据
	 * 
	 * @param url
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebContent(LinearLayout mNewFundProcessBar,
			WebView middleWeb, String url, LinearLayout mMoneyFundErrorLayout) {
		// getActivity is null once the fragment is detached; returning here leaves the inflated
		// views as they are.
		if (getActivity() == null || middleWeb == null) {
			return;
		}
		// Shows only the progress layout until the web client changes visibility, and clears the
		// error flag left by the previous load.
		mNewFundProcessBar.setVisibility(View.VISIBLE);
		middleWeb.setVisibility(View.GONE);
		mMoneyFundErrorLayout.setVisibility(View.GONE);
		isLoadUrlError = false;
		middleWeb.getSettings().setJavaScriptEnabled(true);
		// A new client is created for each load and given this page's own progress, web and error
		// views.
		middleWeb.setWebViewClient(new NewFundWebViewClient(this,
				mNewFundProcessBar, middleWeb, mMoneyFundErrorLayout));
		middleWeb.loadUrl(url);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		dealWithNewFundProductDetail(checkedId);
	}

	@Override
	public void onClick(View v) {
		// The click event is posted before gotoBuyActivity checks the flags, so it is counted even
		// when buying is refused.
		switch (v.getId()) {
		case R.id.fund_buy_button:
			postEvent("1402",
					mActivity.mFundCode);
			gotoBuyActivity(mActivity.mFundCode);
			break;
		case R.id.fund_dt_btn:
			postEvent("1423",
					mActivity.mFundCode);
			gotoDtActivity(mActivity.mFundCode);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casting requires the host to be PersonalFundActivity; any other host throws
		// ClassCastException here.
		mActivity = (PersonalFundActivity) getActivity();
		// Both fragments shown here register themselves with this same shared receiver instance.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_personal_newfund_homepage, container, false);
		initNewFundUI(view);
		// Uses data the activity already holds, for example the record stored by
		// PersonalHomeProcessFragment.requestSuccess before it created this fragment.
		dealWithArgument(mActivity.mPersonalBasicData);
		return view;
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onNetworkConnected() {
		// The isAdded check prevents a request when the fragment is detached and getActivity would
		// return null.
		if (isAdded()) {
			PersonalFundRequest.requestPersonalBasic(getActivity(),
					mActivity.mFundCode, this);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isAdded()) {
			pullDownToRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void requestFail() {
		// Closes the refresh header first, then posts the error display to the main thread.
		onRefreshComplete();
		mHandler.post(new NewFundErrorShowRunnable(this));
	}

	@Override
	public void requestSuccess(PersonalBasicData mPersonalBasicData) {
		// Stored on the activity so that later buy and auto-invest clicks check the latest flags.
		mActivity.mPersonalBasicData = mPersonalBasicData;
		dealWithNewFund(mPersonalBasicData);
	}
}
