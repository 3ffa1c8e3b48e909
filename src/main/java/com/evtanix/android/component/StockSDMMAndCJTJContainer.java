/*
 * Hosts a PageStockSDMM and a CJTJList that share one order button, and drives SMS ordering
 * through it. Only the two-argument constructor reads url and orderIndex from the layout and
 * computes login, order and phone state. After inflation, bindViews() shows the button when the
 * feature is not ordered and prefetches the SMS pay configuration. A click then either starts
 * login, asks for a phone number, or opens a payment frame chosen by the configuration's pay type.
 * When the configuration arrives with isPay set, receiveSMSPayConfigData() posts a
 * PayUpdateRunnable.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.ActionRequest;
import unnamed.AppCore;
import unnamed.BaseRequest;
import unnamed.CurveStyleable;
import unnamed.FrameOperation;
import unnamed.Logger;
import unnamed.ParamPair;
import unnamed.PayUpdateRunnable;
import unnamed.SmsPayConfigListener;
import unnamed.SmsPayRequest;
import unnamed.TaskScheduler;
import unnamed.UserInfo;

public class StockSDMMAndCJTJContainer extends RelativeLayout implements View.OnClickListener, SmsPayConfigListener{
	
	private PageStockSDMM pageStockSDMM = null;
	private CJTJList cjtjlist = null;
	private Button btn_wydg = null;
	private Context context = null;

	private boolean orderFlag = false;//标志是否已登录
	
	private String phone = null;
	
	private String lastLoginAccount;
	
	/** 订购项的序号，isFlagOn 使用 orderIndex - 1 作为权限标志的下标。 */
	private int orderIndex = 0;
	
	/** 用户的手机号码 */
	private String phoneNum = null;
	
	/** 标识配置数据返回后是否继续订购 */
	private boolean isPay = false;
	
	/** 短信订购的配置数据 */
	private HashMap smsPayConfigData;
	
	/** 短信订购的类型 */
	private int smsPayType;
	
	/** 从服务器上取回短信支付器的配置信息 */
	private SmsPayRequest smsPayRequest;
	
	private String url = "http://pay.example/jumptopay.php?s_id=113";
	
	/**
	 * 未登录或未订购此功能时为 true，控制订购按钮是否显示。
	 */
	private boolean isVisibility;
	/** 短信支付配置的请求地址 */
	private String payUrl;

	
	/**
	 * This constructor and the three-argument one skip init(), so isVisibility stays false and
	 * bindViews() hides the order button.
	 */
	public StockSDMMAndCJTJContainer(Context context) {
		super(context);
	}

	public StockSDMMAndCJTJContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, CurveStyleable.STOCK_SDMM_CONTAINER);
		url = a.getString(0);
		orderIndex = a.getInt(1, 0);
		a.recycle();

		init();
	}

	public StockSDMMAndCJTJContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void init() {
		
		initState(context);
	}
	
	/**
	 * 初始化登录与订购状态
	 * 
	 * @param context
	 */
	private void initState(Context context){
		// The button is shown unless a logged-in user has the flag at orderIndex - 1 turned on.
		isVisibility = !isOrderFlagOn();
		Logger.debug("KOP", "!checkOrder==>" + isVisibility);
		// 检查登录
		orderFlag = isLogin();
		
		UserInfo userInfo = AppCore.getUserInfo();
		if (userInfo != null ){
			phoneNum =userInfo.getPhoneNumber(); 
		}
	}
	
	/**
	 * 跳转到订购页面
	 * 
	 * @param cjtjc
	 */
	public static void smsSetPay(StockSDMMAndCJTJContainer cjtjc) {
		cjtjc.sendSmsPayRequest();
	}
	

	/**
	 * 
	 * 请求短信支付配置数据
	 * 
	 * @param sendRequestImmediately
	 * true 时调用 send()，false 时调用 request()
	 */
	private void getSMSPayData(boolean sendRequestImmediately) {

		// Nothing is requested without a non-empty phone number and a pay URL for orderIndex; each
		// call creates a new SmsPayRequest and registers this container on it.
		UserInfo userInfo = AppCore.getUserInfo();
		String phoneNumber = userInfo != null ? userInfo.getPhoneNumber() : null;
		Logger.debug("KOP", "StockSDMMAndCJTJContainer phoneNum==>"+phoneNumber);
		if (phoneNumber!=null && !phoneNumber.equals("")) {
			payUrl = TaskScheduler.getInstance().getPayUrl(orderIndex);
			if (payUrl != null) {
				smsPayRequest = new SmsPayRequest();
				smsPayRequest.setPayUrl(payUrl); 
	
				smsPayRequest.setListener(this); 
				if (sendRequestImmediately) {
					smsPayRequest.send();
				} else {
					smsPayRequest.request();
				}
			}
		}
	}

	
	/**
	 * 当前购买flag
	 * @param flagValue 权限标志的下标
	 * @return 是否打开
	 */
	private boolean isFlagOn(int flagValue) {
		boolean result = false;
		// A negative index, for example from the default orderIndex 0, is always false. With index
		// 2, flags "0010" give true, while "01" is too short and gives false.
		if(flagValue < 0){
			result = false;
		} else {
			UserInfo userInfo = AppCore.getUserInfo();
			String flags = userInfo != null ? userInfo.getPermissionFlags() : null;
			int flagLenght = flags != null ? flags.length() : 0;
			result = false;
			if (flagLenght > flagValue) {
				result = flags.charAt(flagValue) == '1';
			}
		}
		return result;
	}

	
	
	/**
	 * 设置配置数据返回后是否继续订购的标志
	 * 
	 * @param isPay
	 *            true:是,false:否
	 */
	public static boolean setIsPay(StockSDMMAndCJTJContainer stockSDMMAndCJTJContainer, boolean isPay) {
		stockSDMMAndCJTJContainer.isPay  = isPay;
		return isPay; 
	}
	
	private void bindViews( ) {
		// Both child views get the same button, so either of them can reach it.
		this.btn_wydg = (Button) findViewById(R.id.btn_wydg);
		this.pageStockSDMM = (PageStockSDMM) findViewById(R.id.pagesdmm);
		if (pageStockSDMM!=null) {
			pageStockSDMM.setBtnWYDG(btn_wydg);
		}
		this.cjtjlist = (CJTJList) findViewById(R.id.cjtjlist);
		if (cjtjlist!=null) {
			cjtjlist.setBtnWYDG(btn_wydg); 
		}
		
		Logger.debug("KOP", "isVisibility==>"+isVisibility);
		// 未登录或未订购此功能时显示这个按钮
		if (isVisibility) {
			btn_wydg.setVisibility(VISIBLE);
			btn_wydg.setOnClickListener(this);
			getSMSPayData(true); 
		} else {
			btn_wydg.setVisibility(INVISIBLE);
		} 
	}
	
	/**
	 * 根据短信订购类型，跳转到相应的订购页面
	 */
	private void sendSmsPayRequest() {
		// Before any configuration arrives, or for any other type, smsPayType matches no branch
		// and no frame opens.
		if (smsPayType == TejiBuyDescriptionDialog.ONESENDSMS
				|| smsPayType == TejiBuyDescriptionDialog.GOTOJINGDOU
				|| smsPayType == TejiBuyDescriptionDialog.URLBUY) {
			BaseRequest request = new FrameOperation(1, 2788);
			request.addParam(new ParamPair(0, smsPayConfigData));
			AppCore.execute(request);
		} else if (smsPayType == TejiBuyDescriptionDialog.TWOSENDSMS) {
			BaseRequest request = new FrameOperation(1, 1719);
			request.addParam(new ParamPair(0, smsPayConfigData));
			AppCore.execute(request);
		} else if (smsPayType == TejiBuyDescriptionDialog.THREESENDSMS) {
			BaseRequest request = new FrameOperation(1, 1720);
			request.addParam(new ParamPair(0, smsPayConfigData));
			AppCore.execute(request);
		}
	}
	
	private boolean isLogin(){
		UserInfo userInfo = AppCore.getUserInfo();
		boolean isLogin = userInfo != null && !userInfo.isAnonymous();
		return isLogin;
	}
	
	/** 是否已登录且已订购此功能 */
	private boolean isOrderFlagOn() {
		UserInfo userInfo = AppCore.getUserInfo();
		boolean checkOrderFlag = userInfo != null && !userInfo.isAnonymous() 
				&& isFlagOn(orderIndex - 1);
		return checkOrderFlag;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_wydg:
			// orderFlag is set only in initState(), so this branch follows the login state seen
			// when the view was built.
			if (orderFlag) {
				UserInfo userInfo = AppCore.getUserInfo();
				String phoneNum = null;
				String currentLoginAccount = null;
				if (userInfo != null){
					phoneNum = userInfo.getPhoneNumber();
					// The account is trimmed so it compares equal to the value stored by
					// receiveSMSPayConfigData().
					currentLoginAccount = userInfo.getAccount().trim();
				} 
				Logger.debug("KOP", "StockSDMMAndCJTJContainer phoneNum==>"+phoneNum);
				// 如果手机号码为空
				if (phoneNum == null || phoneNum.equals("")) {
					// Frame 1721 receives orderIndex so it can handle the missing phone number for
					// this order item.
					BaseRequest baseRequest = new FrameOperation(1, 1721);
					baseRequest.addParam(new ParamPair(0,
							Integer.valueOf(orderIndex)));
					AppCore.execute(baseRequest);
				} else {
					// 配置信息已取回且登录账号未变时直接跳转，否则先请求配置信息
					if (smsPayConfigData != null && lastLoginAccount!=null
							&& lastLoginAccount.equals(currentLoginAccount)) {
						sendSmsPayRequest();
					} else {
						// 配置数据返回后再订购
						isPay = true;
						getSMSPayData(false);
					}
				} 
			} else {
				// Users who were not logged in at construction get an ActionRequest instead of an
				// order flow.
				AppCore.execute(new ActionRequest(
						1, 0, false));
			} 
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views and the button can be found only once inflation has finished.
		bindViews(); 
	}

	
	@Override
	public void receiveSMSPayConfigData(HashMap configData) {
        // 记录取回配置信息时的登录账号，账号变化后需要重新请求配置信息
        UserInfo userInfo = AppCore.getUserInfo();
        if (userInfo != null){
        	lastLoginAccount =userInfo.getAccount().trim();
        }

        
		smsPayConfigData = configData;
		// The pay type is read as an Integer stored under dataIDS[2] and selects the frame in
		// sendSmsPayRequest().
		smsPayType = ((Integer)smsPayConfigData.get(TejiBuyDescriptionDialog.dataIDS[2])).intValue();
		//如果需要继续订购
		if (isPay) {
			// Ordering resumes on the UI thread only when a click set isPay; the prefetch from
			// bindViews() only caches the data.
			post(new PayUpdateRunnable(this));
		}
		// The listener is removed after each response, which is why getSMSPayData() registers
		// again on a new request.
		smsPayRequest.removeListener(this);
	}
}
