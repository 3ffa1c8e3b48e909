/*
 * Title bar for the self-selected stock page. The left button shows the signed-in user's name,
 * shortened to eight width units, and the right text opens another frame. Inflation wires both
 * click handlers, registers the bar as a user-change listener and reads the URL string from
 * AppCore. onRemove unregisters the listener. Name changes arrive in onNameChanged and are posted
 * to a handler that calls showName. The left tap and parseRuntimeParam both send a frame request
 * carrying the URL for a non-anonymous user, or a plain action request otherwise.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.AppCore;
import unnamed.BaseRequest;
import unnamed.Component;
import unnamed.ConfigReader;
import unnamed.FrameOperation;
import unnamed.NaviBarHandler;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.UserChangeListener;
import unnamed.UserInfo;

/**
 * 自选股标题，显示用户名
 * 
 */
public class SelfcodeNaviBar extends RelativeLayout implements View.OnClickListener,
		UserChangeListener, Component {
	private Button titleLeftButton;
	private TextView titleRightText;
	/**
	 * This is overwritten in onFinishInflate with a string looked up from AppCore.
	 */
	public String URL = "http://portal.example/mobile/index.php?platform=gphone";
	public static final int WHAT_NAME_CHANGE = 0;

	private Handler handler = new NaviBarHandler(this);

	public SelfcodeNaviBar(Context context) {
		super(context);
	}

	public SelfcodeNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelfcodeNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int OnNotifyProcess(String sid) {
		return 0;
	}

	@Override
	public String getUserLicense() {

		return "SelfcodeTitleBar";
	}

	@Override
	public boolean isMultiable() {

		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_title_left:
			BaseRequest ar;

			ConfigReader userInfo2 = new ConfigReader(getContext());
			String tag = userInfo2.getValue("sp");
			// With no stored "sp" value, the choice depends only on whether a non-anonymous user
			// is signed in.
			if (tag == null || "".equals(tag)) {
				UserInfo userInfo = AppCore.getUserInfo();
				if (userInfo != null && !userInfo.isAnonymous()) {
					String urlStr = StringUtil.appendParam(URL, "");
					ar = new FrameOperation(1, 2300);
					ParamPair param = new ParamPair(19, urlStr);
					ar.addParam(param);
				} else {
					ar = new ActionRequest(1, 0, false);
				}
			} else {
				// These three specific carrier tags always get the plain action request, whatever
				// the login state. Any other tag falls back to the login check.
				if ("ChinaMobile".equals(tag) || "ChinaTelecom".equals(tag)
						|| "ChinaUnicom".equals(tag)) {
					// 运营商特殊处理
					ar = new ActionRequest(1, 0, false);
				} else {
					UserInfo userInfo = AppCore.getUserInfo();
					if (userInfo != null && !userInfo.isAnonymous()) {
						String urlStr = StringUtil.appendParam(URL, "");
						ar = new FrameOperation(1, 2300);
						ParamPair param = new ParamPair(19, urlStr);
						ar.addParam(param);
					} else {
						ar = new ActionRequest(1, 0,
								false);
					}
				}
			}

			// Every branch above assigns ar, so exactly one request is sent per left tap.
			AppCore.sendRequest(ar);
			break;
		case R.id.navi_title_right:
			FrameOperation op = new FrameOperation(1, 2299);
			AppCore.sendRequest(op);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		URL = AppCore.getStringById("343");
		titleLeftButton = (Button) findViewById(R.id.navi_title_left);
		if (titleLeftButton != null) {
			titleLeftButton.setOnClickListener(this);
			UserInfo userInfo = AppCore.getUserInfo();
			if (userInfo != null) {
				userInfo.addListener(this);
				// The name is shown only for a non-anonymous user. Zone users get a fixed string
				// resource instead.
				if (userInfo.getUserName() != null && !userInfo.isAnonymous()) {
					if (!userInfo.isZoneUser()) {
						titleLeftButton.setText(truncateTitle(userInfo.getUserName()));
					} else {
						titleLeftButton.setText(getContext().getString(
								R.string.my_zhuanqu_title));
					}
				}
			}
			// A stored preference value of 10000 hides the left button entirely.
			if (AppCore.getPreferences().getInt("login_button", 0) == 10000) {
				titleLeftButton.setVisibility(View.GONE);
			}
		}
		titleRightText = (TextView) findViewById(R.id.navi_title_right);
		// Unlike the left button, there is no null check here, so the layout must contain
		// navi_title_right.
		titleRightText.setOnClickListener(this);

		
	}

	/*
	 * 用户名的改变，用handler方式进行
	 */
	@Override
	public void onNameChanged(String pid, String name) {
		// The name travels in msg.obj with what set to WHAT_NAME_CHANGE. The button text is then
		// changed on the handler's looper thread, not the caller's.
		Message msg = new Message();
		msg.what = WHAT_NAME_CHANGE;
		msg.obj = name;
		msg.setTarget(handler);
		msg.sendToTarget();
	}

	/**
	 * Counts ideographs in 0x4E00 to 0x9FA5 as width 2 and other chars as 1. Once the running
	 * width passes 8, the name is cut before the overflowing char and "..." is appended. For
	 * example, "abcdefghij" reaches 9 at i=8, giving "abcdefgh...". Five ideographs reach 10 at
	 * i=4, giving four of them plus "...". A null name returns null.
	 */
	private String truncateTitle(String name) {
		String oldText = null;
		boolean t = false;
		if (name != null) {
			oldText = name;
			char[] chars = name.toCharArray();
			int len = 0;
			for (int i = 0; i < chars.length; i++) {
				char ch = chars[i];
				// 汉字按两个字符宽度计算
				if (ch >= 0x4e00 && ch <= 0x9fa5) {
					len += 2;
				} else {
					len += 1;
				}
				if (len > 8 && i < chars.length) {
					name = name.substring(0, i);
					name += "...";
					t = true;
					break;
				}
			}
			if (!t) {
				return oldText;
			}
		}
		return name;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Mirrors the addListener call in onFinishInflate, so the user object stops calling back a
		// removed view.
		UserInfo userInfo = AppCore.getUserInfo();
		if (userInfo != null) {
			userInfo.removeListener(this);
		}
	}

	@Override
	public void onSidChanged(String pid, String sid) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		// Applies the same login check as a left tap with no stored tag, so any runtime param
		// immediately sends that request. The data argument is not read.
		BaseRequest ar;
		UserInfo userInfo = AppCore.getUserInfo();
		if (userInfo != null && !userInfo.isAnonymous()) {
			String urlStr = StringUtil.appendParam(URL, "");
			ar = new FrameOperation(1, 2300);
			ParamPair param = new ParamPair(19,
					urlStr);
			ar.addParam(param);
		} else {
			ar = new ActionRequest(1, 0, false);
		}

		AppCore.sendRequest(ar);
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onForeground() {

	}

	/** The user's name on the left button, shortened (NaviBarHandler). */
	public static void showName(SelfcodeNaviBar bar, String name) {
		// The left button may be absent from the layout, in which case this does nothing.
		if (bar.titleLeftButton != null) {
			bar.titleLeftButton.setText(bar.truncateTitle(name));
		}
	}

}
