/*
 * Lays out the bank-to-securities transfer form: a bank spinner, password and amount fields for a
 * transfer, and password fields plus a balance label for a bank balance query. After inflation the
 * view fields are bound and both buttons lead to onClick, which checks each visible input and
 * sends a key=value request through AppCore.forceRequest under FRAME_ID and PAGE_ID. Replies come
 * in through receive, where each view change is queued with post. Control flags in a
 * StuffCtrlStruct show or hide fields and fill the bank list and the balance. An ErrorMessage with
 * code 3014 opens a confirm dialog, and any other error code opens a plain prompt.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.StuffCtrlStruct;
import unnamed.ErrorMessage;
import unnamed.ConfirmOkListener;
import unnamed.ConfirmCancelListener;
import unnamed.ConfirmDismissListener;
import unnamed.PromptOkListener;
import unnamed.PromptDismissListener;
import unnamed.VisibilityRunnable;
import unnamed.BankRowUpdater;
import unnamed.MoneyValueUpdater;
import unnamed.ShowConfirmRunnable;
import unnamed.ShowErrorRunnable;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;

/**
 * 银证转证券页面组件
 * */
public class WeiTuoBankToStockLayout extends LinearLayout implements View.OnClickListener, Component, PacketReceiver {
	/**
	 * Frame and page ids sent with every request from this page; the holdings page opens this page
	 * with the same frame number, 2621.
	 */
	public static final int FRAME_ID    = 2621;
	public static final int PAGE_ID    = 1826;
	/**
	 * Set by getInstanceid on each call; it stays -1 until a registration succeeds.
	 */
	private int instanceId = -1;
	/**
	 * Returned by OnNotifyProcess and read through accessStatusA; like statusB, it is assigned
	 * nowhere else in this class.
	 */
	private int statusA = 0;
	private int statusB = 1;

	/**
	 * Control ids that receive looks up in the StuffCtrlStruct, in this order; receive maps them
	 * to bankRow, bankPassword, dealPassword, queryBankPassword, moneyPassword and bankMoneyValue.
	 * The request builders derive ctrlcount from its length: 6 - 2 = 4 for a transfer and 6 - 3 =
	 * 3 for a query.
	 */
	private static final int[] CTRL_IDS = 
		new int[] {116, 96, 97, 103, 120, 104};
	
	/**  ================= 转账控件 ================= */
	/** 银行 */
	private Spinner bankRow;
	/** 银行密码 */
	private EditText bankPassword;
	/** 交易密码 */
	private EditText dealPassword;
	/** 转账金额 */
	private EditText transferMoney;
	/**  ================= 查询控件 ================= */
	/** 银行密码 */
	private EditText queryBankPassword;
	/** 资金密码 */
	private EditText moneyPassword;
	/** 银行可用资金 */
	private TextView bankMoneyValue;
	/** 转账按钮 */
	private Button buttonTransfer;
	/** 查询按钮 */
	private Button buttonQuery;
	/** spinner上次的值 */
	private String lastBankRow;
	
	public WeiTuoBankToStockLayout(Context context) {
		this(context, null);
	}
	
	public WeiTuoBankToStockLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Public static bridges such as this one give code outside the class access to private members
	 * of a given layout.
	 */
	public static int accessStatusA(WeiTuoBankToStockLayout layout) {
		return layout.statusA;
	}
	
	/**
	 * 银证转证券页面显示确认对话框;
	 * */
	private void showConfirmDialog(Message2 msg){
		// Only an ErrorMessage supplies the dialog text; any other message is ignored and no
		// dialog appears.
		if(msg instanceof ErrorMessage){
			ErrorMessage error = (ErrorMessage)msg;
			String title = "银证转证券确认";
			Dialog alert = new AlertDialog.Builder(this.getContext())
				.setTitle(title)
				.setMessage(error.getContent())
				// 确定
				.setPositiveButton("确定", new ConfirmOkListener(this))
				// 取消
				.setNegativeButton("取消", new ConfirmCancelListener(this)).create();
			alert.setOnDismissListener(new ConfirmDismissListener(this));
			alert.show();
		}
	}

