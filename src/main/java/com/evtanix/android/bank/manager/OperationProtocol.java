/*
 * Turns action strings from web content into in-app navigation. protocolUrl tests the string
 * against a fixed sequence of markers and hands it to one private handler. That handler opens an
 * activity or service, calls UserInfoUtil, shows a share dialog, or stores a fund in the local
 * database. Handlers that need parameters split the string on commas and read each value from just
 * after its "key=" marker to the end of that piece, so each action has a fixed piece order. The
 * only shared state is the Context given at construction, which protocolUrl requires to be
 * non-null.
 */
package com.evtanix.android.bank.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.R;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.DtbActivity;
import com.evtanix.android.bank.melretor.activity.LcbActivity;
import com.evtanix.android.bank.melretor.activity.NewFundActivity;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.melretor.activity.RevenueRankActivity;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.fundtrade.activity.InvestmentStyleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.ShareDialog;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * Holds no state beyond the context, so one instance can dispatch any number of strings in turn.
 */
public class OperationProtocol {

	/**
	 * Used by protocolUrl and by gotoFundByThs to start activities, while the other handlers
	 * receive it as a parameter. When it is null, protocolUrl logs and returns false without
	 * dispatching.
	 */
	private Context mContext = null;

	private static final String TAG = "OperationProtocol";

	/**
	 * Key markers: a handler finds one with indexOf and reads the value from that index plus the
	 * marker's length up to the end of the comma-separated piece.
	 */
	public static final String URL_EQUAL = "url=";

	public static final String TITLE_EQUAL = "title=";

	public static final String DESCRIPTION_EQUAL = "description=";

	public static final String CODE_EQUAL = "code=";

	public static final String CODE_THS = "thsid=";

	public static final String CODE_CUST = "custid=";

	/**
	 * Action markers are matched with contains anywhere in the string, except tel: and mailto:,
	 * which must begin it.
	 */
	public static final String ACTION_FUND = "action=fund";

	public static final String ACTION_BUY = "action=buy";

	public static final String ACTION_NEWFUND = "action=newfund";

	public static final String ACTION_ADDSELFCODE = "action=addselfcode";

	public static final String ACTION_NETVALUEFUND = "action=netvalueforfund";

	public static final String ACTION_REVENUERANKING = "action=revenueranking";

	public static final String ACTION_OPENACCOUNT = "action=openaccount";

	public static final String ACTION_TEL = "tel:";

	public static final String ACTION_MAILTO = "mailto:";

	public static final String ACTION_LOGIN = "action=login";

	public static final String ACTION_BIND = "action=bind";

	public static final String ACTION_SYB = "action=syb";

	public static final String ACTION_LCB = "action=lcb";

	public static final String ACTION_DTB = "action=dtb";

	public static final String ACTION_KHZX = "action=khzx";

	public static final String ACTION_SUBRECHARGE = "action=recharge";

	public static final String ACTION_WEIXINTIMELINE = "action=weixintimeline";

	public static final String ACTION_WEBOUT = "action=webout";

	public static final String ACTION_WEBPAGE = "action=webpage";

	public static final String ACTION_BYTHS = "action=byths";
	
	public static final String ACTION_SEARCHFUNDBUY = "action=searchfundbuy";
	
	public static final String ACTION_TRADEDETAIL = "action=tradedetail";
	
	public static final String BUSINESSCODE_CODE = "businesscode=";
	
	public static final String ACTION_TRADEPAGE = "action=tradepage";
	
	public static final String APPSHEETSERIALNO_URL = "appsheetserialno=";
	
	public static final String ACTION_DOWNLOAD = "action=download";
	
	public static final String ACTION_ONLYDOWNLOAD = "action=onlydownload";
	
	public static final String IJIJIN_PACKAGE_NAME = "com.evtanix.android.bank";
	
	public static final String IJIJIN_CLASS_NAME = "com.evtanix.android.bank.LogoActivity";
	
	public static final String ACTION_REAPPRAISE = "action=reappraise";

	/**
	 * Stores the context without checking it; protocolUrl deals with the null case.
	 */
	public OperationProtocol(Context context) {
		mContext = context;
	}

