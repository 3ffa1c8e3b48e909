/*
 * A page that locks or unlocks shares of a stock, with the mode read from a styleable attribute.
 * On foreground it themes itself, loads the embedded stock list for the mode, picks the matching
 * function id and attaches a custom keyboard to the amount field. Picking a stock fills the name,
 * code and available amount, and plus/minus buttons step the amount while a text watcher caps it.
 * Confirming sends a three-control request through MiddlewareProxy. Replies reach receive and are
 * handed to ResultHandler, which shows result dialogs, fills stock info, or resets and reloads.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ComponentPage;
import unnamed.ComponentContainer;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.CustomKeyboard;
import unnamed.DialogUtils;
import unnamed.StockItem;
import unnamed.RuntimeParam;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.NoticeMessage;
import unnamed.ThemeAttrs;
import unnamed.Logger;

public class StockOptionLockAndUnlock extends RelativeLayout implements
		ComponentPage, ComponentContainer, DataReceiver2, View.OnClickListener,
		StockOptionBDStockList.OnStockSelectListener {
	/**
	 * Columns that updateStockInfo reads from a table reply. Only 2103 and 4086 have a case in its
	 * switch, so the data for 2102 is read but never shown.
	 */
	private static final int[] columnIds = new int[] { 2103, 2102, 4086 };
	private Button lockButton;
	private TextView stockNameView;
	private TextView canUseAmountView;
	private TextView stockCodeView;
	private EditText amountEdit;
	private StockOptionBDStockList stockList;
	private CustomKeyboard keyboard;
	/**
	 * Set by loadStockList to 3608 in mode 1 or 3609 in mode 2, and used as the function id of the
	 * confirm request. It stays 0 until loadStockList runs.
	 */
	private int functionId;
	private ResultHandler resultHandler;
	/**
	 * Mode from the layout attribute. Mode 1 gets the lock title, the red button and the zqsd
	 * operation code. Any other value gets the blue button and zqjs, and only modes 1 and 2 choose
	 * a list type and function id.
	 */
	private int operationType;
	private int stepAmount = 100;

	public StockOptionLockAndUnlock(Context context) {
		super(context);
	}
	public StockOptionLockAndUnlock(Context context, AttributeSet attrs){
		super(context, attrs);
		// Only this constructor reads the attribute. The other two leave operationType at 0.
		init(context, attrs);
	}
	public StockOptionLockAndUnlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void init(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.Styleable.GgqqTransaction);
		// Reads index 0 of the styleable array and falls back to 1 when the attribute is absent.
		// The array is recycled once the value is read.
		operationType = a.getInt(0, 1);
		a.recycle();
	}
	@Override
	public void onPageFinishInflate(){}
	
	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}
	
	private void initViews(){
		setFocusableInTouchMode(true);
		// The handler binds to the looper of the thread that inflates the view, normally the UI
		// thread. Dialogs and view updates triggered by replies therefore run there.
		resultHandler = new ResultHandler();
		lockButton = (Button) findViewById(R.id.btn_lock_and_unlock);
		lockButton.setOnClickListener(this);
		stockNameView = (TextView) findViewById(R.id.stockname);
		canUseAmountView = (TextView) findViewById(R.id.can_use_amount);
		stockCodeView = (TextView) findViewById(R.id.stock_code_et);
		TextView sub = (TextView)findViewById(R.id.content_amount_sub);
		sub.setOnClickListener(this);
		TextView add = (TextView)findViewById(R.id.content_amount_add);
		add.setOnClickListener(this);
		amountEdit = (EditText) findViewById(R.id.amount_et);
		stockList = (StockOptionBDStockList)findViewById(R.id.weituo_stock_list);
		stockList.addItemClickStockSelectListner(this);
		amountEdit.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s){
             String amountString = s.toString();
			String canUseAmountString = (String)canUseAmountView.getText();
			// Nothing is capped while the field is empty or before a stock with an available
			// amount has been chosen.
			if(TextUtils.isEmpty(canUseAmountString) || TextUtils.isEmpty(amountString)){
					return;
				}
				// The available amount may carry decimals. For example, "500.00" becomes 500, and
				// typing 800 rewrites the field to 500 with the cursor at the end. That rewrite
				// fires the watcher again, and it stops because 500 is not above the cap.
				int canUseAmount = (int)Float.parseFloat(canUseAmountString);
				int amount = Integer.parseInt(amountString);
				if(amount > canUseAmount){
					amountString = String.valueOf(canUseAmount);
					amountEdit.setText(amountString);
					Selection.setSelection(amountEdit.getText(), amountString.length());
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
	}
	
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_global_bg_color));
		findViewById(R.id.content_stock).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color));
		findViewById(R.id.content_price).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color));
		int color = ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color);
		((TextView) findViewById(R.id.stockname)).setTextColor(color);
		((TextView) findViewById(R.id.stock_code_tv)).setTextColor(color);
		((TextView) findViewById(R.id.stock_code_et)).setTextColor(color);
		((TextView) findViewById(R.id.xq_volume_tv)).setTextColor(color);
		color = ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_titletext_color);
		
		((TextView) findViewById(R.id.content_amount_add)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.ggqq_iaoyi_buy_plus_bg));
		((TextView) findViewById(R.id.content_amount_sub)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.ggqq_iaoyi_buy_minus_bg));
		((TextView) findViewById(R.id.dieting_title)).setTextColor(color);
		((TextView) findViewById(R.id.can_use_amount)).setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_textselect_color));
		((TextView) findViewById(R.id.can_use_amount_volumn2)).setTextColor(color);
		EditText edit = (EditText) findViewById(R.id.amount_et);
		edit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_buy_input_bg));
		edit.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
		// Mode 1 gets the red button background, and every other mode gets the blue one.
		if (operationType == 1){
			lockButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_red_corner_button_background));
		} else {
			lockButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_btn_bg));
		}
	}
	
	@Override
	public void onClick(final View view) {
		switch(view.getId())
		{
		case R.id.content_amount_add:		
			String sub_num = amountEdit.getText().toString();
			String dead_num = canUseAmountView.getText().toString();
			// Example: "300" becomes 400. An empty field becomes 100 only when the available
			// amount text is numeric. The add path does not cap the value itself; the text watcher
			// clamps it afterwards.
			if (!"".equals(sub_num)) {
				amountEdit.requestFocus();
				int num = Integer.parseInt(sub_num);
				setAmountETText(num + stepAmount);
			} else {
				if (HexinUtils.isDigital(dead_num)) {
					setAmountETText(100);
				}
			}
			break;
		case R.id.content_amount_sub:							
			sub_num = amountEdit.getText().toString();			
			dead_num = canUseAmountView.getText().toString();			
			if(!"".equals(sub_num)){
				amountEdit.requestFocus();								
				int num = Integer.parseInt(sub_num);								
				int num_ =num-stepAmount;								
				// A step that would go below zero keeps the value: 60 stays 60, while 260 becomes
				// 160.
				setAmountETText(num_ < 0 ? num : num_);							
			}else{								
				if( HexinUtils.isDigital(dead_num)){									
					setAmountETText(0);								
				}							
			}	
			break;
		case R.id.btn_lock_and_unlock:
			String stockCode = stockCodeView.getText().toString();			
			String amount = amountEdit.getText().toString();			
			String stockName = stockNameView.getText().toString();			
			// An empty amount, or a numeric amount of zero or less, shows an alert and returns
			// focus to the field. Nothing is sent.
			if(("".equals(amount))||(HexinUtils.isDigital(amount)&&Integer.parseInt(amount)<=0)){				
				showAlert("提示", "请输入委托数量！");				
				amountEdit.requestFocus();				
				break;			
			}			
			if (keyboard != null){				
				keyboard.hide();			
			}			
			// If the code view still holds the placeholder set by resetInputs, no stock has been
			// picked, so the request is refused.
			if("".equals(stockCode) || "股票代码".equals(stockCode.trim())){				
				showAlert("提示", "请从列表中选择股票！");				
				break;			
			}			
			showConfirmDialog(stockName, stockCode, amount);	
			break;
		default:
			break;
		}
	}
	private void setAmountETText(int amount){
		// Moving the selection to the end keeps the cursor after the new digits.
		amountEdit.setText(amount+"");
		Editable edit = amountEdit.getText();
		if (edit != null) {
			Selection.setSelection(edit, edit.toString().length());
		}
	}
	@Override
	public void receive(DataStruct dataStruct) {
		// Replies are posted to resultHandler instead of touching views here: what 1 carries a
		// notice and what 2 carries table data. Any other DataStruct type is dropped.
		if (dataStruct instanceof NoticeMessage) {	//数据类型是提示信息
			NoticeMessage noticeMsg = (NoticeMessage) dataStruct;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = noticeMsg;
			resultHandler.sendMessage(msg);
		} else if (dataStruct instanceof StuffTableStruct) {
			StuffTableStruct stuff = (StuffTableStruct) dataStruct;
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = stuff;
			resultHandler.sendMessage(msg);
		}
	}
	
	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			// What 3 is posted only by the OK button of a result dialog with code 3121. It clears
			// the inputs and then reloads the list.
			switch (msg.what) {
			case 1:
				showResultDialog((NoticeMessage) msg.obj);
				break;
			case 2:
				updateStockInfo((StuffTableStruct) msg.obj);
				break;
			case 3:
				resetInputs();
				loadStockList();
				break;
			}
		}
	}
	
	@Override
	public void request() {}
	private void loadStockList(){
		// Mode 1 asks the list for type 0 and mode 2 for type 1. In any other mode the list type
		// and functionId are left as they were, but data is still requested.
		if (operationType == 1){	
			stockList.setDatas(0);
			functionId = 3608;
		} else if (operationType == 2){
			stockList.setDatas(1); 
			functionId = 3609;
		}
		stockList.requestDatas();
	}
	private int getInstanceId() {
		// Returns -1 if the instance queue is full, and the request is then sent with that id.
		int instanceId = -1;
		try {
			instanceId = InstanceManager.getInstanceId(this);
		} catch (QueueFullException e) {
			Logger.printStackTrace(e);
		}
		return instanceId;
	}
	private void resetInputs(){
		// These placeholder texts are what the confirm check compares the code against.
		stockNameView.setText("股票名称");
		canUseAmountView.setText("");
		stockCodeView.setText("股票代码");
		amountEdit.setText("");
		amountEdit.requestFocus();
	}
	private void updateStockInfo(StuffTableStruct stuffData){
		int maxRow = stuffData.getRow();
		if (maxRow == 0) {	//查询不到此股票代码
			showAlert("提示", "无此证券代码记录");
			return;
		}
		
		// For each column the inner loop walks every row, so with several rows the last row's
		// value is the one left on screen.
		for (int i = 0; i < columnIds.length; i++) {
			int cid = columnIds[i];
			String[] value = stuffData.getColumnData(stuffData.getColumnIndex(cid));
			if (value != null) {
				for (int index = 0; index < maxRow; index++) {
					switch (cid) {
					case 2103: // 证券名称
						stockNameView.setText(value[index]);
						break;
					case 4086: //可用数量
						canUseAmountView.setText(value[index]);
						break;
					}
				}
			}
		}
	}
	/**
	 * 动态显示操作结果对话框
	 */
	private void showResultDialog(NoticeMessage resultMsg) {
		String msgTitle = resultMsg.getTitle();
		String msgContent = resultMsg.getContent();		
		// The dialog is shown only when both title and content are non-empty. Otherwise the notice
		// is silently ignored.
		if (null != msgContent && !"".equals(msgContent) && null != msgTitle && !"".equals(msgTitle)) {
			String obj_ok = getResources().getString(R.string.button_ok);	
			Dialog dialog = DialogUtils.createOneButtonDialog(getContext(),
					msgTitle == null ? "" : msgTitle.toString(),
							msgContent == null ? "" : msgContent.toString(), obj_ok);
			final Dialog alertDialog = dialog; 
			Button btnOK = (Button) dialog.findViewById(R.id.ok_btn);
			final int resultCode = resultMsg.getResultCode();
			btnOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Code 3121 resets and reloads through the handler, and code 3000 opens the
					// option login page. The dialog is dismissed for any code.
					if (resultCode == 3121) {
						resultHandler.sendEmptyMessage(3);
					} else if (resultCode == 3000) {
						MiddlewareProxy.gotoQiQuanLoginPage();
					}
					if (alertDialog != null) {
						alertDialog.dismiss();
					}					
				}
			});
			alertDialog.show();			
		}
	}
	
	private void showAlert(String title, String message){
		// An empty message shows no dialog, and an empty or null title is replaced with a default.
		if (null != message && !"".equals(message)) {
			if (null == title || "".equals(title)) {
				title = "提示：";
			}
			Dialog dialog = DialogUtils.createOneButtonDialog(getContext(), title, message, "确定");
			final Dialog alertDialog = dialog; 
			View btnOK = dialog.findViewById(R.id.ok_btn);
			btnOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}
	
	private void showConfirmDialog(String stockName,final String stockCode,final String amount){
		String title = "";
		String confirm = getResources().getString(R.string.button_ok);
		String cancel = getResources().getString(R.string.button_cancel);
		String msg = "";
		// The lock and unlock texts differ only in the title and the label of the third line. In
		// other modes the title and message stay empty.
		if (operationType == 1){
			title = "证券锁定";
			msg = "1.证券名称:\r" 
                + "\r" + stockName
				+ "\r\n" 
                + "\n2.证券代码:\r"
                + "\r" + stockCode
                + "\r\n"
                + "\n3.锁定数量:\r" 
                + "\r" + amount;
		} else if (operationType == 2){
			title = "证券解锁";						
			msg = "1.证券名称:\r" 
                + "\r" + stockName
				+ "\r\n" 
                + "\n2.证券代码:\r"
                + "\r" + stockCode
                + "\r\n"
                + "\n3.解锁数量:\r" 
                + "\r" + amount;
		}
		
		final Dialog dialog = DialogUtils.createTwoButtonDialog(getContext(), title, msg, cancel,
				confirm);
		Button btnOK = (Button) dialog.findViewById(R.id.ok_btn);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StringBuffer sb = new StringBuffer();
				String operationcode;
				if (operationType == 1){
					operationcode = "zqsd";
				} else {
					operationcode = "zqjs";
				}
				// The body is newline-separated key=value lines. Example: code 600000 and amount
				// 200 in mode 1 give ctrlcount=3, ctrlid_0=2102, ctrlvalue_0=600000,
				// ctrlid_1=3029, ctrlvalue_1=zqsd, ctrlid_2=3016, ctrlvalue_2=200.
				sb.append("ctrlcount=3\n");
				sb.append("ctrlid_0=").append("2102").append("\nctrlvalue_0=")
						.append(stockCode);
				sb.append("\nctrlid_1=").append("3029")
						.append("\nctrlvalue_1=").append(operationcode);
				sb.append("\nctrlid_2=").append("3016")
						.append("\nctrlvalue_2=").append(amount);
				// Uses the functionId chosen by the last loadStockList call, and the reply comes
				// back through receive.
				MiddlewareProxy.request(functionId, 22061, getInstanceId(), sb.toString());
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	@Override
	public void lock() {}
	@Override
	public void unlock() {}
	
	public int OnNotifyProcess(String action) {
		return 0;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {}
	
	@Override
	public void onBackground() {
		// Clears the inputs when the page leaves the screen, so a return starts with the
		// placeholders.
		resetInputs();
	}
	@Override
	public void onForeground() {
		applyTheme();
		// stockList is null after onRemove, so a later foreground only themes the page, focuses
		// the field and checks the keyboard.
		if (stockList != null){
			stockList.initTheme();
			loadStockList();
		}		
		amountEdit.requestFocus();
		initKeyboard();
	}
	private void initKeyboard(){
		// A keyboard is built and registered only when none exists or the previous one is no
		// longer valid, so repeated foregrounds reuse it.
		if (keyboard == null || !keyboard.isValid()){
			keyboard = new CustomKeyboard(getContext());
			CustomKeyboard.KeyboardField kfield = new CustomKeyboard.KeyboardField(amountEdit,3);
			keyboard.addField(kfield);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
		}
	}
	@Override
	public void onRemove() {
		// Releases this page's instance id and detaches from the list so it stops calling
		// notifySelectStock. The keyboard is dropped, and initKeyboard will build a new one.
		InstanceManager.removeInstance(this);
		if (stockList != null){
			stockList.onRemove();
			stockList.removeItemClickStockSelectListner(this);
			stockList = null;
		}
		keyboard = null;
	}
	@Override
	public void onActivity() {}
	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void notifySelectStock(StockItem stock) {
		if (stock != null){
			stockCodeView.setText(stock.stockCode);
			stockNameView.setText(stock.stockName);
			canUseAmountView.setText(stock.canUseAmount);
			// Clearing the amount means the watcher caps the next input against the newly selected
			// stock's available amount.
			amountEdit.setText("");
		}
	}
	
	@Override
	public void onComponentContainerForeground() {}
	@Override
	public void onComponentContainerBackground() {}
	@Override
	public void onComponentContainerRemove() {}
}
