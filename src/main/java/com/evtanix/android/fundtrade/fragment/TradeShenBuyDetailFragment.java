/*
 * Shows the progress of one fund purchase order, found by its application serial number, and lets
 * the user revoke the order with a trade password. onCreateView binds the fixed views and calls
 * loadTradeDetail. onData receives the reply and handleTradeDetailResponse parses it into
 * mShenBuyTradeDetail and mTradeResultDetails; scheduleRefresh then posts bindDetailViews, which
 * picks one progress renderer from c_confirmflag. Each renderer inflates a fresh three-step view
 * through inflateStatusViews, fills it, and swaps it and a tip view into belowLayout and
 * bottomLayout. A revocation runs confirmCancel, showCancelDialog and requestRevoke; onData routes
 * its reply by URL, and a success reloads the detail. The "process" argument decides how back
 * navigation unwinds the fragment stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.ShenBuyTradeDetail;
import com.evtanix.android.fundtrade.obj.TradeResultDetail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.PasswordEncryptor;
import unnamed.DateFormatUtil;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 
 * 交易详情
 * 
 */
public class TradeShenBuyDetailFragment extends BaseFragment 
                            implements ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;

	/**
	 * 撤单按钮
	 */
	private Button cancelButton = null;

	/**
	 * 申购受理申请单流水号；
	 */
	private String appSheetSerialNo = null;


	/**
	 * 交易详情及确认结果
	 */
	private ShenBuyTradeDetail mShenBuyTradeDetail = null;
	/**
	 * Confirmation records from every inner array of listData, flattened in response order. The
	 * renderers read index 0, and the subscription paths also read index 1. The list stays null
	 * until the first full parse, and a later parse replaces it only if the whole parse succeeds.
	 */
	private List<TradeResultDetail> mTradeResultDetails = null;

    /**
     * 业务说明
     */
    private TextView tradeNoText = null;
    //申请单序号
    private TextView serialNoText = null;
	/**
	 * 基金名称
	 */
	private TextView fundNameText = null;
	/**
	 * 基金代码
	 */
	private TextView fundCodeText = null;
	/**
	 * 交易类型
	 */
	private TextView tradeTypeText = null;
	/**
	 * 银行名称
	 */
	private TextView bankNameText = null;
	/**
	 * 交易金额
	 */
	private TextView amountText = null;
	/**
	 * 交易结果
	 */
	private TextView tradeMsgText = null;
	
	/**
	 * 份额或元
	 */
	private TextView amountTypeText = null;
	
	/**
	 * 进度对话框
	 */
	private Dialog progressDialog = null;
	
	/**
	 * 密码
	 */
	private EditText passwordEdit = null;
	
	/**
	 * 进入本界面的来源，决定返回时的处理
	 */
	private String process = null;
	
	
	/**
	 * Holds exactly one child, the progress view from inflateStatusViews. setBelowView replaces
	 * that child on every render.
	 */
	private LinearLayout belowLayout = null;
	/**
	 * These step icons, and the text, layout and line widgets below, are reassigned by every call
	 * to inflateStatusViews. They always point into the newest progress view, so a renderer must
	 * inflate before it writes to any of them.
	 */
	private ImageView firstImg = null;
	private ImageView secondImg= null;
	private ImageView thirdImg = null;
	
	/** 付款方式图标*/
	private ImageView paymentIcon = null;
	
	/**
	 * First step of the timeline: payment state, accept time and an optional trade-price note
	 * written by showNavDesc.
	 */
	private TextView firstMsgText = null;
	private TextView firstTimeText = null;
	private TextView firstDescribeText = null;
	
	/**
	 * Second step: purchase confirmation, subscription acceptance or cancellation, depending on
	 * the renderer.
	 */
	private TextView secondMsgText = null;
	private TextView secondTimeText = null;
	private TextView secondDescribeText = null;
	
	/**
	 * Third step: income, shares or refund arrival. Several paths hide thirdLayout when a
	 * non-money fund purchase has no third step.
	 */
	private TextView thirdMsgText = null;
	private TextView thirdTimeText = null;
	private LinearLayout thirdLayout = null;
	
	/**
	 * Connector lines between the steps. They are recolored with the over-line color once the step
	 * after them is complete. secondLineImg is hidden whenever the third step is dropped, so no
	 * line leads to nothing.
	 */
	private ImageView firstLineImg = null;
	private ImageView secondLineImg = null;
	
	/**
	 * Receives the tip view built by createBottomView. The feedback button is made visible
	 * whenever such a tip view is built.
	 */
	private LinearLayout bottomLayout = null;
	private Button kfzxButton = null;
	
	//为 process_fundTradeSuccess 时不显示撤单按钮
	private String tradeSuccessFlag = null;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. scheduleRefresh and the
	 * three progress-dialog helpers post to it, so shows and dismisses run in the order they were
	 * requested.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads three arguments: the serial number sent in the query, the process key used by
		// onBackPressed, and a flag that can hide the cancel button. When arguments are absent,
		// all three stay null.
		super.onCreate(savedInstanceState);
		// Only hosts other than FundTradeActivity are notified through UserInfoUtil.
		if(!(getActivity() instanceof FundTradeActivity)){
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		
		Bundle data = getArguments();
		if(data != null){
			appSheetSerialNo = data.getString("appsheetserialno");
			process = data.getString("process");
			tradeSuccessFlag = data.getString("process_isTradeSuccess");
		}
		
		// Registers with the shared receiver so onNetworkConnected can reload the detail.
		// onDestroy removes the registration.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		
		// The page name prefixes every event posted from this screen. With no serial argument,
		// string concatenation appends the text "null".
		this.pageName = "trade_order_details_"+appSheetSerialNo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The progress and tip areas start empty until a renderer fills
		// them.
		View view = inflater.inflate(ResourceIds.Layout2.ft_trade_detail_layout, null);

		backButton = (ImageView) view.findViewById(ResourceIds.Id.ft_left_btn);
		cancelButton = (Button) view.findViewById(ResourceIds.Id.ft_trade_detail_cancel_btn);
		kfzxButton = (Button) view.findViewById(ResourceIds.Id.ft_trade_detail_kfzx_btn);
		
		tradeNoText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_no_text);
        serialNoText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_appsheetserialno);

        fundNameText = (TextView) view.findViewById(ResourceIds.Id.ft_title_fund_name);
		fundCodeText = (TextView) view.findViewById(ResourceIds.Id.ft_title_fund_code);
		amountTypeText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_applicationamount_type);
		tradeTypeText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_fundtradetype);

		bankNameText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_bankname);
		amountText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_applicationamount);
		
		tradeMsgText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_detail_trade_msg);
		
		paymentIcon = (ImageView) view.findViewById(ResourceIds.Id.payment_icon);
		
		
		belowLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ft_trade_detail_below_layout);
		
		bottomLayout = (LinearLayout)view.findViewById(ResourceIds.Id.ft_trade_detail_bottom_layout);
		
		// All three clickable views route to onClick, which dispatches on the view id.
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		kfzxButton.setOnClickListener(this);
		
		// Starts the asynchronous query before the view is returned. The reply arrives later in
		// onData, and the loading dialog is only posted here, not shown synchronously.
		loadTradeDetail();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Sets the page tag before the superclass pause handling, so that handling sees this
		// screen's tag.
		setPageTag("p_capital_jiaoyijiluxiangqing");
		super.onPause();
	}
	
	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		// The isAdded checks below guard getString and getActivity, which need an attached
		// fragment.
		int vId = v.getId();
		if(vId == ResourceIds.Id.ft_left_btn){
			onBackPressed();
		}else if (vId == ResourceIds.Id.ft_trade_detail_cancel_btn) {
			if(isAdded()){
				postEvent(pageName+".ctrade");
				// confirmCancel reads mShenBuyTradeDetail. The cancel button only becomes visible
				// in bindDetailViews, after a detail has been parsed.
				confirmCancel();
			}
		}else if (vId == ResourceIds.Id.ft_trade_detail_kfzx_btn) {
			if(isAdded()){
				postEvent(pageName+".fankui", "func_fankui");
				UserInfoUtil.openFeedback(getActivity());
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// The superclass handling runs first. The process key then chooses how far to unwind, and
		// the method reports the back press as handled.
		super.onBackPressed();
		if("process_singleFundDetail".equals(process)){
			//返回上一级
			getFragmentManager().popBackStack();
		}else if("process_fundTradeSuccess".equals(process)){
			// An empty back stack means there is nothing to return to, so the content area is
			// replaced with the account page instead.
			if(getFragmentManager().getBackStackEntryCount() == 0){
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				MyAccountFragment fragment = new MyAccountFragment();
				fragmentTransaction.replace(ResourceIds.Id.content, fragment);
				fragmentTransaction.commit();
			}else{
				if(getActivity() instanceof FundTradeActivity){
					//直接finish
					getActivity().finish();
				}else{
					// Flag 0 pops everything above the entry named "singleFundDetail" and leaves
					// that entry on top. If no entry has that name, FragmentManager does nothing.
					getFragmentManager().popBackStack("singleFundDetail", 0);
				}
			}
		}else if("process_fundtradebuy".equals(process)){
			if(getFragmentManager().getBackStackEntryCount() == 0){
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				MyAccountFragment fragment = new MyAccountFragment();
				fragmentTransaction.replace(ResourceIds.Id.content, fragment);
				fragmentTransaction.commit();
			}else{
				if(getActivity() instanceof FundTradeActivity){
					//直接finish
					getActivity().finish();
				}else{
					// Unwinds to the "myAccount" entry, keeping it.
					getFragmentManager().popBackStack("myAccount", 0);
				}
			}
        	
        }else if("process_singleFundDetail_syb_recharge".equals(process)){
        	getFragmentManager().popBackStack("singleFundDetail", 0);
        }else if ("process_syb".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		}else if ("process_home_goto_syb_singlefunddetail".equals(process)) {
			// Empties the whole stack, returning to whatever the activity showed before any
			// fragment transaction was added.
			popAllBackStack();
		}else if ("process_fundTradeActivity".equals(process)) {
			// Outside FundTradeActivity, this process value leaves navigation unchanged.
			if(getActivity() instanceof FundTradeActivity){
				//直接finish
				getActivity().finish();
			}
		}else{
			getFragmentManager().popBackStack();
		}
		// Returns true on every branch, so the caller treats the back press as consumed even when
		// nothing was popped.
		return true;
	}
	
	/**
	 * 将FragmentManager 中所有的 返回 栈 全部弹出
	 * 
	 */
	private void popAllBackStack() {
		// The count is read once and decremented locally. popBackStack only enqueues a pop and
		// does not change the count at once, so re-reading it in the loop would not make progress.
		// The loop enqueues one pop per entry.
		int backStackEntriesCount = getFragmentManager().getBackStackEntryCount();
		while (backStackEntriesCount > 0) {
			getFragmentManager().popBackStack();
			backStackEntriesCount--;
		}
	}
	
	
	/**
	 * 加载流水明细
	 */
	private void loadTradeDetail(){
		showLoadingDialog();
		RequestParams requestParams = new RequestParams();
		// The path carries the customer id, and its "/rs/query/shenbuytradelist/" part is also
		// what onData matches to recognise this reply. The two must change together.
		requestParams.url = StringUtils.getFullUrl("/rs/query/shenbuytradelist/"+UserInfoUtil.getCustId(getActivity()));
		requestParams.requestMethod = 0;
		HashMap<String, String> params = new HashMap<String, String>();
		// The serial number selects the single order whose detail and confirmation records come
		// back.
		params.put("appsheetserialno", appSheetSerialNo);
		requestParams.params = params;
		RequestSender.send(requestParams, this, getActivity(), true);
	}
	
	
	@Override
	public void onData(byte[] data, String timeStamp) {
		// The dismiss is posted for both kinds of reply, before any parsing.
		dismissLoadingDialog();
		// A null body only produces a toast. Any previously rendered detail stays on screen.
		if(data == null){
			if(isAdded()){
				showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
			}
		}else{
			if (data != null) {
				try{
					String result = new String(data, "utf-8");
					// The timeStamp argument identifies the request by its URL. Any reply not from
					// the detail query is handled as a revocation result.
					if (timeStamp.contains("/rs/query/shenbuytradelist/")) {
						if(isAdded()){
							handleTradeDetailResponse(result);

							// If the reply carried an error code, mShenBuyTradeDetail keeps its
							// previous value. After a reload, that previous detail is bound again;
							// on the first load nothing is bound.
							if(mShenBuyTradeDetail!=null){
								scheduleRefresh();
							}
						}
					}else {
						if(isAdded()){
							dismissLoadingDialog();
							handleRevokeResponse(result);
						}
					}
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onError(Object error, String url) {
		// Network failures only toast. The loading dialog is dismissed first so it cannot stay up.
		dismissLoadingDialog();
		if(isAdded()){
			showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
		}
	}
	
	/**
	 * 加载流水详情界面的处理返回结果
	 * 
	 * @param result
	 */
	private void handleTradeDetailResponse(String result) {
		try {
			// "message" and "code" are required. If either is missing, the JSONException is
			// printed and nothing is shown to the user.
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			if (code.equals("0000")) {
				// parseTradeDetail must run first. parseResultList calls isShenBuy, which reads
				// mShenBuyTradeDetail.
				parseTradeDetail(jsonObject);
				parseResultList(jsonObject);
			}else{
				// Replaces a blank message, or the literal "null" in any letter case, with the
				// generic error text.
				if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))){
			    	message = getString(ResourceIds.Str.ft_response_error_tip);
			    }
				showToast(message, false);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 在主线程刷新详情界面
	 */
	private void scheduleRefresh(){
		// Runs on the handler's looper. Attachment and the detail are checked again when it runs,
		// because the fragment may detach after the post.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(isAdded()){
					if(mShenBuyTradeDetail!=null){
						bindDetailViews();
					}
				}
			}
		});
	}
	
	/**
	 * 绑定
	 */
	private void bindDetailViews() {
		if(isAdded()){
			// Only business code "022" counts as a purchase. Every other code, including an empty
			// one, gets the subscription labels.
			String volOrQuota = isShenBuy()?
					getString(ResourceIds.Str.ft_tradedetail_shen_vol):
						getString(ResourceIds.Str.ft_tradedetail_ren_vol);
			tradeTypeText.setText(volOrQuota);
			
			String serial = isShenBuy()?
					getString(ResourceIds.Str.ft_tradedetail_shen_num):
						getString(ResourceIds.Str.ft_tradedetail_ren_num);
			tradeNoText.setText(serial);

            serialNoText.setText(mShenBuyTradeDetail.getVc_appsheetserialno());
            fundNameText.setText(mShenBuyTradeDetail.getVc_fundname());
			fundCodeText.setText(mShenBuyTradeDetail.getVc_fundcode());
			
			//基金来源
			setFundSource();
			// The amount is shown exactly as the server formatted it, with a fixed yuan unit
			// beside it.
			amountText.setText(mShenBuyTradeDetail.getNd_applicationamount());
			
			amountTypeText.setText(getString(ResourceIds.Str.ft_yuan));
			//判断是否可撤单
			if(isCancellable(mShenBuyTradeDetail)){
				if(tradeSuccessFlag != null && "process_fundTradeSuccess".equals(tradeSuccessFlag)){
					cancelButton.setVisibility(View.GONE);
				}else{
					cancelButton.setVisibility(View.VISIBLE);
				}
			}else{
				cancelButton.setVisibility(View.GONE);
			}
			
			// Flag "0" means pending, "1" revoked, "4" confirmation failed and "6" failed. Flags
			// "2", "3", "5" and any other value, including an empty string, go to
			// showResultStatus, which draws nothing if no confirmation records were returned.
			String mConfirmFlag = mShenBuyTradeDetail.getC_confirmflag();
			if ("0".equals(mConfirmFlag)) {
				showPendingState();
			} else if ("1".equals(mConfirmFlag)){
				showRevokedState();
			} else if ("2".equals(mConfirmFlag)) {
				showResultStatus();
			} else if("3".equals(mConfirmFlag)){
				showResultStatus();
			}else if("4".equals(mConfirmFlag)){
				//确认失败
				showConfirmFailState();
			}else if ("5".equals(mConfirmFlag)){
				showResultStatus();
			}else if("6".equals(mConfirmFlag)){
				//交易失败
				showFailedState();
			}else{
				showResultStatus();
			}
		}
	}
	
	/**
	 * 
	 * 交易失败
	 * 
	 */
	private void showFailedState(){
		if(isAdded()){
			// Inflates first so the step fields point at the new view before any of them is
			// written.
			View belowView = inflateStatusViews();
			tradeMsgText.setText("交易失败");
			// Converts the accept time from "yyyy.MM.dd HH:mm:ss" to a short "MM-dd HH:mm" form.
			// The same conversion is used by every renderer's first step.
			String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(), 
					"yyyy.MM.dd HH:mm:ss","MM-dd HH:mm");
			firstTimeText.setText(date);
			/**
			 * c_checkflag 为复核标志
			 * 0：成功 1：未复核 其他：复核失败
			 */
			if("0".equals(mShenBuyTradeDetail.getC_checkflag())){
				//付款成功
				firstMsgText.setText("成功付款");
				firstMsgText.setTextColor(Color.rgb(39, 174, 96));
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
				
			}else if("1".equals(mShenBuyTradeDetail.getC_checkflag())) {
				//未付款
				firstMsgText.setText("未付款");
				firstMsgText.setTextColor(Color.rgb(244, 53, 49));
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
				
			}else {
				//付款失败
				firstMsgText.setText("付款失败");
				firstMsgText.setTextColor(Color.rgb(244, 53, 49));
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
				
			}
			
			// The label differs by type, but the time text does not.
			secondMsgText.setText(isShenBuy() ? "确认购买份额" :"认购接受");
			secondTimeText.setText(isShenBuy() ? "无需确认" : "无需确认");
			
			// For fundType "0" the third step shows that no income arrives. For other types, a
			// subscription shows that no shares arrive, and a purchase drops the third step and
			// its connector.
			if("0".equals(mShenBuyTradeDetail.getFundType())){
				thirdMsgText.setText("收益到账");
				thirdTimeText.setText("无收益");
				thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_income);
			}else{
				/**
				 * 非货币基金：申购则隐藏第三个组件，认购则显示份额到账
				 */
				if(!isShenBuy()){
					thirdMsgText.setText("份额到账");
					thirdTimeText.setText("无需");
					thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_income);
				}else {
					thirdLayout.setVisibility(View.GONE);
					secondLineImg.setVisibility(View.GONE);
				}
			}
			setBelowView(belowView);
			
			// Only an order that was paid gets cancellation tips. Stockflag "1" selects the tip
			// variant for payments made from a fund; unpaid or failed payments get the general
			// tip.
			if("0".equals(mShenBuyTradeDetail.getC_checkflag())) {
				String tip1 = "";
				if("1".equals(mShenBuyTradeDetail.getStockflag())){
					tip1 = getString(ResourceIds.Str.ft_trade_detail_shen_cancellation_tip2);
				}else{
					tip1 = getString(ResourceIds.Str.ft_trade_detail_shen_cancellation_tip1);
				}
				String tip2 = getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
				
				setBottomView(createBottomView(tip1, tip2));
			}else{
				String tip1 = getString(ResourceIds.Str.ft_trade_detail_cancellation_tip1);
				String tip2= getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
				
				setBottomView(createBottomView(tip1, tip2));
			}
			
		}
	}
	
	/**
	 * 显示撤单状态
	 */
	private void showRevokedState() {
		if(isAdded()){
			// Rebuilds the timeline as payment, cancellation and refund steps.
			View belowView = inflateStatusViews();
			tradeMsgText.setText("交易已撤销");
			
			String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(), 
					"yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
			firstTimeText.setText(date);
			
			/**
			 * c_checkflag 为复核标志
			 * 0：成功 其他：未付款
			 */
			if("0".equals(mShenBuyTradeDetail.getC_checkflag())){
				//付款成功
				firstMsgText.setText("成功付款");
				firstMsgText.setTextColor(Color.rgb(39, 174, 96));
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
				
				String tip1 = "";
				if("1".equals(mShenBuyTradeDetail.getStockflag())){
					tip1 = getString(ResourceIds.Str.ft_trade_detail_msg_cancel2);
				}else{
					tip1 = getString(ResourceIds.Str.ft_trade_detail_msg_cancel1);
				}
				String tip2  = getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
				setBottomView(createBottomView(tip1, tip2));
				
			}else{
				//未付款
				firstMsgText.setText("未付款");
				firstMsgText.setTextColor(Color.rgb(248, 113, 11));
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
			
				String tip1 = getString(ResourceIds.Str.ft_trade_detail_nopay_msg_cancel);
				String tip2 = getString(ResourceIds.Str.ft_trade_detail_feedback_tip);
				
				setBottomView(createBottomView(tip1, tip2));
			}
			
			// A non-null cancel time becomes the second step.
			String cancelTime = mShenBuyTradeDetail.getVc_canceltime();
			if(cancelTime != null){
				/**
				 * 判断撤单时间 与 系统时间
				 */
				if(isBeforeSysTime(cancelTime, "yyyy.MM.dd HH:mm:ss")){
					firstLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
					secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
				}else{
					secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
				}
				secondMsgText.setText("取消交易");
				
				date = DateFormatUtil.convertDate(cancelTime, 
						"yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
				secondTimeText.setText(date);
			}
			
			String toAccountTime = mShenBuyTradeDetail.getVc_toaccounttime();
			// For stockflag "1" the refund time stays hidden even though its text is still written
			// below.
			if(isSharedProfitFund()){
				//如果是收益宝，隐藏到账时间
				thirdTimeText.setVisibility(View.GONE);
			}
			if(toAccountTime != null){
				/**
				 * 判断到账时间 与 系统时间
				 */
				if(isBeforeSysTime(toAccountTime, "yyyy.MM.dd HH:mm")){
					secondLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
					date = DateFormatUtil.convertDate(toAccountTime, 
							"yyyy.MM.dd HH:mm", "MM-dd HH:mm");
					thirdTimeText.setText(date);
					thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
				}else{
					date = DateFormatUtil.convertDate(toAccountTime, 
							"yyyy.MM.dd HH:mm", "MM-dd HH:mm");
					thirdTimeText.setText("预计 "+date);
					thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_income);
				}
				String str = isSharedProfitFund()?"退款(已退款到收益宝)":"退款";
				thirdMsgText.setText(str);
			}
			setBelowView(belowView);
		
		}
	}
	
	/**
	 * 是否为收益宝
	 * @return
	 */
	private boolean isSharedProfitFund() {
		// An order without a stockflag key gets an empty string from optString, so it counts as a
		// bank payment here.
		return "1".equals(mShenBuyTradeDetail.getStockflag());
	}
	
	/**
	 * 确认失败
	 */
	private void showConfirmFailState(){
		if(isAdded()){
			// With no confirmation records this renderer draws nothing, and the previous progress
			// view stays in place.
			if(mTradeResultDetails != null && mTradeResultDetails.size() > 0){
				TradeResultDetail resultDetail = mTradeResultDetails.get(0);
				// Inflation must come before showFailHeader, which writes into the first-step
				// fields of the new view.
				View belowView = inflateStatusViews();
				
				showFailHeader();
				
				// A purchase shows one failed confirmation. A subscription may show a split
				// between the accepted and failed parts.
				if(isShenBuy()){
					//申购
					showConfirmFailDetail(resultDetail);
					
				}else{
					//认购
					showBuyResultDetail(resultDetail);
				}
				
				setBelowView(belowView);
				
				String tip1 = "";
				// Stockflag "1" takes precedence over the purchase or subscription choice of tip.
				if("1".equals(mShenBuyTradeDetail.getStockflag())){
					tip1 = getString(ResourceIds.Str.ft_trade_detail_pay_fail_shen_tip2);
				}else{
					tip1 = isShenBuy()?
							getString(ResourceIds.Str.ft_trade_detail_pay_fail_shen_tip)
							:getString(ResourceIds.Str.ft_trade_detail_pay_fail_ren_tip);
				}
				String tip2 = getString(
						ResourceIds.Str.ft_trade_detail_feedback_tip);
				setBottomView(createBottomView(tip1, tip2));
			}
		}
	}
	
	/**
	 * 设置确认失败头部信息
	 */
	private void showFailHeader() {
		// Shared first step for failed confirmations. It differs from showFailedState by using the
		// orange waiting style for check flag "1".
		tradeMsgText.setText("交易失败");
		
		String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(), 
				"yyyy.MM.dd HH:mm:ss","MM-dd HH:mm");
		firstTimeText.setText(date);
		/**
		 * 0：成功付款 1：未付款 其他：付款失败
		 */
		if("0".equals(mShenBuyTradeDetail.getC_checkflag())){
			//付款成功
			firstMsgText.setText("成功付款");
			firstMsgText.setTextColor(Color.rgb(39, 174, 96));
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
		}else if("1".equals(mShenBuyTradeDetail.getC_checkflag())){
			//未付款
			firstMsgText.setText("未付款");
			firstMsgText.setTextColor(Color.rgb(248, 113, 11));
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
		}else{
			//付款失败
			firstMsgText.setText("付款失败");
			firstMsgText.setTextColor(Color.rgb(244, 53, 49));
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
		}
	}
	
	/**
	 * 申购确认失败
	 */
	private void showConfirmFailDetail(final TradeResultDetail resultDetail) {
		
		// The error message from the first record is appended to the label. The confirmation date
		// converts from "yyyy.MM.dd" to "MM-dd".
		secondMsgText.setText("确认失败："+resultDetail.getVc_errmsg());
		secondMsgText.setTextColor(Color.rgb(244, 53, 49));
		String date = DateFormatUtil.convertDate(resultDetail.getVc_transactioncfmdate(), 
				"yyyy.MM.dd", "MM-dd");
		secondTimeText.setText(date);
		secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
		
		if("0".equals(mShenBuyTradeDetail.getFundType())){
			thirdMsgText.setText("收益到账");
			thirdTimeText.setText("无收益");
			thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_income);
		}else{
			thirdLayout.setVisibility(View.GONE);
			secondLineImg.setVisibility(View.GONE);
		}					
	}
	
	/**
	 * 显示对于确认失败   的认购详情
	 */
	private void showBuyResultDetail(final TradeResultDetail resultDetail) {
		// One record means the whole subscription failed. Two or more mean index 0 was accepted
		// and index 1 failed; records beyond index 1 are ignored.
		if(mTradeResultDetails.size() == 1){
			//全部确认失败
			secondMsgText.setText("认购失败："+resultDetail.getVc_errmsg());
			secondMsgText.setTextColor(Color.rgb(244, 53, 49));
			String date = DateFormatUtil.convertDate(resultDetail.getVc_transactioncfmdate(), 
					"yyyy.MM.dd", "MM-dd");
			secondTimeText.setText(date);
			secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
			
			thirdMsgText.setText("份额到账");
			thirdTimeText.setText("无需");
		}else{
			//部分确认失败
			for (int i = 0; i < mTradeResultDetails.size(); i++) {
				if(i == 0){
					// The accepted amount comes from the record passed in, which is index 0.
					secondMsgText.setText("认购接受:"+
							resultDetail.getNd_confirmedamount()+"元");
					secondMsgText.setTextColor(Color.rgb(39, 174, 96));
					String date = DateFormatUtil.convertDate(resultDetail.getVc_transactioncfmdate(), 
							"yyyy.MM.dd", "MM-dd");
					secondTimeText.setText(date);
					secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
					
				}else if(i == 1){
					TradeResultDetail failDetail = mTradeResultDetails.get(i);
					thirdMsgText.setText("认购失败："+failDetail.getVc_errmsg());
					thirdMsgText.setTextColor(Color.rgb(244, 53, 49));
					String date = DateFormatUtil.convertDate(failDetail.getVc_transactioncfmdate(), 
							"yyyy.MM.dd", "MM-dd");
					thirdTimeText.setText(date);
					thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_fail);
				}
			}
		}
	}
	
	/**
	 * 等待确认状态
	 */
	private void showPendingState() {
		// The timeline layout depends on the business code. A purchase waits for confirmation,
		// while a subscription waits for the fundraising period to end.
		if(isAdded()){
			View belowView = inflateStatusViews();
			if(isShenBuy()){
				showPendingConfirmStatus();
			}else{
				showSubscriptionStatus();
			}
			setBelowView(belowView);
		}
	}
	
	/**
	 * 设置基金来源
	 */
	private void setFundSource(){
		String fundSource = "";
		
		// Stockflag "1" means payment from a fund. The "buyname" placeholder in the template is
		// replaced by the source fund name followed by its code. Any other value shows the bank
		// name followed by the masked account.
		if("1".equals(mShenBuyTradeDetail.getStockflag())){
			fundSource = getResources().getString(ResourceIds.Str.fund_use_money_fund_to_pay)
					+ getString(ResourceIds.Str.fund_trade_record_name).replace(
							"buyname", mShenBuyTradeDetail.getSourcefundname()+mShenBuyTradeDetail.getSourcefund());
			paymentIcon.setImageResource(ResourceIds.Drawable2.shouyibao);
		}else{
			fundSource = mShenBuyTradeDetail.getVc_bankname() + 
					maskBankAccount(mShenBuyTradeDetail.getVc_bankaccount());
			paymentIcon.setImageResource(ResourceIds.Drawable2.dt_bank_icon2);
		}
		bankNameText.setText(fundSource);
	}
	
	/**
	 * 设置 底部视图
	 * @param bottomView
	 */
	private void setBottomView(View bottomView){
		// Clears the previous tip view so that re-rendering, for example after a revoke reload,
		// replaces the tips instead of stacking them.
		if(bottomLayout.getChildCount() > 0){
			bottomLayout.removeAllViews();
		}
		bottomLayout.addView(bottomView);
	}
	
	/**
	 * 设置显示 内容
	 * @param belowView
	 */
	private void setBelowView(View belowView){
		// Same replace rule for the progress area. Each render leaves exactly one progress view.
		if(belowLayout.getChildCount() > 0){
			belowLayout.removeAllViews();
		}
		belowLayout.addView(belowView);
	}
	
	
	/**
	 * 确认撤单
	 */
	private void confirmCancel() {
		// Orders whose check flag is not "0" go straight to the password dialog. Paid orders first
		// get a warning whose text depends on stockflag.
		if(!"0".equals(mShenBuyTradeDetail.getC_checkflag())){
			showCancelDialog();
		}else{  //已经付款的，先提示
			String message = "";
			if("1".equals(mShenBuyTradeDetail.getStockflag())){
				String normalMsg = getResources().getString(ResourceIds.Str.ft_cd_shouyibao_message);
				message = normalMsg;
			}else{
				String normalMsg = getResources().getString(ResourceIds.Str.ft_cd_message);
				message = normalMsg;
			}
			createDialog(getActivity(), getString(ResourceIds.Str.ft_trade_revoke_order_tip_str),
					message,  
					getString(ResourceIds.Str.ft_cancel), getString(ResourceIds.Str.ft_continue), new CustomDialog.DialogButtonListener() {
						
						@Override
						public void onButtonClick(Context context,
								CustomDialog customDialog, Dialog dialog,
								int dialogId, int buttonId) {
							// buttonId 1 is the continue button here. It opens the password
							// dialog; any other button only closes the warning.
							if(buttonId == 1){
								showCancelDialog();
								dialog.dismiss();
							}else {
								dialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * 撤单提示框
	 */
	private void showCancelDialog() {
		// Does nothing while detached or before a detail has been parsed.
		if(isAdded() && mShenBuyTradeDetail != null){
			View contentView = LayoutInflater.from(
					getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_cancel_layout, null);
			passwordEdit = (EditText) contentView.findViewById(ResourceIds.Id.ft_trade_detail_password_edit);
			
			// These locals shadow the page fields of the same names. They refer to views inside
			// the dialog layout, not to the page.
			TextView fundNameText = (TextView) contentView.findViewById(ResourceIds.Id.ft_trade_detail_cancel_fundname_text);
			TextView amountText = (TextView) contentView.findViewById(ResourceIds.Id.ft_trade_detail_cancel_amount_text);
			fundNameText.setText("申购 - " + mShenBuyTradeDetail.getVc_fundname());
			amountText.setText(mShenBuyTradeDetail.getNd_applicationamount()+"元");
			
			//有输入时才启用确定按钮
			passwordEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(customDialog != null){
						// Trims before checking, so input of only spaces keeps confirm disabled;
						// any visible character enables it.
						if (s.toString().trim().length() > 0) {
							customDialog.setConfirmEnabled(true);
						}else {
							customDialog.setConfirmEnabled(false);
						}
					}
				}
			});
			
			showCustomDialog(getActivity(), getString(ResourceIds.Str.ft_cancel_apply), contentView,
					getString(ResourceIds.Str.ft_cancel), getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

				@Override
				public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog,
						int dialogId, int buttonId) {
					// buttonId 0 is the cancel button. It hides the soft keyboard before
					// dismissing so the keyboard does not stay over the page.
					if(buttonId == 0){
						//取消
						StringUtils.hideSoftInput(getContext(),passwordEdit);
						dialog.dismiss();
					}else {
						postEvent(pageName+".ctrade.ok");
						// The dialog closes only after the check passes. The untrimmed text is
						// sent to requestRevoke.
						if (validatePassword(passwordEdit)){
							requestRevoke(mShenBuyTradeDetail, passwordEdit.getText().toString());
							dialog.dismiss();
						 }
					}
				}
			}, true);
			// Starts with confirm disabled until the watcher sees input.
			if(customDialog != null){
				customDialog.setConfirmEnabled(false);
			}
		}
	}

	/**
	 * customDialog
	 * 用来控制 确定按钮是否可用
	 */
	private CustomDialog customDialog = null;
	/**
	 * Stores the built dialog in customDialog so the password watcher can toggle its confirm
	 * button. Each call replaces the previous reference.
	 */
	private void showCustomDialog(final Context context, final String title, final View contentView, 
			final String leftButton, final String rightButton,
			final CustomDialog.DialogButtonListener listener, final boolean isViewBorder){
		
		// On the main looper the dialog is built and shown at once. From any other thread,
		// creation is posted through mUiHandler, and customDialog is assigned only when that post
		// runs.
		if(Looper.myLooper() == Looper.getMainLooper()){
			// 主线程中直接显示dialog
			customDialog = new CustomDialog(getActivity());
			customDialog.setTitle(title).setContentView(contentView)
					.setButtons(leftButton, rightButton, listener).create().show();
		}else {
			// 非主线程时切换到主线程显示dialog
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					customDialog = new CustomDialog(getActivity());
					customDialog.setTitle(title).setContentView(contentView)
							.setButtons(leftButton, rightButton, listener).create().show();
				}
			});
		}
	}
	
	/**
	 * 加载交易进度视图并初始化其中的控件
	 * @return
	 */
	private View inflateStatusViews(){
		// Each call builds a new progress view and repoints every step field at it. The returned
		// view must go through setBelowView, or the renderer's writes land on a view that is never
		// shown.
		View belowView = LayoutInflater.from(
				getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_below_layout, null);
		
		 firstImg = (ImageView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_frist_img);
		 secondImg= (ImageView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_second_img);
		 thirdImg = (ImageView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_third_img);
		
		 firstMsgText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
		 firstTimeText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
		 firstDescribeText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);
		 
		 secondMsgText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
		 secondTimeText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_second_time);
		 secondDescribeText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_second_describe);
		 
		 thirdMsgText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_third_msg);
		 thirdTimeText = (TextView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_third_time);
		 thirdLayout = (LinearLayout) belowView.findViewById(ResourceIds.Id.ft_trade_detail_third_layout);
		
		 firstLineImg = (ImageView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_first_line_img);
		 secondLineImg = (ImageView) belowView.findViewById(ResourceIds.Id.ft_trade_detail_two_line_img);
		 
		 return belowView;
	}
	
	/**
	 * 初始化提示view 
	 * @param textMsg1  提示信息1
	 * @param textMsg2  提示信息2
	 * 
	 * @return 设置好的view
	 */
	private View createBottomView(String textMsg1,String textMsg2){
		View bottomView = LayoutInflater.from(
				getActivity()).inflate(ResourceIds.Layout2.ft_trade_detail_bottom_layout, null);
		
		TextView bottomTextView = (TextView) bottomView.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview1);
		TextView bottomTextView2 = (TextView) bottomView.findViewById(ResourceIds.Id.ft_trade_detail_bottom_textview2);
		
		// The tip text views are only made visible for non-empty messages. An empty or null
		// message leaves that view as the layout defines it.
		if(textMsg1 != null && !"".equals(textMsg1)){
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(textMsg1);
		}
		
		if(textMsg2 != null && !"".equals(textMsg2)){
			bottomTextView2.setVisibility(View.VISIBLE);
			bottomTextView2.setText(textMsg2);
		}
		
		/**
		 * 显示客服中心按钮
		 */
		kfzxButton.setVisibility(View.VISIBLE);
		
		return bottomView;
	}

	/**
	 * 申购等待确认状态
	 */
	private void showPendingConfirmStatus() {
		// Check flag "0" means paid and waiting for confirmation, "1" means unpaid, and any other
		// value means the payment result is still pending. Each state has its own pair of tips.
		String date  = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(), 
				"yyyy.MM.dd HH:mm:ss", "MM-dd HH:mm");
		firstTimeText.setText(date);
		/**
		 * c_checkflag 为复核标志
		 * 0：成功 1：未复核 其他：复核失败
		 */
		if("0".equals(mShenBuyTradeDetail.getC_checkflag())){
			//已付款，待基金公司确认
			showPaidWaitingConfirm();
			String tip1 = getString(ResourceIds.Str.ft_trade_detail_tip1);
			String tip2 = getString(ResourceIds.Str.ft_trade_detail_tip2);
			
			setBottomView(createBottomView(tip1, tip2));
		}else if("1".equals(mShenBuyTradeDetail.getC_checkflag())){
			//未复核  --》未付款
			showUnpaidStatus();
			
			String tip1 = getString(ResourceIds.Str.ft_trade_detail_nopay_notconfirm_tip1);
			String tip2 = getString(ResourceIds.Str.ft_trade_detail_nopay_notconfirm_tip2);
			
			setBottomView(createBottomView(tip1, tip2));
		}else {
			//复核失败时显示 等待付款结果
			showAwaitingPayResult();
			
			String tip1 = getString(ResourceIds.Str.ft_trade_detail_error_notconfirm_tip1);
			String tip2 = getString(ResourceIds.Str.ft_trade_detail_error_notconfirm_tip2);
			
			setBottomView(createBottomView(tip1, tip2));	
		}
	}
	
	/**
	 * 显示 等待付款结果
	 */
	private  void showAwaitingPayResult(){
		// Pending-payment state. For fundType "0" the third step says no income yet; other types
		// drop it.
		tradeMsgText.setText("等待付款结果");
		
		firstMsgText.setText("正在等待付款结果"); 
		firstMsgText.setTextColor(Color.rgb(248, 113, 11));
		firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
				
		secondMsgText.setText("确认购买份额");
		secondTimeText.setText("等待确认");
		
		if("0".equals(mShenBuyTradeDetail.getFundType())){
			thirdMsgText.setText("收益到账");
			thirdTimeText.setText("无收益");
		}else{
			thirdLayout.setVisibility(View.GONE);
			secondLineImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示 未付款状态
	 */
	private void showUnpaidStatus(){
		tradeMsgText.setText("未付款");
		
		firstMsgText.setText("未付款");
		firstMsgText.setTextColor(Color.rgb(248, 113, 11));
		// Overwrites the accept time that the caller set just before with the payment deadline
		// text.
		firstTimeText.setText("需在15:00前付款");
		
		firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
				
		secondMsgText.setText("确认购买份额");
		secondTimeText.setText("无需确认");
		if("0".equals(mShenBuyTradeDetail.getFundType())){
			thirdMsgText.setText("收益到账");
			thirdTimeText.setText("无收益");
		}else{
			thirdLayout.setVisibility(View.GONE);
			secondLineImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示已经付款，待基金公司确认
	 */
	private void showPaidWaitingConfirm(){
		tradeMsgText.setText("等待基金公司确认");
		
		firstMsgText.setText("成功付款"); 
		firstMsgText.setTextColor(Color.rgb(39, 174, 96));
		firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
        showNavDesc();
		//确认购买份额
		secondMsgText.setText("确认购买份额");
		secondMsgText.setTextColor(Color.rgb(248, 113, 11));
	
		// The confirm time uses "yyyy.MM.dd HH:mm", while showIncomeDay below uses "yyyyMMdd
		// HH:mm:ss". Each server field has its own pattern.
		String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_confirmtime(), 
				"yyyy.MM.dd HH:mm", "MM-dd HH:mm");
		secondTimeText.setText("预计 "+date);
		secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);

		//只有货币基金显示收益到账
		if("0".equals(mShenBuyTradeDetail.getFundType())){
			thirdMsgText.setText("收益到账");
			
			 date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getShowIncomeDay(),
						"yyyyMMdd HH:mm:ss", "MM-dd HH:mm");
			thirdTimeText.setText("预计 "+date);
		}else{
			thirdLayout.setVisibility(View.GONE);
			secondLineImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示认购状态
	 */
	private void showSubscriptionStatus() {
		String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(), 
				"yyyy.MM.dd HH:mm:ss","MM-dd HH:mm");
		firstTimeText.setText(date);
		
		//认购的话，下面两个信息不变
		thirdMsgText.setText("份额到账");
		secondMsgText.setText("认购接受");
		// Only a paid subscription shows estimated times. The unpaid and pending branches mark
		// both later steps with "无需".
		if("0".equals(mShenBuyTradeDetail.getC_checkflag())){
			tradeMsgText.setText("等待募集结束");
			
			firstMsgText.setText("成功付款"); 
			firstMsgText.setTextColor(Color.rgb(39, 174, 96));
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
			secondMsgText.setTextColor(Color.rgb(248, 113, 11));
			 date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_confirmtime(),
						"yyyy.MM.dd HH:mm", "MM-dd HH:mm");
			 secondTimeText.setText("预计 "+date);
			 secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);

			 thirdTimeText.setText("待基金成立");
				
			 String tip1 = getString(ResourceIds.Str.ft_trade_detail_tip1);
			 String tip2 = getString(ResourceIds.Str.ft_trade_detail_tip2);
				
			 setBottomView(createBottomView(tip1, tip2));
		}else if("1".equals(mShenBuyTradeDetail.getC_checkflag())){
			tradeMsgText.setText("未付款");
			firstMsgText.setText("未付款"); 
			firstMsgText.setTextColor(Color.rgb(248, 113, 11));
			firstTimeText.setText("需在15:00前付款");
			
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
			
			secondTimeText.setText("无需");
			thirdTimeText.setText("无需");

			
			String tip1 = getString(ResourceIds.Str.ft_trade_detail_nopay_notconfirm_tip1);
			String tip2 = getString(ResourceIds.Str.ft_trade_detail_nopay_notconfirm_tip2);
			
			setBottomView(createBottomView(tip1, tip2));
						
		}else{
			tradeMsgText.setText("等待付款结果");
			
			firstMsgText.setText("正在等待付款结果"); 
			firstMsgText.setTextColor(Color.rgb(248, 113, 11));
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
		
			secondTimeText.setText("无需");
			thirdTimeText.setText("无需");
			
			String tip1 = getString(ResourceIds.Str.ft_trade_detail_error_notconfirm_tip1);
			String tip2 = getString(ResourceIds.Str.ft_trade_detail_error_notconfirm_tip2);
			
			setBottomView(createBottomView(tip1, tip2));
		}
	}
	
	/**
	 * 判断系统时间是否已在待判断日期之后
	 * @param toDate 待判断日期
	 * @param pattern 日期格式
	 * @return
	 */
	private boolean isBeforeSysTime(String toDate , String pattern){
		// Compares against the server-provided sysTime rather than the device clock. Returns false
		// when no detail is loaded or either string fails to parse.
		boolean isTrue = false;
		if (mShenBuyTradeDetail == null) {
			Logger.debug("TradeShenBuyDetailFragment", "checkSysTimeIsAfter mShenBuyTradeDetail is null");	
		} else {
			//获取系统当前时间
			Date sysDate = DateFormatUtil.parseDate(mShenBuyTradeDetail.getSysTime(), "yyyyMMdd HH:mm:ss");
			Date checkDate = DateFormatUtil.parseDate(toDate, pattern);
			if (sysDate != null && checkDate != null) {
				// The server time is passed as the first argument and the checked date as the
				// second.
				isTrue = DateFormatUtil.isAfter(sysDate, checkDate);
			}
		}
		return isTrue;
	}
	
	
	
	/**
	 * 密码验证
	 * @param passwordEdit 
	 * @return
	 */
	private boolean validatePassword(EditText passwordEdit) {
		// Only rejects an empty field. Spaces count as input here.
		if (passwordEdit.getText().toString().length() == 0) {
			showToast(getString(ResourceIds.Str.ft_input_password), false);
			return false;
		} else {
			return true;
		}
	}


	/**
	 * 基金交易返回显示结果
	 */
	private void showResultStatus(){
		if(isAdded()){
			// With no confirmation records nothing is drawn, and whatever progress view was there
			// before stays.
			if(mTradeResultDetails != null && mTradeResultDetails.size() > 0){
				View belowView = inflateStatusViews();
				if(isShenBuy()){//申购的描述
					showShenSuccess();
				}else{//认购
					showResultBySize();
				}
				
				setBelowView(belowView);
			}
		}
	}
	
	/**
	 * 认购的时候出现可能的两种情况
	 */
	private void showResultBySize(){
		// One record is the accepted part while the fund is not yet established. Any larger count
		// goes to the two-result view.
		if(mTradeResultDetails.size() == 1){
			showSingleResult();
		}else{
			//两个结果
			showMultiResult();
		}
	}
	
	/**
	 * 多个确认结果
	 */
	private void showMultiResult(){
		// Index 0 drives the payment and acceptance steps and index 1 drives share arrival.
		// Records beyond index 1 are skipped.
		for (int i = 0; i < mTradeResultDetails.size(); i++) {
			if(i == 0){
				TradeResultDetail startResultDetail = mTradeResultDetails.get(i);
				
				tradeMsgText.setText("交易成功");
				
				firstMsgText.setText("成功付款"); 
				firstMsgText.setTextColor(Color.rgb(39, 174, 96));
				String firTime = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(),
						"yyyy.MM.dd HH:mm:ss","MM-dd HH:mm");
				firstTimeText.setText(firTime);
				firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
				
				secondMsgText.setText("认购接受:"+
						startResultDetail.getNd_confirmedamount()+"元");
				secondMsgText.setTextColor(Color.rgb(39, 174, 96));
				String date = DateFormatUtil.convertDate(startResultDetail.getVc_transactioncfmdate(),
						"yyyy.MM.dd", "MM-dd");

				secondTimeText.setText(date);
				secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

				firstLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
				
			}else if(i == 1){ //第二条 信息处理
				TradeResultDetail finalDetail = mTradeResultDetails.get(i);
				thirdMsgText.setText("份额到账："+
						finalDetail.getNd_confirmedvol()+"份");
				thirdMsgText.setTextColor(Color.rgb(39, 174, 96));
				String date = DateFormatUtil.convertDate(finalDetail.getVc_transactioncfmdate(),
						"yyyy.MM.dd", "MM-dd");

				secondLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
				//货币基金不显示手续费
				if("0".equals(mShenBuyTradeDetail.getFundType())){
					thirdTimeText.setText(date);
				}else{
					thirdTimeText.setText(date+"（手续费："+finalDetail.getNd_charge()+"）");
				}
				
				thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);

				
			}
			
		}
		
		
		String tip1 = getString(ResourceIds.Str.ft_trade_detail_pay_success_ren_tip1);
		String tip2 = getString(ResourceIds.Str.ft_trade_detail_pay_success_ren_tip2);
		
		setBottomView(createBottomView(tip1, tip2));
	}
	
	/**
	 * 单个确认结果
	 */
	private void showSingleResult(){
		// Subscription accepted but shares not yet issued. The third step shows the orange waiting
		// state.
		TradeResultDetail resultDetail = mTradeResultDetails.get(0);
		
		tradeMsgText.setText("等待基金成立");
		
		firstMsgText.setText("成功付款"); 
		firstMsgText.setTextColor(Color.rgb(39, 174, 96));
		String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(),
				"yyyy.MM.dd HH:mm:ss","MM-dd HH:mm");

		firstTimeText.setText(date);
		firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
		
		secondMsgText.setText("认购接受:"+
				resultDetail.getNd_confirmedamount()+"元");
		secondMsgText.setTextColor(Color.rgb(39, 174, 96));
		 date = DateFormatUtil.convertDate(resultDetail.getVc_transactioncfmdate(),
				"yyyy.MM.dd", "MM-dd");

		secondTimeText.setText(date);
		firstLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
		
		secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
		
		
		thirdMsgText.setText("份额到账");
		thirdMsgText.setTextColor(Color.rgb(248, 113, 11));

		thirdTimeText.setText("待基金成立");

		thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
		
		
		String tip1 = getString(ResourceIds.Str.ft_trade_detail_pay_success_ren_prat_tip1);
		String tip2 = getString(ResourceIds.Str.ft_trade_detail_pay_success_ren_part_tip2);
		
		setBottomView(createBottomView(tip1, tip2));
	}

	/**
	 * 申购流程中的成功详情描述
	 */
	private void showShenSuccess(){
		tradeMsgText.setText("交易成功");
		
		// Only a single confirmation record is drawn. For any other count, only the header text is
		// set on the freshly inflated view.
		if(mTradeResultDetails.size() == 1){
			TradeResultDetail resultDetail = mTradeResultDetails.get(0);
			
			firstMsgText.setText("成功付款"); 
			firstMsgText.setTextColor(Color.rgb(39, 174, 96));
			
			//显示付款时间
			String date = DateFormatUtil.convertDate(mShenBuyTradeDetail.getVc_accepttime(),
					"yyyy.MM.dd HH:mm:ss","MM-dd HH:mm");
			firstTimeText.setText(date);
			firstImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
			
			showNavDesc();
			
			secondMsgText.setText("确认购买份额："+
					resultDetail.getNd_confirmedvol()+"份");
			secondMsgText.setTextColor(Color.rgb(39, 174, 96));

			secondDescribeText.setText(getString(ResourceIds.Str.ft_trade_detail_enjoy_benefits_str));
			 date = DateFormatUtil.convertDate(resultDetail.getVc_transactioncfmdate(),
					"yyyy.MM.dd", "MM-dd");
			
			secondImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
			
			firstLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
			
			// A money fund keeps the third step and colors it by whether showIncomeDay has passed
			// on the server clock. Both branches format the day with "yyyyMMdd HH:mm:ss".
			if("0".equals(mShenBuyTradeDetail.getFundType())){
				//货币基金显示收益到账
				secondTimeText.setText(date);
				thirdMsgText.setText("收益到账");
				
				String tips = mShenBuyTradeDetail.getShowIncomeDay();
				if(isBeforeSysTime(tips, "yyyyMMdd HH:mm:ss")){ 
					//已到账
					thirdMsgText.setTextColor(Color.rgb(39, 174, 96));
					 date = DateFormatUtil.convertDate(tips, "yyyyMMdd HH:mm:ss",
								"MM-dd HH:mm");
					thirdTimeText.setText(date);
					thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_success);
					
					secondLineImg.setBackgroundResource(ResourceIds.ColorRes.ft_trade_detaill_over_line_color);
					
				}else{
					//预计到账
					thirdMsgText.setTextColor(Color.rgb(248, 113, 11));
					date = DateFormatUtil.convertDate(tips, "yyyyMMdd HH:mm:ss",
							"MM-dd HH:mm");
					thirdTimeText.setText("预计 "+date);
					thirdImg.setImageResource(ResourceIds.Drawable2.ft_trade_detail_pay_wait);
				}
				
				
				String tip1 = getString(ResourceIds.Str.ft_trade_detail_pay_success_shen_tip1);
				String tip2 = getString(ResourceIds.Str.ft_trade_detail_pay_success_shen_tip2);
				
				setBottomView(createBottomView(tip1, tip2));
				
			}else{
				//非货币基金隐藏第三项，确认时间后显示手续费
				thirdLayout.setVisibility(View.GONE);

				// INVISIBLE keeps the connector's space in the layout, unlike the GONE used
				// elsewhere.
				secondLineImg.setVisibility(View.INVISIBLE);
				secondTimeText.setText(date+"（手续费："+resultDetail.getNd_charge()+"）");
				
				String tip1 = getString(ResourceIds.Str.ft_trade_detail_dt_success_tip1);
				String tip2 = getString(ResourceIds.Str.ft_trade_detail_pay_success_shen_normal_tip);
				
				setBottomView(createBottomView(tip1, tip2));
			}
		}
	}
	
	/**
	 * 显示成交净值说明
	 */
	private void showNavDesc() {
		// A price of null or "--" is left out of the note. For example, a price of 1.0234 yields
		// "以MM-dd日净值1.0234成交".
		if(mShenBuyTradeDetail.getNd_nav() == null
				|| mShenBuyTradeDetail.getNd_nav().equals("--")){
			firstDescribeText.setText("以"+getTransactionDateText()+"日净值成交");
		}else{
			firstDescribeText.setText("以"+getTransactionDateText()+"日净值"+
					 mShenBuyTradeDetail.getNd_nav()+"成交");
		}
	}

	/**
	 * 把交易日期返回
	 * @return MM-dd 格式的交易日期
	 */
	private String getTransactionDateText() {
		// Expects the transaction date in "yyyyMMdd" and returns it as "MM-dd".
		return DateFormatUtil.
				convertDate(mShenBuyTradeDetail.getVc_transactiondate(), "yyyyMMdd", "MM-dd");
	}

	/**
	 * 判定是否申购
	 * @return
	 */
	private boolean isShenBuy() {
		// Reads the stored detail on every call, so it must not run before parseTradeDetail has
		// assigned one. Each call logs the business code.
		String businessCode = mShenBuyTradeDetail.getVc_businesscode();
		Logger.debug("TradeShenBuyDetailFragment",  "businessCode = " + businessCode);
		return "022".equals(businessCode);
		
	}
	
	/**
	 * 解析基金交易单笔信息
	 * 
	 * @param jsonObject
	 */
	private void parseTradeDetail(JSONObject jsonObject) {
		try {
			// "singleData.ov_cursor" must exist, or the JSONException skips the whole parse and
			// keeps the previous detail.
			JSONArray array = jsonObject.getJSONObject("singleData").getJSONArray("ov_cursor");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject3 = array.getJSONObject(i);
				// A new object is built per array element, so the last element wins. An empty
				// array leaves the previous detail in place.
				mShenBuyTradeDetail = new ShenBuyTradeDetail();
				// Each field read with getString is required. A missing key throws after the new
				// object has already been assigned, leaving it partly filled.
				mShenBuyTradeDetail.setSeq(jsonObject3.getString("seq"));
				
				mShenBuyTradeDetail.setFundType(jsonObject3.getString("fundType"));
				mShenBuyTradeDetail.setVc_fundcode(jsonObject3.getString("vc_fundcode"));
				mShenBuyTradeDetail.setVc_fundname(jsonObject3.getString("vc_fundname"));
				mShenBuyTradeDetail.setNum(jsonObject3.getString("num"));
				//是否可撤单的标示   0可撤单
				mShenBuyTradeDetail.setCancelflag(jsonObject3.getString("cancelflag"));
				mShenBuyTradeDetail.setVc_accepttime(jsonObject3.getString("vc_accepttime"));
				
				mShenBuyTradeDetail.setVc_transactionaccountid(jsonObject3.getString("vc_transactionaccountid"));
				mShenBuyTradeDetail.setVc_transactiondate(jsonObject3.getString("vc_transactiondate"));
				mShenBuyTradeDetail.setVc_transactiontime(jsonObject3.getString("vc_transactiontime"));
				mShenBuyTradeDetail.setC_sharetype(jsonObject3.getString("c_sharetype"));
				mShenBuyTradeDetail.setVc_businesscode(jsonObject3.getString("vc_businesscode"));
				mShenBuyTradeDetail.setNd_applicationamount(jsonObject3.getString("nd_applicationamount"));
				mShenBuyTradeDetail.setNd_confirmedvol(jsonObject3.getString("nd_confirmedvol"));
				mShenBuyTradeDetail.setNd_nav(jsonObject3.getString("nd_nav"));
				
				mShenBuyTradeDetail.setC_confirmflagname(jsonObject3.getString("c_confirmflagname"));
				mShenBuyTradeDetail.setC_checkflag(jsonObject3.getString("c_checkflag"));
				mShenBuyTradeDetail.setVc_bankaccount(jsonObject3.getString("vc_bankaccount"));
				mShenBuyTradeDetail.setVc_bankname(jsonObject3.getString("vc_bankname"));
				mShenBuyTradeDetail.setCapitalmethod(jsonObject3.getString("capitalmethod"));
				mShenBuyTradeDetail.setCapitalmethodname(jsonObject3.getString("capitalmethodname"));
				mShenBuyTradeDetail.setVc_appsheetserialno(jsonObject3.getString("vc_appsheetserialno"));
				mShenBuyTradeDetail.setCheckflagname(jsonObject3.getString("checkflagname"));
				mShenBuyTradeDetail.setC_confirmflag(jsonObject3.getString("c_confirmflag"));
				mShenBuyTradeDetail.setVc_confirmtime(jsonObject3.getString("vc_confirmtime"));
				mShenBuyTradeDetail.setVc_toaccounttime(jsonObject3.getString("vc_toaccounttime"));
				mShenBuyTradeDetail.setShowIncomeDay(jsonObject3.getString("showIncomeDay"));
				
				//系统时间
				mShenBuyTradeDetail.setSysTime(jsonObject3.getString("sysTime"));
				
				//以下字段可能不存在
				mShenBuyTradeDetail.setVc_canceltime(jsonObject3.optString("vc_canceltime"));
				
				mShenBuyTradeDetail.setStockflag(jsonObject3.optString("stockflag"));
				mShenBuyTradeDetail.setSourcefund(jsonObject3.optString("sourcefund"));
				mShenBuyTradeDetail.setSourcefundname(jsonObject3.optString("sourcefundname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 解析list 基金明细
	 * @param jsonObject
	 */
	private void parseResultList(JSONObject jsonObject) {
		try {
			// Nested arrays are flattened in order. For example, listData [[a],[b,c]] becomes
			// [a,b,c], which the renderers then read by index.
			JSONArray jsonArray = jsonObject.getJSONArray("listData");
			List<TradeResultDetail> detailList = new ArrayList<TradeResultDetail>();
			int listDataLength = jsonArray.length();
			
			for (int i = 0; i < listDataLength; i++) {
				JSONArray array = jsonArray.getJSONArray(i);
				for (int j = 0; j < array.length(); j++) {
					TradeResultDetail resultDetail = new TradeResultDetail();
					JSONObject jsonObjectResult = array.getJSONObject(j);
					resultDetail.setVc_fundcode(jsonObjectResult.getString("vc_fundcode"));
					resultDetail.setVc_fundname(jsonObjectResult.getString("vc_fundname"));
					resultDetail.setVc_transactionaccountid(jsonObjectResult.getString("vc_transactionaccountid"));
					resultDetail.setC_sharetype(jsonObjectResult.getString("c_sharetype"));
					resultDetail.setVc_businesscode(jsonObjectResult.getString("vc_businesscode"));
					resultDetail.setVc_businessname(jsonObjectResult.getString("vc_businessname"));
					resultDetail.setNd_confirmedvol(jsonObjectResult.getString("nd_confirmedvol"));
					resultDetail.setNd_nav(jsonObjectResult.getString("nd_nav"));
					resultDetail.setNd_confirmedamount(jsonObjectResult.getString("nd_confirmedamount"));
					resultDetail.setVc_transactioncfmdate(jsonObjectResult.getString("vc_transactioncfmdate"));
					resultDetail.setVc_taserialno(jsonObjectResult.getString("vc_taserialno"));
					resultDetail.setVc_returncode(jsonObjectResult.getString("vc_returncode"));
					resultDetail.setVc_errmsg(jsonObjectResult.getString("vc_errmsg"));
					resultDetail.setC_defdividendmethod(jsonObjectResult.getString("c_defdividendmethod"));
					resultDetail.setNd_charge(jsonObjectResult.getString("nd_charge"));
					/**
					 * 申购时解析手续费折扣率
					 */
					if(isShenBuy()){
						resultDetail.setNd_discountrateofcommission(jsonObjectResult.getString("nd_discountrateofcommission"));
					}
					detailList.add(resultDetail);
				}
			}
			// Assigned only after every record parsed. A JSONException keeps the previous list.
			mTradeResultDetails = detailList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

	/***
	 * 撤单请求
	 * 
	 */
	private void requestRevoke(ShenBuyTradeDetail revokeModel, String tradePassword) {
		// Posts the processing dialog before the request. The reply arrives in onData, which
		// dismisses it.
		showProcessingDialog();
	
		JSONObject obj = new JSONObject();
		try {
			obj.put("transActionAccountId", revokeModel.getVc_transactionaccountid());
			obj.put("capitalMethod", revokeModel.getCapitalmethod());
			// The password is sent only as the PasswordEncryptor output, upper-cased with the
			// default locale.
			String encrtypt = PasswordEncryptor.encrypt(tradePassword).toUpperCase(Locale.getDefault());
			obj.put("tradePassword", encrtypt);
			obj.put("revokeAppSheetNo", revokeModel.getVc_appsheetserialno());
			obj.put("businessCode", revokeModel.getVc_businesscode());
			obj.put("checkFlag", revokeModel.getC_checkflag());
			obj.put("operator", StringUtils.getOperator(getActivity()));
			
			Logger.debug("TradeShenBuyDetailFragment", "revokeAppSheetNo =" + revokeModel.getVc_appsheetserialno());
			HashMap<String, String> params = new HashMap<String, String>();
			// The whole revocation is sent as one JSON string under the "rsRevokeDTO" key.
			params.put("rsRevokeDTO", obj.toString());
			// This path lacks the detail-query fragment, so onData routes the reply to
			// handleRevokeResponse.
			String url = StringUtils.getFullUrl("/rs/trade/revoke/"
					+ UserInfoUtil.getCustId(getActivity())+"/result");

			RequestParams param = new RequestParams();
			param.requestMethod = 1;
			param.params = params;
			param.url = url;

			RequestSender.send(param, this, getActivity(), true);

		} catch (Exception e) {
			// Any failure while building the request posts a dismiss, so the processing dialog
			// does not stay up.
			e.printStackTrace();
			dismissLoadingDialog();
		}

	}
	
	/**
	 * 显示处理撤单对话框
	 */
	private void showProcessingDialog(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// progressDialog is shared with showLoadingDialog. If one already exists, it is
				// shown again instead of building the processing layout.
				if(progressDialog == null){
					View contentView = LayoutInflater.from(
							getActivity()).inflate(ResourceIds.Layout2.ft_trade_processing_item, null);
					TextView content = (TextView) contentView.findViewById(ResourceIds.Id.text_doing);
					content.setText(getString(ResourceIds.Str.ft_trade_wait_tips));
					progressDialog = new Dialog(getActivity());
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// Not cancelable, so the user cannot dismiss it while the revocation is in
					// flight.
					progressDialog.setCancelable(false);
					progressDialog.setContentView(contentView);
				}
				progressDialog.show();
			}
		});
		
	}
	
	private void showLoadingDialog(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Checks attachment when it runs, because getActivity is needed to build the
				// dialog.
				if(isAdded()){
					if(progressDialog==null){
						progressDialog = new Dialog(getActivity(), ResourceIds.StyleIds.Title_Dialog);
						// Unlike the processing dialog, this one can be cancelled by back or an
						// outside touch.
						progressDialog.setCancelable(true);
						progressDialog.setCanceledOnTouchOutside(true);
						View view = LayoutInflater.from(getActivity())
								.inflate(ResourceIds.Layout2.process_dialog, null);
						progressDialog.setContentView(view);
						Window window = progressDialog.getWindow();
						window.setGravity(Gravity.CENTER);
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.windowAnimations = ResourceIds.StyleIds.hxToast;
						window.setAttributes(lp);
					}
					progressDialog.show();
				}
			}
		});
		
	}
	
	private void dismissLoadingDialog(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Posted, so it runs after any show posted earlier. The field is reset to null so
				// the next show builds a fresh dialog; a dialog that is not showing keeps the
				// field set.
				if(progressDialog!= null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
				
			}
		});
		
	}
	
	/**
	 * 撤单返回操作
	 * @param result
	 */
	private void handleRevokeResponse(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			
			if(isAdded()){
				// "0000" is success. "2000" counts as a password error only if the message
				// contains the password-error text; any other reply gets a generic failure dialog.
				if (code.equals("0000")) {
					onRevokeSuccess();
				}else if(code.equals("2000") && message.contains(getString(ResourceIds.Str.ft_password_error))){
					showPasswordError(message);
				}else{
					showRevokeError(message);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 撤单返回成功
	 */
	private void onRevokeSuccess() {
		// Clears stored user info and cancels all pending requests before reloading, so the page
		// re-renders from the fresh server state.
		UserInfoUtil.clearUserInfo();
		showToast("交易已取消", false);
		RequestSender.cancelAll();
		loadTradeDetail();
	}
	
	/**
	 * 撤单返回失败
	 */
	private void showRevokeError(String message) {
		// 操作失败对话框
		createDialog(getActivity(), getString(ResourceIds.Str.ft_fundtade_fail),
			message, getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

				@Override
				public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog,
						int dialogId, int buttonId) {
					dialog.dismiss();
				}
			});

	}

	/**
	 * 密码错误提示对话框
	 */
	private void showPasswordError(String message) {
		// Clears the password field of the most recent cancel dialog so the user can retype it.
		createDialog(getActivity(), getString(ResourceIds.Str.ft_dialog_password_error),
			message, getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

				@Override
				public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog,
						int dialogId, int buttonId) {
					dialog.dismiss();
					passwordEdit.setText("");
				}
			});

	}

		
	
	/**
	 * 是否可撤单
	 * @return
	 */
	private boolean isCancellable(ShenBuyTradeDetail tradeDetail){
		// Only cancelflag "0" allows revocation. Any other value, including a missing one, hides
		// the button.
		return "0".equals(tradeDetail.getCancelflag());
	}
	
	
	/**
	 * 获取后四位
	 * 
	 * @param bankAccount
	 * @return
	 */
	private String maskBankAccount(String bankAccount) {
        // Null or empty gives "". For example, "123456789" gives "(尾号6789)", while an account of
        // four or fewer characters such as "1234" gives "".
        if (null == bankAccount || "".equals(bankAccount)) {
            return  "";
        } else {
            int len = bankAccount.length();
            if (len > 4) {
            	bankAccount = "尾号"+bankAccount.substring(len - 4, len);
                return  "(" + bankAccount + ")";
            }
        }
        return  "";
    }

	@Override
	public void onNetworkConnected() {
		// Reloads the detail when connectivity returns, only while attached.
		if(isAdded()){
			 loadTradeDetail();
		}
		
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Dismisses any loading or processing dialog still showing so it does not outlive the
		// view.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the superclass runs, so a reconnect can no longer call
		// loadTradeDetail on a destroyed fragment.
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}
}
