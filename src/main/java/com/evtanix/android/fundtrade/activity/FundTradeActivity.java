/*
 * Turns a launch Intent into one fund-trading screen. onCreate copies the extras into instance and
 * static fields, then picks one show method from the flag and process extras, and each show method
 * commits a fragment transaction into the content container. Some screens keep their fragment in
 * an instance field, so a second call replaces the same object instead of building a new one.
 * Static fields such as accountInfo, sybCode and myAccountFragment are shared by every instance in
 * the process. Back exits the app on a double press for two processes, and onActivityResult
 * forwards two request codes to the login and image-picking managers.
 */
package com.evtanix.android.fundtrade.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.fragment.FundReportDownloadFragment;
import com.evtanix.android.bank.melretor.fragment.ModifyPhoneNumFragment;
import com.evtanix.android.bank.melretor.fragment.NewSybLogoutFragment;
import com.evtanix.android.bank.melretor.fragment.StrategyBuyFirstStep;
import com.evtanix.android.bank.manager.FundReportBean;
import com.evtanix.android.fundtrade.fragment.BonusDeatilFragment;
import com.evtanix.android.fundtrade.fragment.BuyFragment;
import com.evtanix.android.fundtrade.fragment.BuyFundSelectFragment;
import com.evtanix.android.fundtrade.fragment.BuySecondFragment;
import com.evtanix.android.fundtrade.fragment.DtSecondFragment;
import com.evtanix.android.fundtrade.fragment.ForgetPasswordUserInfoFragment;
import com.evtanix.android.fundtrade.fragment.FundValueDetailFragment;
import com.evtanix.android.fundtrade.fragment.LoginFragment;
import com.evtanix.android.fundtrade.fragment.MyAccountBankCardFragment;
import com.evtanix.android.fundtrade.fragment.MyAccountFragment;
import com.evtanix.android.fundtrade.fragment.OpenAccountFirstStep;
import com.evtanix.android.fundtrade.fragment.PersonalCenterInfoFragment;
import com.evtanix.android.fundtrade.fragment.SybFragment;
import com.evtanix.android.fundtrade.fragment.SybIntroductionFragment;
import com.evtanix.android.fundtrade.fragment.SybRechargeFragment;
import com.evtanix.android.fundtrade.fragment.TradeConvertDetailFragment;
import com.evtanix.android.fundtrade.fragment.TradeDtDetailFragment;
import com.evtanix.android.fundtrade.fragment.TradeRedemptionDetailFragment;
import com.evtanix.android.fundtrade.fragment.TradeReqFragment;
import com.evtanix.android.fundtrade.fragment.TradeShenBuyDetailFragment;
import com.evtanix.android.fundtrade.fragment.UpdatePasswordFragment;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.CommentInfo;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl;
import com.evtanix.fund.file.MelretorSPConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.AppManager;
import unnamed.FundDataManager;
import unnamed.GestureConfigHelper;
import unnamed.GesturePwdHelper;
import unnamed.ImagePicker;
import unnamed.LoginResultManager;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ThemeHelper;
import unnamed.UserInfoUtil;

/**
 * 基金理财 activity入口类
 */
@TargetApi(11)
public class FundTradeActivity extends BaseActivity {

	public static String cachedText = "";
	public static String cachedValue = "";
	public static String cachedExtra = "";
	public static String pendingText, pendingValue;
	
	/**
	 * Static, so a loaded account outlives this activity and is shared by every instance.
	 * showMyAccount reads it and falls back to login while it is null.
	 */
	public static AccountInfo accountInfo = null;
	public static String sybCode = null;
	/**
	 * Also static, so once any instance has shown the account screen, later calls anywhere in the
	 * process take the replace branch of showMyAccount.
	 */
	public static Fragment myAccountFragment = null;
	
