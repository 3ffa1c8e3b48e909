/*
 * Shows the detail of one fund redemption order and lets the user revoke it while it is still
 * revocable. onCreate reads the order serial number, check flag and source flow from the arguments
 * and registers for network changes. onCreateView binds the views and immediately sends the order
 * query through dismissCurrentDialog. onRequestSuccess routes replies by URL: a query reply fills
 * mDetailInfo and mRedemptionDetailResultInfoList, then a refresh posted on mHandler draws the
 * fields and a three-step status timeline chosen by the confirm flag. A revoke reply is judged by
 * its code and, on success, triggers a fresh query; back navigation depends on mProcess, the flow
 * that opened the page.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RefreshDetailTask;
import unnamed.RevokeConfirmListener;
import unnamed.ShowLoadingTask;
import unnamed.ShowListLoadingTask;
import unnamed.HideLoadingTask;
import unnamed.ErrorDialogListener4;
import unnamed.RedemptionFailDialogListener;
import unnamed.RequestCallback;
import unnamed.RedemptionRecord;
import unnamed.RedemptionDetail;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.NumberUtils;
import unnamed.StringUtils;

/**
 * Static accessors further down give helper tasks and dialog listeners access to private state,
 * because those classes hold only a reference to this fragment.
 */
public class TradeRedemptionDetailFragment extends BaseFragment
		implements
			View.OnClickListener,
			ConnectionChangeReceiver.NetWorkConnectListener,
			RequestCallback {
	private ImageView mBackImage = null;
	private Button mCancelRedemmionButton = null;
	/**
	 * Sent as the "appsheetserialno" query parameter; when absent from the arguments it stays null
	 * and is sent as such.
	 */
	private String mAppsheetSerialNo = null;
	/**
	 * Not read here except to be copied unchanged into the revoke request body.
	 */
	private String mCheckFlag = null;
	/**
	 * Null until the first query reply parses; initView and the status builders dereference it, so
	 * they must only run after it is set.
	 */
	private RedemptionDetail mDetailInfo = null;
	/**
	 * Raw list of RedemptionRecord built by getResultInfoList; the status builders read only
	 * element 0.
	 */
	private List mRedemptionDetailResultInfoList = null;
	private TextView mDealTypeText = null;
	private TextView mFundCodeText = null;
	private TextView mFundNameText = null;
	private TextView mEndamountText = null;
	private TextView mAccountNoText = null;
	private TextView mCurrentAmountLabel = null;
	private TextView mBuyTimeText = null;
	private TextView mBuyTypeText = null;
	private TextView mBuyStatusText = null;
	private LinearLayout mBuyStatusLayout = null;
	private ImageView mStatusImage1 = null;
	private ImageView mStatusImage2 = null;
	private ImageView mStatusImage3 = null;
	private TextView mStatusTitle1 = null;
	private TextView mStatusTitle2 = null;
	private TextView mStatusTitle3 = null;
	private TextView mStatusTime1 = null;
	private TextView mStatusTime2 = null;
	private TextView mStatusTime3 = null;
	private ImageView mStatusLineImage1 = null;
	private ImageView mStatusLineImage2 = null;
	private LinearLayout mBuyStatusPromptLayout = null;
	private Button mCustomeServiceButton = null;
	/**
	 * Rebuilt each time the revoke dialog is shown, so it is null before the first dialog and
	 * always refers to the latest one.
	 */
	private EditText mCancelEdit = null;
	/**
	 * Set through the static setLoadingDialog hook, not by this class directly, and released in
	 * onDestroyView.
	 */
	private Dialog mDialog = null;
	/**
	 * Name of the flow that opened this page; it decides both back navigation and whether the
	 * cancel button may appear.
	 */
	private String mProcess = null;
	/**
	 * Created with the fragment, so the tasks it posts run on the thread that created it rather
	 * than inside the network callback.
	 */
	private Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bottom bar is adjusted only when hosted outside FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setBottomBarVisibility(Integer.valueOf(8));
		}
		Bundle argBundle = getArguments();
		if (argBundle != null) {
			mAppsheetSerialNo = argBundle.getString("appsheetserialno");
			mCheckFlag = argBundle.getString("checkflag");
			mProcess = argBundle.getString("process");
		}
		// Registers this instance with the shared receiver so that onNetworkConnected can re-run
		// the query after connectivity returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is attached by the caller of onCreateView
		// rather than here.
		View view = inflater.inflate(R.layout.trade_shen_refund_detail_info,
				null);
		mBackImage = (ImageView) view.findViewById(R.id.back_image);
		mCancelRedemmionButton = (Button) view.findViewById(R.id.cancel_button);
		mCustomeServiceButton = (Button) view
				.findViewById(R.id.customer_service_button);
		mDealTypeText = (TextView) view.findViewById(R.id.deal_type_text);
		mFundCodeText = (TextView) view.findViewById(R.id.fund_code_text);
		mFundNameText = (TextView) view.findViewById(R.id.fund_name_text);
		mEndamountText = (TextView) view.findViewById(R.id.endamount_text);
		mCurrentAmountLabel = (TextView) view
				.findViewById(R.id.current_amount_label);
		mAccountNoText = (TextView) view.findViewById(R.id.account_no_text);
		mBuyTimeText = (TextView) view.findViewById(R.id.buy_time_text);
		mBuyTypeText = (TextView) view.findViewById(R.id.buy_type_text);
		mBuyStatusText = (TextView) view.findViewById(R.id.buy_status_label);
		mBuyStatusLayout = (LinearLayout) view
				.findViewById(R.id.buy_status_layout);
		mBuyStatusPromptLayout = (LinearLayout) view
				.findViewById(R.id.buy_status_prompt_layout);

		mBackImage.setOnClickListener(this);
		mCancelRedemmionButton.setOnClickListener(this);
		mCustomeServiceButton.setOnClickListener(this);
		// The query is sent only after every view is bound, because its reply later writes into
		// these views through initView.
		dismissCurrentDialog();

		return view;
	}

	/**
	 * Stores the dialog shown by a loading task so onDestroyView can dismiss it; returns the same
	 * dialog for chaining.
	 */
	public static Dialog setLoadingDialog(
			TradeRedemptionDetailFragment tradeDetailInfoFragment,
			Dialog loadingDialog) {
		tradeDetailInfoFragment.mDialog = loadingDialog;
		return loadingDialog;
	}

	public static Dialog getLoadingDialog(
			TradeRedemptionDetailFragment tradeDetailInfoFragment) {
		return tradeDetailInfoFragment.mDialog;
	}

	public static RedemptionDetail getDetailInfo(
			TradeRedemptionDetailFragment tradeDetailInfoFragment) {
		return tradeDetailInfoFragment.mDetailInfo;
	}

	public static EditText getCancelEdit(
			TradeRedemptionDetailFragment tradeDetailInfoFragment) {
		return tradeDetailInfoFragment.mCancelEdit;
	}

	/**
	 * Static bridge to isPasswordInputValid for the dialog listener, which cannot call the private
	 * method.
	 */
	public static boolean checkPasswordInput(
			TradeRedemptionDetailFragment tradeDetailInfoFragment, EditText passwordEdit) {
		return tradeDetailInfoFragment.isPasswordInputValid(passwordEdit);
	}

	/**
	 * Static bridge that redraws the page from the current mDetailInfo, so the same non-null
	 * precondition applies.
	 */
	public static void refreshView(
			TradeRedemptionDetailFragment tradeDetailInfoFragment) {
		tradeDetailInfoFragment.initView();
	}

	@Override
	public boolean onBackPressed() {
		showLoadingDialog();
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A loading dialog may still be showing when the view is torn down; clearing the field
		// also stops later code from reusing a dialog tied to the old view.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_image :
				showLoadingDialog();
				break;
			case R.id.cancel_button :
				showCancelDialog();
				break;
			case R.id.customer_service_button :
				// getActivity() is null once detached, so the event and the service screen are
				// only started while attached.
				if (isAdded()) {
					MobclickAgent.onEvent(getActivity(), "trade_redemption_detail_to_kfzx_onclick");
					AppUtils.openCustomerService(getActivity());
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The page id is set before the superclass pause runs, so it is in place when the base
		// class handles the pause.
		setPageId("2041");
		super.onPause();
	}

	// 根据来源流程决定返回方式
	private void showLoadingDialog() {
		// Despite the name, this navigates back according to mProcess. Example: "process_syb"
		// inside FundTradeActivity clears the whole back stack, while elsewhere it pops one entry.
		// A null or unknown mProcess also pops one entry, and "process_fundTradeActivity" finishes
		// the activity.
		if ("process_fundTradeSuccess".equals(mProcess)||"process_singleFundDetail_syb_enchashment".equals(mProcess)) {
			dismissLoadingDialog();
		} else if ("process_singleFundDetail".equals(mProcess)) {
			getFragmentManager().popBackStack();
		} else if ("process_syb".equals(mProcess)) {
			if (getActivity() instanceof FundTradeActivity) {
				dismissLoadingDialog();
			} else {
				getFragmentManager().popBackStack();
			}
		} else if ("process_syb_goto_singlefunddetail".equals(mProcess)) {
			// Flag 0 pops back to the entry named "syb" and leaves that entry on the stack.
			getFragmentManager().popBackStack("syb", 0);
		} else if ("process_singlefunddetail_redemption".equals(mProcess)) {
			dismissTipDialog();
		} else if ("process_home_goto_syb_singlefunddetail".equals(mProcess)) {
			dismissLoadingDialog();
		} else if ("process_fundTradeActivity".equals(mProcess)) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	private void dismissLoadingDialog() {
		// The count is read once because popBackStack is asynchronous and the live count does not
		// drop during the loop. With 3 entries, 3 pops are queued and the stack ends empty.
		int count = getFragmentManager().getBackStackEntryCount();
		for (int t = count; t > 0; t--) {
			getFragmentManager().popBackStack();
		}
	}

	private void dismissTipDialog() {
		// Inside FundTradeActivity the whole stack is cleared; elsewhere it pops back to the
		// "FundValueDetail" entry and keeps it.
		if (getActivity() instanceof FundTradeActivity) {
			int count = getFragmentManager().getBackStackEntryCount();
			for (int t = count; t > 0; t--) {
				getFragmentManager().popBackStack();
			}
		} else {
			getFragmentManager().popBackStack("FundValueDetail", 0);
		}
	}

	// 查询赎回交易详情
	private void dismissCurrentDialog() {
		// Despite the name, this sends the detail query. The list loading indicator is posted
		// first, and the host depends on AppConfig.debugMode. The path fragment
		// "/rs/query/redemptiontradelist/" is also what onRequestSuccess uses to recognise the
		// reply, so both must change together.
		postShowListLoading();
		RequestParams params = new RequestParams();
		String url = "/rs/query/redemptiontradelist/"
				+ AppUtils.getUserId(getActivity());
		params.url = AppConfig.debugMode
				? "https://trade.invest.example:8443" + url
				: "https://trade.invest.example" + url;
		params.requestMethod = 0;
		HashMap<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("appsheetserialno", mAppsheetSerialNo);
		params.params = hasMap;
		HttpClient.request(params, this, getActivity(), true);
	}

	private void postInitView() {
		// The redraw is deferred through mHandler instead of running inside the network callback.
		mHandler.post(new RefreshDetailTask(this));
	}

	/**
	 * Requires mDetailInfo to be non-null; onRequestSuccess only posts the redraw when it is.
	 */
	private void initView() {
		mCurrentAmountLabel.setText(getString(R.string.str_plan_details_shen));
		mDealTypeText.setText(getString(R.string.fund_redemption));
		mFundCodeText.setText(mDetailInfo.getAppSheetSerialNo());
		mFundNameText.setText(mDetailInfo.getFundName());
		mEndamountText.setText(mDetailInfo.getAmount());
		// Bank name followed by the masked tail. For example, an account ending in 5678 shows the
		// bank name plus "(尾号5678)"; accounts of four characters or fewer show the bank name
		// alone.
		String date = mDetailInfo.getBankName()
				+ getAccountTailNumber(mDetailInfo.getBankAccount());
		mAccountNoText.setText(date);
		mBuyTimeText.setText(mDetailInfo.getApplicationVol());
		mBuyTypeText.setText(getString(R.string.str_transfer_confirm_waiting_date_time));

		String status = mDetailInfo.getConfirmFlag();
		// The cancel button appears only when cancelflag is exactly "0" and mProcess is none of
		// the five listed flows; in every other case it is hidden.
		if (isRevokable(mDetailInfo)) {
			if ("process_fundTradeSuccess".equals(mProcess)||"process_syb".equals(mProcess)||"process_singleFundDetail_syb_enchashment".equals(mProcess)||"process_home_goto_syb_singlefunddetail".equals(mProcess)||"process_syb_goto_singlefunddetail".equals(mProcess)) {
				mCancelRedemmionButton.setVisibility(View.GONE);
			} else {
				mCancelRedemmionButton.setVisibility(View.VISIBLE);
			}
		} else {
			mCancelRedemmionButton.setVisibility(View.GONE);
		}

		// Chooses the timeline by confirm flag. "2", "3", null and any unlisted value all use the
		// bank-payout view. "5" draws nothing, so the status layouts keep whatever they held
		// before.
		if ("0".equals(status)) {
			showStatusDealing();
		} else if ("1".equals(status)) {
			showStatusCancel();
		} else if ("2".equals(status)) {
			showStatusWaitingBankOut();
		} else if ("3".equals(status)) {
			showStatusWaitingBankOut();
		} else if ("4".equals(status)) {
			showStatusDealFailed1();
		} else if ("5".equals(status)) {
			// 状态5不显示状态详情
		} else if ("6".equals(status)) {
			showStatusDealFailed2();
		} else {
			showStatusWaitingBankOut();
		}
	}

	/**
	 * Each call inflates a new timeline and rebinds all step fields to it. Setters called
	 * afterwards act on this detached view until setBuyStatusView attaches it.
	 */
	private View createBuyStatusDetailView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View statusDetailView = inflater.inflate(
				R.layout.info_layout_buy_status_detail, null);
		mStatusImage1 = (ImageView) statusDetailView.findViewById(R.id.image1);
		mStatusImage2 = (ImageView) statusDetailView.findViewById(R.id.image2);
		mStatusImage3 = (ImageView) statusDetailView.findViewById(R.id.image3);
		mStatusTitle1 = (TextView) statusDetailView
				.findViewById(R.id.text_title1);
		mStatusTime1 = (TextView) statusDetailView.findViewById(R.id.text_time1);
		mStatusTitle2 = (TextView) statusDetailView
				.findViewById(R.id.text_title2);
		mStatusTime2 = (TextView) statusDetailView.findViewById(R.id.text_time2);
		mStatusTitle3 = (TextView) statusDetailView
				.findViewById(R.id.text_title3);
		mStatusTime3 = (TextView) statusDetailView.findViewById(R.id.text_time3);
		mStatusLineImage1 = (ImageView) statusDetailView
				.findViewById(R.id.image_line1);
		mStatusLineImage2 = (ImageView) statusDetailView
				.findViewById(R.id.image_line2);
		return statusDetailView;
	}

	/**
	 * Only an empty field fails; it shows a toast and returns false. Whitespace alone counts as
	 * input.
	 */
	private boolean isPasswordInputValid(EditText passwordEdit) {
		boolean valid = false;
		if (passwordEdit.getText().toString().length() == 0) {
			showToast(getString(2131361941), false);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Only the exact string "0" is revocable; null or any other value returns false.
	 */
	private boolean isRevokable(RedemptionDetail info) {
		String isRevokabled = info.getCancelFlag();
		if ("0".equals(isRevokabled)) {
			return true;
		} else {
			return false;
		}
	}

	private void setBottomView(View view) {
		// Keeps at most one prompt view: any earlier one is removed before the new one is added.
		if (mBuyStatusPromptLayout.getChildCount() > 0) {
			mBuyStatusPromptLayout.removeAllViews();
		}
		mBuyStatusPromptLayout.addView(view);
	}

	// 交易已撤销
	private void showStatusCancel() {
		// getString and the inflater need an attached fragment, so nothing is drawn once detached.
		// This timeline needs no result record.
		if (isAdded()) {
			View view = createBuyStatusDetailView();
			mBuyStatusText.setText("交易已撤销");
			mStatusTitle1.setText("申请赎回");
			mStatusTitle1.setTextColor(Color.rgb(39, 174, 96));
			// Converts accept time from "yyyy.MM.dd HH:mm:ss" to "MM-dd HH:mm", dropping the year
			// and seconds for the compact timeline.
			String time2 = DateUtils.convertFormat(
					mDetailInfo.getAcceptTime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			mStatusTime1.setText(time2);
			mStatusImage1.setImageResource(R.drawable.icon_gou);
			mStatusTitle2.setText("确认赎回金额");
			mStatusTime2.setText("无需确认");
			mStatusTitle3.setText("银行打款");
			mStatusTime3.setText("无需打款");
			mStatusImage3.setImageResource(R.drawable.icon_hollow);

			setBuyStatusView(view);
			setBottomView(showTipDialog(
					getString(R.string.refund_please_kindred),
					getString(R.string.refund_please_doubt_kfzx)));
		}
	}

	// 确认失败
	private void showStatusDealFailed1() {
		// Needs at least one result record; with none, this whole branch is skipped and the
		// previous timeline stays on screen.
		if (mRedemptionDetailResultInfoList != null && mRedemptionDetailResultInfoList.size() > 0) {
			RedemptionRecord record = (RedemptionRecord) mRedemptionDetailResultInfoList.get(0);
			View view = createBuyStatusDetailView();
			mBuyStatusText.setText("交易失败");
			mStatusTitle1.setText("申请赎回");
			String time1 = DateUtils.convertFormat(
					mDetailInfo.getAcceptTime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			mStatusTime1.setText(time1);
			mStatusTitle1.setTextColor(Color.rgb(39, 174, 96));
			mStatusImage1.setImageResource(R.drawable.icon_gou);
			// The server's error message is appended, and the step is drawn in red with a cross
			// icon.
			mStatusTitle2.setText("确认失败：" + record.getErrMsg());
			mStatusTitle2.setTextColor(Color.rgb(244, 53, 49));
			String time2 = DateUtils.convertFormat(
					record.getConfirmDate(), "yyyy.MM.dd", "MM-dd");
			mStatusTime2.setText(time2);
			mStatusImage2.setImageResource(R.drawable.icon_cha);

			mStatusTitle3.setText("银行打款");
			mStatusTime3.setText("无需打款");
			mStatusImage3.setImageResource(R.drawable.icon_hollow);
			setBuyStatusView(view);
			// Differs from showStatusDealFailed2 only in the prompt title string.
			setBottomView(showTipDialog(
					getString(R.string.refund_redemP_faildrele_with_fee),
					getString(R.string.refund_please_doubt_kfzx)));
		}
	}

	// 确认失败
	private void showStatusDealFailed2() {
		// Same layout as showStatusDealFailed1 with a different prompt title; it also needs at
		// least one result record.
		if (mRedemptionDetailResultInfoList != null && mRedemptionDetailResultInfoList.size() > 0) {
			RedemptionRecord record = (RedemptionRecord) mRedemptionDetailResultInfoList.get(0);
			View view = createBuyStatusDetailView();
			mBuyStatusText.setText("交易失败");
			mStatusTitle1.setText("申请赎回");
			String time1 = DateUtils.convertFormat(
					mDetailInfo.getAcceptTime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			mStatusTime1.setText(time1);
			mStatusTitle1.setTextColor(Color.rgb(39, 174, 96));
			mStatusImage1.setImageResource(R.drawable.icon_gou);
			mStatusTitle2.setText("确认失败：" + record.getErrMsg());
			mStatusTitle2.setTextColor(Color.rgb(244, 53, 49));
			String time2 = DateUtils.convertFormat(
					record.getConfirmDate(), "yyyy.MM.dd", "MM-dd");
			mStatusTime2.setText(time2);
			mStatusImage2.setImageResource(R.drawable.icon_cha);

			mStatusTitle3.setText("银行打款");
			mStatusTime3.setText("无需打款");
			mStatusImage3.setImageResource(R.drawable.icon_hollow);
			setBuyStatusView(view);
			setBottomView(showTipDialog(
					getString(R.string.refund_redemP_fails),
					getString(R.string.refund_please_doubt_kfzx)));
		}
	}

	// 已确认，等待或已完成银行打款
	private void showStatusWaitingBankOut() {
		// Needs at least one result record for the confirmed amount, charge and confirm date; with
		// none, nothing is redrawn.
		if (mRedemptionDetailResultInfoList != null && mRedemptionDetailResultInfoList.size() > 0) {
			RedemptionRecord record = (RedemptionRecord) mRedemptionDetailResultInfoList.get(0);
			View view = createBuyStatusDetailView();
			mStatusTitle1.setText("申请赎回");
			String time2 = DateUtils.convertFormat(
					mDetailInfo.getAcceptTime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			mStatusTime1.setText(time2);
			mStatusTitle1.setTextColor(Color.rgb(39, 174, 96));
			mStatusImage1.setImageResource(R.drawable.icon_gou);
			mStatusTitle2.setText("确认赎回金额：" + record.getConfirmedAmount());
			mStatusTitle2.setTextColor(Color.rgb(39, 174, 96));
			String time3 = DateUtils.convertFormat(
					record.getConfirmDate(), "yyyy.MM.dd", "MM-dd");
			// The fee note is appended only when the formatted charge parses to more than zero. A
			// charge of 0 shows just the date.
			if (Double.valueOf(NumberUtils.formatNumber(record.getCharge())) > 0) {
				mStatusTime2.setText(time3 + "（手续费：" + record.getCharge() + "）");
			} else {
				mStatusTime2.setText(time3);
			}
			
			mStatusLineImage1
					.setBackgroundResource(R.drawable.icon_usually_line_against);
			mStatusImage2.setImageResource(R.drawable.icon_gou);
			
			mStatusTitle3.setText("银行打款");
			String redTime = mDetailInfo.getToAccountTime();
			// Both a real null and the literal text "null" from the server mean no payout time. In
			// that case the step shows "--" and no prompt is added.
			if (redTime != null && !"null".equals(redTime)) {
				// Payout counts as done when the server's own time is after the payout time. Using
				// server time avoids relying on the device clock.
				Boolean bankoutRedeem = isSysTimeAfter(redTime, "yyyy.MM.dd HH:mm");
				if (bankoutRedeem) {
					mBuyStatusText.setText("交易成功");
					String date2 = DateUtils
							.convertFormat(redTime, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
					mStatusLineImage2
							.setBackgroundResource(R.drawable.icon_usually_line_against);
					mStatusTime3.setText(date2);
					mStatusTitle3.setTextColor(Color.rgb(39, 174, 96));
					mStatusImage3.setImageResource(R.drawable.icon_gou);
					setBottomView(showTipDialog(
							getString(R.string.refund_redemP_success),
							getString(R.string.refund_redemPto_partquestion)));
				} else {
					mBuyStatusText.setText("等待银行打款");
					String date2 = DateUtils.convertFormat(
							redTime, "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
					mStatusTime3.setText("预计 " + date2);
					mStatusImage3.setImageResource(R.drawable.icon_hollow);
					setBottomView(showTipDialog(
							getString(R.string.refund_here_online),
							getString(R.string.refund_redemp_accept)));
				}
			} else {
				mBuyStatusText.setText("等待银行打款");
				mStatusTime3.setText("--");
				mStatusImage3.setImageResource(R.drawable.icon_hollow);
			}

			// Attached last because every step above has already written into the freshly inflated
			// view.
			setBuyStatusView(view);
		}
	}

	// 等待基金公司确认金额
	private void showStatusDealing() {
		// Draws from the summary alone, so no result record is needed. Both later steps show the
		// server's estimated times prefixed with "预计".
		if (isAdded()) {
			View view = createBuyStatusDetailView();
			mBuyStatusText.setText("等待基金公司确认金额");
			mStatusTitle1.setText("申请赎回");
			mStatusTitle1.setTextColor(Color.rgb(39, 174, 96));
			String time2 = DateUtils.convertFormat(
					mDetailInfo.getAcceptTime(), "yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			mStatusTime1.setText(time2);
			mStatusImage1.setImageResource(R.drawable.icon_gou);
			mStatusTitle2.setText("确认赎回金额");
			mStatusTitle2.setTextColor(Color.rgb(248, 113, 11));
			String date2 = DateUtils.convertFormat(
					mDetailInfo.getConfirmTime(), "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
			mStatusTime2.setText("预计 " + date2);
			mStatusImage2.setImageResource(R.drawable.icon_wait_check);
			mStatusTitle3.setText("银行打款");
			String date3 = DateUtils.convertFormat(
					mDetailInfo.getToAccountTime(), "yyyy.MM.dd HH:mm", "MM-dd HH:mm");
			mStatusTime3.setText("预计 " + date3);
			mStatusImage3.setImageResource(R.drawable.icon_hollow);

			setBuyStatusView(view);
			setBottomView(showTipDialog(
					getString(R.string.refund_redempP_doubt),
					getString(R.string.refund_redemPto_partquestion)));
		}
	}

	/**
	 * Each element of ov_cursor replaces mDetailInfo, so only the last one survives, and an empty
	 * array leaves the previous value. The object is created before its fields are set, so a
	 * missing key throws midway and leaves a partly filled mDetailInfo.
	 */
	private void getSummayOrResultList(JSONObject response) {
		try {
			JSONObject leaf = response.getJSONObject("singleData");
			JSONArray summaryJsonArray = leaf.getJSONArray("ov_cursor");
			int count = summaryJsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject dataObject = summaryJsonArray.getJSONObject(i);
				mDetailInfo = new RedemptionDetail();
				mDetailInfo.setSeq(dataObject.getString("seq"));
				mDetailInfo.setFundCode(dataObject.getString("vc_fundcode"));
				mDetailInfo.setFundName(dataObject.getString("vc_fundname"));
				mDetailInfo.setNum(dataObject.getString("num"));
				mDetailInfo.setCancelFlag(dataObject.getString("cancelflag"));
				mDetailInfo.setAcceptTime(dataObject.getString("vc_accepttime"));
				mDetailInfo.setTransactionAccountId(dataObject.getString("vc_transactionaccountid"));
				mDetailInfo.setTransactionDate(dataObject.getString("vc_transactiondate"));
				mDetailInfo.setTransactionTime(dataObject.getString("vc_transactiontime"));
				mDetailInfo.setShareType(dataObject.getString("c_sharetype"));
				mDetailInfo.setBusinessCode(dataObject.getString("vc_businesscode"));
				mDetailInfo.setNav(dataObject.getString("nd_nav"));
				mDetailInfo.setConfirmFlagName(dataObject.getString("c_confirmflagname"));
				mDetailInfo.setConfirmFlag(dataObject.getString("c_confirmflag"));
				mDetailInfo.setBankAccount(dataObject.getString("vc_bankaccount"));
				mDetailInfo.setBankName(dataObject.getString("vc_bankname"));
				mDetailInfo.setCapitalMethod(dataObject.getString("capitalmethod"));
				mDetailInfo.setCapitalMethodName(dataObject.getString("capitalmethodname"));
				mDetailInfo.setAppSheetSerialNo(dataObject.getString("vc_appsheetserialno"));
				mDetailInfo.setApplicationVol(dataObject.getString("nd_applicationvol"));
				mDetailInfo.setConfirmedAmount(dataObject.getString("nd_confirmedamount"));
				mDetailInfo.setLargeRedemptionFlag(dataObject.getString("largeredemptionflag"));
				mDetailInfo.setConfirmTime(dataObject.getString("vc_confirmtime"));
				mDetailInfo.setToAccountTime(dataObject.getString("vc_toaccounttime"));
				mDetailInfo.setSysTime(dataObject.getString("vc_systime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析确认结果列表
	private void getResultInfoList(JSONObject response) {
		// listData is an array of arrays that is flattened in order. For example, [[a,b],[c]]
		// becomes [a,b,c]. The field is replaced only after the whole parse succeeds, so a
		// JSONException keeps the old list.
		try {
			JSONArray listJsonArray = response.getJSONArray("listData");
			List list = new ArrayList();
			int arrayCount = listJsonArray.length();
			for (int i = 0; i < arrayCount; i++) {
				JSONArray valuesJsonArray = listJsonArray.getJSONArray(i);
				for (int j = 0; j < valuesJsonArray.length(); j++) {
					RedemptionRecord info = new RedemptionRecord();
					JSONObject object = valuesJsonArray.getJSONObject(j);
					info.setFundCode(object.getString("vc_fundcode"));
					info.setFundName(object.getString("vc_fundname"));
					info.setTransactionAccountId(object.getString("vc_transactionaccountid"));
					info.setShareType(object.getString("c_sharetype"));
					info.setBusinessCode(object.getString("vc_businesscode"));
					info.setBusinessName(object.getString("vc_businessname"));
					info.setConfirmedVol(object.getString("nd_confirmedvol"));
					info.setNav(object.getString("nd_nav"));
					info.setConfirmedAmount(object.getString("nd_confirmedamount"));
					info.setTransactionCfmDate(object.getString("vc_transactioncfmdate"));
					info.setTaSerialNo(object.getString("vc_taserialno"));
					info.setReturnCode(object.getString("vc_returncode"));
					info.setErrMsg(object.getString("vc_errmsg"));
					info.setDefDividendMethod(object.getString("c_defdividendmethod"));
					info.setCharge(object.getString("nd_charge"));
					list.add(info);
				}
			}
			mRedemptionDetailResultInfoList = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Server time uses its own "yyyyMMdd HH:mm:ss" pattern, while the compared time uses the
	 * caller's format. A null mDetailInfo or a null from either parse returns false, which shows
	 * payout as still pending.
	 */
	private boolean isSysTimeAfter(String inputTime, String format) {
		if (mDetailInfo == null) {
			AppConfig.logDebug("TradeRedemptionDetailFragment", "checkSysTimeIsAfter mShenBuyTradeDetail is null");
			return false;
		}
		Date sysDate = DateUtils.parse(mDetailInfo.getSysTime(),
				"yyyyMMdd HH:mm:ss");
		Date bankDate = DateUtils.parse(inputTime, format);
		if(sysDate!=null&&bankDate!=null){
			return DateUtils.isAfter(sysDate, bankDate);
		}else{
			return false;
		}
	}

	/**
	 * Despite the name, this builds an inline prompt view instead of a dialog. A null or empty
	 * title or content leaves that TextView at its layout visibility. It also always reveals the
	 * customer service button, so every timeline that adds a prompt shows it.
	 */
	private View showTipDialog(String title, String content) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.info_layout_no_tomorrow_tip,
				null);
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		TextView contentText = (TextView) view.findViewById(R.id.content_text);
		if (title != null && !"".equals(title)) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}

		if (content != null && !"".equals(content)) {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
		}
		mCustomeServiceButton.setVisibility(View.VISIBLE);
		return view;
	}

	// 撤销赎回的确认对话框
	private void showCancelDialog() {
		// Before the first query reply, mDetailInfo is null and the cancel click does nothing.
		if (isAdded() && mDetailInfo != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.trade_revocation_dialog_info,
					null);
			mCancelEdit = (EditText) view.findViewById(R.id.amount_edit);
			TextView amountText = (TextView) view
					.findViewById(R.id.reduced_amount_text);
			TextView amountTitle = (TextView) view
					.findViewById(R.id.amount_title_text);
			amountTitle.setText("赎回 - " + mDetailInfo.getFundName());
			amountText.setText(mDetailInfo.getApplicationVol() + "份");
			showViewTwoButtonDialog(
					getActivity(),
					getString(R.string.str_fund_detail_cancel),
					view,
					getString(R.string.str_dialog_cancel),
					getString(R.string.str_confirm),
					new RevokeConfirmListener(this), true);
		}
	}

	/**
	 * Static entry point that starts the revoke request for a given order and password from
	 * outside the instance.
	 */
	public static void postRevokeRequest(
			TradeRedemptionDetailFragment tradeDetailInfoFragment,
			RedemptionDetail mDetailInfo, String password) {
		tradeDetailInfoFragment.postRevokeRequestResponse(mDetailInfo,
				password);
	}

	/**
	 * Builds the revoke body as JSON and sends it as the single string value "rsRevokeDTO". The
	 * password is encrypted and then upper-cased with the default locale. Any exception, including
	 * from encryption, hides the loading indicator and sends nothing.
	 */
	private void postRevokeRequestResponse(RedemptionDetail mDetailInfo, String password) {
		postShowLoading();
		JSONObject obj = new JSONObject();
		try {
			obj.put("transActionAccountId",
					mDetailInfo.getTransactionAccountId());
			obj.put("capitalMethod", mDetailInfo.getCapitalMethod());
			obj.put("tradePassword", PasswordEncryptor.encrypt(password)
					.toUpperCase(Locale.getDefault()));
			obj.put("revokeAppSheetNo", mDetailInfo.getAppSheetSerialNo());
			obj.put("businessCode", mDetailInfo.getBusinessCode());
			obj.put("checkFlag", mCheckFlag);
			obj.put("operator", StringUtils.getOperator(getActivity()));
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("rsRevokeDTO", obj.toString());
			String url = "/rs/trade/revoke/" + AppUtils.getUserId(getActivity())
					+ "/result";
			String uri = AppConfig.debugMode
					? "https://trade.invest.example:8443" + url
					: "https://trade.invest.example" + url;
			RequestParams params = new RequestParams();
			params.requestMethod = 1;
			params.params = hashMap;
			params.url = uri;
			HttpClient.request(params, this, getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
			postHideLoading();
		}
	}

	private void postHideLoading() {
		mHandler.post(new HideLoadingTask(this));
	}

	/**
	 * HttpClient's cache is cleared before the query runs again, so the page redraws with the
	 * order's new status.
	 */
	private void onRevokeSuccess() {
		AppUtils.markAssetsChanged();
		showToast("交易已取消", false);
		HttpClient.clearCache();
		dismissCurrentDialog();
	}

	@Override
	public void onRequestFailed(Object responseCode, String httpUrl) {
		postHideLoading();
		if (isAdded()) {
			showToast(getString(R.string.network_error_hit), false);
		}
	}

	private void handleRevokeResponse(String responseString) {
		try {
			JSONObject revokeJobject = new JSONObject(responseString);
			String message = revokeJobject.getString("message");
			String code = revokeJobject.getString("code");
			if (isAdded()) {
				// There are three outcomes. SUCCESS refreshes the page. FAILED with a message
				// containing the fee phrase opens the fee dialog. Anything else, including FAILED
				// without that phrase, opens the generic error dialog.
				if (code.equals(ResponseCodes.SUCCESS)) {
					onRevokeSuccess();
				} else if (code.equals(ResponseCodes.FAILED)
						&& message.contains(getString(R.string.redemption_fail_with_fee))) {
					showReemptionFailDialog(message);
				} else {
					showErrorDialog(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success both parsers read the same reply: summary first, then result records. A missing
	 * "message" or "code" throws, is logged, and shows nothing.
	 */
	private void handleQueryResponse(String responseString) {
		try {
			JSONObject responseObj = new JSONObject(responseString);
			String message = responseObj.getString("message");
			String code = responseObj.getString("code");
			if (code.equals(ResponseCodes.SUCCESS)) {
				getSummayOrResultList(responseObj);
				getResultInfoList(responseObj);
			} else {
				// JSONObject.getString returns the text "null" for a JSON null, so that value is
				// also replaced with the generic hint.
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(R.string.query_failed_hint);
				}
				showToast(message, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 生成错误提示
	private void showErrorDialog(String message) {
		showDialogWithButton(
				getActivity(),
				getString(R.string.str_trade_prompt),
				message,
				getString(R.string.str_confirm),
				new ErrorDialogListener4(this));
	}

	// 生成赎回失败并有手续费时的提示
	private void showReemptionFailDialog(String message) {
		showDialogWithButton(
				getActivity(),
				getString(R.string.redemption_fail_info),
				message,
				getString(R.string.str_confirm),
				new RedemptionFailDialogListener(this));
	}

	@Override
	public void onRequestSuccess(byte[] responseByte, String httpUrl) {
		// Hides the loading indicator first, so every reply path, including a null body, clears
		// it.
		postHideLoading();
		if (responseByte == null) {
			if (isAdded()) {
				showToast(getString(R.string.query_failed_hint), false);
			}
			return;
		}
		try {
			if (responseByte != null) {
				String responseString = new String(responseByte, "utf-8");
				// Routing is by URL substring; any URL without the query path is treated as a
				// revoke reply.
				if (httpUrl.contains("/rs/query/redemptiontradelist/")) {
					// 查询返回
					if (isAdded()) {
						handleQueryResponse(responseString);
						// A failed or empty first query leaves mDetailInfo null, so no redraw is
						// posted and the page stays unfilled.
						if (mDetailInfo != null) {
							postInitView();
						}
					}
				} else {
					// 撤销返回
					if (isAdded()) {
						postHideLoading();
						handleRevokeResponse(responseString);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onNetworkConnected() {
		// Re-sends the detail query on reconnect, but only while attached, since the request needs
		// the activity.
		if (isAdded()) {
			dismissCurrentDialog();
		}
	}

	private void postShowLoading() {
		mHandler.post(new ShowLoadingTask(this));
	}

	private void postShowListLoading() {
		mHandler.post(new ShowListLoadingTask(this));
	}

	/**
	 * Like setBottomView, this keeps a single child so repeated refreshes replace the timeline
	 * instead of stacking it.
	 */
	private void setBuyStatusView(View view) {
		if (mBuyStatusLayout.getChildCount() > 0) {
			mBuyStatusLayout.removeAllViews();
		}
		mBuyStatusLayout.addView(view);
	}

	/**
	 * Returns the last four characters wrapped as "(尾号xxxx)". For example, "12345678" gives
	 * "(尾号5678)". Null, empty or strings of four characters or fewer give "".
	 */
	private String getAccountTailNumber(String accountID) {
		String tailAccount = "";
		if (accountID != null && !"".equals(accountID)) {
			int length = accountID.length();
			if (length > 4) {
				tailAccount = "尾号"
						+ accountID.substring(length - 4, length);
				tailAccount = "(" + tailAccount + ")";
			}
		}
		return tailAccount;
	}
}
