/*
 * Hosts the fund-trading screens in the single innerContent container inherited from BaseActivity,
 * choosing one fragment at launch from the intent's flag and process extras. onCreate copies the
 * extras into fields, then calls at most one show method, or initViews, which chooses between the
 * account screen and login by fetching and parsing account data. Parsed account data lands in
 * public static fields that outlive the activity instance and can be read from other classes.
 * Several show methods keep their fragment in a field, adding it the first time and replacing the
 * container on later calls. Back presses run the base fragment delegation first and may then
 * report a logout.
 */
package com.melretor.hexin.android.fundtrade.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.fragment.BonusDeatilFragment;
import com.melretor.hexin.android.fundtrade.fragment.BuyFragment;
import com.melretor.hexin.android.fundtrade.fragment.BuySecondFragment;
import com.melretor.hexin.android.fundtrade.fragment.DtFragment;
import com.melretor.hexin.android.fundtrade.fragment.DtNoPlanFragment;
import com.melretor.hexin.android.fundtrade.fragment.DtSecondFragment;
import com.melretor.hexin.android.fundtrade.fragment.ForgetPasswordUserInfoFragment;
import com.melretor.hexin.android.fundtrade.fragment.FundValueDetailFragment;
import com.melretor.hexin.android.fundtrade.fragment.LoginFragment;
import com.melretor.hexin.android.fundtrade.fragment.MyAccountDetailFragment;
import com.melretor.hexin.android.fundtrade.fragment.MyAccountFragment;
import com.melretor.hexin.android.fundtrade.fragment.OpenAccountFirstStep;
import com.melretor.hexin.android.fundtrade.fragment.PlanListFragment;
import com.melretor.hexin.android.fundtrade.fragment.SybFragment;
import com.melretor.hexin.android.fundtrade.fragment.SybIntroductionFragment;
import com.melretor.hexin.android.fundtrade.fragment.SybRechargeSecondFragment;
import com.melretor.hexin.android.fundtrade.fragment.TradeConvertDetailFragment;
import com.melretor.hexin.android.fundtrade.fragment.TradeDtDetailFragment;
import com.melretor.hexin.android.fundtrade.fragment.TradeRedemptionDetailFragment;
import com.melretor.hexin.android.fundtrade.fragment.TradeReqFragment;
import com.melretor.hexin.android.fundtrade.fragment.TradeShenBuyDetailFragment;
import com.melretor.hexin.android.fundtrade.fragment.UpdatePasswordFragment;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpClient;
import unnamed.PreferenceHelper;

