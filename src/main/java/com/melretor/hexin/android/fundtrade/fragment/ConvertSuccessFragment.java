/*
 * Shows the result screen after a fund conversion. onCreate reads the application serial number
 * and process name from the arguments. onCreateView then fills placeholder texts, requests the
 * switching trade list for that serial number and starts loading the download-guide config. The
 * request callbacks decode the reply as UTF-8, parse it into tradeOrder and, once a record exists,
 * post a refresh runnable to mainHandler. Guide data is applied on the main thread, where it shows
 * or hides the download layout. The OK button and Back leave the screen by a route chosen from the
 * process name, and a network reconnect sends the request again.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppInitDate.LoadApkBean;
import com.melretor.hexin.android.manager.AppUpgradeService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuideLoadCallback;
import unnamed.ShowGuideRunnable;
import unnamed.RefreshRunnable2;
import unnamed.GuideWebViewClient;
import unnamed.RequestCallback;
import unnamed.SwitchingRecord;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils2;

/**
 * 转换成功页面
 */
public class ConvertSuccessFragment extends BaseFragment implements OnClickListener, NetWorkConnectListener, RequestCallback{
	
	//传入参数
	private Bundle arguments = null;
	
	//交易申请编号
	private String appSheetSerialNo = null;
	
	//订单对象
	private SwitchingRecord tradeOrder = null;
	
	//转换成功
	private TextView firstInfoText = null;
	
	//份额已到账
	private TextView secondInfoText = null;
	
	//订单状态
	private TextView statusText = null;
	
	//转换份额
	private TextView shareCountText = null;
	
	//转换份额到账时间
	private TextView arrivalTimeText = null;
	
	//份额到账周期
	private TextView countdownText = null;
	
	//推荐页容器
	private LinearLayout webContainer = null;
	
	//WebView
	private WebView webView = null;
	
	//推荐
	private TextView recommendText = null;
	
	//链路名称
	private String processName = null;
	
	//下载布局
	private RelativeLayout downloadLayout = null;
	
	//下载bean对象
    private LoadApkBean loadApkBean = null;
    
    //提示信息1
    private TextView contentOneText = null;
    
    //提示信息2
  	private TextView contentTwoText = null;
  	
  	//下载按钮文字
  	private TextView titleText = null;

	/**
	 * 加载配置文件数据
	 * @param context
	 */
	private void loadGuideData(Context context) {
		// The result does not come back from this call. It arrives through a callback object bound
		// to this fragment, so the download layout stays as inflated until that data comes.
		AppInitDate.readLoadApkGuideData(context, new GuideLoadCallback(this));
	}