	/** 调用post设置控件可见或不可见;
	 * @param v 控件;
	 * @param type 0为VISIBLE， 8为GONE;
	 * */
	private void postSetVisibility(View v,int type ){
		// Android views may only be changed on the UI thread, so the change is queued through
		// View.post and is applied after this method returns, not during it.
		this.post(new VisibilityRunnable(this, v, type));
	}

	public static void accessShowConfirmDialog(WeiTuoBankToStockLayout layout, Message2 msg) {
		layout.showConfirmDialog(msg);
	}

	public static void accessShowDialog(WeiTuoBankToStockLayout layout, String title, String message) {
		layout.showDialog(title, message);
	}

	public static void accessSetSpinnerItems(WeiTuoBankToStockLayout layout, String[] banks) {
		layout.setSpinnerItems(banks);
	}
	
	/**
	 * 显示提示框;
	 * @param msg
	 */
	private void showMessage(String msg){
		// Passing an empty title makes showDialog use its default prompt title.
		showDialog("" ,msg);
	}
	
	/**
	 * 显示对话框;
	 * @param title
	 * @param message
	 */
	private void showDialog(String title, String message){
		// A null or empty message shows nothing, so callers need not check the text first.
		if((message == null || "".equals(message))){
			return;
		}
		if((title == null || "".equals(title))){
			title = "提示：";
		}
		Dialog alert = new AlertDialog.Builder(this.getContext())
		.setTitle(title)
		.setMessage(message)
		// 确定
		.setPositiveButton("确定", new PromptOkListener(this)).create();
		alert.setOnDismissListener(new PromptDismissListener(this));
		alert.show();
	}

