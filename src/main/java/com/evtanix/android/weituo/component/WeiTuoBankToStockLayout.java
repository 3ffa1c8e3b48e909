/*
 * Runs a transfer form with a bank picker, an amount field, a trade password field and a bank
 * password field, plus a link that sends a separate request (reqctrl=6015). request() queues the
 * first query. Replies come through receive() and go to a main-thread handler, which either
 * reshapes the form (hides rows, fills the bank list, shows a notice) or opens result dialogs. The
 * bank list reply sets index, and every click routed through onViewClicked is ignored while index
 * is still -1. A custom keyboard built in onForeground drives the three fields and scrolls the
 * layout so the focused field stays above it.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.StringResolver;
import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.DialogFactory;
import unnamed.MessageDialog;
import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.ActionRequest;
import unnamed.ActionCommand;
import unnamed.RuntimeParam2;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.QueryResponse;
import unnamed.ResponseMessage;
import unnamed.StatReporter;
import unnamed.TitleButtonFactory;

public class WeiTuoBankToStockLayout extends WeiTuoActionbarFrame implements
		DataReceiver, View.OnClickListener, PopupWindow.OnDismissListener, HexinSpinnerExpandView.OnSpinnerItemClickListener {

	private RelativeLayout bankLayout;// 银行选择layout

	private EditText tradePwdEt;// 交易密码输入框

	private EditText bankPwdEt;// 银行密码输入框

	private EditText amountEt;// 转账金额输入框

	private Button submitButton;// 确定按钮

	private View firstLine; 
	private View jydmline; 
	private View transferline; 
	private View jyjeLine;
	private View bankLine;
	private View buttomLine;

	private TextView bankName;// 银行名称
	/**
	 * Holds the value last returned by InstanceRegistry.register; it stays -1 until a registration
	 * succeeds, and a failed registration keeps the previous value.
	 */
	private int instanceId = -1;// 界面唯一的instanceId
	/**
	 * Position of the chosen bank in bankNames. It is -1 until the first bank list arrives, then
	 * 0, then whatever the popup selects; it is sent as ctrlvalue_0.
	 */
	private int index = -1;
	private PopupWindow popupWindow;// 银行选择框
	private HexinSpinnerExpandView bankListView;// 银行列表
	private String[] bankNames;// 银行名称数组

	/**
	 * Both flags start true and are only ever cleared, in updateControlsFromResponse, so once a
	 * reply hides a password it stays unneeded for this view's life.
	 */
	private boolean bankFlag = true;// 是否需要输入银行密码
	private boolean dealFlag = true;// 是否需要输入交易密码
	private HexinKeyboard mKeyboard;
	/**
	 * Each id is read from every QueryResponse; bit 27 of its int value hides the matching row,
	 * otherwise its string value may fill the row.
	 */
	private static final int[] controlIds = new int[] { 116, 96, 97, 103, 120, 104 };// 请求返回的控件id
	private TextView mlink;
	private TextView mInfo; // 为什么无法转入

	private View mDWZHMarginLayout;
	private View mZJZHMarginLayout;
	private View mDZMMMarginLayout;
	private View mZJMarginLayout;

	public WeiTuoBankToStockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WeiTuoBankToStockLayout(Context context) {
		this(context, null);
	}

	/**
	 * Re-run on every onForeground so colours follow the current theme; the parent ScrollView is
	 * painted too so no differently coloured area shows around the form.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				2131558824));
		if (getParent() instanceof ScrollView) {
			((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(),
					2131558824));
		}

		int themeTextColor = ThemeManager.getColor(getContext(),
				2131559383);
		int tipColor = ThemeManager.getColor(getContext(),
				2131559395);
		int newHightColor = ThemeManager.getColor(getContext(),
				2131559390);
		int lineColor = ThemeManager.getColor(getContext(),
				2131559077);
		int textBackgroundColor = ThemeManager.getColor(getContext(),
				2131559561);
		int hintColor=ThemeManager.getColor(getContext(),2131559393);  
		
		bankLayout.setBackgroundColor(textBackgroundColor);
		tradePwdEt.setHintTextColor(hintColor);
		tradePwdEt.setTextColor(themeTextColor);
		bankPwdEt.setHintTextColor(hintColor);
		bankPwdEt.setTextColor(themeTextColor);
		amountEt.setHintTextColor(hintColor);
		amountEt.setTextColor(themeTextColor);
		submitButton.setTextColor(getResources().getColor(
				2131559182));
		submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				2130840414));
		mlink.setTextColor(ThemeManager.getColor(getContext(),
				2131559184));
		mlink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		((TextView)findViewById(2131627805)).setTextColor(newHightColor);
		((TextView)findViewById(2131627808)).setTextColor(newHightColor);
		((TextView)findViewById(2131627811)).setTextColor(newHightColor);
		((TextView)findViewById(2131624183)).setTextColor(newHightColor);
		((TextView)findViewById(2131624179)).setTextColor(newHightColor);
		((TextView)findViewById(2131627820)).setTextColor(tipColor);
		mDWZHMarginLayout.setBackgroundColor( textBackgroundColor);
		mZJZHMarginLayout.setBackgroundColor( textBackgroundColor);
		mZJMarginLayout.setBackgroundColor( textBackgroundColor);
		firstLine.setBackgroundColor( lineColor);
		jyjeLine.setBackgroundColor( lineColor);
		jydmline.setBackgroundColor( lineColor);
		transferline.setBackgroundColor( lineColor);
		bankLine.setBackgroundColor( lineColor);
		buttomLine.setBackgroundColor( lineColor);
		bankName.setTextColor(themeTextColor);
	}

	private void bindViews() {// 绑定控件
		bankLayout = (RelativeLayout) findViewById(2131627804);// 银行选择框
		bankLayout.setOnClickListener(this);
		tradePwdEt = (EditText) findViewById(2131627815);// 交易密码输入框
		bankPwdEt = (EditText) findViewById(2131627817);// 银行密码输入框
		amountEt = (EditText) findViewById(2131627809);// 金额输入框
		submitButton = (Button) findViewById(2131627819);// 确定按钮

		mZJMarginLayout =  findViewById(2131627807);
		mDZMMMarginLayout = findViewById(2131627810);
		mDWZHMarginLayout = findViewById(2131624182);
		mZJZHMarginLayout = findViewById(2131624178);

		mlink = (TextView) findViewById(2131627812);
		mlink.setOnClickListener(this);
		mInfo = (TextView)findViewById(2131627813);

		// The divider views are cast to TextView but are only stored as View and used for colour
		// and visibility.
		firstLine = (TextView) findViewById(2131627256);
		jydmline = (TextView) findViewById(2131627258);
		transferline = (TextView) findViewById(2131627814);
		jyjeLine = (TextView) findViewById(2131627503);
		bankLine = (TextView) findViewById(2131627816);
		buttomLine = (TextView) findViewById(2131627818);
		bankName = (TextView) findViewById(2131627806);
		submitButton.setOnClickListener(this);
		// Only touches on the layout itself, not on its child fields, hide the keyboard; returning
		// false lets the touch continue to normal handling.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(WeiTuoBankToStockLayout.this == v){
					if(mKeyboard!=null){
						mKeyboard.hideKeyboard();
					}
				}
				return false;
			}
		});
	}
	private void setupKeyboard() {
		// A new keyboard is built only when none exists or the old one is no longer valid;
		// onRemove nulls it, so the next onForeground builds a fresh one with all three bindings.
		if (mKeyboard == null || !mKeyboard.isValid()) {
			mKeyboard = new HexinKeyboard(getContext());
			HexinKeyboard.KeyboardBinding amountBinding = new HexinKeyboard.KeyboardBinding(
					amountEt, 2);
			mKeyboard.addBinding(amountBinding);
			HexinKeyboard.KeyboardBinding tradeBinding = new HexinKeyboard.KeyboardBinding(
					tradePwdEt, 7);
			mKeyboard.addBinding(tradeBinding);
			HexinKeyboard.KeyboardBinding bankBinding = new HexinKeyboard.KeyboardBinding(
					bankPwdEt, 7);
			mKeyboard.addBinding(bankBinding);
			KeyboardEvents.KeyboardMoveListener bindingListen = new KeyboardEvents.KeyboardMoveListener() {

				// The scroll applied when the keyboard opened, kept so that hiding it scrolls back
				// by the same amount.
				private int offset = 0;
				@Override
				public void onKeyboardHide(int pos, View v) {
					scrollByOffset(offset);
				}

				@Override
				public void onKeyboardShow(int pos, View v) {
					offset = scrollToField(v);
				}
			};
			mKeyboard.setOnKeyboardMoveListener(bindingListen);
			HexinKeyboard.KeyboardActionListener keyboardActionListener = new HexinKeyboard.KeyboardActionListener() {
				@Override
				public void onAction(int keyCode, View view) {
					onKeyboardAction(keyCode,view);
				}
			};
			mKeyboard.setOnKeyboardActionListener(keyboardActionListener);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mKeyboard);
		}
	}

	/**
	 * Computes how far to scroll so a field is not covered by the keyboard, estimated as 10 plus
	 * four key rows. Example: field top 900, margin 20+5, status bar 60, action bar 120 gives
	 * offsetTop 695; with visible bottom 1800, button bottom 1500 (space 300) and row height 150
	 * (keyboard 610), the needed 310 is below 695, so the result is 310. If the space below the
	 * button exceeds the keyboard, the result is 0.
	 */
	private int calcScrollOffsetForView(int id) {
		int offset = 0;
		View v = findViewById(id);
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		// A negative top is treated as not on screen, and no scroll is done.
		if (rect.top >= 0) {
			Resources r = getContext().getResources();
			int margin = r.getDimensionPixelSize(2131167291) + 5;
			int actionbarHeight = getContext().getResources().getDimensionPixelSize(2131167453);
			Rect rectScreen = new Rect();
			// If no live activity is available, rectScreen stays empty with bottom 0, so keyHeight
			// goes negative and the computed scroll grows.
			if (MiddlewareProxy.getUiManager() != null) {
				final Activity activity = MiddlewareProxy.getUiManager().getActivity();
				if (activity != null && !activity.isFinishing()) {
					activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectScreen);
				}
			}
			int offsetTop = rect.top - margin;
			offsetTop = offsetTop - HexinUtils.getStatusBarHeight(getContext())
					- actionbarHeight;
			rect = new Rect();
			submitButton.getGlobalVisibleRect(rect);
			int keyHeight = rectScreen.bottom - rect.bottom;
			int keyBoadHeight = 10 + 4 * getResources().getDimensionPixelSize(2131165325);
			// Scroll just enough to clear the keyboard, but never past the point where the field
			// reaches the top under the bars; offsetTop is then the cap.
			if (keyBoadHeight - keyHeight < offsetTop) {
				if (keyBoadHeight - keyHeight > 0) {
					offset = keyBoadHeight - keyHeight;
				}
			} else {
				offset = offsetTop;
			}
		}
		return offset;
	}
	private void scrollByOffset(int offset) {
		scrollBy(getLeft(), -offset);
	}


	/**
	 * Only the three keyboard-bound fields scroll; for any other view it returns 0, so the
	 * matching hide scrolls nothing back.
	 */
	private int scrollToField(View v) {
		int offset=0;
		if (v == tradePwdEt || v == amountEt || v == bankPwdEt) {
			offset = calcScrollOffsetForView(v.getId());
			scrollBy(getLeft(), offset);
		}
		return offset;
	};
	private void onKeyboardAction(int keyCode , View m){
		// Done key on the custom keyboard: from the trade password it submits when the bank
		// password row is hidden and moves focus there when it is shown, and from the bank
		// password it submits.
		if( keyCode == -101 ){// 自定义键盘的完成键
			if (m == tradePwdEt && mZJZHMarginLayout.getVisibility() == View.GONE) {
				onViewClicked(submitButton);
			} else if( m == tradePwdEt && mZJZHMarginLayout.getVisibility() == View.VISIBLE ){
				bankPwdEt.requestFocus();
			}else if(m==bankPwdEt){
				onViewClicked(submitButton);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		// Default IME actions, used before any reply arrives; updateControlsFromResponse adjusts
		// them once rows may be hidden.
		amountEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		tradePwdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		bankPwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		bankPwdEt.setImeActionLabel(getResources().getString(2131234486), EditorInfo.IME_ACTION_DONE);
	}

	private void clearInputs() {// 清空输入框
		tradePwdEt.setText("");
		amountEt.setText("");
		bankPwdEt.setText("");
	}

	/**
	 * Re-sends the query to reload the form; showDialog calls it after an error with code 3010 is
	 * acknowledged.
	 */
	private void retryRequest() { // 出错后重新发起查询
		MiddlewareProxy.executorAction(new ActionCommand(1, 2621, 1829));
	}

	private void showHelp() {// 显示帮助
		StatReporter.report("bangzhu");
		String url = StringResolver.getInstance().resolve(
				2131235153);// 帮助页面url
		String title = getResources().getString(2131230933);// 帮助页面title
		ActionRequest actionRequest = new ActionRequest(1, 2804);
		RuntimeParam2 runtimeParam = new RuntimeParam2(19,
				CommonBrowserLayout.createCommonBrowserEnity(title, url, "no"));
		actionRequest.addParam(runtimeParam);
		MiddlewareProxy.executorAction(actionRequest);
	}

	private void showMessage(String message) {
		showDialog(null, message, 0);
	}
	private void showDialog(String title, String content, final int code) {
		// Nothing is shown for empty content, and an empty title falls back to a default string.
		if( content == null || "".equals(content) ){
			return;
		}
		if( title == null || "".equals(title) ){
			title = getResources().getString(2131230779);
		}
        final String leftBt = getResources().getString(2131230726);
		final Dialog dialog = DialogFactory.createDialog(getContext(), title,
				content, leftBt);
		View btnLeft = dialog.findViewById(2131624792);
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only code 3010 re-queries when the dialog is closed; other codes just dismiss
				// it.
				if (code == 3010) {
					retryRequest();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Confirmation dialog for code 3014. Its confirming button sends two requests in order (a
	 * 2622/1830 request with reqctrl=6013, then an empty 2621/1826 query to reload this form) and
	 * refreshes the current account component's content view; the other button only closes it.
	 */
	private void showResponseDialog(ResponseMessage msg) {
		if(msg==null){
			return;
		}

		final String btnLeft = getResources().getString(2131230725);
		final String btnRight = getResources().getString(
				2131230726);
		final String title = getResources().getString(2131230930);
		final Dialog dialog = DialogFactory.createDialog(getContext(), title,
				msg.getContent(), btnLeft, btnRight);
		View btnRight1 = dialog.findViewById(2131624792);
		btnRight1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(2622,
						1830,
						getInstanceid(), "reqctrl=6013");
				MiddlewareProxy.request(2621,
						1826,
						getInstanceid(), "");
				dialog.dismiss();
				// 刷新资金查询列表
				final ActiveComponent component = AccountManager
						.getInstance().getCurrentComponent();
				if (component != null && component.getContentView() != null) {
					component.getContentView().refresh();
				}
			}
		});
		View btnLeft1 = dialog.findViewById(2131624115);
		btnLeft1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onForeground() {// 入栈后applyTheme()
		applyTheme();
		setupKeyboard();
	}
	
	@Override
	public void onRemove() {
		// Releases the registry slot taken by getInstanceid, so replies are no longer routed here.
		InstanceRegistry.unregister(this);
		mKeyboard = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam2 param) {
		Object value = null;
		if (param != null) {
			value = param.getValue();
		}
		// Lets a caller open this page straight onto a result dialog; any other parameter value is
		// ignored.
		if (value instanceof ResponseMessage) {
			ResponseMessage message = (ResponseMessage) value;
			showDialog(message.getTitle(), message.getContent(), message.getCode());
		}
	}

	private static final int UPDATE_CONTROLS = 2;
	private static final int HANDLE_RESPONSE = 1;

	/**
	 * Bound to the main looper so replies from receive(), which may arrive on another thread,
	 * touch views only on the UI thread.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CONTROLS:
				if (msg.obj instanceof QueryResponse) {
					updateControlsFromResponse((QueryResponse) msg.obj);
				}
				break;
			case HANDLE_RESPONSE:
				if (msg.obj instanceof ResponseMessage) {
					handleResponseMessage((ResponseMessage) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sorts incoming messages into the two handler codes; other message types are dropped.
	 */
	@Override
	public void receive(Message2 message) {
		if (message instanceof QueryResponse) {
			Message msg = new Message();
			msg.what = UPDATE_CONTROLS;
			msg.obj = (QueryResponse) message;
			if (messageHandler != null) {
				messageHandler.sendMessage(msg);
			}
		} else if (message instanceof ResponseMessage) {
			Message msg = new Message();
			msg.what = HANDLE_RESPONSE;
			msg.obj = (ResponseMessage) message;
			if (messageHandler != null) {
				messageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Raw text of the last bank list applied, so a repeated identical list does not reset the
	 * selection to the first bank.
	 */
	private String lastBankList;

	private void updateControlsFromResponse(QueryResponse queryResponse) {
		if (queryResponse == null) {
			return;
		}
		final int count = controlIds.length;
		for (int i = 0; i < count; i++) {
			// A control is hidden when bit 27 of its int value is set; for example 0x08000000
			// hides it and 0x00000001 does not.
			boolean shouldBeHidden = (queryResponse
					.getIntValue(controlIds[i]) & (1 << 27)) == (1 << 27);
			if (shouldBeHidden) {
				switch (controlIds[i]) {
				// For the two password controls only a flag is cleared; these flags decide whether
				// the link path asks for passwords.
				case 103:// 银行密码
					bankFlag = false;
					break;
				case 120:// 交易密码
					dealFlag = false;
					break;
				case 116:// 银行列表
					bankLayout.setVisibility(View.GONE);
					firstLine.setVisibility(View.GONE);
					break;
				case 96:
					mDWZHMarginLayout.setVisibility(View.GONE);
					transferline.setVisibility(View.GONE);
					break;
				case 97:
					mZJZHMarginLayout.setVisibility(View.GONE);
					bankLine.setVisibility(View.GONE);
					break;
				case 104:
					mDZMMMarginLayout.setVisibility(View.GONE);
					jyjeLine.setVisibility(View.GONE);
					break;
				}
			} else {
				String res = queryResponse.getStringValue(controlIds[i]);
				switch (controlIds[i]) {
				case 116:// 银行名字列表
					// Applied when the text is non-null and differs from the last one (or none was
					// stored). Lines are split on '\n' and index resets to 0.
					if ((lastBankList != null && !lastBankList.equals(res)
							|| lastBankList == null) && res != null) {
						lastBankList = res;
						setBankNames(res.split("\n"));

					}
					break;
				case 104:// 限制信息
					if (res != null && !"".equals(res)) {
						// Shows the text between the first and second newline, so "a\nlimit\nb"
						// shows "limit". When the text has fewer than two newlines, substring
						// throws, the exception is swallowed and the notice stays unchanged.
						try {
							// 取第一行与第二行换行符之间的文字
							final int firstIdx = res.indexOf('\n');
							final int secondIdx = res.indexOf('\n',
									firstIdx + 1);
							String title = res.substring(firstIdx + 1,
									secondIdx);
							if( title == null  || "null".equals(title)){
								break;
							}
							title = String.format("%s", title);

							final SpannableStringBuilder span_1 = buildColoredText(
									title, 0, title.length(),
									2131559184);
							mInfo.setText(span_1);
							// The notice replaces the link, so the link path is no longer
							// reachable once a notice is shown.
							mlink.setVisibility(View.GONE);
							mInfo.setVisibility(View.VISIBLE);
						} catch (Exception e) {

						}
					}
					break;
				}
			}
		}
		// Whichever visible password field comes last gets the Done action, matching the submit
		// logic in onKeyboardAction.
		if (mZJZHMarginLayout.getVisibility() == View.VISIBLE) {
			bankPwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
			bankPwdEt.setImeActionLabel(getResources().getString(2131234486), EditorInfo.IME_ACTION_DONE);
			tradePwdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		} else if (mDWZHMarginLayout.getVisibility() == View.VISIBLE) {
			tradePwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
			tradePwdEt.setImeActionLabel(getResources().getString(2131234486), EditorInfo.IME_ACTION_DONE);
		}
	}

	private void handleResponseMessage(ResponseMessage msg) {
		if (msg != null) {
			// Code 3014 asks for confirmation; code 3010 also clears all three inputs before
			// showing its retry dialog.
			if (msg.getCode() == 3014) {
				showResponseDialog(msg);
			} else {
				final int code = msg.getCode();
				if( code == 3010 ){
					clearInputs();
				}
				showDialog(msg.getTitle(), msg.getContent(), code);
			}
		}
	}

	private int getInstanceid() {
		// Registers on every call, so each request may take a new registry id; on a full queue the
		// previous id, or -1, is used.
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onClick(View v) {
		onViewClicked(v);
	}
	// 获取下拉列表框对象
	private void showBankPopup() {
		// Builds a new popup on each click, and only when a bank list has arrived. The list items
		// call onItemClick, and dismissal calls onDismiss.
		if (bankNames != null && bankNames.length > 0) {
			bankListView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
					2130903216,
					null);
			bankListView.setAdapter(getContext(), bankNames, 1, this);
			popupWindow = new PopupWindow(bankLayout);
			popupWindow.setWidth(bankName.getWidth() + 2);
		    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that outside touches can dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(bankListView);
			popupWindow.showAsDropDown(bankLayout, bankName.getLeft(), LayoutParams.WRAP_CONTENT);
			popupWindow.setOnDismissListener(this);
		}
	}
	
	/**
	 * 监听控件击事件
	 * 
	 * @param v
	 *            控件
	 */
	private void onViewClicked(View v) {
		// Ignores every click until a bank list has arrived, since the request needs a bank index.
		if (index < 0 || bankNames == null) {
			return;
		}

		int id = v.getId();
		if (id == 2131627804) {
			showBankPopup();// 显示银行下拉列表
		} else if (id == 2131627819) {
			if( mKeyboard != null ){
				mKeyboard.hideKeyboard();
			}
			String amount = amountEt.getText().toString();// 金额
			// Each field is required only while its row is visible; the first empty required field
			// shows a message and stops the submit.
			if (mZJMarginLayout.getVisibility() == View.VISIBLE&& (amount == null || "".equals(amount))) {
				showMessage(getResources().getString(2131235146));
				return;
			}
			String jyStr = tradePwdEt.getText().toString();// 交易密码
			if (mDWZHMarginLayout.getVisibility() == View.VISIBLE&& (jyStr == null || "".equals(jyStr))) {
				showMessage(getResources().getString(2131235038));
				return;
			}
			String yhStr = bankPwdEt.getText().toString();// 银行密码
			if (mZJZHMarginLayout.getVisibility() == View.VISIBLE&& (yhStr == null || "".equals(yhStr))) {
				showMessage(getResources().getString(2131235155));
				return;
			}
			// Sends bank index, trade password, bank password and amount as controls 116, 96, 97
			// and 98 with reqctrl=6011. For example, index 0 and amount 100 produce
			// "ctrlid_0=116\r\nctrlvalue_0=0 … ctrlvalue_3=100\r\nreqctrl=6011".
			String requestStr = String.format("ctrlcount=4\r\nctrlid_0=116\r\nctrlvalue_0=%1$s\r\nctrlid_1=96\r\nctrlvalue_1=%2$s\r\nctrlid_2=97\r\nctrlvalue_2=%3$s\r\nctrlid_3=98\r\nctrlvalue_3=%4$s\r\nreqctrl=6011",
					index,// 银行选择
					jyStr,// 交易密码
					yhStr,// 银行密码
					amount);// 金额
			MiddlewareProxy.request(2621,
					1826, getInstanceid(),
					requestStr);
		} else if (v == mlink) {
			if( mKeyboard != null ){
				mKeyboard.hideKeyboard();
			}
			// When neither password is needed, the 6015 request goes out at once with empty
			// passwords; otherwise the password dialog collects them.
			if (!dealFlag && !bankFlag) {//既不需要交易密码也不要银行密码
				sendBankTransferRequest("", "");
			} else {//需要其中一个密码时弹出输入对话框
				showPasswordDialog();
			}
		}
	}

	/**
	 * Sends the bank index with the bank password as control 103 and the trade password as control
	 * 120, with reqctrl=6015.
	 */
	private void sendBankTransferRequest(String bankPwd, String dealPwd) {
		final String str = String.format(
				"ctrlcount=3\r\nctrlid_0=116\r\nctrlvalue_0=%1$s\r\nctrlid_1=103\r\nctrlvalue_1=%2$s\r\nctrlid_2=120\r\nctrlvalue_2=%3$s\r\nreqctrl=6015", index,
				bankPwd, dealPwd);
		MiddlewareProxy.request(2621,
				1826, getInstanceid(),
				str);
	}
	public void handleRequestBankZJEvent(String bankPwd,String dealPwd){
		// Each password is checked only when its flag is still set; an empty one shows a message
		// and nothing is sent.
		if( dealFlag && TextUtils.isEmpty(dealPwd) ){//需要交易密码且未输入
			showMessage(getResources().getString(2131235155));
			return;
		}
		if( bankFlag && TextUtils.isEmpty(bankPwd) ){//需要银行密码且未输入。
			showMessage(getResources().getString(2131235038));
			return;
		}
		sendBankTransferRequest(bankPwd, dealPwd);
	}
 
	private void showPasswordDialog() {
		final String okButton = getResources().getString(2131230725);
		final String cancelButton = getResources().getString(
				2131230726);
		final WeiTuoBank2StockQueryDialogView view = (WeiTuoBank2StockQueryDialogView) LayoutInflater.from(
				getContext()).inflate(
				2130903063, null);
		// The dialog view shows only the password fields the flags ask for and returns the title
		// to use.
		String title = view.showView(bankFlag, dealFlag);
		final MessageDialog dialog = DialogFactory.createDialog(getContext(),
				title, view, okButton, cancelButton, false);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes on either button; only the button that id 2131624792 names sends
				// the request (the dialog gives that button its own id).
				dialog.dismiss();
				String dealPwd = view.getDealPassword();//获取交易密码
				String bankPwd = view.getBankPassword();//获取银行密码
				if (v == dialog.findViewById(2131624792)) {
					handleRequestBankZJEvent(bankPwd, dealPwd);
				}
			}
		};
		view.setDialogOnImeActionEventCallBack(new WeiTuoBank2StockQueryDialogView.ImeActionCallback() {
			@Override
			public void onImeAction() {
				// Done from the dialog's own input behaves like the confirming button.
				dialog.dismiss();
				String dealPwd = view.getDealPassword();//获取交易密码
				String bankPwd = view.getBankPassword();//获取银行密码
				handleRequestBankZJEvent(bankPwd, dealPwd);
			}
		});
		
		View leftBtn = dialog.findViewById(2131624115);
		leftBtn.setOnClickListener(listener);
		View rightBtn = dialog.findViewById(2131624792);
		rightBtn.setOnClickListener(listener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				view.dialogDismiss();
			}
		});
		final Window window = dialog.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		// Places the dialog at the bottom, lifted by the same keyboard height estimate used for
		// scrolling, so it sits above the custom keyboard.
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		int keyBoadHeight = 10 + 4 * getResources().getDimensionPixelSize(2131165325);
		params.y = keyBoadHeight;
		window.setAttributes(params);
		dialog.show();
		// Called after show() so the dialog view sets itself up once it is on screen.
		view.onForeground();
	}
	
	private SpannableStringBuilder buildColoredText(String str,
			int start, int end, int foregroundColor) {
		// Colours the range from start to end with the themed colour resolved from the given id;
		// SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted at the end.
		final SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),
				foregroundColor)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	// 填充银行列表
	private void setBankNames(String[] bankName) {
		// An empty or null array leaves the current list and index unchanged; otherwise the first
		// bank is shown and selected.
		if (bankName != null && bankName.length > 0) {
			index = 0;
			WeiTuoBankToStockLayout.this.bankName.setText(bankName[0]);
			bankNames = bankName;
		}
	}

	@Override
	public void request() {
		// Queues the initial query under this view's registry id; the reply reaches receive() and
		// fills the form.
		MiddlewareProxy.addRequestToBuffer(2621,
				1826, getInstanceid(), "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int action) {
		// Picking the bank already selected only closes the popup.
		if (index != position) {
			index = position;
			bankName.setText(String.valueOf(((ListView) parent).getAdapter()
					.getItem(position)));
		}
		popupWindow.dismiss();// 隐藏弹框
	}
	
	@Override
	public void onDismiss() {
		// Frees the list's data and drops the reference; the next click inflates a new list.
		if (bankListView != null) {
			bankListView.clearData();
			bankListView = null;
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	@Override
	public TitleStruct getTitleStruct() {
		// The title bar gets a help button that opens the help page through showHelp.
		final String txt_help = getResources().getString(2131230933);
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setRightButton(TitleButtonFactory.create(getContext(),
				txt_help, 1, new OnClickListener() {
					@Override
					public void onClick(View v) {
						showHelp();
					}
				}));
		return titleStruct;
	}
}