	/**
	 * 分发下载布局显示
	 * @param context
	 * @param loadApkBean
	 */
	private void dispatchGuide(Context context, LoadApkBean loadApkBean) {
		// Views may only be changed on the main thread. From any other thread, the same context
		// and bean are posted to mainHandler in a runnable, so applyGuide runs later rather than
		// here.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			applyGuide(context, loadApkBean);
		} else {
			mainHandler.post(new ShowGuideRunnable(this, context, loadApkBean));
		}
	}
	
	/**
	 * 通过webview加载网页
	 * @param webView
	 * @param url
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebPage(WebView webView, String url){
		// Does nothing if the fragment is detached or either argument is null. JavaScript is
		// enabled before the client is set and the URL is loaded, so scripts run on the very first
		// load.
		if(getActivity() != null && webView != null && url != null ){
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new GuideWebViewClient(this));
			webView.loadUrl(url);
		}
	}

	/**
	 * 开启下载或者提示打开应用
	 */
	private void startDownloadOrOpen(String url ,Context context) {
		// The url string is used as a package name: isAppInstalled and getLaunchIntentForPackage
		// both get it, and the same string is sent to the download service as the "download"
		// extra. An empty url or a null context returns without showing a toast.
		if (StringUtils2.isEmpty(url) || context == null) {
			return;
		}
		if (!StringUtils2.isAppInstalled(url, context)) {
			showToast("开始下载", false);
			startDownloadService(url);
		} else {
			showToast("正在打开示例应用", false);
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(url);
			// getLaunchIntentForPackage returns null for a package with no launcher activity. In
			// that case the "opening" toast has already been shown, but nothing starts.
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			}
		}
	}

	/**
	 * 解析交易列表返回报文
	 */
	private void parseTradeList(JSONObject jsonObject) {
		// This snapshot lets the catch block put back the record that the loop had already
		// replaced.
		SwitchingRecord previousOrder = tradeOrder;
		try {

			// A missing key anywhere throws and stops parsing. tradeOrder is then restored to the
			// record it held before parsing began.
			JSONObject singleData = jsonObject.getJSONObject("singleData");
			JSONArray jsonArray = singleData.getJSONArray("ov_cursor");
			int len = jsonArray.length();
			// Each element replaces tradeOrder with a new record, so after the loop only the last
			// element of ov_cursor remains. An empty array leaves tradeOrder unchanged. If the
			// second of three elements lacks a key, the record built from the first is discarded
			// as well.
			for (int i = 0; i < len; i++) {
				JSONObject fundJson = jsonArray.getJSONObject(i);
				tradeOrder = new SwitchingRecord();
				tradeOrder.setSeq(fundJson.getString("seq")); // 结果集序列号
				tradeOrder.setFundCode(fundJson.getString("vc_fundcode")); // 交易基金代码
				tradeOrder.setFundName(fundJson.getString("vc_fundname")); // 交易基金名称
				tradeOrder.setNum(fundJson.getString("num")); // 金额，份额，收益
				tradeOrder.setCancelFlag(fundJson.getString("cancelflag")); // 订单是否可取消标志
				tradeOrder.setAcceptTime(fundJson.getString("vc_accepttime"));
				// 受理时间
				tradeOrder.setTransactionAccountId(fundJson
						.getString("vc_transactionaccountid")); // 业务账号
				tradeOrder.setTransactionDate(fundJson
						.getString("vc_transactiondate")); // 申请日期
				tradeOrder.setTransactionTime(fundJson
						.getString("vc_transactiontime")); // 申请时间
				tradeOrder.setShareType(fundJson.getString("c_sharetype")); // 收费方式
				tradeOrder.setBusinessCode(fundJson
						.getString("vc_businesscode")); // 业务代码
				tradeOrder.setConfirmFlagName(fundJson
						.getString("c_confirmflagname")); // 成交标志名称
				tradeOrder.setBankAccount(fundJson.getString("vc_bankaccount")); // 银行卡号
				tradeOrder.setBankName(fundJson.getString("vc_bankname")); // 银行名称
				tradeOrder
						.setCapitalMethod(fundJson.getString("capitalmethod")); // 资金方式
				tradeOrder.setCapitalMethodName(fundJson
						.getString("capitalmethodname")); // 资金方式名称
				tradeOrder.setAppSheetSerialNo(fundJson
						.getString("vc_appsheetserialno")); // 交易申请编号
				tradeOrder.setConfirmFlag(fundJson.getString("c_confirmflag")); // 确认标志
				tradeOrder.setApplicationVol(fundJson
						.getString("nd_applicationvol")); // 申请量
				tradeOrder
						.setTargetFundCode(fundJson
								.getString("vc_codeoftargetfund")); // 转换至基金代码
				tradeOrder
						.setTargetFundName(fundJson
								.getString("vc_codeoftargetfundname")); // 转换至基金名称
				tradeOrder.setTargetShareType(fundJson
						.getString("c_targetsharetype")); // 转换至收费方式
				tradeOrder.setCfmVolOfTargetFund(fundJson
						.getString("nd_cfmvoloftargetfund")); // 转换确认份额
				tradeOrder.setConfirmTime(fundJson
						.getString("vc_confirmtime")); // 确认时间
			}
		} catch (JSONException e) {
			tradeOrder = previousOrder;
			e.printStackTrace();
		}
	}

	/**
	 * 显示或隐藏推荐页面
	 * @param isShow
	 */
	private void setWebContainerVisible(boolean isShow){
		if(isShow){
			webContainer.setVisibility(View.VISIBLE);
		}else{
			webContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新界面
	 * @param loadApkBean
	 */
	private void applyGuide(Context context, LoadApkBean loadApkBean) {

		// The bean can arrive after the fragment has detached, so nothing is changed then. A null
		// bean also leaves the layout as it is.
		if (loadApkBean != null && isAdded()) {

			// Only an isShow of "0" with a valid bean stores the bean, which the download click
			// reads later, and shows the layout. Any other value hides the layout but keeps a bean
			// stored by an earlier call.
			if ("0".equals(loadApkBean.getIsShow()) && loadApkBean.isBeanValid()) {
				
				this.loadApkBean = loadApkBean;
				
				titleText.setText(loadApkBean.getTitle());
				
				String contentOne = loadApkBean.getContentOne();
				String contentTwo = loadApkBean.getContentTwo();
				
				// Each content line is shown only when it is non-empty. Otherwise it is set to
				// GONE, so a blank line takes no space.
				if(contentOne != null && !"".equals(contentOne)){
					
					contentOneText.setText(contentOne);
					contentOneText.setVisibility(View.VISIBLE);
				}else{
					
					contentOneText.setVisibility(View.GONE);
				}

				if(contentTwo != null && !"".equals(contentTwo)){
					
					contentTwoText.setText(contentTwo);
					contentTwoText.setVisibility(View.VISIBLE);
				}else{
					
					contentTwoText.setVisibility(View.GONE);
				}
				
				downloadLayout.setVisibility(View.VISIBLE);
			} else {

				downloadLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 展示推荐界面
	 */
	private void showRecommendPage(String type, String code, String id){

		// Returns before the click event is reported if the fragment is detached or any of the
		// three values is null.
		if(!isAdded() || type == null || code == null || id == null){
			return;
		}

		reportClickEvent("trade_melretor_recommand_convert_onclick");

		webContainer.setVisibility(View.VISIBLE);

		//更新标题
		recommendText.setText(getResources().getString(R.string.recommend_text));

		// The positional placeholders are filled in order after getServerUrl runs. For example,
		// type "a", code "000001" and id "7" give a query of type=a&code=000001&id=7.
		String uri = "/public/result_mob/reco.html?type=%1$s&code=%2$s&id=%3$s";
		uri = StringUtils2.getServerUrl(uri);

		//需要替换的URL
		String url = String.format(uri, type, code, id);

		loadWebPage(webView, url);
	}
	
	/**
	 * 开启下载服务
	 */
	private void startDownloadService(String url){
		// The service gets the string as its "download" extra. This assumes the fragment is still
		// attached, since getActivity is used without a check.
		Intent downIntent = new Intent(getActivity(), AppUpgradeService.class);
		downIntent.putExtra("download", url);

		getActivity().startService(downIntent);
	}
	
	/**
	 * 打开订单详情
	 */
	private void openTradeDetail(String appSheetSerialNo) {
		// The check is on the parameter, but the bundle takes the field. The only caller passes
		// the field, so the two match.
		if (appSheetSerialNo == null || "".equals(appSheetSerialNo)) {
			Log.e("ConvertSuccessFragment", "appsheetserialno is null");
			return;
		}
		reportClickEvent("convert_success_detail_onclick");
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Bundle bd = new Bundle();
		bd.putString("appsheetserialno", this.appSheetSerialNo);
		bd.putString("process", this.processName);

		TradeConvertDetailFragment fragment = new TradeConvertDetailFragment();
		fragment.setArguments(bd);

		// Adding the replace to the back stack under "fundTradeSuccess" means Back in the detail
		// screen returns to this one.
		ft.replace(R.id.container, fragment);
		ft.addToBackStack("fundTradeSuccess");
		ft.commit();
	}
	
	/** 
	 * 转换基金到账时间
	 */  
	private String formatDate(String dateStr) {

		//返回解析后时间
		return DateUtils.convertFormat(dateStr, "yyyy.MM.dd HH:mm","MM月dd日 HH:mm");
	}
	
	/**
	 * 显示加载动画并请求转换交易列表
	 */
	private void showLoadingDialog(){
		
		//显示进度条
		showLoading();
		
		// Despite its name, this method shows the spinner and also sends the trade-list request.
		// The user id is appended to the path.
		RequestParams requestParams = new RequestParams();
		
		//拼接url
		String url = "/rs/query/switchingtradelist/" + AppUtils.getUserId(this.getActivity());
		
		// The test-server flag only changes the host, to one with an explicit port 8443. The path
		// stays the same.
		if(AppConfig.isTestServer){
			url = "https://trade.example:8443" + url;
		}else{
			url = "https://trade.example" + url;
		}
		
		requestParams.url = url;
		requestParams.method = 0;
		
		Map<String, String> param = new HashMap<String, String>();
		// The serial number goes out as a request parameter. It is null when the fragment had no
		// arguments.
		param.put("appsheetserialno", this.appSheetSerialNo);
		
		requestParams.params = param;
		
		// This fragment is passed as the RequestCallback, and its onRequestSuccess and
		// onRequestFailure below receive the outcome.
		HttpClient.request(requestParams, this, getActivity(), true);
	}
	
	/**
	 * 返回上一页
	 */
	private void dismissLoadingDialog() {
		

		// The literal is on the left in each comparison, so a null processName falls through to
		// the activity check. For example, "process_syb_goto_singlefunddetail" pops back to the
		// entry named "syb" with flags 0, which keeps that entry itself on the stack.
		if("process_singlefunddetail_convert".equals(processName)){
			//清空交易栈
			dismissTipDialog();
		}else if("process_syb_goto_singlefunddetail".equals(processName)){
			//返回操作
			getFragmentManager().popBackStack("syb", 0);
		}else if("process_home_goto_syb_singlefunddetail".equals(processName)){
			//清空交易栈
			dismissTipDialog();
		}else if(getActivity() instanceof FundTradeActivity){
			//清空交易栈
			dismissTipDialog();
		}else{
			getFragmentManager().popBackStack();
		}

	}

	
	/**
	 * 清空交易栈
	 */
	private void dismissTipDialog(){
		// The count is read once at the start. popBackStack is asynchronous and does not lower the
		// count inside the loop, so this queues one pop per entry.
		for(int count = getFragmentManager().getBackStackEntryCount(); count > 0; count--){
			getFragmentManager().popBackStack();
		}
	}

	
	/*
	 * 刷新界面
	 */
	private void dismissCurrentDialog(){
		
		//返回主线程执行
		mainHandler.post(new RefreshRunnable2(this));
	}

	/*
	* 解析返回报文
	*/
	private void parseResponse(String result) {
		try {
			
			// getString throws if "message" or "code" is missing. The catch then shows the generic
			// server-error toast.
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("message");
			String code = jsonObject.getString("code");

			if (code.equals(ResponseCodes.SUCCESS)) {
				reportClickEvent("trade_melretor_trade_over_onclick");
				// Parse failures are caught inside parseTradeList and show no toast. The click
				// event is reported before parsing.
				parseTradeList(jsonObject);
			} else {
				
				// An empty message, or the text "null" in any letter case, is replaced by the
				// generic server-error string.
				if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))){
					message = getString(R.string.alert_server_error);
				}
				
				showToast(message, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(R.string.alert_server_error), false);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		
		// Always returns true, so the host takes Back as handled here and the route is chosen by
		// dismissLoadingDialog.
		dismissLoadingDialog();
		
		return true;
	}

	@Override
	public void onClick(View v) {

		// super.onClick runs first for every view, including ids not handled here.
		super.onClick(v);
		int viewId = v.getId();

		switch (viewId) {
		case R.id.btn_ok:
			
			dismissLoadingDialog();
			
			break;
		case R.id.fund_order_detail:
			
			openTradeDetail(this.appSheetSerialNo);
			
			break;
		case R.id.downLayout:

			//埋点
			reportClickEvent("trade_success_download_app_onclick");

			// loadApkBean is only set once applyGuide has shown the layout. A click before that
			// only reports the event.
			if(loadApkBean != null){
				
				String url = loadApkBean.getUrl();
				
				if(url != null){
					startDownloadOrOpen(url, getActivity());
				}
			}
		
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Tab index 8 is set only when the host is not a FundTradeActivity.
		if(!(getActivity() instanceof FundTradeActivity)){
			AppUtils.setCurrentTab(8);
		}
		
		///=====获取参数列表=====
		arguments = getArguments();
		
		// Without arguments, both the serial number and processName stay null. The request then
		// sends a null serial, and leaving the screen takes the activity-type or plain pop route.
		if(arguments != null){
			appSheetSerialNo = arguments.getString("appsheetserialno");
			this.processName = arguments.getString("process");
		}
		//=====获取参数列表=====
		
		AppUtils.initSession();
		
		//注册网络状态监听器
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View rootView = inflater.inflate(R.layout.fragment_convert_success, container, false);
		
		//确定按钮，返回
		View btn = rootView.findViewById(R.id.btn_ok);
		btn.setOnClickListener(this);
		
		//订单详情按钮
		View btn_details = rootView.findViewById(R.id.fund_order_detail);
		btn_details.setOnClickListener(this);
		
		statusText = (TextView)rootView.findViewById(R.id.fund_status);
		
		shareCountText = (TextView)rootView.findViewById(R.id.convert_share);
		
		arrivalTimeText = (TextView)rootView.findViewById(R.id.time_to_at);
		
		countdownText = (TextView)rootView.findViewById(R.id.countdown);
		
		//转换成功
		firstInfoText = (TextView) rootView.findViewById(R.id.melretor_success_hint);
		
		//份额已到账
		secondInfoText = (TextView) rootView.findViewById(R.id.success_hint_second);
		
		//推荐页容器
		webContainer = (LinearLayout) rootView.findViewById(R.id.web_container);
		
		//加载WebView
		webView = (WebView) rootView.findViewById(R.id.web_view);
		
		//推荐栏标题
		recommendText = (TextView)rootView.findViewById(R.id.recommend);
		
		// The recommendation area starts hidden. showRecommendPage is the code here that makes it
		// visible.
		webContainer.setVisibility(View.GONE);
		
		//下载更新引导页
		downloadLayout = (RelativeLayout) rootView.findViewById(R.id.downLayout);
		
		//标题
		titleText = (TextView) rootView.findViewById(R.id.title);
		
		//提示信息1
		contentOneText = (TextView) rootView.findViewById(R.id.contentOne);
		
		//提示信息2
		contentTwoText = (TextView) rootView.findViewById(R.id.contentTwo);
		
		//下载引导页
		downloadLayout.setOnClickListener(this);
		
		
		//初始化界面
		statusText.setText("转换成功，等待基金公司确认");
		// These placeholder texts stay until the refresh posted after a successful parse replaces
		// them.
		shareCountText.setText("0份");
		arrivalTimeText.setText("份额到账时间");
		countdownText.setText("0:00");
		
		//请求交易列表
		showLoadingDialog();
		
		//加载配置文件数据
		loadGuideData(getActivity());
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	
	@Override
	public void onNetWorkDisConnedted() {
		
		
	}

	@Override
	public void onNetworkConnected() {
		
		// Each reconnect while attached sends another request and shows the spinner again.
		if(isAdded()){
			showLoadingDialog();
		}
	}
	
	@Override
	public void onPause() {

		// The page id is set before super.onPause, so it is already in place when the base class
		// pause logic runs.
		setPageId("2052");
		
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onRequestFailure(Object error, String url) {
		
		// The spinner is hidden before the attachment check, so a detached fragment still clears
		// it.
		hideLoading();
		
		if(isAdded()){
			showToast(getString(R.string.alert_neterror), false);
		}
	}

	@Override
	public void onRequestSuccess(byte[] result, String url) {

		hideLoading();
		
		// If the result is null while detached, no toast is shown, and the next check also skips
		// parsing.
		if(result == null){
			if(isAdded()){
				showToast(getString(R.string.alert_server_error), false);
				return;
			}
		}

		if(result != null){
			try {
				String fundInfos = new String(result, "utf-8");
				
				// Parsing happens only while attached. tradeOrder may still hold a record from an
				// earlier response if this one failed, and the refresh is posted in that case too.
				if(isAdded()){
					parseResponse(fundInfos);

					if (tradeOrder != null) {
						dismissCurrentDialog();
					}
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run.
				e.printStackTrace();
			}
		}
	}

}
