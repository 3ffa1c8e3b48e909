/*
 * Shows a transfer-to-bank form with a bank picker, bank password, fund password, amount and bank
 * balance, and lets the server decide which of these appear. request() asks the middleware for the
 * page data, and receive() reads the returned ControlMessage. It hides controls whose type carries
 * the 0x8000000 bit, fills the bank list and balance, and then rechains the keyboard's next and
 * done actions; all of these view changes are posted to the UI queue. The transfer button, or the
 * action key on the last visible field, checks the visible inputs, sends one request with both
 * passwords and the amount, and clears the fields through MessageHandler. NoticeMessage broadcasts
 * also pass through MessageHandler and become dialogs.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CustomKeyboard;
import unnamed.DataReceiver2;
import unnamed.DialogUtils;
import unnamed.CbasReporter;
import unnamed.ControlMessage;
import unnamed.DataStruct;
import unnamed.InstanceManager;
import unnamed.KeyboardView;
import unnamed.NoticeMessage;
import unnamed.RuntimeParam;

/**
 * 衍生转银行页面  
 *
 */
public class StockOptionYanShengToYinHangLayout extends WeiTuoActionbarFrame 
								implements DataReceiver2, View.OnClickListener, PopupWindow.OnDismissListener,
								HexinSpinnerExpandView.SpinnerItemClickListener {

	/**
	 * 銀行余额
	 */
	private TextView bankMoneyValue;
	/**
	 * 银行密码
	 */
	private EditText bankPassword;
	/**
	 * 资金密码
	 */
	private EditText moneyPassword;
	/**
	 * 转账金额
	 */
	private EditText transferMoney;
	/**
	 * 转账按钮
	 */
	private Button buttonTransfer;
	/**
	 * 自定义键盘
	 */
	private CustomKeyboard keyboard;
	/**
	 * Clickable row that opens the bank popup; control 0 can hide it.
	 */
	private RelativeLayout bankRow;
	private LinearLayout rect;
	private TextView splt1;
	private TextView splt2;
	private TextView bankName;// 银行
	/**
	 * Position in bankNames of the chosen bank; it is reset to 0 whenever a new bank list is
	 * applied.
	 */
	private int selectedIndex;
	/**
	 * Null until the first bank list arrives, and handleClick refuses every click while it is
	 * null.
	 */
	private String[] bankNames = null;
	/**
	 * Raw newline-separated bank list from the last update, kept so an identical list does not
	 * reset the selection.
	 */
	private String lastBankInfo;//银行列表信息
	/**
	 * Created in the constructor, so its messages run on the thread that built this view.
	 */
	private MessageHandler handler;
	/**
	 * Passed as the first argument of every middleware request made here.
	 */
	private int requestId = 3612;
	/**
	 * The position of each id matters: receive switches on the index, with 0 for the bank list, 1
	 * and 2 for the passwords, 3 for the amount and 4 for the balance.
	 */
	private static final int[] BANK_CTRL_IDS = new int[] { 
		36701,//银行列表
		36702,//银行密码
		36703,//资金密码
		36704,//转账金额
		36705,//银行余额
	};
	
	/**
	 * Rebuilt on every showBankPopup call; onItemClick dismisses it after a choice.
	 */
	private PopupWindow popupWindow;
	private HexinSpinnerExpandView spinnerView;//弹出视图

	public StockOptionYanShengToYinHangLayout(Context context) {
		this(context,null);
	}
	
	public StockOptionYanShengToYinHangLayout(Context context, AttributeSet attrs) {
		 this(context, attrs, 0);
	}
	
	public StockOptionYanShengToYinHangLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new MessageHandler();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Runs from onFinishInflate, so the layout's children already exist; a missing id would
		// make the listener setup below fail.
		bankRow 	   		= (RelativeLayout) findViewById(R.id.bank_row);// 银行
		bankPassword 		= (EditText) findViewById(R.id.bank_password);// 银行密码
		moneyPassword 		= (EditText) findViewById(R.id.money_password);// 资金密码
		transferMoney 		= (EditText) findViewById(R.id.transfer_money);// 转账金额
		bankMoneyValue 		= (TextView) findViewById(R.id.bank_money_value);// 銀行余额
		buttonTransfer 		= (Button) findViewById(R.id.button_transfer);// 银证转账
		rect 				= (LinearLayout) findViewById(R.id.rect);
		splt1 				= (TextView) findViewById(R.id.splt1);
		splt2 				= (TextView) findViewById(R.id.splt2);
		bankName 			= (TextView) findViewById(R.id.bank_name);
		
		bankRow.setOnClickListener(this);
		buttonTransfer.setOnClickListener(this);
		// Touching the page background hides the custom keyboard, and returning false lets the
		// touch continue to normal handling.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == StockOptionYanShengToYinHangLayout.this) {
					if(keyboard!=null){
						keyboard.hideKeyboard();
					}
				}
				return false;
			}
		});
		// Default action chain before any control message arrives: amount and fund password offer
		// Next, and bank password finishes with a Done key labelled with the transfer text.
		transferMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		moneyPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		bankPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
	}
	
	/**
	 * 应用主题
	 */
	private void applyTheme() {
		
		//背景 
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		//银行
		bankRow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		//输入框
		bankPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));		//银行密码
		bankPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));				
		moneyPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));		//资金密码
		moneyPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		transferMoney.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));		//转账金额
		transferMoney.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		
		//银行余额文字
		TextView bankMoney = (TextView) findViewById(R.id.bank_money);
		bankMoney.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		//銀行余额
		bankMoneyValue.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		//转账按钮 
		buttonTransfer.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		buttonTransfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
		
		rect.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_normal));
		splt1.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		splt2.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
		bankName.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));	
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	/**
	 * 初始化键盘
	 */
	private void initKeyboard() {
		// A keyboard is built only when none exists or the current one is no longer available;
		// onRemove clears it so the next foreground builds a new one.
		if (keyboard == null || !keyboard.isAvailable()) {
			keyboard = new CustomKeyboard(getContext());
			
			// Each input is registered with its own keyboard type number: 2 for the amount, 3 for
			// the bank password and 7 for the fund password.
			CustomKeyboard.KeyboardField keyboardField = new CustomKeyboard.KeyboardField(
					transferMoney, 2);
			keyboard.addKeyboardField(keyboardField);

			keyboardField = new CustomKeyboard.KeyboardField(bankPassword,
					3);
			keyboard.addKeyboardField(keyboardField);

			keyboardField = new CustomKeyboard.KeyboardField(moneyPassword,
					7);
			keyboard.addKeyboardField(keyboardField);

			// Scrolls the page up when the keyboard opens so the input block stays above it, and
			// scrolls back when it closes.
			KeyboardView.KeyboardScrollListener scrollListener = new KeyboardView.KeyboardScrollListener() {
				private int offset = 0;

				@Override
				public void onKeyboardShow(int top, View v) {
					// The offset is stored so the hide handler undoes exactly the same distance,
					// even if the layout moves in between.
					offset = getTransferEditLayoutTopPixel();
					scrollBy(getLeft(), offset);
				}

				@Override
				public void onKeyboardHide(int top, View v) {
					scrollBy(getLeft(), -offset);
				}
			};
			keyboard.setScrollListener(scrollListener); // 自定义键盘监听器Listener
			
			// Every key press is routed to handleKeyEvent, which moves focus or submits.
			CustomKeyboard.KeyListener keyListener = new CustomKeyboard.KeyListener() {

				@Override
				public void onKeyPressed(int key, View editView) {
					handleKeyEvent(key, editView);
				}
			};
			keyboard.setKeyListener(keyListener);

			MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
		}
	}
	
	/**
	 * 获得editlinearLayout距离顶部的距离像素值
	 */
	private int getTransferEditLayoutTopPixel() {
		// Finds how far the input block sits below the content area. For example, with the block
		// at screen top 400, a title bar of 90 (plus 5), a status bar of 50 and a nav bar of 80,
		// it returns 400 - 95 - 50 - 80 = 175.
		View v = findViewById(R.id.rect);
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		int yOffest = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height) + 5;
		int navBar = getContext().getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
		// A block whose visible top is above the screen gives no scroll.
		if (r.top < 0) {
			return 0;
		}
		int statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
		return r.top - yOffest - statusBarHeight - navBar;
	}
	
	/**
	 * 显示提示dialog
	 * 
	 * @param msg
	 */
	private void showTip(String msg) {
		showTip(null, msg);
	}

	/**
	 * @param tipTitle
	 * @param msg
	 */
	private void showTip(String tipTitle, String msg) {
		// Null or empty text shows nothing; an empty title falls back to the default prompt title.
		if (msg == null || "".equals(msg)) {
			return;
		}
		final String title;
		if (tipTitle == null || "".equals(tipTitle)) {
			title = "提示：";
		} else {
			title = tipTitle;
		}
		final Dialog dialog = DialogUtils.createOneButtonDialog(getContext(), title, msg, "确定");

		dialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the tip, whether through the button or otherwise, reports event 3613.
				CbasReporter.report(3613, 0);
			}
		});

		dialog.show();
	}
	
	@Override
	public void onForeground() {
		// The theme is applied on every foreground so colours follow the current theme, then the
		// keyboard is built or reused.
		applyTheme();
		initKeyboard();
	}
	
	@Override
	public void onRemove() {
		InstanceManager.removeInstance(this);
		keyboard = null;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam n) {
		Object obj = null;
		// A null parameter is ignored. A NoticeMessage parameter is shown right away through
		// showTip rather than through the handler.
		if (n != null) {
			obj = n.getValue();
		}
		if (obj instanceof NoticeMessage) {
			NoticeMessage notice = (NoticeMessage) obj;
			String t = notice.getTitle();
			String c = notice.getContent();
			showTip(t, c);
		}
	}
	
	@Override
	public void receive(DataStruct struct) {
		if (struct instanceof ControlMessage) {
			ControlMessage controlMessage = (ControlMessage) struct;
			// Each pass first shows every control and then hides those flagged in this message.
			int max = BANK_CTRL_IDS.length;
			// Every control is shown first, so one that an earlier update hid comes back when this
			// one no longer hides it.
			for (View view : new View[] {bankRow, bankPassword, splt1, moneyPassword, splt2, transferMoney, bankMoneyValue}) {
				setViewVisibility(view, View.VISIBLE);
			}
			for(int i=0; i<max; i++){
				// A set flag hides the control, and that control's content is then not read.
				boolean hide = (controlMessage.getCtrlType(BANK_CTRL_IDS[i]) & 0x8000000) == 0x8000000;
				if(hide){//隐藏
					switch (i) {
					case 0:
						setViewVisibility(bankRow, View.GONE);
						break;
					case 1:
						setViewVisibility(bankPassword, View.GONE);
						setViewVisibility(splt1, View.GONE);
						break;
					case 2:
						setViewVisibility(moneyPassword, View.GONE);
						setViewVisibility(splt2, View.GONE);
						break;
					case 3:
						setViewVisibility(transferMoney, View.GONE);
						setViewVisibility(splt2, View.GONE);
						break;
					case 4:
						setViewVisibility(bankMoneyValue, View.GONE);
						break;
					default:
						break;
					}
				}else{
					// Non-hidden controls read their content text; missing content leaves the view
					// as it is.
					String data = controlMessage.getCtrlContent(BANK_CTRL_IDS[i]);
					if (data == null) {
						continue;
					}
					String[] itemArray = data.split("\n");
					// The bank list uses every line; other controls use only the first. Null, empty, or
					// the literal text "null" is skipped, and the view keeps its current state.
					if(itemArray.length <= 0 || itemArray[0] == null || "".equals(itemArray[0]) || "null".equals(itemArray[0])){
						continue;
					}
					final String info = itemArray[0];
					switch (i) {
					case 0:
						// The bank list is applied the first time it arrives and afterwards only
						// when its text changes, so repeated identical updates keep the user's
						// chosen bank.
						if((lastBankInfo != null && !lastBankInfo.equals(data)) || 
								(lastBankInfo == null)){
							if(info != null){
								lastBankInfo = data;
								final String[] banks = data.split("\n") ;
								// The bank names are applied through post so the label changes on
								// the UI queue.
								post(new Runnable() {
									
									@Override
									public void run() {
										updateBankNames(banks);
									}
								});
							}
						}
						break;
					case 4:
						if(!"".equals(info) && info != null){
							post(new Runnable() {
								
								@Override
								public void run() {
									// A balance of zero or more is shown as received, for example
									// "1200.50", while a negative value such as "-1" hides the
									// balance line.
									if(Double.valueOf(info) >= 0){
										bankMoneyValue.setText(info);
									}else{
										bankMoneyValue.setVisibility(View.GONE);
									}
									
								}
							});
						}
						
						break;
					default:
						break;
					}
				}
			}
			
			// Queued after the visibility updates above so it sees their result. The last visible
			// input gets a Done key labelled with the transfer text, and earlier ones get Next.
			// For example, with the amount visible and the fund password gone, the bank password
			// becomes the last field.
			post(new Runnable() {
				@Override
				public void run() {
					if(transferMoney.getVisibility() == View.VISIBLE){
						transferMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						if(moneyPassword.getVisibility() == View.GONE){
							bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
							bankPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
						}else{
							if(bankPassword.getVisibility() == View.GONE){
								moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
								moneyPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
							}else{
								bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
								moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
								moneyPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
							}
						}
					}else if(moneyPassword.getVisibility() == View.VISIBLE){
						if(bankPassword.getVisibility() == View.VISIBLE){
							bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
							moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
							moneyPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
						}else{
							moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
							moneyPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
						}
					}else if(bankPassword.getVisibility() == View.VISIBLE){
						if(moneyPassword.getVisibility() == View.VISIBLE){
							bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
							moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
							moneyPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
						}else{
							bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
							bankPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
						}
					}
				}
			});
			
		} else if(struct instanceof NoticeMessage){
			//系统提示需要处理的广播
			NoticeMessage nMessage = (NoticeMessage) struct;
			// The notice is handed to MessageHandler as message 1 so its dialog is built on the
			// handler's thread.
			Message msg = new Message();
			nMessage.getId();
			msg.what = 1;
			msg.obj = nMessage;
			handler.sendMessage(msg);
		}
	}
	
	private void setViewVisibility(final View view, final int vi){
		// Every visibility change is posted, so the changes take effect on the UI queue in the
		// order they were requested, whichever thread calls.
		post(new Runnable() {
			
			@Override
			public void run() {
				view.setVisibility(vi);
			}
		});
	}
	
	private void updateBankNames(String[] bnames){
		// A null or empty list is ignored and the previous list and selection stay; otherwise the
		// first bank becomes selected and labelled.
		if(bnames != null && bnames.length > 0){
			selectedIndex = 0;
			bankName.setText(bnames[0]);
			bankNames = bnames;
		}
	}
	
	@Override
	public void request() {
		// Asks for the page data with an empty payload; the reply reaches receive.
		MiddlewareProxy.request(requestId, 22084, getInstanceid(), "");
	}
	
	public int getInstanceid() {
		return InstanceManager.getInstanceId(this);
	}
	
	@Override
	public void onClick(View v) {
		handleClick(v);
	}
	
	/**
	 * 处理点击事件
	 * 
	 * @param view
	 */
	private void handleClick(View view) {
		String password;
		// Without a bank list, any click, including the transfer button, only shows the empty-bank
		// tip.
		if(selectedIndex < 0 || bankNames == null || bankNames.length < 0){
			showTip(getResources().getString(R.string.rzrq_bank_empty_tips));
			return;
		}
		if(view.getId() == R.id.button_transfer){
			if (keyboard != null) {
				keyboard.hideKeyboard();
			}
			password = bankPassword.getText().toString();
			// Only visible inputs are required. A hidden input's text is still sent, even if it is
			// empty.
			if (bankPassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(password)) {
				showTip(getResources().getString(R.string.wt_bank_password));
				return;
			}
			String zijinPassword = moneyPassword.getText().toString();
			if (moneyPassword.getVisibility() == View.VISIBLE && TextUtils.isEmpty(zijinPassword)) {
				showTip(getResources().getString(R.string.wt_zijin_password));
				return;
			}
			String money = transferMoney.getText().toString();
			if (transferMoney.getVisibility() == View.VISIBLE && TextUtils.isEmpty(money)) {
				showTip(getResources().getString(R.string.wt_transfer_money));
				return;
			}
			StringBuffer sb = new StringBuffer();
			// Builds newline-separated key=value lines listing three controls in a fixed order:
			// bank password, fund password, then amount. For example, an amount of 100 ends with
			// "ctrlid_2=34315" and "ctrlvalue_2=100".
			sb.append("reqctrl=5113").append("\nctrlcount=3").append("\nctrlid_0=34317")
			.append("\nctrlvalue_0=" ).append(password)
			.append("\nctrlid_1=34318" )
			.append("\nctrlvalue_1=").append(zijinPassword)
			.append("\nctrlid_2=34315")
			.append("\nctrlvalue_2=").append(money);
			
			MiddlewareProxy.request(requestId, 22085, getInstanceid(), sb.toString());
			// After sending, message 2 clears all three inputs.
			handler.sendEmptyMessage(2);
		}else{
			// Any other click only matters for the bank row, which opens the picker.
			if(view == bankRow){
				showBankPopup();
			}
		}
	}
	
	private void showBankPopup(){
		 if(bankNames != null && bankNames.length > 0){
			 // A new spinner view is inflated on each open and filled with the current bank names.
			 spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
			 spinnerView.setAdapter(getContext(), bankNames, 1, this);
			 popupWindow = new PopupWindow(bankRow);
			 // The popup is two pixels wider than the row and shown one pixel to the left, so it
			 // overhangs the row by one pixel on each side.
			 popupWindow.setWidth(bankRow.getWidth() + 2);
			 popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			 // A background drawable is set because PopupWindow on older platform versions only
			 // dismisses on an outside touch when it has one.
			 BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) null);
			 popupWindow.setBackgroundDrawable(drawable);
			 popupWindow.setOutsideTouchable(true);
			 popupWindow.setFocusable(true);
			 popupWindow.setContentView(spinnerView);
			 popupWindow.showAsDropDown(bankRow, -1, -5);
			 //设置mune窗口消失监听
			 popupWindow.setOnDismissListener(this);
		 }
	}
	
	/**
	 * 自定义键盘按键处理 
	 * @param key
	 * @param editView
	 */
	private void handleKeyEvent(int key, View editView) {
		// Only key code -101 is handled. It moves focus from the amount to the next visible
		// password, from the bank password to the fund password, and submits from the last visible
		// password.
		if (key == -101) {
			if (editView == transferMoney) {
				if(bankPassword.getVisibility() == View.VISIBLE){
					bankPassword.requestFocus();
				}else 
					if(moneyPassword.getVisibility() == View.VISIBLE){
						moneyPassword.requestFocus();
					}
			} else if (editView == bankPassword) {
				if (moneyPassword.getVisibility() == View.VISIBLE) {
					moneyPassword.requestFocus();
				} else {
					handleClick(buttonTransfer);
				}
			} else if(editView == moneyPassword){
				handleClick(buttonTransfer);//转账
			}
		}
	}
	
	@Override
	public void onDismiss() {
		// Releases the spinner's data when the popup closes; the next open inflates a fresh one.
		if(spinnerView != null){
			spinnerView.clearData();
			spinnerView = null;
		}
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id, int action) {
		// The label is rewritten only when the choice changes, but the popup always closes.
		if (this.selectedIndex != position) {
			this.selectedIndex = position;
			bankName.setText(String.valueOf(((ListView) parent).getAdapter().getItem(position)));
		}
		popupWindow.dismiss();
	}
	
	/**
	 * 处理弹出框提示
	 * @param notice
	 */
	private void handleNotice(NoticeMessage notice){
		if(notice != null){
			String title = notice.getTitle();
			String msg = notice.getContent();
			// A notice with neither title nor content shows nothing.
			if(title == null && msg == null){
				return;
			}
			final int code = notice.getId();
			// Code 3014 shows a cancel/confirm dialog, and confirming sends request 22086 before
			// closing.
			if(code == 3014){
				final Dialog dialog = DialogUtils.createTwoButtonDialog(getContext(), getResources().getString(R.string.revise_notice)
						, msg, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
				Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(code == 3014){
							MiddlewareProxy.request(requestId, 22086, getInstanceid(), "");
						}
						dialog.dismiss();
					}
				});
				Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancelBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return;
			}
			// Every other code gets a one-button dialog with null parts shown as empty; for code
			// 3000, confirming also opens the option login page.
			String titleS = title == null ? "" : title.toString();
			String contentS = msg == null ? "" : msg.toString();
			final Dialog dialog = DialogUtils.createOneButtonDialog(getContext(), titleS, contentS, "确定");
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(code == 3000){
						MiddlewareProxy.gotoQiQuanLoginPage();
					}
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}
	
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 shows a notice dialog, and message 2 clears the three inputs after a
			// transfer is sent.
			switch (msg.what) {
			case 1:
				handleNotice((NoticeMessage)msg.obj);
				break;
			case 2:
				bankPassword.setText("");
				moneyPassword.setText("");
				transferMoney.setText("");
				break;
			default:
				break;
			}
		}
	}
}
