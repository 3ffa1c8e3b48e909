/*
 * Shows a page with three SMS numbers, stored under the keys MOBILE, UNICOM and TELE, and sends a
 * text message to one of them when its button is tapped. Numbers are read from the runtime data
 * manager's SMS code map, or else from saved preferences. If any of the three is still missing,
 * the buttons are disabled and a background thread fetches JSON from a configured URL. The thread
 * then parses and saves the result, or uses resource defaults. It finally posts handler messages
 * that fill in the labels and re-enable the buttons. The runtime parameter only changes the page
 * title.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringResources;
import unnamed.ComponentPage;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.Logger;
import unnamed.PreferenceHelper;

/**
 * 短信注册
 * 
 */
public class SmsRegister extends RelativeLayout implements ComponentPage,
		View.OnClickListener {

	private TextView mobileNumText;

	private TextView unicomNumText;

	private TextView teleNumText;

	/**
	 * Holds either no entries or exactly three, in the order of the *_CODE_INDEX constants; every
	 * writer clears it and then adds all three together.
	 */
	private Vector<String> numbers;

	/**
	 * Taken from the view's context, so this page must be inflated inside a
	 * LoginAndRegisterActivity or the cast in initViews fails.
	 */
	private LoginAndRegisterActivity activity;

	public static final String TAG = "SmsRegister";

	/**
	 * What codes the handler acts on; SET_BUTTON_DISCLICKABLE disables the three number buttons
	 * until the background fetch ends.
	 */
	public static final int SET_BUTTON_CLICKABLE = 1;

	public static final int SET_BUTTON_DISCLICKABLE = 2;

	public final static String MOBILE_CODE_KEY = "MOBILE";

	public final static String UNICOM_CODE_KEY = "UNICOM";

	public final static String TELE_CODE_KEY = "TELE";

	public final static String SMS_CODE_KEY = "SMS";

	/**
	 * Positions in numbers, matching the order in which loadNumbers and parseNumbers add the three
	 * values.
	 */
	public static final int MOBILE_CODE_INDEX = 0;

	public static final int UNICOM_CODE_INDEX = 1;

	public static final int TELE_CODE_INDEX = 2;

	private ImageView backImage;

	private TextView titleText;

	private TextView helpText;

	public static final int MSG_SET_NUM_VALUE = 0;

	private RelativeLayout mobileButton;

	private RelativeLayout linkButton;

	private RelativeLayout teleButton;

	public SmsRegister(Context context) {
		super(context);
	}

	public SmsRegister(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SmsRegister(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Child views only exist after inflation, so lookups and listener setup are done here rather
	 * than in the constructors.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 初始化控件，注册监听事件
	 */
	private void initViews() {
		// Must exist before loadNumbers runs, because both the direct path and the background
		// thread write into it.
		numbers = new Vector<String>();
		activity = (LoginAndRegisterActivity) getContext();

		this.mobileButton = (RelativeLayout) findViewById(R.id.btn_mobile);
		mobileButton.setOnClickListener(this);
		this.linkButton = (RelativeLayout) findViewById(R.id.btn_link);
		linkButton.setOnClickListener(this);
		this.teleButton = (RelativeLayout) findViewById(R.id.btn_tele);
		teleButton.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.backimg);
		backImage.setOnClickListener(this);
		this.helpText = (TextView) findViewById(R.id.title_help);
		helpText.setOnClickListener(this);

		mobileNumText = (TextView) findViewById(R.id.yidongNum);
		unicomNumText = (TextView) findViewById(R.id.liantongNum);
		teleNumText = (TextView) findViewById(R.id.dianxinNum);

		// Loading only posts messages to the handler, so the labels are filled after initViews
		// returns, not inside this call.
		loadNumbers();
		applyTheme();
	}

	/**
	 * 给控件设置皮肤
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		final int DRAWABLE_LOGO = ThemeManager.getDrawableRes(getContext(),
				R.drawable.titlebar_normal_bg_img);
		findViewById(R.id.title).setBackgroundResource(DRAWABLE_LOGO);
		// titleText is first assigned here; parseRuntimeParam writes to it and so depends on
		// inflation having finished.
		this.titleText = (TextView) findViewById(R.id.navi_title);
		titleText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.titlebar_title_color));
		((ImageView) findViewById(R.id.title_bar_fenlineright_iv))
				.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.title_bar_fenline));

		((TextView) findViewById(R.id.register_pwd_notice))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
		((TextView) findViewById(R.id.register_info2))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
		((TextView) findViewById(R.id.register_info3))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.ths_register_pd_textcolor));
		((TextView) findViewById(R.id.register_info4))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
		((TextView) findViewById(R.id.register_info5))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.ths_register_pd_textcolor));

		mobileButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.login_qt_btn_bg));
		mobileNumText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		linkButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.login_qt_btn_bg));
		unicomNumText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		teleButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.login_qt_btn_bg));
		teleNumText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		((ImageView) findViewById(R.id.img_mobile))
				.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.mobile_register));
		((ImageView) findViewById(R.id.img_unicom))
				.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.unicom_register));
		((ImageView) findViewById(R.id.img_tele))
				.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.tele_register));
		((TextView) findViewById(R.id.tips)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));

		helpText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.titlebar_title_color));
		helpText.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));
		backImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.titlebar_item_bg));
		backImage.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_back_normal_img));

	}

	/**
	 * Takes no action on notifications and always returns 0.
	 */
	public int OnNotifyProcess(String jsonStr) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

		if (param == null) {
			return;
		}
		// Only parameters of value type 26 are read: an Integer 1 selects the btn_kszc_str title,
		// 2 selects the forgot-password title, and any other value leaves the title unchanged.
		final int INCIDENT_ID = 26;
		if (param.getValueType() == INCIDENT_ID) {
			Object obj = param.getValue();
			if (obj instanceof Integer) {
				if (((Integer) obj).intValue() == 1) {
					this.titleText.setText(this.getResources().getString(
							R.string.btn_kszc_str));
				} else if (((Integer) obj).intValue() == 2) {
					this.titleText.setText(this.getResources().getString(
							R.string.btn_forget_password_str));
				}
			}
		}

	}

	@Override
	public void unlock() {
	}

	@Override
	public void onClick(View v) {
		// Stays null when a number button is tapped before numbers has enough entries; for
		// example, with an empty list a mobile tap sends nothing and null is passed to
		// saveBehaviorStr.
		String behaviorStr = null;
		// The size checks keep each get within range while the background fetch has not filled the
		// list yet.
		if (v == mobileButton && numbers.size() >= 1) {
			sendSms(this.numbers.get(MOBILE_CODE_INDEX));
			behaviorStr = "smsregister.yidong";
		} else if (v == linkButton && numbers.size() >= 2) {
			sendSms(this.numbers.get(UNICOM_CODE_INDEX));
			behaviorStr = "smsregister.liantong";
		} else if (v == teleButton && numbers.size() >= 3) {
			sendSms(this.numbers.get(TELE_CODE_INDEX));
			behaviorStr = "smsregister.dianxin";
		} else if (v == backImage) {
			behaviorStr = "smsregister.back";
			activity.goBack();
		} else if (v == helpText) {
			behaviorStr = "smsregister.help";
			activity.openPage(R.layout.page_register_help, 0);
		}
		MiddlewareProxy.saveBehaviorStr(behaviorStr);
	}

	private void sendSms(String code) {
		if (getContext() != null) {
			// Hands the chosen number and the prefix_pwd resource text to
			// HexinUtils.sendMessageForResult; nothing is sent when the view has no context.
			HexinUtils.sendMessageForResult(getContext(), code, getContext()
					.getResources().getString(R.string.prefix_pwd), 0);
		}
	}

	/**
	 * Created by a field initializer during construction, so it runs on the looper of the
	 * constructing thread; the fetch thread sends messages here instead of touching views itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_NUM_VALUE:
				updateNumberTexts();
				break;
			case SET_BUTTON_CLICKABLE:
				setBtnClickable(true);
				break;
			case SET_BUTTON_DISCLICKABLE:
				setBtnClickable(false);
				break;
			default:
				break;
			}
		}

	};

	private void updateNumberTexts() {
		// Labels change only when all three numbers are present; each one is shown after its fixed
		// carrier prefix.
		if (null != numbers && numbers.size() > 2) {
			mobileNumText.setText("移动" + numbers.get(MOBILE_CODE_INDEX));
			unicomNumText.setText("联通" + numbers.get(UNICOM_CODE_INDEX));
			teleNumText.setText("电信" + numbers.get(TELE_CODE_INDEX));
		}
	}

	/**
	 * Only the three number buttons are toggled; back and help stay usable while a fetch is
	 * running.
	 */
	private void setBtnClickable(boolean clickable) {
		mobileButton.setClickable(clickable);
		linkButton.setClickable(clickable);
		teleButton.setClickable(clickable);
	}

	private void loadNumbers() {
		String mobilenum = null;
		String unicomnum = null;
		String telenum = null;
		RuntimeDataManager runtimeDataManger = MiddlewareProxy
				.getmRuntimeDataManager();
		// The map is used only when it has at least three entries; with fewer, the preference
		// values win even if some map keys exist.
		if (runtimeDataManger != null && runtimeDataManger.getSmsCodeMap().size() > 2) {
			mobilenum = runtimeDataManger.getSmsCodeMap().get(MOBILE_CODE_KEY);
			unicomnum = runtimeDataManger.getSmsCodeMap().get(UNICOM_CODE_KEY);
			telenum = runtimeDataManger.getSmsCodeMap().get(TELE_CODE_KEY);
		} else {
			mobilenum = PreferenceHelper.getString(getContext(),
					"sp_register_forgetpassword", "sp_key_mobile_num");
			unicomnum = PreferenceHelper.getString(getContext(),
					"sp_register_forgetpassword", "sp_key_unicom_num");
			telenum =PreferenceHelper.getString(getContext(),
					"sp_register_forgetpassword", "sp_key_tele_num");
		}

		// Read on the calling thread and captured as final, so the background thread needs no
		// resource lookup for the URL.
		final String reqUrl = StringResources.getInstance()
				.getString(R.string.loginAndRegister_req_number_url);
		// Network access happens only when at least one of the three numbers is null; stored or
		// preloaded numbers skip it entirely.
		if (null != mobilenum && null != unicomnum && null != telenum) {
			this.numbers.clear();
			numbers.add(mobilenum);
			numbers.add(unicomnum);
			numbers.add(telenum);
			handler.sendEmptyMessage(MSG_SET_NUM_VALUE);
		} else {
			// Queued before the thread starts, so the buttons are disabled before the enabling
			// message can arrive.
			handler.sendEmptyMessage(SET_BUTTON_DISCLICKABLE);
			new Thread() {

				@Override
				public void run() {
					String result = null;
					result = HexinUtils.requestJsonString(reqUrl);
					// A failed or empty request falls back to the three number strings bundled as
					// resources, so the list always ends with three entries.
					if (result == null) {
						numbers.clear();
						numbers.add(SmsRegister.this.getContext()
								.getResources().getString(R.string.mobile_num));
						numbers.add(SmsRegister.this.getContext()
								.getResources().getString(R.string.unicom_num));
						numbers.add(SmsRegister.this.getContext()
								.getResources().getString(R.string.tele_num));
					} else {
						if (result == null || "".equals(result)) {
							numbers.clear();
							numbers.add(SmsRegister.this.getContext()
									.getResources()
									.getString(R.string.mobile_num));
							numbers.add(SmsRegister.this.getContext()
									.getResources()
									.getString(R.string.unicom_num));
							numbers.add(SmsRegister.this.getContext()
									.getResources()
									.getString(R.string.tele_num));
						} else {
							parseNumbers(result);
						}
					}
					// Both messages are sent on every path, labels first and then re-enabling, so
					// the buttons never stay disabled after a fetch.
					handler.sendEmptyMessage(MSG_SET_NUM_VALUE);
					handler.sendEmptyMessage(SET_BUTTON_CLICKABLE);
				}

			}.start();
		}

	}

	/**
	 * Expects a JSON object whose SMS member holds MOBILE, UNICOM and TELE strings. On success it
	 * replaces the list and writes the values under the same preference keys that loadNumbers
	 * reads, so later visits skip the fetch. An empty or null string leaves the list untouched.
	 */
	private void parseNumbers(String resultjson) {
		String mobilenum = null;
		String unicomnum = null;
		String telenum = null;
		try {
			if (resultjson != null && !"".equals(resultjson)) {
				JSONObject json = new JSONObject(resultjson);
				// org.json getJSONObject and getString throw JSONException for a missing key, so
				// an absent SMS object or carrier uses the resource fallback numbers below.
				JSONObject smsJson = json.getJSONObject(SMS_CODE_KEY);
				mobilenum = smsJson.getString(MOBILE_CODE_KEY);
				unicomnum = smsJson.getString(UNICOM_CODE_KEY);
				telenum = smsJson.getString(TELE_CODE_KEY);
				if (null == numbers) {
					numbers = new Vector<String>();
				}
				// Clearing only after all three values are read means a parse failure never leaves
				// a partly filled list.
				numbers.clear();
				numbers.add(mobilenum);
				numbers.add(unicomnum);
				numbers.add(telenum);

				PreferenceHelper.saveString(getContext(),
						"sp_register_forgetpassword", "sp_key_mobile_num",
						mobilenum);
				PreferenceHelper.saveString(getContext(),
						"sp_register_forgetpassword", "sp_key_unicom_num",
						unicomnum);
				PreferenceHelper.saveString(getContext(),
						"sp_register_forgetpassword", "sp_key_tele_num",
						telenum);
			}
		} catch (JSONException e) {
			// Any JSON error swaps in the resource default numbers, keeping the three-entry rule
			// for onClick and updateNumberTexts.
			numbers.clear();
			numbers.add(SmsRegister.this.getContext().getResources()
					.getString(R.string.mobile_num));
			numbers.add(SmsRegister.this.getContext().getResources()
					.getString(R.string.unicom_num));
			numbers.add(SmsRegister.this.getContext().getResources()
					.getString(R.string.tele_num));

			Logger.printStackTrace(e);
		}
	}

}