	/** 对SPINNER控件的数据进行渲染 
	 * @param banks;
	 * */
	private void setSpinnerItems(String[] banks){
		// Each call builds a new adapter over the given array and replaces the old one, so the
		// spinner lists exactly these names.
		ArrayAdapter arratAdapt=new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,banks );
		arratAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankRow.setAdapter(arratAdapt);
	}

	public static int accessStatusB(WeiTuoBankToStockLayout layout) {
		return layout.statusB;
	}

	public static TextView accessBankMoneyValue(WeiTuoBankToStockLayout layout) {
		return layout.bankMoneyValue;
	}
	
	/**
	 * Returns statusA, which holds 0 throughout the shown code.
	 */
	public int OnNotifyProcess(String arg0) {
	   return statusA;
	}

	/**
	 * Registers this layout with InstanceManager on every call and returns the id. If registration
	 * throws, the stack trace is printed and the previous id is returned, which is -1 at first.
	 * request and both onClick branches call this right before sending.
	 */
	public int getInstanceid() {
		try {
			instanceId = InstanceManager.register(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return instanceId;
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
		int clickId = v.getId();
		String bankPasswordStr;
		String dealPasswordStr;
		String transferMoneyStr;
		String queryBankPasswordStr;
		String moneyPasswordStr;
		String param = "";
		// Both requests send the spinner position, not the bank name, as the value for control
		// 116.
		int selectedRow = bankRow.getSelectedItemPosition();
		if(clickId ==R.id.button_transfer)	{//转账;
			Logger.debug("kop", "button_transfer!");
			bankPasswordStr = bankPassword.getText().toString();
			// A getVisibility() result of 0 means VISIBLE. A field that receive has hidden is not
			// checked, and its text, even if empty, is still sent.
			if(bankPassword.getVisibility() == 0){
				if(bankPasswordStr == null || "".equals(bankPasswordStr)){
					this.showMessage(this.getResources().getString(R.string.wt_bank_password));
					return;
				}
			}
			dealPasswordStr = dealPassword.getText().toString();
			if(dealPassword.getVisibility() == 0){
				if(dealPasswordStr == null || "".equals(dealPasswordStr)){
					this.showMessage(this.getResources().getString(R.string.wt_deal_password));
					return;
				}
			}
			transferMoneyStr = transferMoney.getText().toString();
			if(transferMoney.getVisibility() == 0){
				if(transferMoneyStr == null || "".equals(transferMoneyStr)){
					this.showMessage(this.getResources().getString(R.string.wt_transfer_money));
					return;
				}
			}
				
			// Builds four ctrlid_/ctrlvalue_ pairs, each line ending in CRLF, and finishes with
			// reqctrl=6011. With the second bank selected, the text starts ctrlcount=4,
			// ctrlid_0=116, ctrlvalue_0=1 on separate lines. Ids 96, 97 and 98 then carry the bank
			// password, the trade password and the amount. The amount id, 98, is written as a
			// literal and is not in CTRL_IDS.
			param = new StringBuffer("ctrlcount=")
				.append(CTRL_IDS.length - 2).append("\r\n")
				.append("ctrlid_").append(0).append("=")
				.append(CTRL_IDS[0]).append("\r\n").append("ctrlvalue_").append(0)
				.append("=").append(selectedRow).append("\r\n").append("ctrlid_")
				.append(1).append("=").append(CTRL_IDS[1]).append("\r\n")
				.append("ctrlvalue_").append(1).append("=").append(bankPasswordStr)
				.append("\r\n").append("ctrlid_").append(2).append("=")
				.append(CTRL_IDS[2]).append("\r\n").append("ctrlvalue_")
				.append(2).append("=").append(dealPasswordStr).append("\r\n")
				.append("ctrlid_").append(3).append("=").append(98)
				.append("\r\n").append("ctrlvalue_").append(3).append("=")
				.append(transferMoneyStr).append("\r\n").append("reqctrl=")
				.append(6011).toString();
			// The entered text is not cleared after sending, so the fields keep their values while
			// the reply is pending.
			AppCore.forceRequest(FRAME_ID, PAGE_ID, this
				.getInstanceid(), param);
		}else if(clickId ==R.id.button_query){//查询;
			Logger.debug("kop", "button_query!");
			queryBankPasswordStr = queryBankPassword.getText().toString();
			if(queryBankPassword.getVisibility() == 0){
				if(queryBankPasswordStr == null || "".equals(queryBankPasswordStr)){
					this.showMessage(this.getResources().getString(R.string.wt_bank_password));
					return;
				}
			}
			moneyPasswordStr = moneyPassword.getText().toString();
			if(moneyPassword.getVisibility() == 0){
				if(moneyPasswordStr == null || "".equals(moneyPasswordStr)){
					this.showMessage(this.getResources().getString(R.string.wt_zijin_password));
					return;
				}
			}
			// Three pairs with the literal ids 116, 103 and 120, ending in reqctrl=6015. ctrlcount
			// comes from 6 - 3 = 3, so adding ids to CTRL_IDS changes this count without adding a
			// pair.
			param = new StringBuffer("ctrlcount=").append(CTRL_IDS.length -3)
				.append("\r\n").append("ctrlid_").append(0).append("=")
				.append(116).append("\r\n").append("ctrlvalue_").append(0)
				.append("=").append(selectedRow)
				.append("\r\n").append("ctrlid_").append(1).append("=")
				.append(103).append("\r\n").append("ctrlvalue_").append(1)
				.append("=").append(queryBankPasswordStr).append("\r\n")
				.append("ctrlid_").append(2).append("=").append(120).append("\r\n")
				.append("ctrlvalue_").append(2).append("=").append(moneyPasswordStr)
				.append("\r\n").append("reqctrl=").append(6015)
				.toString();	
			AppCore.forceRequest(FRAME_ID, PAGE_ID, this.getInstanceid(), param);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binds every view by id. onClick reads bankRow before it checks which button was pressed,
		// and receive changes these views, so both depend on this method having run.
		bankRow = (Spinner)this.findViewById(R.id.bank_row);
		
		bankPassword = (EditText)this.findViewById(R.id.bank_password);

		dealPassword = (EditText)this.findViewById(R.id.deal_password);
	
		transferMoney = (EditText)this.findViewById(R.id.transfer_money);
		
		queryBankPassword = (EditText)this.findViewById(R.id.bank_password1);
		
		moneyPassword = (EditText)this.findViewById(R.id.money_password);
		bankMoneyValue = (TextView)this.findViewById(R.id.bank_money_value);
		buttonTransfer = (Button)this.findViewById(R.id.button_transfer);
		// Both buttons share this layout as their listener, and onClick tells them apart by view
		// id.
		buttonTransfer.setOnClickListener(this);
		buttonQuery = (Button)this.findViewById(R.id.button_query);
		buttonQuery.setOnClickListener(this);
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onPageFinishInflate() {	
		
	}

	@Override
	public void onRemove() {
		// Drops the registration that getInstanceid made.
		InstanceManager.unregister(this);		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A null param, or a value that is not an ErrorMessage, leaves the page unchanged. An
		// ErrorMessage is shown at once, not posted, with its own title and content.
		Object obj = (param == null) ? null : param.getValue();
		if(obj instanceof ErrorMessage){
			ErrorMessage error = (ErrorMessage)obj;
			showDialog(error.getTitle(), error.getContent());
		}
	}

	@Override
	public void receive(Message2 msg) {
		if(msg instanceof StuffCtrlStruct){
			StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct)msg;
			int currentCtrlId = -1;
			String value = "";
			boolean isVisibility = true;
			for(int i=0, length=CTRL_IDS.length; i < length; i++){
				// isVisibility is true when bit 0x8000000 of the control type is set, and the
				// control is then hidden (GONE). Otherwise the control is shown, and for ids 116
				// and 104 it is also filled from its content.
				isVisibility = ((stuffCtrlStruct.getCtrlType(CTRL_IDS[i]) & 0x8000000) == 0x8000000);
				/* 是否隐藏控件 */
				if(isVisibility){
					switch(CTRL_IDS[i]){
						case 116:
							this.postSetVisibility(bankRow, 8);
							break;
						case 96:
							this.postSetVisibility(bankPassword, 8);
							break;
						case 97:
							this.postSetVisibility(dealPassword, 8);
							break;
						case 103:
							this.postSetVisibility(queryBankPassword, 8);
							break;
						case 120:
							this.postSetVisibility(moneyPassword, 8);
							break;
						case 104:
							this.postSetVisibility(bankMoneyValue, 8);
							break;
						default:
							break;
					}
				}else{//显示控件;
					// The content is read only for shown controls, and only the 116 and 104 cases
					// use it.
					value = stuffCtrlStruct.getCtrlContent(CTRL_IDS[i]);
					currentCtrlId= CTRL_IDS[i];
					switch(currentCtrlId){
						case 116://下拉框
							this.postSetVisibility(bankRow, 0);
							// The spinner is refilled on the first reply, or when the content
							// differs from the last one applied. A null content leaves both the
							// spinner and lastBankRow unchanged.
							if((lastBankRow != null &&
									!(lastBankRow).equals(value)) || lastBankRow == null){
								if(value != null){
									lastBankRow = value;
									post(new BankRowUpdater(this, value));
								}
							}
							break;
						case 104://资金余额
							this.postSetVisibility(bankMoneyValue, 0);
							if(value != null && !"".equals(value)){
								try{
									// For a content of "x", newline, "1234.56", newline, "y", the
									// first newline is at index 1, so the substring runs from 2 up
									// to the second newline and gives "1234.56". With fewer than
									// two newlines, indexOf returns -1, substring throws, and the
									// catch logs it and leaves the label unchanged.
									int index = value.indexOf('\n');//取出第一个与第二个换行之间的值;
									value = value.substring(index + 1, value.indexOf('\n', index + 1));

									// The literal text "null" is skipped, so the label keeps its
									// previous value.
									if(value != null && !"null".equals(value)){
										post(new MoneyValueUpdater(this, value));
									}
								}catch (Exception e) {
									Logger.debug("kop", "There is a exception at @EQEditModel.update()");
								}
							}
							break;
						case 96:
							this.postSetVisibility(bankPassword, 0);
							break;
						case 97:
							this.postSetVisibility(dealPassword, 0);
							break;
						case 103:
							this.postSetVisibility(queryBankPassword, 0);
							break;
						case 120:
							this.postSetVisibility(moneyPassword, 0);
							break;
						default:
							break;
					}
				}
			}
		}else if(msg instanceof ErrorMessage){
			ErrorMessage error = (ErrorMessage)msg;
			if(error.getCode() == 3014){//如果是3014，则表示是银证转证券确认提示框;
				this.post(new ShowConfirmRunnable(this, msg));
			}else{
				// Every other error code becomes a plain prompt, which is also queued with post.
				this.post(new ShowErrorRunnable(this, error));
			}
		}
	}

	@Override
	public void request() {
		// Sends an empty parameter string, unlike the button requests, which carry control values.
		AppCore.request(FRAME_ID, PAGE_ID,  getInstanceid(), "");
	}

	@Override
	public void unlock() {
		
	}

}