	public Fragment loginFragment = null;
	public Fragment  reportDownloadFragment = null;
	public boolean pendingFlag = false;
	public String lastProcess = null;
	/**
	 * onCreate overwrites this empty default with getStringExtra, which gives null when the extra
	 * is absent. The comparisons put the literal first so that a null process is handled.
	 */
	public String process = "";
	public String registerUrl = "";
	public String privatePlacementUrl = null;
	public String code = null;
	
	public BuySecondFragment buySecondFragment = null;
	public BuyFundSelectFragment buyFundSelectFragment = null;
	public DtSecondFragment dtSecondFragment = null;
	public FundValueDetailFragment fundValueDetailFragment = null;
	public SybRechargeFragment sybRechargeFragment = null;
	public UpdatePasswordFragment updatePasswordFragment = null;
	public BuyFragment buyFragment = null;
	public String flag = null;
	/**
	 * Static and reassigned on each onCreate that has an Intent, so a launch without the extra
	 * resets it to null for the whole process.
	 */
	public static String custId = null;
	public static String mobileNumber = null;
	public static String nickname = null;
	public static String avatarUrl = null;
	public static String bankCardCount = null;
	/**
	 * Time of the last back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long lastBackPressTime = 0;
	private Activity activity;
	private float unusedFee = 0;
	/**
	 * bankPosition and totalFee only reach BuyFundSelectFragment, and totalFee is 0 when the extra
	 * is missing.
	 */
	private String bankPosition = null;
	private double totalFee = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Applied before super.onCreate because BaseActivity.onCreate inflates the main layout,
	    // and the theme has to be set before any views are created.
	    ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		// With no Intent, no fragment is shown and the container stays empty.
		if (intent != null) {
			// The extras are copied before the restore check, so a recreated activity still has
			// its fields filled.
			process = intent.getStringExtra("process");
			code = intent.getStringExtra("code");
			flag = intent.getStringExtra("flag");
			custId = intent.getStringExtra("custId");
			bankPosition = intent.getStringExtra("bankposition");
			totalFee = intent.getDoubleExtra("totalFee", 0);
			registerUrl = intent.getStringExtra("registerUrl");
			privatePlacementUrl = intent.getStringExtra("privatePlacementUrl");
			// A recreated activity keeps the fragment the fragment manager restored into the container.
			if (savedInstanceState != null
					&& getSupportFragmentManager().findFragmentById(ResourceIds.Id.content) != null) {
				return;
			}
			// The auto_login flag is checked first, so it wins over any process value. After that
			// exactly one branch runs, and an unknown or missing process ends in showLogin.
			if ("auto_login".equals(flag)) {
				showAutoLogin();
			} else if ("myaccount".equals(process)) {
				showMyAccount();
			} else if ("buy".equals(process)) {
				// needSelectFund chooses between the fund-picking screen and going straight to the
				// second buy step. Both get the code from the Intent.
				if (StringUtils.needSelectFund(this)) {
					this.showBuyFundSelect(this.code);
				} else {
					this.showBuySecond(this.code);
				}
			} else if ("dt".equals(process)) {
				showDtSecond(this.code);
			} else if ("syb".equals(process)) {
			    // Defaults to 1001 when the Intent has no syb_type. The fallbacks in showSybLogin
			    // pass 1002 instead.
			    int sybtype = intent.getIntExtra("syb_type", 1001);
				showNewSyb(sybtype);
			} else if ("fundvalue".equals(process)) {
				showFundValueDetail();
			} else if ("openAccount".equals(process)) {
				showOpenAccount();
			} else if ("fundtradehome".equals(process)) {
				showMyAccount();
			} else if ("introduction_syb".equals(process)) {
				showSybIntroduction();
			} else if ("sybrecharge".equals(process)) {
				showSybRecharge(this.code);
			} else if ("searchfundbuy".equals(process)) {
				showBuy();
			} else if ("bonusdetail".equals(process)) {
				showBonusDetail();
			} else if ("gesture_pwd".equals(process)) {
				handleGesturePwd(intent);
			} else if ("biggesture_pwd".equals(process)) {
				handleGesturePwd(intent);
			} else if ("biglogin_login".equals(process)
					|| "PrivatePlacementToLogin".equals(process)) {
				// Both processes open the plain login screen. biglogin_login also makes back exit
				// the app in onKeyDown.
				showLogin();
			} else if ("trade_detail".equals(process)) {
				String businesscode = intent.getStringExtra("businesscode");
				// The business code decides which detail fragment shows the record with this
				// serial number.
				showTradeDetail(intent.getStringExtra("appsheetserialno"), businesscode);
			} else if ("report_load".equals(process)) {
                String fundName = intent.getStringExtra("fundName");
                // The cast expects the Parcelable extra to be a FundReportBean. A missing extra
                // gives null, which is passed on in the bundle.
                showReportDownload((FundReportBean)(intent.getParcelableExtra("reportBean")),fundName);
			} else if ("reset_password".equals(process)) {
				showForgetPassword();
			} else if ("change_pwd".equals(process)) {
				showUpdatePassword();
			} else if ("bank_card_manager".equals(process)) {
				showBankCardManager();
			} else if ("updata_phone_num".equals(process)) {
				showModifyPhone();
			} else if ("goto_personal_info".equals(process)) {
				showPersonalInfo();
			} else if ("strategy_buy".equals(process)) {
				showStrategyBuy(intent.getStringExtra("strategyData"));
			} else if ("strategy_login".equals(process)) {
				showStrategyLogin(intent.getStringExtra("strategy_data"));
			} else if ("syb_login".equals(process)) {
				showSybLogin();
			} else if ("syb_goto_login".equals(process)) {
				showLoginWithProcess("syb_goto_login");
			} else if ("syb_goto_openaccount".equals(process)){
				showOpenAccountStep("syb_goto_openaccount");
			} else if ("syb_login_position".equals(process)) {
				showSybLoginPosition();
			} else if ("post_process".equals(process)) {
			    // This local shadows the process field, which already holds the same value from
			    // the Intent.
			    String process = "post_process";
			    CommentInfo commentInfo = (CommentInfo) intent.getSerializableExtra("commentInfo");
			    int type = intent.getIntExtra("type", 0);
			    showPostProcess(process, commentInfo, type);
		    }else if ("login_sybrecharge".equals(process)){
                String process = "login_sybrecharge";
                // Shadows the code field. It reads the same extra, so both hold the same value.
                String code = intent.getStringExtra("code");
                showLoginRecharge(process, code);
            } else {
			    showLogin();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the FundDataManager singleton whenever this activity is destroyed, including
		// when a configuration change recreates it.
		FundDataManager.getInstance().release();
	}
	
	/**
	 * Tries to load the account info when none is cached. If it is still null after that attempt,
	 * the login screen is shown instead of the account screen.
	 */
	private void showMyAccount() {
		if (accountInfo == null) {
			UserInfoUtil.loadAccountInfo(this);
		}
		if (accountInfo != null) {
			FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
			// Both branches build a fresh fragment. The first adds it to the empty container, and
			// later calls replace whatever the container holds.
			if (myAccountFragment == null) {
				myAccountFragment = new MyAccountFragment();
				fTransaction.add(ResourceIds.Id.content, myAccountFragment);
				// commitAllowingStateLoss does not throw when called after the state was saved,
				// but the change may then be lost on restore. The other show methods use it for
				// the same reason.
				fTransaction.commitAllowingStateLoss();
			} else {
				myAccountFragment = new MyAccountFragment();
				fTransaction.replace(ResourceIds.Id.content, myAccountFragment);
				fTransaction.commitAllowingStateLoss();
			}
		} else {
			this.showLogin();
		}
	}
	
	/**
	 * Returns true when a gesture setting other than -1 is stored, and the code treats -1 as not
	 * set. Otherwise it launches the gesture screen with the goto_syb process and a listener that
	 * ignores both outcomes, and returns false without waiting for it.
	 */
	public static boolean checkGesturePwd(final Context ctx){
		boolean isSetGesturePwd = false;
		// The config is initialised for the current account id before the setting is read.
		GestureConfigHelper.init(ctx, UserInfoUtil.getAccountId(ctx));
		int hasSetGesture = MelretorSPConfig.getIntValue(
                "sp_hexin_new",
                "use_gesture_pwd");
		if(hasSetGesture != -1){
			isSetGesturePwd = true;
		} else {
			GesturePwdHelper.launchWithListener(ctx, "", "", 0,new GesturePwdDrawl.PasswordListener() {
				
				@Override
				public void onPasswordMismatched(String password) {}
				
				@Override
				public void onPasswordMatched(String password) {}
			}, "goto_syb");
		}
		return isSetGesturePwd;
	}
	
	/**
	 * Passes the gesture-related extras to GesturePwdHelper. The process flag is 0 when its extra
	 * is missing, and a null Intent does nothing.
	 */
	private void handleGesturePwd(Intent intent){
		if(intent != null){
			String accountName = intent.getStringExtra("accountName");
			int processFlag = intent.getIntExtra("gesture_pwd_process", 0);
			String sjf = intent.getStringExtra("jump_process");
			String bjf = intent.getStringExtra("page_process");
			GesturePwdHelper.launch(this, processFlag, accountName, sjf, bjf);
		}
	}

	private void showBuyFundSelect(String code) {
		// The fund detail request goes out before the screen is built, for the same code the
		// fragment receives in its arguments.
		RequestSender.requestFundDetail(code);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("bankposition", bankPosition);
		bundle.putDouble("totalFee", totalFee);
		// Within this activity the fragment instance is reused. The first call adds it, and later
		// calls give it new arguments and replace.
		if (buyFundSelectFragment == null) {
			buyFundSelectFragment = new BuyFundSelectFragment();
			buyFundSelectFragment.setArguments(bundle);
			fTransaction.add(ResourceIds.Id.content, buyFundSelectFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			buyFundSelectFragment.setArguments(bundle);
			fTransaction.replace(ResourceIds.Id.content, buyFundSelectFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * No arguments are set on this fragment. The code only goes to requestFundDetail.
	 */
	private void showBuySecond(String code) {
		RequestSender.requestFundDetail(code);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		if (buySecondFragment == null) {
			buySecondFragment = new BuySecondFragment();
			fTransaction.add(ResourceIds.Id.content, buySecondFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			fTransaction.replace(ResourceIds.Id.content, buySecondFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of the back key is handled here. Repeats and other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// For these two processes back leads to the double-press exit. Returning true consumes
			// the key, so onBackPressed and BaseActivity's fragment check do not run.
			if ("biggesture_pwd".equals(process) || "biglogin_login".equals(process)) {
				exitApp();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exitApp() {
		long time = System.currentTimeMillis();
		// A press more than 2000 ms after the last toast only shows the toast again. For example,
		// after a toast at t=10000, a press at t=11500 (1500 ms later) exits, while a press at
		// t=12500 (2500 ms later) shows the toast and restarts the window.
		if (time - lastBackPressTime > 2000) {
			Toast.makeText(this,
					getResources().getString(ResourceIds.Str.notice_when_exit_app),
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = time;
		} else {
			// Teardown runs in order: finish this activity, destroy the tracked activities,
			// release the proxy and clear user info. System.exit comes last because nothing after
			// it runs.
			finish();
			AppManager.getInstance().destroyAll();
			MiddleProxy.release();
			UserInfoUtil.clearUserInfo();
			System.exit(0);
		}
	}

	private void showSybRecharge(String code) {
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		if (sybRechargeFragment == null) {
			sybRechargeFragment = new SybRechargeFragment();
			sybRechargeFragment.setArguments(bundle);
			// The tag lets other code look this fragment up as sybrechargefragment.
			fTransaction.add(ResourceIds.Id.content, sybRechargeFragment,
					"sybrechargefragment");
			fTransaction.commitAllowingStateLoss();
		} else {
			sybRechargeFragment.setArguments(bundle);
			fTransaction.replace(ResourceIds.Id.content, sybRechargeFragment,
					"sybrechargefragment");
			fTransaction.commitAllowingStateLoss();
		}
	}

	private void showDtSecond(String code) {
		RequestSender.requestFundDetail(code);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		if (dtSecondFragment == null) {
			dtSecondFragment = new DtSecondFragment();
			fTransaction.add(ResourceIds.Id.content, dtSecondFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			fTransaction.replace(ResourceIds.Id.content, dtSecondFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}
	
	private void showSybIntroduction() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLogin", false);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new SybIntroductionFragment();
		f.setArguments(bundle);
		// A new fragment is added on each call, and no field keeps it.
		fTransaction.add(ResourceIds.Id.content, f);
		// This uses plain commit, which throws IllegalStateException if called after the state was
		// saved. From onCreate the state has not been saved yet.
		fTransaction.commit();
	}

	private void showFundValueDetail() {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		if (fundValueDetailFragment == null) {
			fundValueDetailFragment = new FundValueDetailFragment();
			fTransaction.add(ResourceIds.Id.content, fundValueDetailFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			fTransaction.replace(ResourceIds.Id.content, fundValueDetailFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}
	private void showBuy() {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		if (buyFragment == null) {
			buyFragment = new BuyFragment();
			fTransaction.add(ResourceIds.Id.content, buyFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			fTransaction.replace(ResourceIds.Id.content, buyFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}

	private void showBonusDetail() {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment bonusDetailfragment = new BonusDeatilFragment();
		fTransaction.add(ResourceIds.Id.content, bonusDetailfragment);
		fTransaction.commit();
	}

	private void showTradeDetail(String appsheetserialno, String businesscode) {
		Fragment tradeDetailFragment;
		Bundle bundle = new Bundle();
		// Each listed business code has its own detail fragment, and any other value, including
		// null, shows TradeShenBuyDetailFragment. For example, 036 shows
		// TradeConvertDetailFragment.
		if ("029".equals(businesscode)) {
			tradeDetailFragment = new TradeReqFragment();
		} else if ("024".equals(businesscode)) {
			tradeDetailFragment = new TradeRedemptionDetailFragment();
		} else if ("036".equals(businesscode)) {
			tradeDetailFragment = new TradeConvertDetailFragment();
		} else if ("039".equals(businesscode)) {
			tradeDetailFragment = new TradeDtDetailFragment();
		} else {
			tradeDetailFragment = new TradeShenBuyDetailFragment();
		}
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		bundle.putString("process", "process_fundTradeActivity");
		bundle.putString("appsheetserialno", appsheetserialno);
		tradeDetailFragment.setArguments(bundle);
		// Replace rather than add, so whatever is in the container is removed first.
		fTransaction.replace(ResourceIds.Id.content, tradeDetailFragment);
		fTransaction.commitAllowingStateLoss();
	}
	
    private void showReportDownload(FundReportBean reportBean,String fundName) {
        FragmentTransaction fTransaction = getSupportFragmentManager()
                .beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("reportBean",reportBean);
        bundle.putString("fundName",fundName);
        if (reportDownloadFragment == null) {
            reportDownloadFragment = new FundReportDownloadFragment();
            fTransaction.add(ResourceIds.Id.content, reportDownloadFragment);
            // The arguments are set after add but before the commit, and the transaction only runs
            // once committed, so the fragment has them when it is created.
            reportDownloadFragment.setArguments(bundle);
            fTransaction.commitAllowingStateLoss();
        } else {
            fTransaction.replace(ResourceIds.Id.content, reportDownloadFragment);
            reportDownloadFragment.setArguments(bundle);
            fTransaction.commitAllowingStateLoss();
        }
    }


	/**
	 * Always passes the process, even when it is null. code, registerUrl and privatePlacementUrl
	 * are added only when non-empty, so the login fragment sees a missing key instead of an empty
	 * string.
	 */
	private void showLogin() {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("process", process);
		if (!TextUtils.isEmpty(code)) {
			bundle.putString("code", code);
		}
		if (!TextUtils.isEmpty(registerUrl)) {
			bundle.putString("registerUrl", registerUrl);
		}
		if (!TextUtils.isEmpty(privatePlacementUrl)) {
			bundle.putString("privatePlacementUrl", privatePlacementUrl);
		}
		// The login fragment is kept in a field and reused, and showAutoLogin shares the same
		// field.
		if (loginFragment == null) {
			loginFragment = new LoginFragment();
			loginFragment.setArguments(bundle);
			fTransaction.add(ResourceIds.Id.content, loginFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			loginFragment.setArguments(bundle);
			fTransaction.replace(ResourceIds.Id.content, loginFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}

	private void showAutoLogin() {
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("process", process);
		// Carries the auto_login flag alongside the process from the Intent.
		bundle.putString("flag", "auto_login");
		if (loginFragment == null) {
			loginFragment = new LoginFragment();
			loginFragment.setArguments(bundle);
			fTransaction.add(ResourceIds.Id.content, loginFragment);
			fTransaction.commitAllowingStateLoss();
		} else {
			loginFragment.setArguments(bundle);
			fTransaction.replace(ResourceIds.Id.content, loginFragment);
			fTransaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Unlike showLogin, the strategy and process-specific logins always build a new LoginFragment
	 * and replace the container, and they leave loginFragment untouched.
	 */
	private void showStrategyLogin(String data){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("strategy_data", data);
		bundle.putString("process", "strategy_login");
		f.setArguments(bundle);
		fTransaction.replace(ResourceIds.Id.content, f);
		fTransaction.commitAllowingStateLoss();
	}
	
	private void showLoginWithProcess(String process){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("process", process);
		f.setArguments(bundle);
		fTransaction.replace(ResourceIds.Id.content, f);
		fTransaction.commitAllowingStateLoss();
	}
	
	private void showPostProcess(String process, CommentInfo commentInfo, int type){
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        Fragment f = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("process", process);
        bundle.putSerializable("commentInfo", commentInfo);
        bundle.putInt("type", type);
        f.setArguments(bundle);
        fTransaction.replace(ResourceIds.Id.content, f);
        fTransaction.commitAllowingStateLoss();
    }

    private void showLoginRecharge(String process, String code) {
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        Fragment f = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("process", process);
        // The code goes in with putSerializable. A String is Serializable, so it is stored under
        // the same key that putString would use.
        bundle.putSerializable("code", code);
        f.setArguments(bundle);
        fTransaction.replace(ResourceIds.Id.content, f);
        fTransaction.commitAllowingStateLoss();
    }
	
	private void showForgetPassword(){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		fTransaction.replace(ResourceIds.Id.content, new ForgetPasswordUserInfoFragment());
		fTransaction.commit();
	}
	
	private void showOpenAccount() {
		  showOpenAccountStep(null) ;  
	}
	
	private void showOpenAccountStep(String process) {
        FragmentTransaction fTransaction = getSupportFragmentManager()
                .beginTransaction();
        Fragment openAccountFragment = new OpenAccountFirstStep();
        Bundle bundle = new Bundle();
        // With a null or empty process the fragment gets no arguments at all, so its getArguments
        // returns null.
        if (!TextUtils.isEmpty(process)) {
            bundle.putString("process", process);
            openAccountFragment.setArguments(bundle);
        }
        // Because the screen is on the back stack, the first back press that reaches the fragment
        // manager removes it instead of finishing the activity. The bank card, phone, personal
        // info, password and strategy screens below work the same way.
        fTransaction.addToBackStack("openAccount");
        // Added on top of whatever is in the container, not replacing it.
        fTransaction.add(ResourceIds.Id.content, openAccountFragment);
        fTransaction.commit();
	}
	
	private void showBankCardManager(){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new MyAccountBankCardFragment();
		fTransaction.replace(ResourceIds.Id.content, f);
		fTransaction.addToBackStack("addBankCardManager");
		fTransaction.commit();
	}
	
	private void showModifyPhone(){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.replace(ResourceIds.Id.content, new ModifyPhoneNumFragment());
		fTransaction.addToBackStack("modifyPhoneNo");
		fTransaction.commit();
	}
	
	private void showPersonalInfo(){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.replace(ResourceIds.Id.content,new PersonalCenterInfoFragment());
		fTransaction.addToBackStack("goto_personal_info");
        fTransaction.commit();
	}
	
	private void showUpdatePassword(){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.replace(ResourceIds.Id.content,new UpdatePasswordFragment());
		fTransaction.addToBackStack("updatepassword");
        fTransaction.commit();
	}
	
	private void showStrategyBuy(String strategyData){
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new StrategyBuyFirstStep();
		Bundle bundle = new Bundle();
		bundle.putString("strategyData", strategyData);
		f.setArguments(bundle);
        fTransaction.replace(ResourceIds.Id.content, f);
		fTransaction.addToBackStack("strategy_buy");
		fTransaction.commit();
	}

	private void showSybLogin() {
		// The fund data is requested asynchronously and the screen is chosen only in the callback,
		// so the container stays empty until the request answers.
		FundDataManager.getInstance().requestFundData((Context) this, (FundDataManager.DataListener) new FundDataManager.DataListener() {

					@Override
					public void onSuccess(FundDataManager.DataInfo dataInfo,
							List<FundValueBean> list) {
						if (list != null && list.size() > 0) {
							// Uses the activity field because inside the listener "this" is the
							// anonymous listener.
							// The wallet in this screen, and over it the gesture lock that unlocks to it.
							showSybLoginPosition();
							GesturePwdHelper.showGesturePwdLogin((FragmentActivity)activity);
						} else {
							// An empty or null list, like a failed request, shows
							// NewSybLogoutFragment with type 1002.
							showNewSyb(1002);
						}
					}

					@Override
					public void onFailure(String message) {
						showNewSyb(1002);
					}
				});
	}


	private void showNewSyb(int sybtype){
		Bundle b = new Bundle();
		b.putInt("syb_type", sybtype);
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new NewSybLogoutFragment();
		f.setArguments(b);
    // The new_syb tag lets the fragment be found by tag, and the back-stack entry lets back remove
    // it.
    fTransaction.add(ResourceIds.Id.content, f, "new_syb");
		fTransaction.addToBackStack("new_syb");
		fTransaction.commitAllowingStateLoss();
	}
	
	private void showSybLoginPosition(){
		Bundle bundle = new Bundle();
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		Fragment f = new SybFragment();
		// sybCode is static and is still null if nothing has set it, in which case the fragment
		// gets a null code.
		bundle.putString("code", sybCode);
		f.setArguments(bundle);
    fTransaction.add(ResourceIds.Id.content, f);
		fTransaction.addToBackStack("new_syb_login");
		fTransaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after BaseActivity.onResume, so the login checks happen before the analytics agent
		// is told about the resume.
		MobclickAgent.onResume(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish so the exit uses these slide animations instead of the
		// default transition.
		overridePendingTransition(ResourceIds.AnimResIds.push_right_in, ResourceIds.AnimResIds.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 reports to LoginResultManager: RESULT_OK calls onOk, and any other result
		// calls onCancel.
		if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				LoginResultManager.getInstance().onOk();
			} else {
				LoginResultManager.getInstance().onCancel();
			}
		} else if (requestCode == 3) {
			// For request code 3 the picker handles the data only when the result is OK and data
			// is present, and otherwise it is cancelled. Other request codes are ignored.
			if (resultCode == Activity.RESULT_OK && data != null) {
				ImagePicker.getInstance().handleResult(data, this);
			} else {
				ImagePicker.getInstance().cancel();
			}
		}
	}
}