	/**
	 * Returns true when a branch matched and ran. Returns false for a null input, an unknown
	 * action, or a buy action whose code is too short. The result does not say whether the chosen
	 * handler succeeded, since handlers log or swallow their own errors. Branches are tested top
	 * to bottom and the first match wins, so a string holding two markers goes to the earlier one.
	 */
	public boolean protocolUrl(String url) {
		boolean flag = true;
		if (null == mContext || null == url) {
			Log.e(TAG, "OperationProtocol protocolUrl is null");
			return false;
		}
		if (null != url && url.contains(ACTION_FUND)) {
			// The 5 skipped characters are "code=", so "action=fund,code=000001" gives "000001",
			// taken through to the end of the string.
			String code = url.substring(url.indexOf(CODE_EQUAL) + 5,
					url.length());
			Intent intent = new Intent(mContext, PersonalFundActivity.class);
			intent.putExtra("code", code);
			// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on the current
			// activity, because the switch is not a user leaving. The other activity launches in
			// this class set the same flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			mContext.startActivity(intent);
		} else if (url.contains(ACTION_BYTHS)) {
			gotoFundByThs(mContext, url);
		} else if (null != url && url.contains(ACTION_BUY)) {
			// The text from "code=" onward must be longer than 10 characters, so at least 6
			// characters must follow the marker. "code=000001" is 11 long and passes, while
			// "code=123" is 8 long and makes the result false.
			if (url.contains(CODE_EQUAL)
					&& url.substring(url.indexOf(CODE_EQUAL)).length() > 10) {
				gotoBuyActivity(
						url.substring(url.indexOf(CODE_EQUAL) + 5, url.length()),
						mContext);
			} else {
				flag = false;
			}
		} else if (null != url && url.contains(ACTION_ADDSELFCODE)) {
			addToMyFund(url, mContext);
		} else if (null != url && url.contains(ACTION_NETVALUEFUND)) {
			gotoDailyFund(mContext);
		} else if (null != url && url.contains(ACTION_REVENUERANKING)) {
			gotoRevebueRank(mContext);
		} else if (null != url && url.contains(ACTION_NEWFUND)) {
			gotoNewFund(mContext);
		} else if (null != url && url.contains(ACTION_OPENACCOUNT)) {
			gotoOpenAccount(mContext);
		} else if (null != url && url.startsWith(ACTION_TEL)) {
			// The whole string, "tel:" included, is parsed as the dial URI.
			callPhone(url, mContext);
		} else if (null != url && url.startsWith(ACTION_MAILTO)) {
			// Drops the 7-character "mailto:" prefix, leaving the bare address.
			openMailBox(url.substring(7), mContext);
		} else if (null != url && url.contains(ACTION_LOGIN)) {
			loginTrade(mContext);
		} else if (null != url && url.contains(ACTION_BIND)) {
			loginForBindTrade(mContext);
		} else if (null != url && url.contains(ACTION_SYB)) {
			gotoSyb(mContext);
		} else if (null != url && url.contains(ACTION_LCB)) {
			gotoLcb(mContext);
		} else if (null != url && url.contains(ACTION_DTB)) {
			gotoDtb(mContext);
		} else if (null != url && url.contains(ACTION_KHZX)) {
			gotoKhzx(mContext);
		} else if (null != url && url.contains(ACTION_TRADEPAGE)) {
			gotoTradePage(mContext);
		} else if (null != url && url.contains(ACTION_SUBRECHARGE)) {
			gotoSybRecharge(url, mContext);
		} else if (null != url && url.contains(ACTION_WEIXINTIMELINE)) {
			weixinshare(url, mContext);
		} else if (null != url && url.contains(ACTION_WEBOUT)) {
			openWebWithUrl(url, mContext);
		} else if (null != url && url.contains(ACTION_WEBPAGE)) {
			jumpWebWithUrl(url, mContext);
		} else if (null != url && url.contains(ACTION_SEARCHFUNDBUY)) {
			gotoFundSearchBuy(mContext);
		} else if (null != url && url.contains(ACTION_TRADEDETAIL)) {
			gotoTradeDetail(url, mContext);
		} else if (null != url && url.contains(ACTION_ONLYDOWNLOAD)) {
			gotoDownload(url, mContext);
		} else if (null != url && url.contains(ACTION_DOWNLOAD)) {
			gotoIjijin(url, mContext);
		} else if (null != url && url.contains(ACTION_REAPPRAISE)) {
			gotoInvestmentStyle(mContext);
		} else {
			flag = false;
		}
		return flag;
	}

	private void gotoDownload(String url, Context context) {
		// Expects exactly two pieces: the action and "url=...". An address that itself contains a
		// comma gives more pieces and is only logged.
		String temp[] = url.split(",");
		if (null != temp && temp.length == 2) {
			String rul = temp[1].substring(
					temp[1].indexOf(URL_EQUAL) + URL_EQUAL.length(),
					temp[1].length());
			// The extracted address goes to AppUpgradeService under the "download" extra.
			Intent intent = new Intent(context, AppUpgradeService.class);
			intent.putExtra("download", rul);
			context.startService(intent);
		} else {
			Log.e("Browser", "the arrays split error");
		}
	}

	/**
	 * Returns without downloading when the string is empty, the context is null, or UserInfoUtil
	 * reports the app as installed for this string. Otherwise it reuses gotoDownload.
	 */
	private void gotoIjijin(String url, Context context) {
		if (StringUtils.isEmpty(url)
				|| context == null
				|| UserInfoUtil.isIjijinInstalled(
						url, context)) {
			return;
		}

		gotoDownload(url, context);
	}

