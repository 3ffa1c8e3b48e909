/*
 * A trading page for exercising a stock option held in the account. Picking a row in the holdings
 * list stores the row's code, name and exercisable amount, then sends two requests. A quote
 * request's table arrives in receiveData and fills the price and profit views. Tables delivered to
 * receive are parsed into optionInfo when their code matches the selection. The amount box is
 * clamped to the exercisable amount and priced from optionInfo as the user types. The exercise
 * button sends the order; a notice with code 3016 opens a confirm dialog whose OK sends a second
 * request, any other notice becomes a result dialog, and all callback work is forwarded through
 * UiHandler.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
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

import java.text.DecimalFormat;

import unnamed.ComponentPage;
import unnamed.ComponentContainer;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.CustomKeyboard;
import unnamed.DialogFactory;
import unnamed.StockItem;
import unnamed.RuntimeParam;
import unnamed.DataListener;
import unnamed.NetworkTask;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.NoticeMessage;
import unnamed.Logger;
import unnamed.ViewFactory;

/**
 * 期权行权
 */
public class StockOptionXQ extends RelativeLayout implements ComponentPage,
		ComponentContainer, DataReceiver2, View.OnClickListener, DataListener,
		StockOptionXingQuanStockList.StockSelectListener {

	/**
	 * Column ids read by parseOptionInfo, each mapped to one OptionInfo property; the 3950 value
	 * is compared with the selected stockCode to decide whether the parsed row is kept.
	 */
	private final static int[] fieldIds = new int[] { 3954, 2103, 2102, 3958,
			3952, 3950 };

	// 标题
	private TextView hyTitleView;

	/**
	 * 行权股票名称、代码
	 */
	private TextView hyInfoView;

	/**
	 * 行权股票名称
	 */
	private TextView nameView;

	/**
	 * 行权股票代码
	 */
	private TextView codeView;

	/**
	 * 标的股票最新价
	 */
	private TextView priceView;

	/**
	 * 标的股票浮动盈亏
	 */
	private TextView profitView;

	/**
	 * 标的股票浮动盈亏比例
	 */
	private TextView profitRateView;

	/**
	 * 行权数量输入框
	 */
	private EditText amountEdit;

	/**
	 * 行权数量‘-’
	 */
	private TextView subButton;

	/**
	 * 行权数量‘+’
	 */
	private TextView addButton;

	/**
	 * 可行权数量
	 */
	private TextView couldBuyVolumeView;
	/**
	 * 行权数量框左侧文字
	 */
	private TextView couldBuyVolume1View;
	/**
	 * 行权数量框右侧文字
	 */
	private TextView couldBuyVolume2View;

	/**
	 * 委托金额
	 */
	private TextView couldBuyPriceView;

	/**
	 * 行权按钮
	 */
	private Button buyButton;

	private TextView holdingTitleView;
	/**
	 * Calls back notifySelectStock and notifyListUpdate, is reloaded by the title refresh button
	 * through message 5, and is set to null in onRemove.
	 */
	private StockOptionXingQuanStockList holdingList;

	/**
	 * 最大行权数量
	 */
	private String maxVolume;

	/**
	 * Set from the picked holding; stockCode goes into every request and is compared against
	 * incoming rows, and it stays null until a row is selected.
	 */
	private String stockName;
	private String stockCode;

	/**
	 * Created in initViews; network callbacks hand their work to it so views are only changed on
	 * its thread.
	 */
	private UiHandler uiHandler;

	/**
	 * Null until a matching table is parsed and reset to null on each new selection; while null,
	 * the amount label is not priced and the exercise button refuses to send.
	 */
	private OptionInfo optionInfo;

	/**
	 * Custom keyboard bound to amountEdit; rebuilt in initKeyboard when missing or invalid,
	 * dropped in onRemove.
	 */
	private CustomKeyboard keyboard;

	private View contentView = null;

	private View hyContentView = null;

	private View priceRowView = null;

	private TextView volumeLabelView = null;

	public StockOptionXQ(Context context) {
		super(context);
	}

	public StockOptionXQ(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public StockOptionXQ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Children exist only after inflation, so views are looked up here; everything else in the
	 * class assumes initViews has already run.
	 */
	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	private void initViews() {
		// The no-argument Handler binds to the Looper of the thread doing the inflation, which is
		// where posted replies are later handled.
		uiHandler = new UiHandler();
		contentView = findViewById(R.id.wt_qq_xq_content);
		hyContentView = findViewById(R.id.wt_qq_xq_hy_content);
		hyTitleView = (TextView) findViewById(R.id.wt_qq_xq_hy_title);
		hyInfoView = (TextView) findViewById(R.id.wt_qq_xq_hy_info);
		codeView = (TextView) findViewById(R.id.wt_qq_xq_stockinfo_code);
		nameView = (TextView) findViewById(R.id.wt_qq_xq_stockinfo_name);
		priceView = (TextView) findViewById(R.id.wt_qq_xq_stockinfo_price_value);
		profitView = (TextView) findViewById(R.id.wt_qq_xq_stockinfo_yk_value);
		profitRateView = (TextView) findViewById(R.id.wt_qq_xq_stockinfo_yk_rate_value);

		priceRowView = findViewById(R.id.wt_qq_xq_buy_content_price);
		volumeLabelView = (TextView) findViewById(R.id.wt_qq_xq_buy_volume_tv);

		amountEdit = (EditText) findViewById(R.id.wt_qq_xq_buy_stockvolume_amount);
		addButton = (TextView) findViewById(R.id.wt_qq_xq_buy_stockvolume_amount_add);
		subButton = (TextView) findViewById(R.id.wt_qq_xq_buy_stockvolume_amount_sub);

		couldBuyVolumeView = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn);
		couldBuyVolume1View = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn1);
		couldBuyVolume2View = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn2);
		couldBuyPriceView = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_price);

		buyButton = (Button) findViewById(R.id.wt_qq_xq_buy_xqbtn);

		holdingTitleView = (TextView) findViewById(R.id.wt_qq_xq_chicang_title);
		holdingList = (StockOptionXingQuanStockList) findViewById(R.id.wt_qq_xq_chicang_list);

		buyButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		// Recomputes the order amount on every quantity change, including changes made by
		// setAmountETText and clearInputs.
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Without optionInfo nothing is updated, so the amount label keeps whatever state
				// it had.
				if (optionInfo != null) {
					String num = s.toString();
					String price = optionInfo.getPrice();
					String unit = optionInfo.getUnitCount();
					// Any empty input resets and hides the amount label instead of computing.
					if (TextUtils.isEmpty(num) || TextUtils.isEmpty(price)
							|| TextUtils.isEmpty(unit)) {
						couldBuyPriceView.setText("￥0.0");
						couldBuyPriceView.setVisibility(View.INVISIBLE);
						return;
					}

					try {
						// A null maxVolume counts as zero, so any positive entry is clamped to 0.
						int max = 0;
						if (maxVolume != null) {
							max = Integer.parseInt(maxVolume);
						}
						int intNum = Integer.parseInt(num);
						// Entries above the limit are replaced by the limit; setText runs this
						// watcher again with the clamped text, which then takes the pricing
						// branch. With maxVolume "5", typing 8 becomes 5.
						if (intNum > max) {
							amountEdit.setText(max + "");
							Selection.setSelection(amountEdit.getText(),
									amountEdit.length());
						} else {
							// Amount is price times quantity times unit count: price 0.25,
							// quantity 3 and unit 10000 give 7500.0, shown as ￥7500.0.
							double totalPrice = Double.parseDouble(price)
									* intNum * Integer.parseInt(unit);
							couldBuyPriceView.setVisibility(View.VISIBLE);
							couldBuyPriceView.setText("￥" + totalPrice);
						}
					} catch (NumberFormatException e) {
						// A non-numeric quantity, limit, price or unit is only logged and leaves
						// the label as it was.
						Logger.printStackTrace(e);
					}

				}
			}
		});

		// Registers this page for holding-selection callbacks; the quote requester reports to this
		// page's receiveData.
		holdingList.addItemClickStockSelectListner(this);
		detailRequester = new StockDetailRequester();
		detailRequester.setDataListener(this);
	}

	/**
	 * Applies theme colours and backgrounds to the form; it runs from onForeground, so a theme
	 * change shows when the page returns.
	 */
	public void initTheme() {
		// 标题背景
		final int dialogBgColor = ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_firstpage_menu_bg_color);
		// 标题文字颜色
		final int darkColor = ThemeManager.getColor(getContext(),
				R.color.weituo_firstpage_font_dark_color);
		// 分割线
		final int dividerColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		contentView.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

		buyButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.blue_btn_bg));
		buyButton.setTextColor(getResources().getColor(R.color.new_while));

		hyContentView.setBackgroundResource(dialogBgColor);
		priceRowView.setBackgroundResource(dialogBgColor);

		hyTitleView.setTextColor(darkColor);
		hyInfoView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.ggqq_data_poup_content_titletext_color));
		codeView.setTextColor(darkColor);
		nameView.setTextColor(darkColor);

		holdingTitleView.setTextColor(darkColor);

		volumeLabelView.setTextColor(darkColor);
		amountEdit.setTextColor(darkColor);
		amountEdit.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.ggqq_buy_input_bg));
		addButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.ggqq_iaoyi_buy_plus_bg));
		subButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.ggqq_iaoyi_buy_minus_bg));

		couldBuyVolumeView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.ggqq_data_poup_content_textselect_color));
		couldBuyVolume1View.setTextColor(ThemeManager.getColor(getContext(),
				R.color.ggqq_data_poup_content_titletext_color));
		couldBuyVolume2View.setTextColor(ThemeManager.getColor(getContext(),
				R.color.ggqq_data_poup_content_titletext_color));

		findViewById(R.id.vline1).setBackgroundColor(dividerColor);
		findViewById(R.id.vline2).setBackgroundColor(dividerColor);
		findViewById(R.id.vline3).setBackgroundColor(dividerColor);
		findViewById(R.id.vline4).setBackgroundColor(dividerColor);
	}

	// 行权事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Read before the switch: plus and minus compute from this text, and the exercise branch
		// sends it as the quantity.
		String amount = amountEdit.getText().toString();
		switch (id) {
		// Minus lowers by step but never below zero: 0 minus 1 gives -1, so 0 is kept. An empty
		// box becomes 0 only when maxVolume is numeric.
		case R.id.wt_qq_xq_buy_stockvolume_amount_sub:
			if (amount != null && !"".equals(amount)) {
				amountEdit.requestFocus();
				int amountInt = Integer.parseInt(amount);
				amountInt = amountInt - step;
				setAmountETText(amountInt < 0 ? Integer.parseInt(amount)
						: amountInt);
			} else {
				if (HexinUtils.isDigital(maxVolume)) {
					setAmountETText(0);
				}
			}
			break;
		// Plus adds step with no bound of its own; the text watcher clamps the result to maxVolume
		// once optionInfo is loaded. An empty box becomes 1 when maxVolume is numeric.
		case R.id.wt_qq_xq_buy_stockvolume_amount_add:
			if (amount != null && !"".equals(amount)) {
				amountEdit.requestFocus();
				int amountInt = Integer.parseInt(amount);
				amountInt = amountInt + step;
				setAmountETText(amountInt);
			} else {
				if (HexinUtils.isDigital(maxVolume)) {
					setAmountETText(1);
				}
			}
			break;
		case R.id.wt_qq_xq_buy_xqbtn:
			// 行权
			if (amount != null && !"".equals(amount)) {
				if (keyboard != null) {
					keyboard.hideKeyboard();
				}
				// The exercisable-amount label is filled only by the selection callbacks, so an
				// empty label is taken to mean no holding is selected.
				if (couldBuyVolumeView.getText().toString().trim().length() <= 0) {
					showTipDialog("提示", "请从列表中选择股票！");
				} else {
					// Stops the order while the option detail has not arrived or did not match the
					// selected code.
					if (optionInfo == null) {
						showTipDialog("提示", "数据异常请刷新后再进行行权！");
						return;
					}
					String optionType = "";
					// The type text is matched against two keywords, the first one checked
					// winning; if neither matches, an empty type value is sent.
					if (optionInfo.getOptionType().contains("认沽")) {
						optionType = "renguxq";
					} else if (optionInfo.getOptionType().contains("认购")) {
						optionType = "rengouxq";
					}
					StringBuffer buffer = new StringBuffer();
					// Body is a count line followed by seven id/value pairs, each ending in a
					// newline except the last: code, price from optionInfo, quantity, type, order
					// method, operation code and name.
					buffer.append("ctrlcount=7\n").append("ctrlid_0=3028\n")
							.append("ctrlvalue_0=").append(stockCode).append("\n")
							.append("ctrlid_1=3015\n").append("ctrlvalue_1=")
							.append(optionInfo.getPrice()).append("\n")
							.append("ctrlid_2=3886\n").append("ctrlvalue_2=")
							.append(amount).append("\n")
							.append("ctrlid_3=3029\n").append("ctrlvalue_3=")
							.append(optionType).append("\n")
							.append("ctrlid_4=3031\n")
							.append("ctrlvalue_4=")
							// 委托方式
							.append("zx").append("\n")
							.append("ctrlid_5=3030\n")
							.append("ctrlvalue_5=")
							// 操作码
							.append("xjgfd").append("\n")

							.append("ctrlid_6=3033\n")
							.append("ctrlvalue_6=")
							// 期权合约名称
							.append(stockName);
					// Sent with the id from getInstanceId, which is -1 when the instance queue is
					// full.
					MiddlewareProxy.request(3606, 22075, getInstanceId(),
							buffer.toString());
				}
			} else {
				showTipDialog("提示", "行权数量不能为空");
			}
			break;
		}
	}

	/**
	 * 为行权数量编辑框设置值
	 * 
	 * @param amount
	 */
	private void setAmountETText(int amount) {
		// Setting text runs the amount watcher, which may clamp the value; the cursor then goes to
		// the end of whatever text ends up in the box.
		amountEdit.setText("" + amount);
		Editable etable = amountEdit.getText();
		if (etable != null) {
			String value = etable.toString();
			if (value != null) {
				Selection.setSelection(etable, value.length());
			}
		}
	}

	@Override
	public void receive(DataStruct data) {
		// Replies are not handled here but handed to uiHandler, notices as message 1 and tables as
		// message 2, so views change only on the handler's thread.
		if (data instanceof NoticeMessage) {
			NoticeMessage notice = (NoticeMessage) data;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = notice;
			uiHandler.sendMessage(msg);
		} else if (data instanceof StuffTableStruct) {
			// 获得请求数据
			StuffTableStruct struc = (StuffTableStruct) data;
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = struc;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
	}

	/**
	 * 请求行情
	 */
	private void requestStockDetail() {
		StringBuilder builder = new StringBuilder();
		// Carries the selected stockCode; runs through message 3 after each selection or matching
		// list update.
		builder.append("reqtype=262144\n");
		builder.append("ctrlcount=1\n");
		builder.append("ctrlid_0=34308\nctrlvalue_0=").append(stockCode);
		MiddlewareProxy.request(3606, 22065, getInstanceId(),
				builder.toString());
	}

	/**
	 * 请求持仓
	 */
	private void refreshHoldings() {
		// Guarded because onRemove sets holdingList to null.
		if (holdingList != null) {
			holdingList.requestByRefresh();
		}
	}

	/**
	 * 获取实例ID
	 * 
	 * @return
	 */
	private int getInstanceId() {
		// Falls back to -1 when InstanceManager reports a full queue; callers pass the value on
		// unchanged.
		int ins = -1;
		try {
			ins = InstanceManager.obtainInstanceId(this);
		} catch (QueueFullException e) {
			Logger.printStackTrace(e);
		}
		return ins;
	}

	/**
	 * 解析期权行权信息
	 */
	private void parseOptionInfo(StuffTableStruct struc) {
		// Only the first row of each column is read, and a missing column becomes a single empty
		// string. A fresh OptionInfo is stored only when its 3950 value equals stockCode;
		// otherwise the previous optionInfo is left as it is.
		OptionInfo info = new OptionInfo();
		for (int i = 0; i < fieldIds.length; i++) {
			String[] datas = struc.getData(fieldIds[i]);
			if (datas == null) {
				datas = new String[] { "" };
			}
			switch (fieldIds[i]) {
			case 2103: {
				info.setContractId(datas[0]);
				break;
			}
			case 2102: {
				info.setStockCode(datas[0]);
				break;
			}
			case 3950: {
				// Comparing with the current selection drops tables for a code the user has since
				// moved away from.
				if (stockCode != null && stockCode.equals(datas[0])) {
					this.optionInfo = info;
				}
				break;
			}
			case 3954: {
				info.setPrice(datas[0]);
				break;
			}
			case 3952: {
				info.setOptionType(datas[0]);
				break;
			}
			case 3958: {
				info.setUnitCount(datas[0]);
				break;
			}
			}
		}

	}

	/**
	 * 处理接收的消息
	 * 
	 * @param notice
	 */
	private void handleResponse(NoticeMessage notice) {
		// 3016 asks for a second confirmation; every other code ends the exchange with a result
		// dialog.
		if (3016 == notice.getCode()) {// 行权提示，展示二次确认
			showExerciseConfirm(notice);
		} else {
			showResultDialog(notice);
		}
	}

	/**
	 * Empties the form but leaves stockCode, maxVolume and optionInfo untouched. Emptying
	 * amountEdit runs the watcher, which hides the amount label only when optionInfo is set, so
	 * the label is also hidden here directly.
	 */
	private void clearInputs() {
		hyInfoView.setText("");
		codeView.setText("");
		nameView.setText("");
		priceView.setText("");
		profitRateView.setText("");
		profitView.setText("");

		couldBuyVolumeView.setText("");
		amountEdit.setText("");

		clearFocus();
		couldBuyPriceView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示行权结果
	 * 
	 * @param notice
	 */
	private void showResultDialog(NoticeMessage notice) {
		// Notices lacking either a title or content are dropped without a dialog.
		final String msg = notice.getContent();
		final String title = notice.getTitle();
		// Captured so the OK handler can act on it later: 3121 clears the form, 3000 opens the
		// option login page, any other code just closes.
		final int code = notice.getCode();
		if (msg == null || "".equals(msg) || title == null
				|| "".equals(title)) {
			return;
		}
		String okText = getResources().getString(R.string.button_ok);
		final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
				title == null ? "" : title.toString(), msg == null ? ""
						: msg.toString(), okText);
		Button btn = (Button) dialog.findViewById(R.id.ok_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code == 3121) {// 清空页面
					clearInputs();
				} else if (code == 3000) {
					MiddlewareProxy.gotoQiQuanLoginPage();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 提示弹出框
	 * 
	 * @param title
	 * @param msg
	 */
	private void showTipDialog(String title, String msg) {
		// An empty message shows nothing; an empty title falls back to a default tip title.
		if (msg == null || "".equals(msg)) {
			return;
		}
		if (title == null || "".equals(title)) {
			title = "提示：";
		}
		final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, msg, "确定");
		View btn = dialog.findViewById(R.id.ok_btn);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示行权提示框
	 * 
	 * @param notice
	 */
	private void showExerciseConfirm(NoticeMessage notice) {
		// Only the content is shown; a null notice or null content shows no dialog.
		if (notice == null) {
			return;
		}
		final String msg = notice.getContent();

		if (msg == null) {
			return;
		}
		String okText = getResources().getString(R.string.button_ok);
		String cancelText = getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "行权", msg,
				cancelText, okText);

		Button btn = (Button) dialog.findViewById(R.id.ok_btn);
		// OK sends the confirmation with an empty body under this page's instance id; cancel only
		// closes, so nothing is sent.
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 二次确认行权

				MiddlewareProxy.request(3606, 22055, getInstanceId(), "");

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		btn = (Button) dialog.findViewById(R.id.cancel_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Message codes: 1 passes a notice to handleResponse, 2 passes a table to parseOptionInfo, 3
	 * sends the option-detail request, 5 refreshes holdings; other codes are ignored.
	 */
	class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				handleResponse((NoticeMessage) msg.obj);
				break;
			}
			case 2: {
				parseOptionInfo((StuffTableStruct) msg.obj);
				break;
			}
			case 3: {
				requestStockDetail();
				break;
			}
			case 5: {
				refreshHoldings();
				break;
			}
			}
		}

	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	/**
	 * Each time the page shows, the holdings list is themed and reloaded, the form is cleared and
	 * the keyboard is ensured; the previous selection's code and optionInfo stay in place.
	 */
	@Override
	public void onForeground() {
		if (holdingList != null) {
			holdingList.initTheme();
			holdingList.setDatas(2);
			holdingList.requestDatas();
		}

		initTheme();
		clearInputs();
		initKeyboard();
	}

	private void initKeyboard() {
		// A keyboard is built and registered only when none exists or the old one reports invalid,
		// so repeated foregrounds reuse it.
		if (keyboard == null || !keyboard.isValid()) {
			keyboard = new CustomKeyboard(getContext());
			keyboard.addField(new CustomKeyboard.KeyboardField(amountEdit, 3));
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
		}
	}

	@Override
	public void onRemove() {
		// Releases the instance id, then detaches and drops the holdings list and keyboard;
		// refreshHoldings and onForeground check holdingList for null afterwards.
		InstanceManager.releaseInstanceId(this);

		if (holdingList != null) {
			holdingList.onRemove();
			holdingList.removeItemClickStockSelectListner(this);
			holdingList = null;
		}
		keyboard = null;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The title bar gets a refresh image whose tap posts message 5, reloading holdings on the
		// handler thread.
		TitleStruct titleStruc = new TitleStruct();
		View refreshView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		refreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uiHandler.sendEmptyMessage(5);
			}
		});
		titleStruc.setRightView(refreshView);
		return titleStruc;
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
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	/**
	 * Holder for one parsed option row. Values stay strings and are converted only in the amount
	 * watcher; contract id and code are stored but have no getters.
	 */
	public static class OptionInfo {
		private String price;
		private String contractId;
		private String stockCode;
		private String unitCount;
		private String optionType;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setContractId(String contractId) {
			this.contractId = contractId;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public String getUnitCount() {
			return unitCount;
		}

		public void setUnitCount(String unitCount) {
			this.unitCount = unitCount;
		}

		public String getOptionType() {
			return optionType;
		}

		public void setOptionType(String optionType) {
			this.optionType = optionType;
		}
	}

	/**
	 * 步长
	 */
	private int step = 1;

	/**
	 * Clearing the form and nulling optionInfo first keeps the amount label and exercise button
	 * from using the previous option's data until the new table arrives.
	 */
	@Override
	public void notifySelectStock(StockItem item) {
		if (item != null) {
			clearInputs();
			this.optionInfo = null;
			hyInfoView.setText(item.stockName + " " + item.stockCode);
			this.stockName = item.stockName;
			this.maxVolume = item.canUseAmount;
			this.stockCode = item.stockCode;
			this.couldBuyVolumeView.setText(maxVolume);

			// Two requests: the quote through detailRequester (answered in receiveData) and option
			// data through message 3 (answered in receive). Until the latter is parsed, optionInfo
			// stays null.
			detailRequester.request();
			uiHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Created in initViews with this page as its listener, so its quote replies reach receiveData.
	 */
	private StockDetailRequester detailRequester;
	/**
	 * 持仓网络请求处理。
	 */
	public void addNetWorkClientTask(NetworkTask task) {

		// Any task passed in reports to this page's receiveData.
		task.setDataListener(this);
	}

	/**
	 * Fills name, code, latest price, change and rate from the first row, only when the table has
	 * rows; the views are updated in a Runnable posted to uiHandler.
	 */
	@Override
	public void receiveData(DataStruct data, NetworkTask task) {
		if (data instanceof StuffTableStruct) {
			final StuffTableStruct struct = (StuffTableStruct) data;
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Column ids in the order the arrays below read them: name, code, latest,
					// close, rate.
					int[] receivedFieldIds = { 55, 4, 10, 6, 34818 };

					if (struct.getRow() > 0) {
						String[] names = struct.getData(receivedFieldIds[0]);
						String[] codes = struct.getData(receivedFieldIds[1]);
						String[] latests = struct.getData(receivedFieldIds[2]);
						int[] colors = struct.getDataColor(receivedFieldIds[2]);
						String[] closes = struct.getData(receivedFieldIds[3]);
						String[] rates = struct.getData(receivedFieldIds[4]);

						// Name and code use this plain colour; price, change and rate use the
						// latest-price column's colour, converted by HexinUtils, when the table
						// supplies one.
						int valueColor = ThemeManager.getColor(getContext(),
								R.color.text_dark_color);
						int transformedColor = valueColor;
						if (colors != null && colors.length > 0) {
							transformedColor = HexinUtils.getTransformedColor(
									colors[0], getContext());
						}

						if (names != null && names.length > 0 && codes != null
								&& codes.length > 0) {
							codeView.setText(codes[0]);
							codeView.setTextColor(valueColor);
							nameView.setText(names[0]);
							nameView.setTextColor(valueColor);
						}

						if (latests != null && latests.length > 0) {
							priceView.setText(latests[0]);
							priceView.setTextColor(transformedColor);
						}

						if (closes != null && latests != null
								&& latests.length > 0 && closes.length > 0) {
							try {
								float latest = Float.parseFloat(latests[0]);
								float close = Float.parseFloat(closes[0]);
								// Change is latest minus close with four decimals: latest 3.52 and
								// close 3.50 give 0.0200.
								float d = latest - close;

								profitView.setText(priceFormat.format(d) + "");
								profitView.setTextColor(transformedColor);
							} catch (NumberFormatException e) {
								// When either price is not a number, the raw latest text is shown
								// in the unconverted column colour.
								profitView.setText(latests[0]);
								profitView.setTextColor(colors != null && colors.length > 0
										? colors[0] : valueColor);
							}
						}
						if (rates != null && rates.length > 0) {
							profitRateView.setText(rates[0]);
							profitRateView.setTextColor(transformedColor);
						}
					}
				}
			});
		}
	}

	/**
	 * Formats the change value in receiveData; as an instance field it is set at construction,
	 * before any callback runs.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.0000");

	/**
	 * A list item with the current code refreshes name, limit and label and sends both requests
	 * again, while any other or null item clears the form. Unlike notifySelectStock, optionInfo is
	 * kept, so the old detail stays usable until a matching table replaces it.
	 */
	@Override
	public void notifyListUpdate(final StockItem item) {
		if (item != null
				&& TextUtils.equals(StockOptionXQ.this.stockCode, item.stockCode)) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					hyInfoView.setText(item.stockName + " " + item.stockCode);
					StockOptionXQ.this.stockName = item.stockName;
					StockOptionXQ.this.maxVolume = item.canUseAmount;
					StockOptionXQ.this.stockCode = item.stockCode;
					StockOptionXQ.this.couldBuyVolumeView.setText(maxVolume);

					detailRequester.request();
					uiHandler.sendEmptyMessage(3);
				}
			});

		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					clearInputs();
				}
			});
		}
	}

	@Override
	public String getCurrentDisplayHY() {
		// Null before any selection.
		return stockCode;
	}

	/**
	 * Binds itself to the inherited instanceId before sending, and a failed bind is only logged
	 * while the request still goes out. The body carries stockCode as it is when request runs.
	 */
	class StockDetailRequester extends NetworkTask {

		@Override
		public void request() {

			try {
				InstanceManager.bindInstance(StockDetailRequester.this, instanceId);
			} catch (QueueFullException e1) {
				Logger.printStackTrace(e1);
			} catch (com.evtanix.exception.Exception e1) {
				Logger.printStackTrace(e1);
			} // 将自己加入管理
			StringBuffer sb = new StringBuffer();

			sb.append("\r\nstockcode=").append(stockCode);

			MiddlewareProxy.request(4004, 4004, instanceId, sb.toString(),
					true, false);
		}

	}
}
