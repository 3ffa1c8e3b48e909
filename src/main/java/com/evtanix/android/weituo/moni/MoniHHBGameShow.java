/*
 * Shows a stock-contest card whose content follows the contest phase, worked out from the
 * account's start and end dates and the server clock. show() attaches one of three child layouts:
 * sign-up, in-game ranking, or a status line. It records the attached layout in viewState so
 * repeated calls skip rebuilding it. A Handler runs two loops: message 0 re-requests ranking data
 * and is rescheduled by receiveRealData, and message 1 refreshes the countdown every minute while
 * the status line is up. Push-reminder requests run on BackgroundExecutor and return to the view
 * through post().
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewWithMask;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRequest;
import unnamed.BackgroundExecutor;
import unnamed.CapitalSwitchHelper;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.MoniAccountInfo;
import unnamed.MoniStatusManager;
import unnamed.PageLifecycle;
import unnamed.RankDataManager;
import unnamed.StringResolver;
import unnamed.Statistics;
import unnamed.ToastUtils;
import unnamed.UiThreadHelper2;

/**
 * 模拟活动炒股大赛
 *
 */

public class MoniHHBGameShow extends LinearLayout implements View.OnClickListener, PageLifecycle, RankDataManager.RankDataListener {

	/**
	 * Called after a non-empty ranking response has been drawn into the game view; it is not
	 * called for empty responses or when no game view exists.
	 */
	interface Callback2 {
		void onDataUpdated();
	}

	/**
	 * Replaced by every show() call and may be null, which receiveRealData checks before calling
	 * it.
	 */
	private Callback2 callback;