	private void gotoInvestmentStyle(Context context) {
		Intent intent = new Intent(context, InvestmentStyleActivity.class);
		intent.putExtra("investmentstyleflag", "flag_assess");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void gotoFundSearchBuy(Context context) {
		UserInfoUtil.openFundSearchBuy(context);
	}

	private void gotoTradeDetail(String url, Context context) {
		// Reads businesscode from the second piece and appsheetserialno from the third. With fewer
		// pieces the array access throws, and the catch prints the trace, so nothing opens.
		try {
			String temp[] = url.split(",");
			String businesscode = temp[1].substring(
					temp[1].indexOf(BUSINESSCODE_CODE)
							+ BUSINESSCODE_CODE.length(),
					temp[1].length());
			String appsheserialno = temp[2].substring(
					temp[2].indexOf(APPSHEETSERIALNO_URL)
							+ APPSHEETSERIALNO_URL.length(),
					temp[2].length());
			UserInfoUtil.openTradeDetail(context, businesscode, appsheserialno);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void gotoFundByThs(Context context, String url) {
		// The three words may appear anywhere in the string; if any one is absent, nothing
		// happens.
		if (url != null && url.contains("code") && url.contains("thsid")
				&& url.contains("custid")) {
			// Any exception from the index arithmetic below is swallowed without logging.
			try {
				int coedindex = url.indexOf(CODE_EQUAL);

				int thsIndex = url.indexOf(CODE_THS);

				int custId = url.indexOf(CODE_CUST);

				// The fund code is fixed at 6 characters after "code=". The ths user id runs from
				// after "thsid=" to one character before "custid=", dropping the separator. The
				// customer id runs to the end. Example:
				// "action=byths,code=000001,thsid=ab,custid=9" gives "000001", "ab" and "9".
				String code = url.substring(coedindex + CODE_EQUAL.length(),
						coedindex + CODE_EQUAL.length() + 6);
				String thsuserid = url.substring(
						thsIndex + CODE_THS.length(), custId - 1);

				String custiId = url.substring(
						custId + CODE_CUST.length(), url.length());
				Intent intent = new Intent(mContext, PersonalFundActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("thsuserid", thsuserid);
				intent.putExtra("thscustId", custiId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				mContext.startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	private void openWebWithUrl(String url, Context context) {
		// Expects two pieces, as gotoDownload does. The address is not URL-decoded and goes to
		// whichever app handles ACTION_VIEW, outside this app.
		String temp[] = url.split(",");
		if (null != temp && temp.length == 2) {
			url = temp[1].substring(
					temp[1].indexOf(URL_EQUAL) + URL_EQUAL.length(),
					temp[1].length());
			Uri uri;
			try {
				// If no app can handle the URI, ActivityNotFoundException is caught and printed,
				// and the method returns normally.
				uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("Browser", "the arrays split error");
		}
	}

	private void jumpWebWithUrl(String url, Context context) {
		// Expects action, title= and url= pieces in that order. Only the title is URL-decoded, and
		// it is decoded before its marker is cut off. The address passes raw as the "html" extra
		// to the in-app BrowserActivity.
		String temp[] = url.split(",");
		if (null != temp && temp.length == 3) {
			String title = decodeUTF(temp[1]);
			title = title.substring(title.indexOf(TITLE_EQUAL)
					+ TITLE_EQUAL.length(), title.length());
			url = temp[2].substring(
					temp[2].indexOf(URL_EQUAL) + URL_EQUAL.length(),
					temp[2].length());
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("html", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			context.startActivity(intent);
		} else {
			Log.e("Browser", "the arrays split error");
		}
	}

	/**
	 * Opens RevenueRankActivity without extras, just as gotoRevebueRank does.
	 */
	private void gotoDailyFund(Context context) {
		Intent intent = new Intent(context, RevenueRankActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void weixinshare(String url, Context context) {
		// Expects four pieces: action, title=, description= and url=. Title and description are
		// URL-decoded, so they may carry encoded text, but the url piece is not. The values fill a
		// ShareContent shown by a ShareDialog.
		String temp[] = url.split(",");
		if (null != temp && temp.length == 4) {
			String title = decodeUTF(temp[1]);
			String description = decodeUTF(temp[2]);
			url = temp[3];
			title = title.substring(title.indexOf(TITLE_EQUAL)
					+ TITLE_EQUAL.length(), title.length());
			description = description.substring(description
					.indexOf(DESCRIPTION_EQUAL) + DESCRIPTION_EQUAL.length(),
					description.length());
			url = url.substring(
					url.indexOf(URL_EQUAL) + URL_EQUAL.length(),
					url.length());
			ShareContent content = new ShareContent();
			content.title = title;
			content.description = description;
			content.url = url;
			ShareDialog share = new ShareDialog(context, 0);
			share.setShareContent(content);
			share.show(context, true);
		} else {
			Log.e("Browser", "the arrays split error");
		}
	}

	private void gotoOpenAccount(Context context) {
		UserInfoUtil.openAccount(context);
	}

	private void callPhone(String phoneNumber, Context context) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Uri uri = Uri.parse(phoneNumber);
		context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}

	private void openMailBox(String mailTo, Context context) {
		// EXTRA_EMAIL takes a String array, hence the one-element array. The chooser lets the user
		// pick which app sends the mail.
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		String[] mailTos = { mailTo };
		mailIntent.putExtra(Intent.EXTRA_EMAIL, mailTos);
		mailIntent.setType("text/plain");
		context.startActivity(Intent.createChooser(mailIntent, "请选择发送邮件"));
	}
	
	private void loginForBindTrade(Context context) {
		// Unlike loginTrade, openTrade runs even right after login was started, so both are
		// requested in one call.
		if (!UserInfoUtil.isLogin(context)) {
			UserInfoUtil.login(context);
		}
		UserInfoUtil.openTrade(context);
	}

	private void loginTrade(Context context) {
		// Either starts login or opens trading, never both in one call.
		if (!UserInfoUtil.isLogin(context)) {
			UserInfoUtil.login(context);
		} else {
			UserInfoUtil.openTrade(context);
		}
	}

	private void gotoTradePage(Context context) {
		UserInfoUtil.init();
		UserInfoUtil.openTradePage(context);
	}

	private void gotoNewFund(Context context) {
		Intent intent = new Intent(context, NewFundActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void gotoKhzx(Context context) {
		Intent intent = new Intent(context, BrowserActivity.class);
		// Opens BrowserActivity with only the "feedback" extra, and no title or address, unlike
		// jumpWebWithUrl.
		intent.putExtra("feedback", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void gotoRevebueRank(Context context) {
		Intent intent = new Intent(context, RevenueRankActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void gotoDtb(Context context) {
		Intent intent = new Intent(context, DtbActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void gotoLcb(Context context) {
		Intent intent = new Intent(context, LcbActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	private void gotoSyb(Context context) {
		UserInfoUtil.init();
		UserInfoUtil.openSyb(context);
	}

	private void gotoSybRecharge(String url, Context context) {
		// Expects two pieces with the fund code after "code=" in the second. For example,
		// "action=recharge,code=000001" gives "000001".
		String temp[] = url.split(",");
		if (null != temp && temp.length == 2) {
			String fundCode = temp[1].substring(
					temp[1].indexOf(CODE_EQUAL) + CODE_EQUAL.length(),
					temp[1].length());
			UserInfoUtil.rechargeSyb(context, fundCode);
		} else {
			Log.e("Browser", "the arrays split error");
		}
	}

	/**
	 * Decodes %XX escapes as UTF-8 and turns '+' into a space. Returns an empty string if the
	 * charset is refused.
	 */
	private String decodeUTF(String value) {
		String result = "";
		try {
			result = URLDecoder.decode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void gotoBuyActivity(String code, Context context) {
		UserInfoUtil.gotoFundBuy(context, code);
	}

	private void addToMyFund(String url, Context context) {
		// Expects three pieces: action, code= and type=. With any other count the user sees the
		// qb_no_fund message and nothing is stored.
		String temp[] = url.split(",");
		Resources resources = context.getResources();
		if (null != temp && temp.length == 3) {
			String fundCode = temp[1].substring(
					temp[1].indexOf(CODE_EQUAL) + CODE_EQUAL.length(),
					temp[1].length());
			String index = temp[2].substring(
					temp[2].indexOf("type=") + "type=".length(),
					temp[2].length());
			FundInfo info = new FundInfo();
			info.setId(fundCode);
			info.setFundType(index);
			// The fund code is the database key under "financing", so a fund already stored is not
			// saved again and the user is told it exists. The database calls use the application
			// context, not the caller's.
			if (MiddleProxy.fundDataBase.getObject(BankFinancingApplication.getContext(),
					"financing", info.getClass(), fundCode) == null) {
				MiddleProxy.fundDataBase.saveObjectToDb(BankFinancingApplication.getContext(), "financing", info,
						fundCode);
				showToast(context, resources.getString(R.string.fund_add),
						false);
			} else {
				showToast(context, resources.getString(R.string.fund_exist),
						false);
			}
		} else {
			showToast(context, resources.getString(R.string.qb_no_fund), false);
		}
	}
	
	/**
	 * islong picks LENGTH_LONG, otherwise LENGTH_SHORT; every call in this class passes false.
	 */
	public void showToast(Context context, String info, boolean islong) {
		Toast.makeText(context, info, islong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
	}
}
