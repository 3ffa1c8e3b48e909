/*
 * Loads one regular-investment trade from the server by its application serial number and draws
 * its status page. requestTradeDetail sends the query, and onData decodes the reply. parseResponse
 * then fills two shared fields: tradeDetail from the first singleData.ov_cursor row, and
 * tradeResults from the flattened listData rows. postUpdateView renders on mUiHandler, where
 * updateViews picks a show*Status method from c_confirmflag, and that method picks text from
 * c_checkflag. Each show* method must call inflateBelowLayout before writing the timeline fields,
 * because that call re-points them to a freshly inflated view. A network reconnect repeats the
 * whole request, and goBack decides between popping the back stack and finishing the activity.
 */
package com.evtanix.android.fundtrade.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.DTTradeResult;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.TradeDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.NumberFormatUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * 定投详情页面
 */
public class TradeDtDetailFragment extends BaseFragment implements ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

	/**
	 * Read from the "appsheetserialno" argument in onCreate and sent as the only query parameter.
	 * It stays null when the fragment has no arguments.
	 */
	private String appSheetSerialNo = null;// 申请单流水号

	/**
	 * Written only by parseTradeDetail. Every show*Status method dereferences it, so they run only
	 * through postUpdateView, which first checks that it is non-null.
	 */
	private TradeDetail tradeDetail = null;// 交易详情对象
	/**
	 * Rows from every inner listData array in order. showSuccessStatus and showConfirmFailedStatus
	 * read only element 0.
	 */
	private List<DTTradeResult> tradeResults = null;// 成功或失败的交易详情结果

	private ImageView backButton = null;// 返回按钮
	private TextView serialNoView = null;// 流水号
	private TextView fundNameView = null;// 基金名称
	private TextView fundCodeView = null;// 基金代码
	private TextView bankNameView = null;// 银行名
	private TextView applicationAmountView = null;// 申请金额
	private TextView tradeMsgView = null;// 交易状态信息
	private TextView applicationAmountTypeView = null;// 申请金额单位
	/**
	 * Holds at most one timeline view, because setBelowView clears it before each add.
	 */
	private LinearLayout belowLayout = null;// 下面布局
	/**
	 * This field and the timeline fields below it up to twoLineImg belong to the view built by
	 * inflateBelowLayout, not to rootView. They are null until the first inflate, and each later
	 * inflate re-points them.
	 */
	private ImageView firstImg = null;// 第一个图标
	private ImageView secondImg = null;// 第二个图标
	private TextView firstMsgView = null;// 第一个提示消息
	private TextView firstTimeView = null;// 第一个时间
	private TextView firstDescribeView = null;// 第一个出现的文字
	private TextView secondDescribeView = null;// 第二个出现文字
	private TextView secondMsgView = null;// 第二个提示消息
	private TextView secondTimeView = null;// 第二个时间
	private LinearLayout thirdLayout = null;// 第三个布局
	private ImageView firstLineImg = null;// 第一根线（连接第一和第二个元素的）
	private ImageView twoLineImg = null;// 第二根线
	/**
	 * Holds the numbered tip block from createBottomView, replaced as a whole by setBottomView.
	 */
	private LinearLayout bottomLayout = null;// 最下下面布局
	private Button kfzxButton = null;// 客户咨询按钮
	/**
	 * Read from the "process" argument. goBack compares it with "process_singleFundDetail" and
	 * "process_fundTradeActivity".
	 */
	private String process = null;// 页面来源

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the host is not a FundTradeActivity, the host is notified through UserInfoUtil
		// before the arguments are read.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		Bundle args = getArguments();
		if (args != null) {
			appSheetSerialNo = args.getString("appsheetserialno");
			process = args.getString("process");
		}
		// Registration makes onNetworkConnected re-request the detail. onDestroy removes the same
		// registration, so the two calls must stay paired.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				ResourceIds.Layout2.ft_trade_dtdetail_layout, container, false);

		backButton = (ImageView) rootView.findViewById(ResourceIds.Id.ft_left_btn);
		kfzxButton = (Button) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_kfzx_btn);
		serialNoView = (TextView) rootView.findViewById(ResourceIds.Id.ft_dtdetail_appsheetserialno);
		fundNameView = (TextView) rootView.findViewById(ResourceIds.Id.ft_title_fund_name);
		fundCodeView = (TextView) rootView.findViewById(ResourceIds.Id.ft_title_fund_code);
		bankNameView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_bankname);
		tradeMsgView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_dtdetail_trade_msg);
		applicationAmountView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_applicationamount);
		applicationAmountTypeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_applicationamount_type);
		
		belowLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_below_layout);
		bottomLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_bottom_layout);

		// Both listeners share onClick, which tells them apart by view ID.
		backButton.setOnClickListener(this);
		kfzxButton.setOnClickListener(this);

		// Runs after every view lookup, since the response path writes into these views. Because
		// this happens in onCreateView, the detail is fetched again each time the view is
		// recreated, such as on return from the back stack.
		requestTradeDetail();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		setPageTag("p_capital_jiaoyijiluxiangqing");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	/**
	 * 处理基金交易详情页面后退功能
	 */
	@Override
	public boolean onBackPressed() {
		// Returning true means this fragment consumes every back press, whichever path goBack
		// takes.
		goBack();
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceIds.Id.ft_left_btn) {
			goBack();
		} else if (id == ResourceIds.Id.ft_trade_detail_kfzx_btn) {
			// The isAdded check keeps getActivity from being used while the fragment is detached.
			if (isAdded()) {
				postEventMethod("trade_convert_detail_to_kfzx_onclick");
				UserInfoUtil.openKfzx(getActivity());
			}
		}
	}
	/**
	 * 处理页面回退操作：如果有process参数并且值为process_fundTradeActivity
	 * 则如果没有上一页实例就关闭当前Activity，否则就关闭当前实例回退到上一页
	 */
	private void goBack() {
		// Only "process_singleFundDetail" always pops. The "process_fundTradeActivity" branch and
		// the default branch run the same steps. For example, with process null inside a
		// FundTradeActivity and zero back-stack entries, the activity finishes; outside that
		// activity it pops.
		if ("process_singleFundDetail".equals(process)) {
			getFragmentManager().popBackStack();
		} else if ("process_fundTradeActivity".equals(process)) {
			if (getActivity() instanceof FundTradeActivity) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				} else {
					getActivity().finish();
				}
			} else {
				getFragmentManager().popBackStack();
			}
		} else {
			if (getActivity() instanceof FundTradeActivity) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				} else {
					getActivity().finish();
				}
			} else {
				getFragmentManager().popBackStack();
			}

		}
	}
	/**
	 * 请求定投详情
	 */
	private void requestTradeDetail() {
		// The progress overlay shown here is hidden again by both onData and onError.
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		// The user ID is part of the URL path, and the serial number travels in the params map.
		params.url = StringUtils.getFullUrl("/rs/query/plantradelist/"
				+ UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appsheetserialno", appSheetSerialNo);
		params.params = paramsMap;

		RequestSender.sendRequest(params, this, getActivity(),true);
	}

	@Override
	public void onData(byte[] response,String requestTag) {
		// The overlay is hidden first, so it goes away on every outcome, including a null body.
		hideProgressBarLay();
		if (response == null) {
			if (isAdded()) {
				showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
			}
		} else {
			if (response != null) {
				try {
					// The body is decoded as UTF-8, a charset every Java platform must support, so
					// the catch below is not expected to run.
					parseResponse(new String(response, "utf-8"));
					// tradeDetail is set only by a response with code "0000" whose first ov_cursor
					// row parses completely. A response that fails to parse clears it.
					if (tradeDetail != null) {
						postUpdateView();// 进行界面刷新操作
					}
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
	}

	@Override
	public void onError(Object error, String requestTag) {
		// Only a toast is shown. tradeDetail, tradeResults and the views keep whatever an earlier
		// response left in them.
		hideProgressBarLay();
		if (isAdded()) {
			showToast(getString(ResourceIds.Str.ft_request_error_tip),false);
		}
	}
	/**
	 * 解析交易记录响应消息
	 * 
	 * @param response
	 */
	private void parseResponse(String response) {
		JSONObject responseJson = null;
		try {
			responseJson = new JSONObject(response);
			// getString throws when a key is absent, so a reply missing "message" or "code" ends
			// in the catch below with no toast. "message" is read before "code", so its absence
			// aborts even a successful reply.
			String message = responseJson.getString("message");
			String resultCode = responseJson.getString("code");
			if (!resultCode.equals("0000")) {
				// Returning early when detached avoids getString and showToast, which need an
				// attached context.
				if (!isAdded()) {
					return;
				}
				// A JSON null reaches here as the text "null", so it is matched case-insensitively
				// and replaced, like an empty message, with the generic error tip.
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(ResourceIds.Str.ft_response_error_tip);
				}
				showToast(message,false);
			} else {
				// Each parser catches its own JSONException, so a broken listData does not stop
				// the detail from parsing, and the reverse also holds.
				parseTradeDetail(responseJson);
				parseTradeResults(responseJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析交易详情
	 * @param result
	 */
	private void parseTradeDetail(JSONObject result) {
		try {
			// Only row 0 of ov_cursor is used. An empty array, or any missing key in that row,
			// throws and takes the catch path, which clears the field and shows a toast.
			JSONObject singleDataJson = result.getJSONObject("singleData");
			JSONArray singleDataJsonArray = singleDataJson
					.getJSONArray("ov_cursor");
			JSONObject singleDataJsonObject = singleDataJsonArray
					.getJSONObject(0);
			// The local object shadows the field and is assigned to it only after every key has
			// been read, so a partly filled TradeDetail never becomes visible.
			TradeDetail tradeDetail = new TradeDetail();
			tradeDetail.setSeq(singleDataJsonObject.getString("seq"));
			tradeDetail.setVc_fundcode(singleDataJsonObject
					.getString("vc_fundcode"));
			tradeDetail.setVc_fundname(singleDataJsonObject
					.getString("vc_fundname"));
			tradeDetail.setNum(singleDataJsonObject.getString("num"));
			tradeDetail.setCancelflag(singleDataJsonObject
					.getString("cancelflag"));
			tradeDetail.setVc_transactionaccountid(singleDataJsonObject
					.getString("vc_transactionaccountid"));
			tradeDetail.setVc_transactiondate(singleDataJsonObject
					.getString("vc_transactiondate"));
			tradeDetail.setVc_transactiontime(singleDataJsonObject
					.getString("vc_transactiontime"));
			tradeDetail.setC_sharetype(singleDataJsonObject
					.getString("c_sharetype"));
			tradeDetail.setVc_businesscode(singleDataJsonObject
					.getString("vc_businesscode"));
			tradeDetail.setNd_applicationamount(singleDataJsonObject
					.getString("nd_applicationamount"));
			tradeDetail.setNd_confirmedvol(singleDataJsonObject
					.getString("nd_confirmedvol"));
			tradeDetail.setNd_nav(singleDataJsonObject.getString("nd_nav"));
			tradeDetail.setC_confirmflagname(singleDataJsonObject
					.getString("c_confirmflagname"));
			tradeDetail
					.setC_checkflag(singleDataJsonObject.getString("c_checkflag")); // 扣款状态
			tradeDetail.setVc_bankaccount(singleDataJsonObject
					.getString("vc_bankaccount"));
			tradeDetail.setVc_bankname(singleDataJsonObject
					.getString("vc_bankname"));
			tradeDetail.setCapitalmethod(singleDataJsonObject
					.getString("capitalmethod"));
			tradeDetail.setCapitalmethodname(singleDataJsonObject
					.getString("capitalmethodname"));
			tradeDetail.setVc_appsheetserialno(singleDataJsonObject
					.getString("vc_appsheetserialno"));
			tradeDetail.setCheckflagname(singleDataJsonObject
					.getString("checkflagname"));
			tradeDetail.setC_confirmflag(singleDataJsonObject
					.getString("c_confirmflag")); // 确认状态

			this.tradeDetail = tradeDetail;
		} catch (JSONException e) {
			this.tradeDetail = null;
			if (isAdded()) {
				showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
			}
		}
	}

	/**
	 * 解析交易结果详情
	 * 
	 * @param result
	 */
	private void parseTradeResults(JSONObject result) {
		try {
			// listData is an array of arrays that is flattened in order. For example, [[a,b],[c]]
			// becomes [a,b,c], and a is the row shown.
			JSONArray jsonArray = result.getJSONArray("listData");
			List<DTTradeResult> tempResultList = new ArrayList<DTTradeResult>();

			int listDataSize = jsonArray.length();
			for (int i = 0; i < listDataSize; i++) {
				JSONArray listDataJsonArray = jsonArray.getJSONArray(i);
				for (int j = 0; j < listDataJsonArray.length(); j++) {
					DTTradeResult dtTradeResult = new DTTradeResult();
					JSONObject resultJson = null;
					resultJson = listDataJsonArray.getJSONObject(j);
					dtTradeResult.setVc_fundcode(resultJson
							.getString("vc_fundcode"));
					dtTradeResult.setVc_fundname(resultJson
							.getString("vc_fundname"));
					dtTradeResult.setVc_transactionaccountid(resultJson
							.getString("vc_transactionaccountid"));
					dtTradeResult.setC_sharetype(resultJson
							.getString("c_sharetype"));
					dtTradeResult.setVc_businesscode(resultJson
							.getString("vc_businesscode"));
					dtTradeResult.setVc_businessname(resultJson
							.getString("vc_businessname"));
					dtTradeResult.setNd_confirmedvol(resultJson
							.getString("nd_confirmedvol"));
					dtTradeResult.setNd_nav(resultJson
							.getString("nd_nav"));
					dtTradeResult.setNd_confirmedamount(resultJson
							.getString("nd_confirmedamount"));
					dtTradeResult.setVc_transactioncfmdate(resultJson
							.getString("vc_transactioncfmdate"));
					dtTradeResult.setVc_taserialno(resultJson
							.getString("vc_taserialno"));
					dtTradeResult.setVc_returncode(resultJson
							.getString("vc_returncode"));
					dtTradeResult.setVc_errmsg(resultJson
							.getString("vc_errmsg"));
					dtTradeResult.setC_defdividendmethod(resultJson
							.getString("c_defdividendmethod"));
					dtTradeResult.setNd_charge(resultJson
							.getString("nd_charge"));
					dtTradeResult
							.setNd_discountrateofcommission(resultJson
									.getString("nd_discountrateofcommission"));
					tempResultList.add(dtTradeResult);
				}
			}
			// The field is replaced only after every row parses. A JSONException leaves the
			// previous list in place.
			this.tradeResults = tempResultList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * [更新视图数据]
	 */
	private void postUpdateView() {
		// The runnable checks isAdded and tradeDetail again when it runs, because the fragment can
		// detach, or a later reply can clear the field, between post and run.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					if (tradeDetail != null) {
						updateViews();
					}
				}
			}
		});
	}

	/**
	 * [根据解析的对象更新界面数据及视图]
	 */
	private void updateViews() {
		if (isAdded()) {
			serialNoView.setText(tradeDetail.getVc_appsheetserialno());
			fundNameView.setText(tradeDetail.getVc_fundname());
			fundCodeView.setText(tradeDetail.getVc_fundcode());
			// The masked account is appended directly. Name "X" with account "123456789" gives
			// "X(尾号6789)", while an account of four characters or fewer adds nothing.
			String bankName = tradeDetail.getVc_bankname()
					+ maskBankAccount(tradeDetail.getVc_bankaccount());
			bankNameView.setText(bankName);
			applicationAmountView.setText(tradeDetail.getNd_applicationamount());
			applicationAmountTypeView.setText(getString(ResourceIds.Str.ft_yuan));
			// Date and time are joined with a space to match the "yyyy.MM.dd HH:mm" input pattern
			// and are reformatted to "MM-dd HH:mm" for the first timeline step.
			String transactionDate = tradeDetail.getVc_transactiondate() + " "
					+ tradeDetail.getVc_transactiontime();
			String formatedDate = DateFormatUtil.convertDate(transactionDate,
					"yyyy.MM.dd HH:mm", "MM-dd HH:mm");

			String status = tradeDetail.getC_confirmflag();

			// Status mapping: "0" shows confirming; "2" and "3" show success; "4" shows confirm
			// failed; "6" shows failed; any other value, including null, shows success. For "1"
			// and "5" nothing is drawn, so the below and bottom areas keep their previous content.
			if ("0".equals(status)) {
				showConfirmStatus(formatedDate);// 确认中
			} else if ("1".equals(status)) {
			} else if ("2".equals(status)) {
				showSuccessStatus(formatedDate);// 确认成功
			} else if ("3".equals(status)) {
				showSuccessStatus(formatedDate);
			} else if ("4".equals(status)) {
				showConfirmFailedStatus(formatedDate);// 确认失败
			} else if ("5".equals(status)) {
			} else if ("6".equals(status)) {
				showFailedStatus(formatedDate);
			} else {
				showSuccessStatus(formatedDate); // 其他状态
			}
		}
	}

	/**
	 * 加载下面部分的布局
	 */
	private View inflateBelowLayout() {
		// A new view is inflated with a null parent on every call, and the timeline fields are
		// re-pointed to it. The third row starts hidden. The second connector is INVISIBLE rather
		// than GONE, so it still takes its space.
		View rootView = LayoutInflater.from(getActivity()).inflate(
				ResourceIds.Layout2.ft_trade_detail_below_layout, null);

		firstImg = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_img);
		secondImg = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_second_img);
		firstMsgView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
		firstTimeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
		firstDescribeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);
		secondDescribeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_second_describe);
		secondMsgView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
		secondTimeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_second_time);
		thirdLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_third_layout);
		firstLineImg = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_first_line_img);
		twoLineImg = (ImageView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_two_line_img);
		thirdLayout.setVisibility(View.GONE);
		twoLineImg.setVisibility(View.INVISIBLE);
		return rootView;
	}

	/**
	 * 创建最下下面带编号重要提示信息
	 */
	private View createBottomView(String firstStr, String secondStr,
			String thirdStr) {
		View view = LayoutInflater.from(getActivity()).inflate(
				ResourceIds.Layout2.ft_trade_detail_bottom_layout, null);
		TextView textView1 = (TextView) view
				.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview1);
		TextView textView2 = (TextView) view
				.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview2);
		TextView textView3 = (TextView) view
				.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview3);

		// Lines with null or empty text are left untouched, in whatever visibility the layout
		// gives them.
		if (firstStr != null && !"".equals(firstStr)) {
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(firstStr);
		}
		if (secondStr != null && !"".equals(secondStr)) {
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(secondStr);
		}

		if (!TextUtils.isEmpty(thirdStr)) {
			textView3.setVisibility(View.VISIBLE);
			textView3.setText(thirdStr);
		}
		// Building any tip block also reveals the consult button.
		kfzxButton.setVisibility(View.VISIBLE);
		return view;
	}

	private View createBottomView(String firstStr, String secondStr) {
		// Passing null leaves the third line untouched, because TextUtils.isEmpty treats null as
		// empty.
		return createBottomView(firstStr, secondStr, null);
	}

	/**
	 * Inside this method, c_checkflag "0" means deducted, "1" means awaiting deduction, and every
	 * other value, including null, takes the failure branch.
	 */
	private void showConfirmStatus(String tradeTime) {// 表示确认中的重要消息
		if (isAdded()) {
			View view = inflateBelowLayout();

			// These defaults for the second step stay in the "1" branch and the failure branch.
			// The "0" branch overwrites the time text.
			secondMsgView.setText("确认定投份额");
			secondTimeView.setText("无需确认");

			if ("0".equals(tradeDetail.getC_checkflag())) {// 已扣款
				tradeMsgView.setText("等待基金公司确认");
				firstMsgView.setText("成功扣款");
				firstTimeView.setText(tradeTime);
				firstMsgView.setTextColor(Color.rgb(39, 174, 96));
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

				// This writes firstDescribeView, so it must follow inflateBelowLayout. It also
				// reads tradeDetail's date and net value.
				updateNavDescription();

				secondMsgView.setTextColor(Color.rgb(248, 113, 11));
				secondTimeView.setText("需一个工作日确认");
				secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
				setBottomView(createBottomView(
						getString(ResourceIds.Str.ft_trade_detail_dt_pay_notconfirm_tip),
						getString(ResourceIds.Str.ft_trade_detail_feedback_tip)));
			} else if ("1".equals(tradeDetail.getC_checkflag())) {// 待扣款
				tradeMsgView.setText("等待扣款");
				firstMsgView.setText("等待扣款");
				firstMsgView.setTextColor(Color.rgb(248, 113, 11));
				firstTimeView.setText("请确保银行卡足额");
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
				setBottomView(createBottomView(
						getString(ResourceIds.Str.ft_trade_detail_dt_pay_wait_notconfirm_tip1),
						getString(ResourceIds.Str.ft_trade_detail_dt_pay_wait_notconfirm_tip2)));
			} else {// 定投失败
				tradeMsgView.setText("定投失败");
				firstMsgView.setText("扣款失败");
				firstMsgView.setTextColor(Color.rgb(244, 53, 49));
				firstTimeView.setText(tradeTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
				setBottomView(createBottomView(
						getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip1),
						getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip2),
						getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip3)));
			}
			// The timeline is filled before it is attached. Only the order of inflate, then set
			// text, matters.
			setBelowView(view);
		}
	}

	/**
	 * 设置按交易日净值成交的描述
	 */
	private void updateNavDescription() {
		// A null or "--" value drops the number from the sentence. For example, "1.2345" gives
		// 以MM-dd日净值1.2345成交, with the transaction date reformatted in place of MM-dd.
		if (tradeDetail.getNd_nav() == null
				|| tradeDetail.getNd_nav().equals("--")) {
			firstDescribeView
					.setText("以" + formatTransactionDate() + "日净值成交");
		} else {
			firstDescribeView.setText("以" + formatTransactionDate() + "日净值"
					+ tradeDetail.getNd_nav() + "成交");
		}
	}
	/**
	 * 日期格式化
	 * @return
	 */
	private String formatTransactionDate() {
		// Only the date part is converted, from "yyyy.MM.dd" to "MM-dd". The time is not included.
		return DateFormatUtil.convertDate(tradeDetail.getVc_transactiondate(),
				"yyyy.MM.dd", "MM-dd");
	}

	/**
	 * 设置最下下面带编号的重要提示信息
	 * 
	 * @param view
	 */
	private void setBottomView(View view) {
		// Clearing first keeps exactly one tip block when the page is redrawn after a reconnect.
		if (bottomLayout.getChildCount() > 0) {
			bottomLayout.removeAllViews();
		}
		bottomLayout.addView(view);
	}
	/**
	 * 设置下面区域的图标和文字
	 * @param view
	 */
	private void setBelowView(View view) {
		if (belowLayout.getChildCount() > 0) {
			belowLayout.removeAllViews();
		}
		belowLayout.addView(view);
	}

	private void showFailedStatus(String firstTime) {// 表示定投失败的重要消息
		if (isAdded()) {
			View view = inflateBelowLayout();

			tradeMsgView.setText("定投失败");
			// Only "0" counts as deducted here. Every other value shows a failed deduction, and
			// both branches write the same second-step text.
			if ("0".equals(tradeDetail.getC_checkflag())) {
				firstMsgView.setText("成功扣款");
				firstMsgView.setTextColor(Color.rgb(39, 174, 96));
				firstTimeView.setText(firstTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
				secondMsgView.setText("确认定投份额");
				secondTimeView.setText("无需确认");
			} else {
				firstMsgView.setText("扣款失败");
				firstMsgView.setTextColor(Color.rgb(244, 53, 49));
				firstTimeView.setText(firstTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
				secondMsgView.setText("确认定投份额");
				secondTimeView.setText("无需确认");
			}
			setBelowView(view);
			setBottomView(createBottomView(
					getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip1),
					getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip2),
					getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip3)));
		}
	}

	private void showSuccessStatus(String firstTime) {// 表示确认成功的重要消息
		if (isAdded()) {
			// With no result rows, this returns before anything is written. The header text and
			// both areas then keep their earlier content, which also happens for unknown statuses
			// routed here.
			if (tradeResults == null || tradeResults.size() <= 0) {
				return;
			}
			DTTradeResult dtTradeResult = tradeResults.get(0);

			tradeMsgView.setText("定投成功");
			View view = inflateBelowLayout();

			firstMsgView.setText("成功扣款");
			firstMsgView.setTextColor(Color.rgb(39, 174, 96));
			firstTimeView.setText(firstTime);
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

			updateNavDescription();

			secondMsgView.setText("确认定投份额："
					+ dtTradeResult.getNd_confirmedvol() + "份");
			secondMsgView.setTextColor(Color.rgb(39, 174, 96));
			secondDescribeView.setText(getString(ResourceIds.Str.ft_trade_detail_enjoy_benefits_str));
			String confirmTime = DateFormatUtil.convertDate(
					dtTradeResult.getVc_transactioncfmdate(),
					"yyyy.MM.dd", "MM-dd");// 确认时间
			// The charge is added only when its parsed value is above zero. For example, "1.50"
			// gives MM-dd（手续费：1.50）, while "0" gives just the date.
			if (Double
					.valueOf(NumberFormatUtil.parseNumber(dtTradeResult
							.getNd_charge())) > 0) {
				secondTimeView.setText(confirmTime + "（手续费："
						+ dtTradeResult.getNd_charge() + "）");
			} else {
				secondTimeView.setText(confirmTime);
			}

			// Recoloring the first connector marks the step between deduction and confirmation as
			// done.
			firstLineImg
					.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
			secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
			setBelowView(view);
			setBottomView(createBottomView(
					getString(ResourceIds.Str.ft_trade_detail_dt_success_tip1),
					getString(ResourceIds.Str.ft_trade_detail_dt_success_tip2)));
		}
	}

	private void showConfirmFailedStatus(String firstTime) {// 表示确认失败的重要消息
		if (isAdded()) {
			tradeMsgView.setText("定投失败");
			View view = inflateBelowLayout();
			// Only "0", "1" and "2" are handled. Any other value leaves the first step's text and
			// icon as the layout defines them.
			if ("0".equals(tradeDetail.getC_checkflag())) {
				firstMsgView.setText("成功扣款");
				firstMsgView.setTextColor(Color.rgb(39, 174, 96));
				firstTimeView.setText(firstTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
			} else if ("1".equals(tradeDetail.getC_checkflag())) {
				firstMsgView.setText("等待扣款");
				firstMsgView.setTextColor(Color.rgb(248, 113, 11));
				firstTimeView.setText(firstTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
			} else if ("2".equals(tradeDetail.getC_checkflag())) {
				firstMsgView.setText("扣款失败");
				firstMsgView.setTextColor(Color.rgb(244, 53, 49));
				firstTimeView.setText(firstTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
			}
			// The first result row supplies the error message and the confirmation date. Without
			// rows, the default failed text is used instead.
			if (tradeResults != null && tradeResults.size() > 0) {
				DTTradeResult dtTradeResult = tradeResults.get(0);
				secondMsgView
						.setText("确认失败：" + dtTradeResult.getVc_errmsg());
				secondMsgView.setTextColor(Color.rgb(244, 53, 49));
				String confirmTime = DateFormatUtil.convertDate(
						dtTradeResult.getVc_transactioncfmdate(),
						"yyyy.MM.dd", "MM-dd");// 确认时间
				secondTimeView.setText(confirmTime);
				secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
			} else {
				secondMsgView.setText("确认定投份额");
				secondMsgView.setTextColor(Color.rgb(244, 53, 49));
				secondTimeView.setText("无需确认");
				secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
			}
			setBelowView(view);
			setBottomView(createBottomView(
					getString(ResourceIds.Str.ft_trade_detail_pay_fail_shen_tip),
					getString(ResourceIds.Str.ft_trade_detail_feedback_tip),
					getString(ResourceIds.Str.ft_trade_detail_dt_error_notconfirm_tip4)));
		}

	}

	/**
	 * Returns "" for null, empty, or accounts of four characters or fewer. Otherwise it wraps the
	 * last four characters, so "123456789" becomes "(尾号6789)".
	 */
	private String maskBankAccount(String accountNoStr) {
		String maskedBankAccountNoStr = "";
		String bankAccountStr = "";
		if (accountNoStr != null && !"".equals(accountNoStr)) {
			int accountNoStrLen = accountNoStr.length();
			if (accountNoStrLen > 4) {
				bankAccountStr = "尾号" + accountNoStr.substring(accountNoStrLen - 4, accountNoStrLen);
				maskedBankAccountNoStr = "(" + bankAccountStr + ")";
			}
		}
		return maskedBankAccountNoStr;
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onNetworkConnected() {
		// Reconnecting repeats the full request. setBelowView and setBottomView then replace the
		// old content instead of adding to it.
		if (isAdded()) {
			requestTradeDetail();
		}
	}

}