	private LayoutInflater inflater;
	/**
	 * Contest account behind every phase calculation. It is set by setMoniAccount and replaced on
	 * the view's thread by the first record loadAccounts receives; show() returns early while it
	 * is null.
	 */
	private MoniAccountInfo moniAccount;
	/**
	 * Holds the in-game layout from the first addGameView onward, even after removeAllViews swaps
	 * in another layout, so ranking responses can still reach it.
	 */
	private MoniHHBGameIn gameView;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this view. Message 0 reloads ranking and message 1 is the countdown tick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 获取排行榜数据
				loadRankData();
				break;
			case 1:
				// Ticks end once another layout replaces the status view, because only viewState 2
				// reschedules them.
				if (viewState == 2) {
					((TextView) findViewById(R.id.show_content))
							.setText(getTimeTips());
					handler.sendEmptyMessageDelayed(1, 60 * 1000);
				}
				break;
			}
		}
	};

	/**
	 * -1 before any layout, 0 sign-up, 1 in-game, 2 status. show() compares against it to avoid
	 * rebuilding, and applyTheme and the countdown tick branch on it.
	 */
	private int viewState = -1;

	public MoniHHBGameShow(Context context) {
		super(context);
	}

	public MoniHHBGameShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoniHHBGameShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every add*View method uses this inflater, so show() must not run before inflation has
		// finished.
		initInflater();
	}

	private void initInflater() {
		inflater = LayoutInflater.from(getContext());
	}

	/**
	 * Builds the sign-up layout: a tap anywhere opens the trade page, the start date is shown as
	 * yyyy.MM.dd, and the remind button goes to onClick. It then asks the server whether a
	 * reminder already exists, and the answer can disable the button.
	 */
	private void addPendingView() {
		LinearLayout pendingView = (LinearLayout) inflater.inflate(R.layout.moni_hhb_game_sign, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		pendingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入交易页面
				openTradePage();
			}
		});
		TextView startTime = (TextView) pendingView.findViewById(R.id.start_time);
		startTime.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		startTime.setText(String.format(getResources().getString(R.string.moni_gold_history_start_time), DateUtils.format(moniAccount.startDate, "yyyy.MM.dd")));

		TextViewWithMask sign = (TextViewWithMask) pendingView.findViewById(R.id.sign_btn);
		sign.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mo_ni_gu_shen_bt));
		sign.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.pay_btn_text_color));
		sign.setOnClickListener(this);

		addView(pendingView, params);
		viewState = 0;
		loadPushState();
	}

	/**
	 * flag true shows the fixed settlement tip and false shows the live countdown. Any pending
	 * tick is dropped first so a rebuilt view does not inherit an old timer; show() queues a new
	 * one for the countdown phase.
	 */
	private void addStatusView(boolean flag) {
		handler.removeMessages(1);
		RelativeLayout statusView = (RelativeLayout) inflater.inflate(R.layout.moni_hhb_game_compete, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		TextView showContent = (TextView) statusView.findViewById(R.id.show_content);
		showContent.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		if (flag) {
			showContent.setText(getResources().getString(R.string.moni_hhb_game_tips));
		} else {
			showContent.setText(getTimeTips());
		}

		statusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Statistics.record("matchcoin", true);
			}
		});
		ImageView arrow = (ImageView) statusView.findViewById(R.id.arrow_img);
		arrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_moni_hhb_game_arrow));
		addView(statusView, params);
		viewState = 2;
	}

	/**
	 * The first 7 characters and the last 2 get the normal text color, and everything between gets
	 * the countdown color. The formatted string needs at least 9 characters, or the span ranges
	 * are invalid.
	 */
	private SpannableStringBuilder getTimeTips() {
		String strTmp = String.format(getResources().getString(R.string.moni_hhb_game_countdown2), getTime());
		SpannableStringBuilder style = new SpannableStringBuilder(strTmp);

		int normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int CountdownColor = ThemeManager.getColor(getContext(), R.color.red_E93030);
		int len = strTmp.length();
		style.setSpan(new ForegroundColorSpan(normalColor), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(CountdownColor), 7, len - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(normalColor), len - 2, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return style;

	}

	/**
	 * 获取倒计时
	 */
	private int getTime() {
		// 54000000 ms is 15 hours, the same offset as competingEndTime in show(), so the result is
		// whole minutes left until the contest ends. Example: with 39 min 30 s remaining, integer
		// division gives 39.
		long time = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 54000000;
		long cha = time - CapitalSwitchHelper.getInstance().getServerTime();
		return (int) (cha / 1000 / 60);
	}

	@Override
	public void setVisibility(int visibility) {
		// Visibility is copied onto a container in the root view, so that container appears and
		// disappears with this card.
		super.setVisibility(visibility);
		setRootVisibility(visibility);
	}

	private void setRootVisibility(int visibility) {
		View rootView = getRootView();
		View riseStopLayout = rootView.findViewById(R.id.risestop_ad_layout_container);
		// When the host layout has no such container, only this view changes.
		if (riseStopLayout == null) {
			return;
		}
		riseStopLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
		riseStopLayout.findViewById(R.id.risestop_text_left).
				setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
		riseStopLayout.findViewById(R.id.risestop_text_right).
				setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
		riseStopLayout.setVisibility(visibility);

	}

	private void openTradePage() {
		MiddlewareProxy.executorAction(new ActionRequest(1, 2553));
	}

	/**
	 * Builds the in-game ranking layout. Every tap is counted, but a tap opens the account page
	 * only after settlement has ended.
	 */
	private void addGameView() {
		gameView = (MoniHHBGameIn) inflater.inflate(R.layout.moni_hhb_game_in, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		gameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Statistics.record("matchcoin", true);
				if (isPastSettlement()) {
					gotoAccountPage();
				}

			}
		});
		addView(gameView, params);
		viewState = 1;

	}

	/**
	 * 跳转到账户查询页面
	 */
	private void gotoAccountPage() {
		if (null != moniAccount) {
			// The page title embeds the contest id through the format string.
			String name = String.format(StringResolver.getInstance().getString(R.string.moni_hhb_game_accountTitle), moniAccount.gameId);
			ActionRequest request = new ActionRequest(1, 2554);
			request.setParam(new EQGotoParam(19, name));
			MiddlewareProxy.executorAction(request);
		}
	}

	/**
	 * Must be called before show(); it does not redraw anything by itself.
	 */
	public void setMoniAccount(MoniAccountInfo info) {
		moniAccount = info;
	}

	/**
	 * 显示
	 */
	public void show(Callback2 callback) {
		// Without an account none of the phase times can be computed, so nothing is shown and the
		// callback is not stored.
		if (null == moniAccount) {
			return;
		}
		this.callback = callback;
		Logger.debug("MoniHHBGameShow", "show: -------------" + moniAccount.toString());

		// 报名阶段结束时刻
		long pendingBeginTime = DateUtils.parse(moniAccount.startDate, "yyyyMMdd") + 9 * 3600 * 1000 + 30 * 60 * 1000;
		// 比赛阶段开始时刻
		long competingBeginTime = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 13 * 3600 * 1000;
		// 比赛阶段结束时刻
		long competingEndTime = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 15 * 3600 * 1000;
		// 清算阶段结束时刻（比赛阶段结束后30分钟）
		long settlingEndTime = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 15 * 3600 * 1000 + 30 * 60 * 1000;

		// Server time, not the device clock, decides the phase. With start date S and end date E:
		// before S+9:30 is sign-up; from S+9:30 through E+13:00 is in-game; then through E+15:00
		// is countdown; then through E+15:30 is the settlement tip; after that the in-game view
		// returns. pendingBeginTime itself already counts as in-game, and each later boundary
		// instant belongs to the earlier phase.
		long serverTime = CapitalSwitchHelper.getInstance().getServerTime();
		if (serverTime < pendingBeginTime) {
			// 报名阶段
			if (viewState != 0) {
				removeAllViews();
				addPendingView();
			}
		} else if (serverTime >= pendingBeginTime && serverTime <= competingBeginTime) {
			// 比赛阶段
			if (viewState != 1) {
				removeAllViews();
				addGameView();
			}
			// Ranking is requested on every call in this phase, even when the game view was
			// already attached.
			loadRankData();
			// Account data is queried again on each call until startFlag is "1".
			if (!TextUtils.equals(moniAccount.startFlag, "1")) {
				loadAccounts();
			}

		} else if (serverTime > competingBeginTime && serverTime <= competingEndTime) {
			// 倒计时提示阶段
			if (viewState != 2) {
				removeAllViews();
				addStatusView(false);
			}
			// Queued on every call in this phase, replacing any tick that is already pending.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 60 * 1000);
		} else {
			// 清算阶段
			if (!TextUtils.equals(moniAccount.settleFlag, "1")) {
				loadAccounts();
			}
			// This branch has no viewState check, so every call in the half hour after E+15:00
			// rebuilds the status view with the fixed tip. No countdown tick is queued here.
			if (serverTime > competingEndTime && serverTime <= settlingEndTime) {
				removeAllViews();
				addStatusView(true);
			} else {
				// 清算完毕
				if (viewState != 1) {
					removeAllViews();
					addGameView();
					// Ranking is requested here only when the view is switched. After that, the
					// schedule set in receiveRealData keeps it current.
					loadRankData();
				}
			}

		}

	}

	/**
	 * 判断是否过了清算
	 */
	private boolean isPastSettlement() {
		// True only strictly after E+15:30 by server time; false when no account is set.
		boolean isPastSettlement = false;
		if (null != moniAccount) {
			long settlingEndTime = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 15 * 3600 * 1000 + 30 * 60 * 1000;
			long serverTime = CapitalSwitchHelper.getInstance().getServerTime();
			isPastSettlement = (serverTime > settlingEndTime);
		}

		return isPastSettlement;
	}

	/**
	 * 发送模拟账号查询
	 */
	private void loadAccounts() {
		if (null != moniAccount) {
			// Each call creates a new MoniStatusManager and queries by contest id. A new account
			// is assigned through post() on the view's thread.
			MoniStatusManager moniStatusManager = new MoniStatusManager(new MoniStatusManager.MoniStatusCallback() {

				@Override
				public void receiveAllGame(boolean success, List<MoniAccountInfo> moniAccounts) {

					// A null or empty list keeps the current account and only shows a toast.
					if (moniAccounts == null || moniAccounts.size() == 0) {
						final String msg = "moniAccount is null";
						ToastUtils.makeText(HexinApplication.getInstance(), msg,
								4000, 1).show();
					} else {
						// 更新数据
						post(new Runnable() {
							@Override
							public void run() {
								// Only the first record is kept, and later show() calls use it.
								moniAccount = moniAccounts.get(0);
							}
						});
					}

				}

			});
			moniStatusManager.query(moniAccount.gameId);
		}
	}

	private void loadRankData() {

		final String userId = MiddlewareProxy.getUserId();
		// With no account, contest id or user id, no request is made. Because rescheduling happens
		// only in receiveRealData, the ranking loop then stops until show() runs again.
		if (moniAccount != null && !TextUtils.isEmpty(moniAccount.gameId) && !TextUtils.isEmpty(userId)) {
			String url = getUrlForRank(userId, moniAccount.gameId);
			RankDataManager.getInstance().request(this, url, moniAccount.gameId);
		}
	}

	/**
	 * Produces base + "userid=U&yybid=R" with the contest id passed as yybid. Example: "42" and
	 * "7" give base + "userid=42&yybid=7".
	 */
	public static String getUrlForRank(String userid, String raceid) {

		String baseUrl = StringResolver.getInstance().getString(R.string.moni_hhb_rank_url);

		StringBuffer urlBuffer = new StringBuffer(baseUrl);
		urlBuffer.append("userid=").append(userid);
		urlBuffer.append("&").append("yybid=").append(raceid);
		return urlBuffer.toString();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void parseRuntimeParam(EQParam param) {

	}

	public int OnNotifyProcess(String notification) {
		return 0;
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {
		// Both loops are cancelled here, and onForeground only re-themes. The loops restart on the
		// next show() call, or for ranking when a response already in flight arrives.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

	@Override
	public void onForeground() {
		applyTheme();
	}

	/**
	 * Reapplies theme colors to whichever layout viewState says is attached; the in-game layout
	 * gets only the background here.
	 */
	private void applyTheme() {
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.white_bg_selector));
		if (viewState == 0) {
			TextView startTime = (TextView) findViewById(R.id.start_time);
			startTime.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			TextViewWithMask sign = (TextViewWithMask) findViewById(R.id.sign_btn);
			sign.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mo_ni_gu_shen_bt));
			sign.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.pay_btn_text_color));
		} else if (viewState == 2) {
			TextView content = (TextView) findViewById(R.id.show_content);
			content.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			ImageView arrow = (ImageView) findViewById(R.id.arrow_img);
			arrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_moni_hhb_game_arrow));
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void receiveRealData(final List<RankDataManager.RankItem> items, boolean success) {
		// Work moves to the UI thread through UiThreadHelper2. Any queued reload is removed first,
		// so each response leaves exactly one pending reload.
		UiThreadHelper2.post(new Runnable() {
			@Override
			public void run() {
				handler.removeMessages(0);
				if (items == null || items.size() == 0) {
					if (gameView != null) {
						gameView.showDefaultView();
					}
					// Missing or empty data shows the default view and retries after 5 minutes.
					handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);//间隔5分钟拉一次
				} else {
					// 更新数据
					if (gameView != null) {
						gameView.refreshView(items);
						if (callback != null) {
							callback.onDataUpdated();
						}
					}
					handler.sendEmptyMessageDelayed(0, getDelayTime());//间隔最多半小时拉一次
				}
			}
		});
	}

	/**
	 * The delay is 30 minutes, shortened so the reload lands on the next boundary when one is
	 * nearer. The boundaries are S+9:30, S+10:00, E+13:00 and E+15:00. Example: at E+12:50 only
	 * E+13:00 is ahead, so the delay is 10 minutes. After E+15:00, or with no account, it stays 30
	 * minutes.
	 */
	private long getDelayTime() {
		long delayTime = 30 * 60 * 1000;
		if (moniAccount != null) {
			long morningBeginTime = DateUtils.parse(moniAccount.startDate, "yyyyMMdd") + 9 * 3600 * 1000 + 30 * 60 * 1000;
			long morningEndTime = DateUtils.parse(moniAccount.startDate, "yyyyMMdd") + 10 * 3600 * 1000;
			long competingBeginTime = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 13 * 3600 * 1000;
			long competingEndTime = DateUtils.parse(moniAccount.endDate, "yyyyMMdd") + 15 * 3600 * 1000;

			long serverTime = CapitalSwitchHelper.getInstance().getServerTime();

			// 距下一个时间点不足半小时时，按剩余时间拉取
			if (serverTime <= morningBeginTime) {
				if (morningBeginTime - serverTime < delayTime) {
					delayTime = morningBeginTime - serverTime;
				}
			} else if (serverTime <= morningEndTime) {
				if (morningEndTime - serverTime < delayTime) {
					delayTime = morningEndTime - serverTime;
				}
			} else if (serverTime <= competingBeginTime) {
				if (competingBeginTime - serverTime < delayTime) {
					delayTime = competingBeginTime - serverTime;
				}
			} else if (serverTime <= competingEndTime) {
				if (competingEndTime - serverTime < delayTime) {
					delayTime = competingEndTime - serverTime;
				}
			}

		}
		return delayTime;
	}

	@Override
	public void onClick(View v) {
		// Only the remind button is routed here; the layout taps use their own listeners.
		switch (v.getId()) {
		case R.id.sign_btn:
			// 点击设置推送
			Statistics.record("matchcoin.remind", true);
			submitPushSetting();
			// 点击之后立即设置不可点击
			setPreViewEnable(false);
			break;
		}
	}

	/**
	 * 加载提醒状态
	 */
	private void loadPushState() {
		// Runs on the background executor. The button is enabled only when the reply has errorcode
		// "0" and data with pushstate false; any other reply or a parse failure leaves the button
		// as it is.
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url = getUrlForGetPushState();
				String response = HexinUtils.requestJsonString(url);
				Logger.debug("MoniHHBGameShow", "dbg------hasSetPush------: ---------" + response);
				try {
					final JSONObject ret = new JSONObject(response);
					String errorno = ret.optString("errorcode");
					// errorcode is trimmed before the comparison, so " 0" also counts as success.
					if (!TextUtils.isEmpty(errorno) && TextUtils.equals(errorno.trim(), "0")) {
						JSONObject dataObj = ret.optJSONObject("data");
						if (dataObj != null) {
							boolean pushstate = dataObj.optBoolean("pushstate");

							setPreViewEnable(!pushstate);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setPreViewEnable(final boolean enable) {

		// Posted to the view's thread so background callers can use it; it does nothing when no
		// sign-up button is attached. The label switches between the remind and already-reminded
		// strings, and clickability and the mask follow enable.
		post(new Runnable() {

			@Override
			public void run() {
				TextViewWithMask sign = (TextViewWithMask) findViewById(R.id.sign_btn);

				if (sign != null) {
					sign.setEnabled(enable);
					if (enable) {
						sign.setText(getResources().getString(R.string.moni_hhb_game_advance));
						sign.setClickable(enable);
						sign.setNeedMask(enable);
					} else {
						sign.setText(getResources().getString(R.string.moni_hhb_game_advance_no));
						sign.setClickable(enable);
						sign.setNeedMask(enable);
					}

				}
			}
		});
	}

	/**
	 * 发送设置推送请求
	 */
	private void submitPushSetting() {
		// setstate true keeps the button disabled and shows the already-set text. setstate false
		// or a non-zero errorcode re-enables the button and shows the server msg. A success reply
		// without data, or an unparsable reply, re-enables the button without a toast.
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url = getUrlForSetPush();
				String response = HexinUtils.requestJsonString(url);
				try {
					final JSONObject ret = new JSONObject(response);
					String errorno = ret.optString("errorcode");
					if (!TextUtils.isEmpty(errorno) && TextUtils.equals(errorno.trim(), "0")) {
						JSONObject dataObj = ret.optJSONObject("data");
						if (dataObj != null) {
							boolean setstate = dataObj.optBoolean("setstate");
							if (setstate) {
								setPreViewEnable(!setstate);
								final String tips = getContext().getResources().getString(R.string.moni_hhb_game_advance_no);
								showToast(tips);
							} else {
								setPreViewEnable(true);
								String msg = ret.optString("msg");
								showToast(msg);
							}
						} else {
							setPreViewEnable(true);
						}
					} else {
						setPreViewEnable(true);
						String msg = ret.optString("msg");
						showToast(msg);
					}
				} catch (JSONException e) {
					setPreViewEnable(true);
					e.printStackTrace();
				}
			}
		});

	}

	private void showToast(final String message) {
		// Posted so the background executor can show toasts.
		post(new Runnable() {

			@Override
			public void run() {
				ToastUtils.makeText(getContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns null without an account or contest id. Otherwise it builds base + op=setmonipush
	 * with the user id, the contest id, and the yyyyMMdd start and end dates.
	 */
	private String getUrlForSetPush() {
		String result = null;
		if (moniAccount != null && !TextUtils.isEmpty(moniAccount.gameId)) {
			String baseUrl = StringResolver.getInstance().getString(R.string.moni_hhb_setpush_url);
			StringBuffer urlBuffer = new StringBuffer(baseUrl);

			urlBuffer.append("op=setmonipush");
			urlBuffer.append("&").append("userid=").append(MiddlewareProxy.getUserId());
			urlBuffer.append("&").append("raceid=").append(moniAccount.gameId);
			urlBuffer.append("&").append("stime=").append(moniAccount.startDate);
			urlBuffer.append("&").append("etime=").append(moniAccount.endDate);

			Logger.debug("MoniHHBGameShow", "getUrlForSetPush: ------" + urlBuffer.toString());
			result = urlBuffer.toString();
		}
		return result;
	}

	/**
	 * Same null rule as above; op=getpushstate sends only the user id and the contest id.
	 */
	private String getUrlForGetPushState() {
		String result = null;
		if (moniAccount != null && !TextUtils.isEmpty(moniAccount.gameId)) {
			String baseUrl = StringResolver.getInstance().getString(R.string.moni_hhb_setpush_url);
			StringBuffer urlBuffer = new StringBuffer(baseUrl);

			urlBuffer.append("op=getpushstate");
			urlBuffer.append("&").append("userid=").append(MiddlewareProxy.getUserId());
			urlBuffer.append("&").append("raceid=").append(moniAccount.gameId);
			Logger.debug("MoniHHBGameShow", "getUrlForGetPushState: ---------" + urlBuffer.toString());
			result = urlBuffer.toString();
		}
		return result;
	}
}