/**
 * 基金交易页面，根据启动参数 process 显示对应的 Fragment
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FundTradeActivity extends BaseActivity {
	/**
	 * Set only by loadAccountInfo, after every account field has parsed. Because it is static, it
	 * stays set for later instances of this activity in the same process.
	 */
	public static AccountInfo accountInfo = null;
	/**
	 * Copied from the parsed account's ipAddress in loadAccountInfo.
	 */
	public static String ipAddress = "";
	public static String tradeFlag = "";
	/**
	 * Filled from the parsed account data, unlike launchCustId, which holds the custId extra from
	 * the launching intent.
	 */
	public static String custId = "";
	/**
	 * Static, so it survives across activity instances. initViews uses its null state only to
	 * choose add over replace, and builds a new MyAccountFragment either way.
	 */
	public static Fragment myAccountFragment = null;
	public Fragment loginFragment = null;
	public boolean keepLiveState = false;
	public String pendingValue = null;
	/**
	 * Overwritten from the process extra in onCreate, so it can become null when the extra is
	 * absent. showBuySecond and showDtSecond forward it to their fragments, and onBackPressed
	 * checks it for login_login.
	 */
	public String process = "";
	public String code = null;
	/**
	 * For the fragment fields kept per instance, a null value makes the matching show method
	 * create and add a fragment; a non-null value makes it replace the container with the kept
	 * one.
	 */
	public BuySecondFragment buySecondFragment = null;
	public DtSecondFragment dtSecondFragment = null;
	public SybFragment sybFragment = null;
	public FundValueDetailFragment fundValueDetailFragment = null;
	public SybRechargeSecondFragment sybRechargeSecondFragment = null;
	public UpdatePasswordFragment updatePasswordFragment = null;
	public BuyFragment buyFragment = null;
	/**
	 * Checked before process in onCreate, so auto_login sends the user straight to login whatever
	 * process says.
	 */
	public String flag = null;
	/**
	 * Holds the custId extra from the launching intent; nothing here copies it into the static
	 * custId.
	 */
	public String launchCustId = null;
	
	/**
	 * 交易请求条数
	 */
	private int tradeReqCount = 0;
	/**
	 * 初始化界面,用于判断是否已经登录，如果已登录直接显示我的账户，否则显示登陆界面
	 */
	private void initViews() {
		// Live account data is tried first; the persisted copy is a fallback only.
		String response = HttpClient.getAccountInfo();
		if(response == null || "".equals(response)) {
			// Reads the keep_live_state flag from the login_new preferences; the cached
			// account_info string is read only when that flag is true.
			boolean state = PreferenceHelper.getBoolean(FundTradeActivity.this, "login_new", "keep_live_state");
			if(state) {
				response = PreferenceHelper.getString(FundTradeActivity.this, "login_new", "account_info");
			}
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = null;
		// Short-circuit order matters here: loadAccountInfo runs only on a non-empty response, and
		// a parse failure still ends at login. Example: an empty live response with
		// keep_live_state false leaves response empty, so showLogin runs.
		if(response == null || "".equals(response) || !loadAccountInfo(response)) {
			showLogin();
		} else {
			fragmentTransaction = fragmentManager.beginTransaction();
			// Both branches create a new MyAccountFragment. The null check only picks add for the
			// first display in the process, and replace once the static field is set.
			if(myAccountFragment == null) {
				myAccountFragment = new MyAccountFragment();
				fragmentTransaction.add(R.id.innerContent, myAccountFragment);
				fragmentTransaction.commitAllowingStateLoss();
			} else {
				myAccountFragment = new MyAccountFragment();
				fragmentTransaction.replace(R.id.innerContent, myAccountFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
	
	private void showBuySecond(String code) {
		// The fund code is handed to HttpClient before the fragment is built, as well as being
		// placed in the arguments.
		HttpClient.setFundCode(code);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("process", this.process);
		bundle.putString("code", code);
		if(this.buySecondFragment == null) {
			buySecondFragment = new BuySecondFragment();
			fragmentTransaction.add(R.id.innerContent, buySecondFragment);
			fragmentTransaction.commitAllowingStateLoss();
			// commitAllowingStateLoss only schedules the transaction, so these arguments are in
			// place before the fragment is attached.
			buySecondFragment.setArguments(bundle);
		} else {
			buySecondFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.innerContent, buySecondFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 显示交易详情页面
	 * @param appSheetSerialNo 流水号
	 * @param businessCode 业务代码
	 */
	private void showTradeDetail(String appSheetSerialNo, String businessCode) {
		Bundle bundle =new Bundle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = null;
		// The business code picks the detail fragment by exact string match. Any other value, null
		// included, falls through to TradeShenBuyDetailFragment. Example: 039 gives
		// TradeDtDetailFragment, while 025 gives TradeShenBuyDetailFragment.
		if("029".equals(businessCode)) {
			fragment = new TradeReqFragment();
		} else if("024".equals(businessCode)) {
			fragment = new TradeRedemptionDetailFragment();
		} else if("036".equals(businessCode)) {
			fragment = new TradeConvertDetailFragment();
		} else if("039".equals(businessCode)) {
			fragment = new TradeDtDetailFragment();
		} else {
			fragment = new TradeShenBuyDetailFragment();
		}
		// The detail fragment receives this fixed process value, not this.process.
		bundle.putString("process", "process_fundTradeActivity");
		bundle.putString("appsheetserialno", appSheetSerialNo);
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.innerContent, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showBuyFirst() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A local variable with the same name as the field is used, so the buyFragment field is
		// left unchanged and this new instance always replaces the container.
		BuyFragment buyFragment = new BuyFragment();
		fragmentTransaction.replace(R.id.innerContent, buyFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showSybRecharge(String code) {
		Bundle bundle = new Bundle();
		// Only the code goes into the arguments; unlike showBuySecond, this method does not set
		// the HttpClient fund code.
		bundle.putString("code", code);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(sybRechargeSecondFragment == null) {
			sybRechargeSecondFragment = new SybRechargeSecondFragment();
			sybRechargeSecondFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.innerContent, sybRechargeSecondFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			sybRechargeSecondFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.innerContent, sybRechargeSecondFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void showDtFirst() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DtFragment dtFragment = new DtFragment();
		fragmentTransaction.replace(R.id.innerContent, dtFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showDtSecond(String code) {
		// Follows the same order as showBuySecond, with the fund code sent to HttpClient and then
		// process and code placed in the arguments. Here the arguments are set before the add is
		// queued.
		HttpClient.setFundCode(code);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("process", process);
		bundle.putString("code", code);
		if(this.dtSecondFragment == null) {
			dtSecondFragment = new DtSecondFragment();
			dtSecondFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.innerContent, dtSecondFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			dtSecondFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.innerContent, dtSecondFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void showSybIntroduction() {
		// AppUtils.notifyState runs before the fragment is created; showSyb makes the same call
		// with the same values.
		AppUtils.notifyState(Integer.valueOf(8), FundTradeActivity.this, Boolean.valueOf(false));
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLogin", false);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SybIntroductionFragment sybIntroductionFragment = new SybIntroductionFragment();
		sybIntroductionFragment.setArguments(bundle);
		// Uses add with plain commit. Called from onCreate, before any state is saved, so commit
		// does not throw.
		fragmentTransaction.add(R.id.innerContent, sybIntroductionFragment);
		fragmentTransaction.commit();
	}

	private void showFundValueDetail(String type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		// tradeReqCount must already hold the intent value. onCreate assigns it just before
		// calling here, with 0 when the extra is missing.
		bundle.putInt("tradeReqCount", tradeReqCount);
		if(fundValueDetailFragment == null) {
			fundValueDetailFragment = new FundValueDetailFragment();
			fundValueDetailFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.innerContent, fundValueDetailFragment);
			fragmentTransaction.commitAllowingStateLoss();;
		} else {
			// The replace is queued before the new arguments are set, and both happen before the
			// transaction runs.
			fragmentTransaction.replace(R.id.innerContent, fundValueDetailFragment);
			fundValueDetailFragment.setArguments(bundle);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	private void showSyb() {
		AppUtils.notifyState(Integer.valueOf(8), this, Boolean.valueOf(false));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SybFragment sybFragment = new SybFragment();
		fragmentTransaction.add(R.id.innerContent, sybFragment);
		fragmentTransaction.commit();
	}
	private void showMyAccountDetail(String totalBonus) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		// A null total leaves the key out, so the fragment finds no totalBonus entry rather than a
		// stored null.
		if(totalBonus != null){
			bundle.putString("totalBonus",totalBonus);
		}
		MyAccountDetailFragment myAccountDetailFragment = new MyAccountDetailFragment();
		myAccountDetailFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.innerContent, myAccountDetailFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void showBuy() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Unlike showBuyFirst, this uses the field, so the first call adds the fragment and keeps
		// it.
		if(buyFragment == null) {
			buyFragment = new BuyFragment();
			fragmentTransaction.add(R.id.innerContent, buyFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			fragmentTransaction.replace(R.id.innerContent, buyFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void showTradeReq(String tradingReqCount) {
		Bundle bundle = new Bundle();
		// The count stays the string read from the intent; nothing here parses it.
		bundle.putString("tradingReqCount", tradingReqCount);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		TradeReqFragment tradeReqFragment = new TradeReqFragment();
		tradeReqFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.innerContent, tradeReqFragment);
		fragmentTransaction.commit();
	}
	/**
	 * 显示登录页面
	 */
	private void showLogin() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// loginFragment is kept in the field, so a later call puts the same instance back with
		// replace.
		if(this.loginFragment == null) {
			loginFragment = new LoginFragment();
			fragmentTransaction.add(R.id.innerContent, loginFragment);
			fragmentTransaction.commitAllowingStateLoss();;
		} else {
			fragmentTransaction.replace(R.id.innerContent, loginFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	/**
	 * 解析账户信息并保存到静态字段
	 * 
	 * @param response 账户信息 JSON
	 * @return 解析成功返回 true
	 */
	private boolean loadAccountInfo(String response) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			AccountInfo info = new AccountInfo();
			// org.json getters throw JSONException on a missing key or a wrong type, so any absent
			// field ends in the catch, which returns false.
			JSONObject singleData = jsonObject.getJSONObject("singleData");
			if (singleData != null) {
				JSONArray accounts = singleData
						.getJSONArray("accountInfo");
				// For an empty array the toast still shows. getJSONObject(0) then throws, so the
				// method returns false and initViews falls back to login.
				if (accounts.length() == 0) {
					Toast.makeText(this,
							this.getString(R.string.account_info_empty),
							Toast.LENGTH_SHORT).show();
				}
				JSONObject jsonObject2 = accounts.getJSONObject(0);
				info.setCertificateNo(jsonObject2.getString("certificateNo"));
				info.setCertificateType(jsonObject2.getString("certificateType"));
				info.setClientRiskRate(jsonObject2.getString("clientRiskRate"));
				info.setClientRiskRateText(jsonObject2
						.getString("clientRiskRateText"));
				info.setCustId(jsonObject2.getString("custId"));
				info.setInvestorName(jsonObject2.getString("investorName"));
				info.setIpAddress(jsonObject2.getString("ipAddress"));
				info.setLastLogTime(jsonObject2.getString("lastLogTime"));
				info.setMacAddress(jsonObject2.getString("macAddress"));
				info.setOpenAccoSteps(jsonObject2.getString("openAccoSteps"));
				info.setTradePassword(jsonObject2.getString("tradePassword"));
				info.setVerifyInfo(jsonObject2.getString("verifyInfo"));
				info.setMobileTelNo(jsonObject2.getString("mobileTelNo"));
				// The static field is assigned only after all thirteen fields have parsed, so a
				// parse failure leaves any earlier account in place.
				FundTradeActivity.accountInfo = info;

				
				FundTradeActivity.ipAddress = info.getIpAddress();
				// accountInfo here is the info object just assigned, so custId and ipAddress come
				// from the same parse.
				FundTradeActivity.custId = accountInfo.getCustId();
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private void showResetPassword() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		ForgetPasswordUserInfoFragment forgetPasswordFirstStep = new ForgetPasswordUserInfoFragment();
		fragmentTransaction.replace(R.id.innerContent, forgetPasswordFirstStep);
		fragmentTransaction.commit();
	}
	
	private void showOpenAccount() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		OpenAccountFirstStep openAccountFirstStep = new OpenAccountFirstStep();
		fragmentTransaction.add(R.id.innerContent, openAccountFirstStep);
		fragmentTransaction.commit();
	}
	
	private void showPlanList() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		PlanListFragment planListFragment = new PlanListFragment();
		fragmentTransaction.replace(R.id.innerContent, planListFragment);
		fragmentTransaction.commit();
	}
	
	private void showNoPlanList() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DtNoPlanFragment dtNoPlanFragment = new DtNoPlanFragment();
		fragmentTransaction.replace(R.id.innerContent, dtNoPlanFragment);
		fragmentTransaction.commit();
	}

	private void showBonusDetail() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		BonusDeatilFragment bonusDeatilFragment = new BonusDeatilFragment();
		fragmentTransaction.add(R.id.innerContent, bonusDeatilFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// super first runs the base delegation to the current fragment. The logout check below
		// runs whether or not the fragment consumed the press.
		super.onBackPressed();
		// Only a login_login launch reports a logout, and only when a listener is registered.
		if(process != null && "login_login".equals(process)) {
			if(AppUtils.loginListener != null) {
				AppUtils.loginListener.onLogout();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super sets the base layout, so the innerContent container exists before any show method
		// commits into it.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null) {	
			// getStringExtra returns null for a missing extra. The chain below calls equals on the
			// constant, so a null process never throws and ends in the final else.
			this.process = intent.getStringExtra("process");
			this.code = intent.getStringExtra("code");
			this.flag = intent.getStringExtra("flag");
			this.launchCustId = intent.getStringExtra("custId");
			// A recreated activity keeps the fragment the fragment manager restored into the container.
			if(savedInstanceState != null
					&& getSupportFragmentManager().findFragmentById(R.id.innerContent) != null) {
				return;
			}
			// flag is tested first, so auto_login takes priority over any process value.
			if("auto_login".equals(this.flag)) {
				showLogin();
			} else if("myaccount".equals(this.process)) {
				// myaccount and fundtradehome both go through initViews, which picks the account
				// screen or login.
				initViews();
			} else if("buy".equals(this.process)) {
				showBuySecond(this.code);
			} else if("dt".equals(this.process)) {
				showDtSecond(this.code);
			} else if("syb".equals(this.process)) {
				showSyb();
			} else if("fundvalue".equals(this.process)) {
				String type = intent.getStringExtra("type");
				// Assigned before showFundValueDetail runs, because that method copies this field
				// into the fragment arguments.
				tradeReqCount = intent.getIntExtra("tradeReqCount", 0);
				showFundValueDetail(type);
			} else if("openAccount".equals(this.process)) {
				showOpenAccount();
			} else if("fundtradehome".equals(this.process)) {
				initViews();
			} else if("introduction_syb".equals(this.process)) {
				this.showSybIntroduction();
			} else if("sybrecharge".equals(this.process)) {
				this.showSybRecharge(this.code);
			} else if("searchfundbuy".equals(this.process)) {
				this.showBuy();
			} else if("myaccount_detail".equals(this.process)) {
				String totalBonus = intent.getStringExtra("totalBonus");
				this.showMyAccountDetail(totalBonus);
			} else if("buy_first".equals(this.process)) {
				this.showBuyFirst();
			} else if("dt_first".equals(this.process)) {
				this.showDtFirst();
			} else if("planList".equals(this.process)) {
				this.showPlanList();
			} else if("tradeReq".equals(this.process)) {
				String tradingReqCount = intent.getStringExtra("tradingReqCount");
				this.showTradeReq(tradingReqCount);
			} else if("bonusdetail".equals(this.process)) {
				this.showBonusDetail();
			} else if("trade_detail".equals(this.process)) {
				String businessCode = intent.getStringExtra("businesscode");
				String appSheetSerialNo = intent.getStringExtra("appsheetserialno");
				this.showTradeDetail(appSheetSerialNo, businessCode);
			} else if("autologin_buy".equals(this.process)) {
				// The autologin variants call the same show methods as buy and dt.
				this.showBuySecond(this.code);
			} else if("autologin_dt".equals(this.process)) {
				this.showDtSecond(this.code);
			} else if("reset_password".equals(this.process)) {
				this.showResetPassword();
			} else if("no_plan_list".equals(this.process)) {
				this.showNoPlanList();
			} else if("login_login".equals(this.process)) {
				this.showLogin();
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				showLogin();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent after super.onResume has run.
		MobclickAgent.onResume(this);
	}

}
