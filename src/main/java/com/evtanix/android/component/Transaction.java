/*
 * Runs a stock buy or sell order screen as a RelativeLayout, with the mode taken from a boolean
 * XML attribute when the view is constructed. After inflation, initViews finds the code, price and
 * volume fields, the volume SeekBar, six step arrows, two five-level tables and a list, and
 * registers this object as their listener. Server replies come in through receive, which only
 * posts Messages to uiHandler; updateStockInfo, showNotice, showMessage and updateStockList are
 * exposed through the static bridges at the end. An order is checked field by field in
 * buildOrderRequest before AppCore sends it, and the buttons of the confirm dialog send the final
 * request and reset the form. onForeground builds the custom keyboard bindings and onBackground
 * releases them.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.StuffCtrlStruct;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.SearchLogCursor;
import unnamed.CurveStyleable;
import unnamed.SearchCodeAdapter;
import unnamed.StockCodeWatcher;
import unnamed.PriceTextWatcher;
import unnamed.SeekBarTouchListener;
import unnamed.NoticeButtonListener;
import unnamed.NoticeDismissListener;
import unnamed.ConfirmDismissListener;
import unnamed.ButtonCancelListener;
import unnamed.DialogDismissListener;
import unnamed.HideAnimationListener;
import unnamed.InputBinding;
import unnamed.NoticeData;
import unnamed.UiHandler;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.StockListAdapter;
import unnamed.StockListItem;
import unnamed.SearchLogAdapter;
import unnamed.InputKeyboardHelper;
import unnamed.ImeActionListener;
import unnamed.AppHolder;
import unnamed.TradeManager;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

/**
 * One object serves as the listener for every widget it owns, so onClick, onKey, onItemClick and
 * onTouch tell their sources apart by view identity or view id.
 */
public class Transaction extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
View.OnKeyListener, AdapterView.OnItemClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
PacketReceiver, Component, ImeActionListener {
	
	/**
	 * requestType is static, so every instance shares this value; it starts at 2604 and
	 * showMessage sets it to 2682 when in sell mode.
	 */
	public static int getRequestType() {
		return requestType;
	}
	
	/**
	 * Ignores data and returns 0.
	 */
	public int OnNotifyProcess(String data) {
		
		return 0;
	}
	
	/**
	 * Accepts only a whole positive integer with no leading zero: "100" passes, while "0", "0100",
	 * "" and "-5" fail. Because of this, both volume checks reject a zero volume.
	 */
	public boolean isDigital(String string) {

		return positiveIntPattern.matcher(string).matches();

	}
	
	@Override
	public void lock() {
		
	}
	
	public void onActivity() {
		
	}
	
	public void onBackground() {

		// Runs when the screen goes to the background. It drops the stock from parseRuntimeParam
		// so request() cannot post it again, closes the search list, releases every custom
		// keyboard and then releases the adapters. onForeground builds the keyboards again.
		runtimeStock = null;
		hideSearchListIfVisible();
		releaseInputHelpers();
		refreshAdapters();
	}
	
	public void onClick(View view) {

		final int viewId = view.getId();
		NoticeData noticeData = new NoticeData(this);
		Message msg = new Message();

		// Both ids are tested, but initViews registers a listener only on the button that matches
		// buyMode.
		if (viewId == R.id.btn_buy || viewId == R.id.btn_sale) {

			// 隐藏输入键盘
			hideKeyboard(null);
			// 给交易管理器设置状态和代码
			String stockCode = stockCodeInput.getText().toString();

			// An empty code ends the click here with a notice posted through uiHandler, and no
			// request is built.
			if (stockCode == null || "".equals(stockCode)) {

				NoticeData.a(noticeData, 0);
				NoticeData.a(noticeData, resources.getString(R.string.stock_input_first));
				msg.what = MSG_SHOW_NOTICE_FROM_UI;
				msg.obj = noticeData;
				uiHandler.sendMessage(msg);
				return;
			}
			// The trade manager gets the code before the order payload is built; buildOrderRequest
			// can still reject the price or volume and post its own notice.
			if (buyMode) {
				AppHolder.getInstance().getTradeManager().setStockToBuy(stockCode);
				requestBuyStock2();
			} else {
				AppHolder.getInstance().getTradeManager().setStockToSell(stockCode);
				requestSaleStock2();
			}
			// The reset runs after every submit attempt, whether or not a request was sent. The
			// text is cleared after setProgress(0) because that call's change callback may have
			// written "0" into the field.
			volumeSeekBar.setProgress(0);
			volumeInput.setText(null);
			return;
		}

		// Each arrow passes its step id to onNotifyEditChange, which applies it to whichever price
		// or volume field last gained focus.
		if (view == greenBigArrow) {

			onNotifyEditChange(QUICK_BUTTON_GREEN_BIG);

		} else if (view == greenMediumArrow) {

			onNotifyEditChange(QUICK_BUTTON_GREEN_MEDIUM);

		} else if (view == greenSmallArrow) {

			onNotifyEditChange(QUICK_BUTTON_GREEN_SMALL);

		} else if (view == redSmallArrow) {

			onNotifyEditChange(QUICK_BUTTON_RED_SMALL);

		} else if (view == redMediumArrow) {

			onNotifyEditChange(QUICK_BUTTON_RED_MEDIUM);

		} else if (view == redBigArrow) {

			onNotifyEditChange(QUICK_BUTTON_RED_BIG);

		} else if (view == confirmButton) {

			// This is the confirm button of the dialog built in showNotice. It makes submit
			// clickable again after buildOrderRequest disabled it, sends the final request with
			// ids for the current mode, and then empties the form through clear().
			submitButton.setClickable(true);

			if (buyMode) {

				AppCore.refreshRequest(2617, 1820, getAccountIndex(), "reqctrl=4622");

			} else {

				AppCore.refreshRequest(2618, 1821, getAccountIndex(), "reqctrl=4626");
			}

			clear();

			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}

		} else if (view == cancelButton) {

			// Cancel closes the dialog, re-enables submit and posts MSG_SELECT_STOCK with the code
			// still in the field; a code shorter than six characters gets the stock_not_exist
			// notice instead.
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}

			submitButton.setClickable(true);
			String stockCode = stockCodeInput.getText().toString();

			if (stockCode.length() < 6) {

				NoticeData.a(noticeData, 0);
				msg.what = MSG_SHOW_NOTICE_FROM_UI;
				NoticeData.a(noticeData, resources.getString(R.string.stock_not_exist));
				msg.obj = noticeData;
				uiHandler.sendMessage(msg);
			} else {
				msg.what = MSG_SELECT_STOCK;
				msg.obj = stockCodeInput.getText().toString();
				uiHandler.sendMessage(msg);
			}

		} else if (view == stockCodeInput) {

			// Tapping the code field widens it across the row, shows its custom keyboard, then
			// refreshes the history in buy mode or requests the stock list in sell mode.
			collapseSearchBar();
			hideKeyboard(view);
			refreshSearchOrEdit();

		} else if (view == priceInput || view == volumeInput) {

			// Tapping the price or volume field shows that field's custom keyboard and hides the
			// other two.
			hideKeyboard(view);
		}
	}
	
	public void onFocusChange(View v, boolean hasFocus) {

		// Only gaining focus is handled; losing focus leaves focusedView unchanged, so the arrows
		// still act on the last field that had focus.
		if (hasFocus) {

			setFocusedView(v);
		}
	}
	
	@Override
	public void onForeground() {
		
		Logger.d("Transaction", "onForeground");

		// Focus is cleared before the keyboards are rebuilt. initInputHelpers empties the binding
		// list first, so repeated foregrounding does not add duplicate entries.
		clearFocus();
		initInputHelpers();
	}
	
	public void onImeAction() {
		
		if (stockCodeInput != null) {
			// Only the IME action id 7 on the code field triggers a pick. The first suggestion in
			// searchCodeAdapter is recorded in history and then selected; an empty suggestion list
			// does nothing, and any exception from the adapter is swallowed.
			if (stockCodeInput.getImeActionId() == 7) {
				// 输入法对action行为的设置，截取
				int count = searchCodeAdapter.getCount();

				try {
					String code = null;
					if (count > 0) {
						code = searchCodeAdapter.a(0);
						recordSearch(code);
						selectStock(code);
					}
				} catch (Exception e) {

				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String code = null;
		
		// In buy mode the page list shows search history, and in sell mode it shows the stock list
		// adapter, matching what initViews set. Any other parent is the code field's suggestion
		// drop-down.
		if (parent == listView) {

			if (buyMode) {

				if (searchLogAdapter == null) {
					return;
				}
				code = searchLogAdapter.getStockCode(position);
				recordSearch(code);

			} else {

				if (stockListAdapter == null) {
					return;
				}
				code = stockListAdapter.a(position);
			}

		} else {

			if (searchLogAdapter == null) {
				return;
			}
			code = searchCodeAdapter.a(position);
			recordSearch(code);
		}

		// selectStock ignores a null code.
		selectStock(code);
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean ret = false;

		// Only key-down events are handled, and the parent's onKeyDown result is the default
		// return value.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			ret = super.onKeyDown(keyCode, event);

			// Back first closes any custom keyboard that is showing. hideKeyboard returns the
			// index of the last keyboard it hid (0 code, 1 price, 2 volume) or -1 if none. Hiding
			// price or volume consumes the key; index 0 or -1 falls through to closing the search
			// list, which returns true only if the list was open.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int result = hideKeyboard(null);

				if (result != -1 && result != 0) {
					ret = true;
				} else {
					ret = hideSearchListIfVisible();
				}
			}

			Logger.d("Transaction", "onKey:keyCode=" + keyCode + "," + event.getAction() + ",ret=" + ret + ",v=" + v);
		}

		return ret;
	}

	/**
	 * Applies one arrow press to the focused price or volume field. The decimal count of the
	 * limit-down text sets the price step, and the result is clamped between the two limit prices.
	 * The volume field always uses a "0" buffer, so it takes the integer path, stepping by 100,
	 * 200 or 500 and clamping between 0 and the seek bar range. Nothing happens while no field or
	 * the code field has focus.
	 */
	public void onNotifyEditChange(int buttonId) {
		
		//刷新edittext button seekbar
		//键盘事件，单击button键盘事件
		
		if (focusedView != null && focusedView != stockCodeInput) {

			StringBuffer buffer = new StringBuffer();
			String value = null;

			if (focusedView == priceInput) {

				buffer.append(dietingPriceView.getText().toString());
				value = priceInput.getText().toString();

			} else if (focusedView == volumeInput) {

				buffer.append("0");
				value = volumeInput.getText().toString();
			}

			// dotPos holds a decimal count, not a position: "9.87" gives 2, and "0" or a
			// placeholder label with no dot gives 0.
			int dotPos = countDecimals(buffer.toString());
			boolean forceChange = false;

			// When the volume is empty and the seek range is above 0, parsing is forced. Parsing
			// "" fails and the count starts at 0, so the first +100 press gives 100. With a zero
			// range the value becomes "0" and every step stays clamped at 0.
			if (focusedView == volumeInput && (value == null || value.length() == 0)) {

				int mMax = volumeSeekBar.getMax();

				if (mMax > 0) {
					forceChange = true;
				} else {
					value = "0";
				}
			}

			if (forceChange || (value != null && value.length() > 0)) {

				double dietingPrice = 0.0;
				double zhangtingPrice = 0.0;

				// Both limits stay 0.0 unless both views parse; if the limit-down text fails, the
				// limit-up text is not parsed at all.
				try {

					dietingPrice = Double.parseDouble(dietingPriceView.getText().toString());
					zhangtingPrice = Double.parseDouble(zhangtingPriceView.getText().toString());

				} catch (Exception e) {

				}

				double currentPriceValueFloat;
				int currentVolumeValueInt;

				// With 0 decimals only the integer volume is read and the price stays 0.0;
				// otherwise only the price is read. Text that does not parse becomes 0.
				if (dotPos == 0) {
					currentPriceValueFloat = 0.0;
					try {

						currentVolumeValueInt = Integer.parseInt(value);

					} catch (NumberFormatException e) {

						Logger.d("kop", "Can't change String to float!");
						currentVolumeValueInt = 0;

					} catch (Exception e) {
						currentVolumeValueInt = 0;
					}
				} else {

					currentVolumeValueInt = 0;

					try {

						currentPriceValueFloat = Double.parseDouble(value);

					} catch (NumberFormatException e) {

						Logger.d("kop", "Can't change String to float!");
						currentPriceValueFloat = 0.0;

					} catch (Exception e) {
						currentPriceValueFloat = 0.0;
					}
				}

				// 数值可调节的最大最小值。
				int maxProgress = volumeSeekBar.getMax();

				// In buy mode each seek step stands for 100 shares, so the volume cap is max ×
				// 100: a range of 12 allows up to 1200.
				if (buyMode) {
					maxProgress *= 100;
				}

				// Example with dotPos 2, price 10.05 and limit-up 10.50: red big adds 1 through
				// add(), giving 11.05, which is clamped to 10.5; green small gives sub(10.05,
				// 0.01) = 10.04. A dotPos of 1 or more than 3 matches no branch, so the parsed
				// value is written back without a step.
				switch (buttonId) {

				case QUICK_BUTTON_GREEN_BIG:

					if (dotPos == 2) {
						currentPriceValueFloat = sub(currentPriceValueFloat, BUTTON_GREEN_BIG_PRICE_FLOAT);
						if (currentPriceValueFloat < dietingPrice) {
							currentPriceValueFloat = dietingPrice;
						}
					} else if (dotPos == 3) {
						currentPriceValueFloat = sub(currentPriceValueFloat, BUTTON_GREEN_BIG_PRICE_FLOAT_3);
						if (currentPriceValueFloat < dietingPrice) {
							currentPriceValueFloat = dietingPrice;
						}
					} else if (dotPos == 0) {

						// A decrease stops at 0 instead of going negative: 300 minus 500 gives 0.
						if (currentVolumeValueInt >= BUTTON_GREEN_BIG_VOLUME_INT) {
							currentVolumeValueInt = currentVolumeValueInt - BUTTON_GREEN_BIG_VOLUME_INT;
						} else {
							currentVolumeValueInt = 0;
						}
					}
					break;

				case QUICK_BUTTON_GREEN_MEDIUM:

					if (dotPos == 2) {
						currentPriceValueFloat = sub(currentPriceValueFloat, BUTTON_GREEN_MEDIUM_PRICE_FLOAT);

						if (currentPriceValueFloat < dietingPrice) {
							currentPriceValueFloat = dietingPrice;
						}
					} else if (dotPos == 3) {
						currentPriceValueFloat = sub(currentPriceValueFloat, BUTTON_GREEN_MEDIUM_PRICE_FLOAT_3);
						if (currentPriceValueFloat < dietingPrice) {
							currentPriceValueFloat = dietingPrice;
						}
					} else if (dotPos == 0) {

						if (currentVolumeValueInt >= BUTTON_GREEN_MEDIUM_VOLUME_INT) {
							currentVolumeValueInt = currentVolumeValueInt - BUTTON_GREEN_MEDIUM_VOLUME_INT;
						} else {
							currentVolumeValueInt = 0;
						}
					}
					break;

				case QUICK_BUTTON_GREEN_SMALL:

					if (dotPos == 2) {
						currentPriceValueFloat = sub(currentPriceValueFloat, BUTTON_GREEN_SMALL_PRICE_FLOAT);
						if (currentPriceValueFloat < dietingPrice) {
							currentPriceValueFloat = dietingPrice;
						}
					} else if (dotPos == 3) {
						currentPriceValueFloat = sub(currentPriceValueFloat, BUTTON_GREEN_SMALL_PRICE_FLOAT_3);
						if (currentPriceValueFloat < dietingPrice) {
							currentPriceValueFloat = dietingPrice;
						}
					} else if (dotPos == 0) {

						if (currentVolumeValueInt >= BUTTON_GREEN_SMALL_VOLUME_INT) {
							currentVolumeValueInt = currentVolumeValueInt - BUTTON_GREEN_SMALL_VOLUME_INT;
						} else {
							currentVolumeValueInt = 0;
						}
					}
					break;

				case QUICK_BUTTON_RED_SMALL:

					if (dotPos == 2) {
						currentPriceValueFloat = add(currentPriceValueFloat, BUTTON_RED_SMALL_PRICE_FLOAT);
						if (currentPriceValueFloat > zhangtingPrice) {
							currentPriceValueFloat = zhangtingPrice;
						}
					} else if (dotPos == 3) {
						currentPriceValueFloat = add(currentPriceValueFloat, BUTTON_RED_SMALL_PRICE_FLOAT_3);
						if (currentPriceValueFloat > zhangtingPrice) {
							currentPriceValueFloat = zhangtingPrice;
						}
					} else if (dotPos == 0) {

						// An increase stops at maxProgress: with a cap of 1200, 1100 plus 200
						// gives 1200.
						if (currentVolumeValueInt + BUTTON_RED_SMALL_VOLUME_INT <= maxProgress) {
							currentVolumeValueInt = currentVolumeValueInt + BUTTON_RED_SMALL_VOLUME_INT;
						} else {
							currentVolumeValueInt = maxProgress;
						}
					}
					break;

				case QUICK_BUTTON_RED_MEDIUM:

					if (dotPos == 2) {
						currentPriceValueFloat = add(currentPriceValueFloat, BUTTON_RED_MEDIUM_PRICE_FLOAT);
						if (currentPriceValueFloat > zhangtingPrice) {
							currentPriceValueFloat = zhangtingPrice;
						}
					} else if (dotPos == 3) {
						currentPriceValueFloat = add(currentPriceValueFloat, BUTTON_RED_MEDIUM_PRICE_FLOAT_3);
						if (currentPriceValueFloat > zhangtingPrice) {
							currentPriceValueFloat = zhangtingPrice;
						}
					} else if (dotPos == 0) {

						if (currentVolumeValueInt + BUTTON_RED_MEDIUM_VOLUME_INT <= maxProgress) {
							currentVolumeValueInt = currentVolumeValueInt + BUTTON_RED_MEDIUM_VOLUME_INT;
						} else {
							currentVolumeValueInt = maxProgress;
						}
					}
					break;

				case QUICK_BUTTON_RED_BIG:

					if (dotPos == 2) {
						currentPriceValueFloat = add(currentPriceValueFloat, BUTTON_RED_BIG_PRICE_FLOAT);
						if (currentPriceValueFloat > zhangtingPrice) {
							currentPriceValueFloat = zhangtingPrice;
						}
					} else if (dotPos == 3) {
						currentPriceValueFloat = add(currentPriceValueFloat, BUTTON_RED_BIG_PRICE_FLOAT_3);
						if (currentPriceValueFloat > zhangtingPrice) {
							currentPriceValueFloat = zhangtingPrice;
						}
					} else if (dotPos == 0) {

						if (currentVolumeValueInt + BUTTON_RED_BIG_VOLUME_INT <= maxProgress) {
							currentVolumeValueInt = currentVolumeValueInt + BUTTON_RED_BIG_VOLUME_INT;
						} else {
							currentVolumeValueInt = maxProgress;
						}
					}
					break;

				}

				// The volume path writes the integer and moves the seek bar. In buy mode the
				// progress uses integer division by 100, so 1250 gives progress 12.
				if (dotPos == 0) {

					buffer.setLength(0);
					buffer.append(currentVolumeValueInt);

					if (focusedView instanceof EditText) {
						((EditText) focusedView).setText(buffer.toString());
					}

					// 改变界面上SeekBar进度。
					if (buyMode) {
						volumeSeekBar.setProgress(currentVolumeValueInt / 100);
					} else {
						volumeSeekBar.setProgress(currentVolumeValueInt);
					}

				} else {

					// The price is written with Java's double-to-string form, so 11 shows as
					// "11.0" and 9.99 as "9.99".
					if (focusedView instanceof EditText) {
						((EditText) focusedView).setText("" + currentPriceValueFloat);
					}
				}
			}

			// Any arrow press makes submit clickable again after buildOrderRequest disabled it.
			submitButton.setClickable(true);
		}
	}

	public void onPageFinishInflate() {
		
	}

	/**
	 * Copies the seek position into the volume field: progress 7 writes "700" in buy mode and "7"
	 * in sell mode. It runs for both user and programmatic progress changes, so setProgress(0)
	 * elsewhere can write "0".
	 */
	public void onProcessChange(int progress) {

		if (volumeInput != null) {

			if (buyMode) {
				volumeInput.setText("" + progress * 100);
			} else {
				volumeInput.setText("" + progress);
			}

			submitButton.setClickable(true);
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		onProcessChange(progress);
	}

	@Override
	public void onRemove() {
		// getAccountIndex looks this instance up in the same InstanceManager that this call
		// removes it from.
		InstanceManager.removeInstance(this);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();

		// Scrolling the list hides the custom keyboards. Returning false lets the list still
		// scroll and receive item clicks.
		if (v == listView) {

			// 如果我们输入键盘不是隐藏的就把它隐藏。
			if ((MotionEvent.ACTION_MOVE == action)) {

				hideKeyboard(null);
			}
		}

		return false;
	}

	public void parseRuntimeParam(RuntimeParam param) {

		Logger.d("Transaction", "parseRuntimeParam：" + this);
		// Only a StockInfo value is used. It is kept in runtimeStock for the next request() and
		// given to the trade manager, which is marked for buying in buy mode. Null or any other
		// value is ignored.
		if (param != null) {
			Object obj = param.getValue();
			if (obj instanceof StockInfo) {
				// 解析stock
				TradeManager tm = AppHolder.getInstance().getTradeManager();
				runtimeStock = (StockInfo) obj;
				tm.setStock(runtimeStock);

				if (buyMode) {
					tm.setForBuy(true);
				}
			}
		}
	}
	
	public void receive(Message2 struct) {
		
		// Runs once for each server reply and only posts Messages, so all view changes happen
		// where uiHandler handles them. StuffCtrlStruct maps to MSG_RECEIVE_BUY, DataMessage to
		// MSG_RECEIVE_BUY_DATASET, and ErrorMessage is dispatched by its kind.
		Logger.logEnter("Transaction", "receive(StuffBaseStruct struct)");

		if (struct instanceof StuffCtrlStruct) {

			StuffCtrlStruct stuffCtrl = (StuffCtrlStruct) struct;
			Message msg = new Message();
			msg.what = MSG_RECEIVE_BUY;
			msg.obj = stuffCtrl;
			uiHandler.sendMessage(msg);

		} else if (struct instanceof ErrorMessage) {

			ErrorMessage errorMessage = (ErrorMessage) struct;
			int type = errorMessage.getKind();
			Message msg;

			Logger.i("lqwtype", "+++++++++++++type=" + type + ",frameId=" + errorMessage.getFrameId() + ",pageId=-"
					+ errorMessage.getPageId());

			switch (type) {

			// Kind 3000 posts MSG_TRADE_LOGIN_SUCCESS and opens frame 2602 without adding it to
			// history; every other kind is passed on to be shown as a notice.
			case 3000: {

				msg = new Message();
				msg.what = MSG_TRADE_LOGIN_SUCCESS;
				uiHandler.sendMessage(msg);

				FrameOperation operation = new FrameOperation(0, 2602);
				operation.setAddToHistory(false);
				AppCore.a(operation);

				break;
			}

			default: {
				msg = new Message();
				msg.what = MSG_SHOW_NOTICE_FROM_NET;
				msg.obj = errorMessage;
				uiHandler.sendMessage(msg);

				break;
			}

			}

		} else if (struct instanceof DataMessage) {

			DataMessage dataMessage = (DataMessage) struct;
			Message msg = new Message();
			msg.what = MSG_RECEIVE_BUY_DATASET;
			msg.obj = dataMessage;
			uiHandler.sendMessage(msg);

		}

		Logger.logExit("Transaction", "receive(StuffBaseStruct struct)");
	}
	
	public void request() {
		
		// Picks one source for the stock to load, in this order: the StockInfo from
		// parseRuntimeParam; then a six-character code already in the field, which sends a query
		// in the current mode; then a stock held by the trade manager, subject to its buy-flag
		// checks. runtimeStock is not cleared here, so each call posts it again until clear() or
		// onBackground resets it.
		Logger.logEnter("Transaction", "request()");

		String stockCode = stockCodeInput.getText().toString();
		TradeManager tm = AppHolder.getInstance().getTradeManager();

		if (runtimeStock != null) {

			Message msg = new Message();
			msg.what = MSG_SELECT_STOCK;
			msg.obj = runtimeStock.b;
			uiHandler.sendMessage(msg);
		} else if (stockCode != null && stockCode.length() == 6) {

			String content;

			if (buyMode) {

				content = buildQueryRequest(BUY_QUERY_REQUEST);
				if (content == null) {
					return;
				}

				AppCore.request(2682, 1804, getAccountIndex(), content);

			} else {

				content = buildQueryRequest(SALE_QUERY_REQUEST);
				if (content == null) {
					return;
				}

				AppCore.request(2604, 1805, getAccountIndex(), content);
			}
		} else if (tm.getStock() != null && !"".equals(tm.getStock().b) && (!tm.isForBuy() || tm.o())) {

			Message msg = new Message();
			msg.what = MSG_SELECT_STOCK;
			msg.obj = tm.getStock().b;
			tm.setStock((StockInfo) null);
			tm.d(false);
			uiHandler.sendMessage(msg);
		}

		Logger.logExit("Transaction", "request()");

	}
	
	public void unlock() {

	}
	
	/**
	 * The volume checks use this pattern through isDigital.
	 */
	private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
	/**
	 * Matches digits only, including the empty string; checkPriceValidity rejects empty input
	 * before using it.
	 */
	private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
	/**
	 * This field is not final: checkPriceValidity replaces it on every call with a two- or
	 * three-decimal form, so the initial value matters only until the first check.
	 */
	private static Pattern pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
	/**
	 * Order and query payloads are key=value lines joined by this separator.
	 */
	private static final String SEPARATOR = "\n";
	private static final String RESQ_CTRL = "reqctrl";
	/**
	 * Volume step sizes for the arrows, matching the labels updateStepLabels writes for 0
	 * decimals.
	 */
	private static final int BUTTON_GREEN_SMALL_VOLUME_INT = 100;
	private static final int BUTTON_GREEN_MEDIUM_VOLUME_INT = 200;
	private static final int BUTTON_GREEN_BIG_VOLUME_INT = 500;
	private static final int BUTTON_RED_SMALL_VOLUME_INT = 100;
	private static final int BUTTON_RED_MEDIUM_VOLUME_INT = 200;
	private static final int BUTTON_RED_BIG_VOLUME_INT = 500;
	/**
	 * Price steps for two-decimal codes; the _3 set below is one place smaller for three-decimal
	 * codes.
	 */
	private static final double BUTTON_GREEN_SMALL_PRICE_FLOAT = 0.01;
	private static final double BUTTON_GREEN_MEDIUM_PRICE_FLOAT = 0.1;
	private static final double BUTTON_GREEN_BIG_PRICE_FLOAT = 1;
	private static final double BUTTON_RED_SMALL_PRICE_FLOAT = 0.01;
	private static final double BUTTON_RED_MEDIUM_PRICE_FLOAT = 0.1;
	private static final double BUTTON_RED_BIG_PRICE_FLOAT = 1;
	private static final double BUTTON_GREEN_SMALL_PRICE_FLOAT_3 = 0.001;
	private static final double BUTTON_GREEN_MEDIUM_PRICE_FLOAT_3 = 0.01;
	private static final double BUTTON_GREEN_BIG_PRICE_FLOAT_3 = 0.1;
	private static final double BUTTON_RED_SMALL_PRICE_FLOAT_3 = 0.001;
	private static final double BUTTON_RED_MEDIUM_PRICE_FLOAT_3 = 0.01;
	private static final double BUTTON_RED_BIG_PRICE_FLOAT_3 = 0.1;
	/**
	 * Decimal counts returned by getStockCodeType; the same values pick the price cases in
	 * onNotifyEditChange and updateStepLabels.
	 */
	private static final int PRICE_LENGTH_2 = 2;
	private static final int PRICE_LENGTH_3 = 3;
	/**
	 * Return codes of checkPriceValidity. BUTTON_PRICE_VOLUME_RIGHT (3) is the success code shared
	 * by the price and volume checks.
	 */
	private static final int TRANSACTION_PRICE_NOT_DIGIT = 0;
	private static final int TRANSACTION_PRICE_NOT_IN_RANGE = 1;
	private static final int TRANSACTION_PRICE_DIGIT_ERROR = 2;
	private static final int BUY_VOLUME_ERROR = 0;
	private static final int BUY_VOLUME_OVER_MAX = 1;
	private static final int BUY_VOLUME_NOT_INTEGER = 2;
	private static final int BUTTON_PRICE_VOLUME_RIGHT = 3;
	/**
	 * Code prefixes used when the stock_codes resource string is null.
	 */
	private static final String[] DEFAULT_STOCK_CODES = {"1846", "1847", "500", "201", "202", "15", "16", "51", "58",
	"03", "9"};

	/**
	 * Control ids written into payloads. SALE_STOCK_CODE_CTRL_ID carries the code and
	 * BUY_CURRENT_PRICE_CTRL_ID carries the price in both modes; only the volume id differs by
	 * mode.
	 */
	private static final String BUY_CURRENT_PRICE_CTRL_ID = "2127";
	private static final String SALE_STOCK_CODE_CTRL_ID = "2102";
	private static final String BUY_ORDER_VOLUME_CTRL_ID = "36615";
	private static final String SALE_ORDER_VOLUME_CTRL_ID = "36621";

	/**
	 * reqctrl values: a query and an order id for each mode.
	 */
	private static final String BUY_QUERY_REQUEST = "4491";
	private static final String SALE_QUERY_REQUEST = "4514";
	private static final String BUY_ORDERING_REQUEST = "4507";
	private static final String SALE_ORDERING_REQUEST = "4530";
	/**
	 * Message what codes sent to uiHandler.
	 */
	private static final int MSG_RECEIVE_BUY = 1;
	private static final int MSG_SHOW_NOTICE_FROM_NET = 2;
	private static final int MSG_SHOW_NOTICE_FROM_UI = 4;
	private static final int MSG_SELECT_STOCK = 3;
	private static final int MSG_TRADE_LOGIN_SUCCESS = 5;
	private static final int MSG_SEARCH_STOCK_SELECTED = 6;
	private static final int MSG_RECEIVE_BUY_DATASET = 7;
	/**
	 * Arrow step ids passed from onClick to onNotifyEditChange.
	 */
	private static final int QUICK_BUTTON_GREEN_BIG = 1;
	private static final int QUICK_BUTTON_GREEN_MEDIUM = 2;
	private static final int QUICK_BUTTON_GREEN_SMALL = 3;
	private static final int QUICK_BUTTON_RED_SMALL = 4;
	private static final int QUICK_BUTTON_RED_MEDIUM = 5;
	private static final int QUICK_BUTTON_RED_BIG = 6;
	
	/**
	 * Created only in sell mode; in buy mode it stays null and the list uses searchLogAdapter.
	 */
	private StockListAdapter stockListAdapter;
	/**
	 * Read from the XML attribute in init; defaults to true.
	 */
	private boolean buyMode;
	private SearchCodeAdapter searchCodeAdapter;
	private SearchLogAdapter searchLogAdapter;
	private AutoCompleteTextView stockCodeInput;
	private EditText priceInput;
	private EditText volumeInput;
	private TextView stockNameView;
	/**
	 * The text in these two views sets both the decimal count for price steps and the clamp limits
	 * used by onNotifyEditChange.
	 */
	private TextView dietingPriceView;
	private TextView zhangtingPriceView;
	private TextView maxView;
	private Button submitButton;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * In buy mode one unit of this bar's range or progress is 100 shares.
	 */
	private SeekBar volumeSeekBar;
	private ImageView greenBigArrow;
	private ImageView greenMediumArrow;
	private ImageView greenSmallArrow;
	private ImageView redSmallArrow;
	private ImageView redMediumArrow;
	private ImageView redBigArrow;
	private ListView listView;
	private FiveGearsTable leftTable;
	private FiveGearsTable rightTable;
	/**
	 * Stock received through parseRuntimeParam; request() prefers it over the code field.
	 */
	private StockInfo runtimeStock = null;
	/**
	 * Holds the result of the latest InstanceManager lookup; it is recomputed on every
	 * getAccountIndex call.
	 */
	private int accountIndex;
	/**
	 * The most recent confirm dialog, closed by its own confirm or cancel button.
	 */
	private AlertDialog confirmDialog;
	private static int requestType = 2604;
	/**
	 * Set through setLastCode and passed along with each recorded search.
	 */
	private String lastCode;

	// 股票代码数组，可以在本地Resources中配置。
	private String[] stockCodes = null;
	private String stockName;
	// 跌停价。
	private String dietingPriceText;
	// 涨停价。
	private String zhangtingPriceText;
	private String maxValueText;
	/**
	 * The field that last gained focus; the arrows act on it.
	 */
	private View focusedView;
	private Resources resources;
	private UiHandler uiHandler;
	// 自动隐藏动画。
	private Animation hideAnimation;
	
	private int fullWidth; // 代码、价格、数量整行的宽度。
	private int collapsedWidth; // 代码输入框原来的宽度。
	/**
	 * Holds the code, price and volume bindings in that order, so their indexes 0, 1 and 2 match
	 * what hideKeyboard returns.
	 */
	private ArrayList inputBindings;
	/**
	 * Guards initViews so the views and listeners are wired only once.
	 */
	private boolean initialized = false;
	
	/**
	 * Only the mode attribute is read here; the child views are found later, in onFinishInflate.
	 */
	public Transaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}
	
	public Transaction(Context context) {
		super(context);
		init(context, null);
	}
	
	public void clear() {
		
		// Returns the form to its empty state: placeholder labels, zero seek range, empty tables
		// and inputs, and no stock in either the trade manager or runtimeStock. The limit
		// placeholders have no dot, so countDecimals gives 0 for them until new data arrives.
		stockNameView.setText("股票名称");
		dietingPriceView.setText("跌停价");
		zhangtingPriceView.setText("涨停价");
		volumeSeekBar.setMax(0);
		maxView.setText("-");
		leftTable.clear();
		rightTable.clear();
		stockCodeInput.setText(null);
		priceInput.setText(null);
		volumeInput.setText(null);
		clearFocus();
		AppHolder.getInstance().getTradeManager().setStock((StockInfo) null);
		this.volumeSeekBar.setProgress(0);
		this.volumeSeekBar.postInvalidate();
		runtimeStock = null;
	}

	public SearchLogCursor getSearchLogCursor() {
		// Each call asks AppCore for a fresh cursor; initViews, refreshSearchLog and recordSearch
		// pass it to searchLogAdapter.
		return AppCore.d(10);
	}
	
	public void init(Context context, AttributeSet attrs) {
		//读取xml中的配置参数
		TypedArray typedArray = context.obtainStyledAttributes(attrs, CurveStyleable.M);
		
		// Reads the first attribute of the styleable set and defaults to buy mode, including when
		// attrs is null; the TypedArray is recycled immediately after.
		buyMode = typedArray.getBoolean(0, true);

		typedArray.recycle();

	}
	
	protected void onFinishInflate() {

		// Child views exist only after inflation, so the lookup happens here instead of in the
		// constructor.
		super.onFinishInflate();
		initViews();
	}

	private void applyStockCode(String stockcode) {

		// clear() must run before setText because it empties the code field; the new code is then
		// queried in the current mode. A null code leaves the form cleared.
		clear();

		if( stockCodeInput != null && stockcode !=null ) {
			
			stockCodeInput.setText(stockcode);
			
			if(buyMode) {
				requestBuyEdit2();				
			} else {
				requestSaleEdit2();
			}
			
		}
	}
	
	private int countDecimals(String value) {
		
		// Counts the characters after the first dot: "12.345" gives 3, "12." gives 0, and null or
		// "" gives 0.
		int dotPos = 0;
		int result = 0;

		if (value != null && value.length() > 0) {

			dotPos = value.indexOf('.');

			if (dotPos != -1) {
				result = value.substring(dotPos + 1).length();
			}
		}

		return result;
	}
	
	/**
	 * 代码以配置的前缀开头或无法判断时价格保留三位小数，否则保留两位。
	 */
	private int getStockCodeType(String stockCode) {
		
		// Example: with prefixes "15" and "51", "150001" gives 3 and "600000" gives 2; startsWith
		// compares only the start of the code.
		if (stockCode == null || stockCode.length() == 0) {
			return PRICE_LENGTH_3;
		}

		if (stockCodes == null || stockCodes.length == 0) {

			return PRICE_LENGTH_3;

		}

		int max = stockCodes.length;

		Logger.d("aaa", max + "," + Arrays.toString(stockCodes));

		for (int i = 0; i < max; i++) {
			if (stockCode.startsWith(stockCodes[i])) {
				return PRICE_LENGTH_3;
			}
		}

		return PRICE_LENGTH_2;

	}
	
	private String formatPrice(String price, int decimals) {
		
		int dotPos;
		int bufferLength;

		// Three-decimal codes and a null price are returned unchanged.
		if (price != null && decimals != PRICE_LENGTH_3) {

			dotPos = price.indexOf(".");

			StringBuffer sb = new StringBuffer();

			// A dot after the first character truncates or pads to the decimal count: "12.5"
			// becomes "12.50" and "12.3456" becomes "12.34".
			if (dotPos > 0) {

				bufferLength = dotPos + decimals + 1;
				sb.append(price.substring(0, Math.min(bufferLength, price.length())));
				while (sb.length() < bufferLength) {
					sb.append("0");
				}

			} else if (dotPos < 0) {

				// No dot: "12" becomes "12.00".
				sb.append(price).append(".");

				for (int i = 0; i < decimals; i++) {
					sb.append("0");
				}

			} else {

				// A leading dot produces only zeros and drops the digits: ".5" becomes "0.00".
				sb.append("0.");

				for (int i = 0; i < decimals; i++) {
					sb.append("0");
				}

			}

			return sb.toString();

		}

		return price;
	}
	
	private boolean hideKeyboardIfShown(InputKeyboardHelper inputKeyboardHelper) {

		// Reports whether anything was actually hidden, so hideKeyboard returns an index only for
		// a keyboard that closed.
		if (inputKeyboardHelper.s()) {
			inputKeyboardHelper.y();
			return true;
		}

		return false;
	}
	
	// 显示exceptView对应的键盘，隐藏其余键盘，返回最后一个被隐藏键盘的序号，无则返回-1。
	private int hideKeyboard(View exceptView) {
	
		int result = -1;

		// With a null exceptView no binding matches, so every custom keyboard that is showing gets
		// hidden.
		if (inputBindings != null && inputBindings.size() > 0) {

			InputBinding inputBinding = null;
			int count = inputBindings.size();

			for (int i = 0; i < count; i++) {

				inputBinding = (InputBinding) inputBindings.get(i);

				if (inputBinding != null) {

					InputKeyboardHelper inputKeyboardHelper = inputBinding.b;

					if (inputKeyboardHelper != null) {

						if (inputBinding.a == exceptView) {

							//屏蔽系统软键盘，改用自定义键盘
							if (exceptView instanceof AutoCompleteTextView) {

								AutoCompleteTextView et = (AutoCompleteTextView) exceptView;
								// Raw input type 0 is TYPE_NULL, so the field stays focusable but
								// does not bring up the system keyboard; hideSoftInputFromWindow
								// closes one that is already open before the custom keyboard
								// appears.
								et.setRawInputType(0);

							} else if (exceptView instanceof EditText) {

								EditText et = (EditText) exceptView;
								et.setRawInputType(0);

							}

							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

							imm.hideSoftInputFromWindow(exceptView.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							showInputKeyboard(inputKeyboardHelper);

						} else {

							if (hideKeyboardIfShown(inputKeyboardHelper)) {
								result = inputBinding.c;
							}
						}
					}
				}
			}
		}

		return result;
	}
	
	private void showInputKeyboard(InputKeyboardHelper inputKeyboardHelper) {

		//重置输入键盘的状态并显示。

		if (!inputKeyboardHelper.s()) {
			inputKeyboardHelper.a(true,getContext());
		}

	} 
	
	private void initViews() {
		
		if(!initialized) {
			initialized = true;
			uiHandler = new UiHandler(this);
			resources = getContext().getResources();
			// The resource lists code prefixes separated by ':', so "15:51" gives the prefixes
			// "15" and "51".
			String stockCodesText = resources.getString(R.string.stock_codes);
			if(stockCodesText == null) {
				stockCodes = DEFAULT_STOCK_CODES;
			}else {
				stockCodes = stockCodesText.split(":");
			}
			
			LinearLayout container = (LinearLayout) findViewById(R.id.code_price_volume);
			// fullWidth is the width collapseSearchBar gives the code field.
			fullWidth = container.getLayoutParams().width;

			//股票代码输入框的处理
			stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
			// collapsedWidth is whatever width the code field reports at this point;
			// expandSearchBar writes it back.
			collapsedWidth = stockCodeInput.getWidth();
			stockCodeInput.setOnKeyListener(this);
			stockCodeInput.setOnFocusChangeListener(this);
			stockCodeInput.setOnItemClickListener(this);
			stockCodeInput.setOnClickListener(this);
			stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));

			searchCodeAdapter = new SearchCodeAdapter(getContext(), null);
			stockCodeInput.setAdapter(searchCodeAdapter);

			//价格输入框
			priceInput = (EditText) findViewById(R.id.stockprice);
			priceInput.setOnKeyListener(this);
			priceInput.setOnFocusChangeListener(this);
			priceInput.setOnClickListener(this);
			priceInput.addTextChangedListener(new PriceTextWatcher(this));

			//提交按钮。
			if (buyMode) {
				// Only the button for the current mode is looked up and gets this listener.
				submitButton = (Button) findViewById(R.id.btn_buy);
			} else {
				submitButton = (Button) findViewById(R.id.btn_sale);
			}
			submitButton.setOnClickListener(this);

			//seekbar,跟随最大值
			volumeSeekBar = (SeekBar) findViewById(R.id.seek_bar);
			volumeSeekBar.setOnSeekBarChangeListener(this);
			// The range stays 0 until updateStockInfo supplies a maximum.
			volumeSeekBar.setMax(0);
			volumeSeekBar.setIndeterminate(false);

			volumeInput = (EditText) findViewById(R.id.stockvolume);
			volumeInput.setOnKeyListener(this);
			volumeInput.setOnFocusChangeListener(this);
			volumeInput.setOnClickListener(this);
			
			volumeSeekBar.setOnTouchListener(new SeekBarTouchListener(this));

			//向下微调的箭头按钮。
			greenBigArrow = (ImageView) findViewById(R.id.green_big);
			greenBigArrow.setOnClickListener(this);

			greenMediumArrow = (ImageView) findViewById(R.id.green_medium);
			greenMediumArrow.setOnClickListener(this);

			greenSmallArrow = (ImageView) findViewById(R.id.green_small);
			greenSmallArrow.setOnClickListener(this);

			//向上微调的箭头按钮。
			redSmallArrow = (ImageView) findViewById(R.id.red_small);
			redSmallArrow.setOnClickListener(this);

			redMediumArrow = (ImageView) findViewById(R.id.red_medium);
			redMediumArrow.setOnClickListener(this);

			redBigArrow = (ImageView) findViewById(R.id.red_big);
			redBigArrow.setOnClickListener(this);

			//五档表格。
			leftTable = (FiveGearsTable) findViewById(R.id.left_table);
			rightTable = (FiveGearsTable) findViewById(R.id.right_table);

			//股票名称
			stockNameView = (TextView) findViewById(R.id.stockname);

			//跌停价
			dietingPriceView = (TextView) findViewById(R.id.dietingprice);

			//涨停价
			zhangtingPriceView = (TextView) findViewById(R.id.zhangtingprice);

			//可用、
			maxView = (TextView) findViewById(R.id.max);

			listView = (ListView) findViewById(R.id.listView);
			listView.setOnItemClickListener(this);

			listView.setOnTouchListener(this);

			//买入状态下listview显示搜索过的历史，卖出状态下显示股票列表
			// 获取记录数据库对象
			SearchLogCursor cursor = getSearchLogCursor();
			searchLogAdapter = new SearchLogAdapter(getContext(), cursor);

			if (buyMode) {
				listView.setAdapter(searchLogAdapter);
				// In buy mode, an empty history hides the search section and shows the basic data
				// instead.
				if (searchLogAdapter.getCount() <= 0) {
					LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
					stockSearchLayout.setVisibility(View.GONE);

					ScrollView basicDataLayout = (ScrollView) this.findViewById(R.id.basic_data);
					basicDataLayout.setVisibility(View.VISIBLE);
				}

			} else {

				stockListAdapter = new StockListAdapter(getContext());
				listView.setAdapter(stockListAdapter);
			}

			// The list stays empty until onForeground fills it, so hideKeyboard has nothing to act
			// on before then.
			inputBindings = new ArrayList();
			hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);

			clearFocus();
		}
		
	}
		
	private void showMessage(NoticeData info) {
	
		// Shows a NoticeData as a plain dialog whose OK listener gets the notice type. In sell
		// mode it also changes the static requestType shared by all instances.
		AlertDialog noticeDialog;

		if (info != null) {

			// 获取提示类型
			int infoType = NoticeData.a(info);
			// 获取提示信息
			String message = NoticeData.b(info);

			noticeDialog = new AlertDialog.Builder(getContext())
			.setTitle(resources.getString(R.string.system_notice))
			.setMessage(message)
			.setNegativeButton(resources.getString(R.string.label_ok_key), new NoticeButtonListener(this,infoType))
			.create();

			if (!buyMode) {
				requestType = 2682;
			}

			noticeDialog.setOnDismissListener(new NoticeDismissListener(this));
			noticeDialog.show();
		}

	}
	
	private void showNotice(ErrorMessage errorMessage) {

		AlertDialog noticeDialog;

		if (errorMessage != null) {

			// Nothing is shown if the title or content is null.
			int type = errorMessage.getKind();
			String labelText = errorMessage.getTitle();
			String message = errorMessage.getContent();

			if (labelText == null || message == null) {
				return;
			}

			// Kinds 3016 and 3020 build a confirm dialog with the mode's label, colour and button
			// drawable, and its confirm and cancel buttons report to onClick; every other kind
			// gets a plain dialog with an OK button.
			if (type == 3016 || type == 3020) {


				int buyColor = resources.getColor(R.color
						.buy_title_back_color);
				int saleColor = resources.getColor(R.color
						.sale_title_back_color);
				int orderType = R.drawable.button_buy_confirm;
				String label = "买入";
				int colorId = 0;
				if (buyMode) {

					colorId = buyColor;
					orderType = R.drawable.button_buy_confirm;
					label = "买入";

				} else {

					colorId = saleColor;
					orderType = R.drawable.button_sell_confirm;
					label = "卖出";

				}

				// Inflated with a null parent; the layout is attached to the dialog through
				// setView.
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.view_weituo_confirm,
								null);

				if (layout != null) {

					confirmButton = (Button) layout.findViewById(R.id.confirm);

					if (confirmButton instanceof Button) {

						confirmButton.setText(label);
						confirmButton.setBackgroundResource(orderType);
						confirmButton.setOnClickListener(this);

					}

					cancelButton = (Button) layout.findViewById(R.id.cancel);

					if (cancelButton instanceof Button) {
						cancelButton.setOnClickListener(this);
					}

					TextView bzTextView = (TextView) layout
							.findViewById(R.id.weituo_confirm_type);

					if (bzTextView != null) {

						bzTextView.setText(label);
						bzTextView.setBackgroundColor(colorId);

					}

					TextView noticeView = (TextView) layout
							.findViewById(R.id.weituo_confirm_text);

					if (noticeView != null) {
						noticeView.setText(message);
					}

					// Kept in a field so the confirm and cancel branches of onClick can dismiss
					// it.
					confirmDialog = new AlertDialog.Builder(getContext())
					.setTitle(labelText).setView(layout).create();
					confirmDialog
					.setOnDismissListener(new ConfirmDismissListener(
							this));
					confirmDialog.show();

				}

			} else {

				noticeDialog = new AlertDialog.Builder(getContext())
				.setTitle(labelText)
				.setMessage(message)
				.setNegativeButton(
						resources.getString(R.string.label_ok_key),
						new ButtonCancelListener(this)).create();

				noticeDialog
				.setOnDismissListener(new DialogDismissListener(this));
				noticeDialog.show();

			}
		}

	}

	private void refreshAdapters() {

		// Releases the search log adapter's data and notifies its list.
		if (searchCodeAdapter != null) {
			searchCodeAdapter.a();
		}

		if (searchLogAdapter != null) {

			searchLogAdapter.release();
			searchLogAdapter.notifyDataSetChanged();
		}
	}

	private boolean hideSearchListIfVisible() {
		
		// A GONE price field is the marker of the state set by collapseSearchBar. Returning true
		// when the layout is restored lets onKey consume Back.
		if (priceInput.getVisibility() == View.GONE) {

			expandSearchBar();
			animateHideSearchList();
			return true;
		}

		return false;
	}

	// 隐藏价格和数量输入框，代码输入框占满整行。
	private void collapseSearchBar() {

		// hideSearchListIfVisible detects this state from the price field alone, so both fields
		// must change visibility together.
		priceInput.setVisibility(View.GONE);
		volumeInput.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stockCodeInput.getLayoutParams();
		layoutParams.width = fullWidth;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		stockCodeInput.setLayoutParams(layoutParams);
	}

	// 恢复代码输入框宽度并显示价格和数量输入框。
	private void expandSearchBar() {

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stockCodeInput.getLayoutParams();
		layoutParams.width = collapsedWidth;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		stockCodeInput.setLayoutParams(layoutParams);

		priceInput.setVisibility(View.VISIBLE);
		volumeInput.setVisibility(View.VISIBLE);
	}

	private void refreshSearchLog() {

		// Reuses the existing adapter when there is one. This only ever shows the search section,
		// when the history is not empty; it does not hide it.
		SearchLogCursor cursor = getSearchLogCursor();

		if (searchLogAdapter != null) {
			searchLogAdapter.setData(cursor);
		} else {
			searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
			searchLogAdapter.notifyDataSetChanged();
		}

		if (searchLogAdapter.getCount() > 0) {
			LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
			stockSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	// 买入时刷新搜索历史，卖出时请求股票列表。
	private void refreshSearchOrEdit() {

		if (buyMode) {
			refreshSearchLog();
		} else {
			AppCore.refreshRequest(2605, 1808, getAccountIndex(), "");
		}
	}

	private void requestBuyEdit2() {

		// Sends the same ids and payload as the buy branch of request(), but through
		// AppCore.refreshRequest.
		Logger.logEnter("Transaction", "requestBuyEdit()");

		String content;

		content = buildQueryRequest(BUY_QUERY_REQUEST);
		if (content == null) {
			return;
		}

		AppCore.refreshRequest(2682, 1804, getAccountIndex(), content);

		Logger.logExit("Transaction", "requestBuyEdit()");
	}

	private void requestSaleEdit2() {

		// Sell-mode counterpart of requestBuyEdit2, using the sell query reqctrl and ids.
		Logger.logEnter("Transaction", "requestSaleEdit()");

		String content;

		content = buildQueryRequest(SALE_QUERY_REQUEST);

		if (content == null) {
			return;
		}

		AppCore.refreshRequest(2604, 1805, getAccountIndex(), content);
		Logger.logExit("Transaction", "requestSaleEdit()");
	}

	private int getAccountIndex() {

		// Returns -1 when InstanceManager cannot find this instance.
		try {
			accountIndex = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
			accountIndex = -1;
		}

		return accountIndex;
	}

	/**
	 * 
	 * 确认，提交买卖委托；输入不合法时发出提示并返回null。
	 * 
	 */
	private String buildOrderRequest(String volumeCtrlId, String reqCtrl,
			boolean buyMode) {

		// Checks run in order: code length, then price, then volume. The first failure posts one
		// notice through uiHandler and returns null. The buyMode parameter shadows the field and
		// sets only which messages are chosen here; the volume checks still follow the field.
		String stockCode = stockCodeInput.getText().toString();
		String priceText = priceInput.getText().toString();
		String volumeText = volumeInput.getText().toString();

		NoticeData noticeData = new NoticeData(this);
		Message msg = new Message();
		msg.what = MSG_SHOW_NOTICE_FROM_UI;

		// This checks only that the code is six characters long, not which characters it contains.
		if (!isStockCodeComplete(stockCode)) {

			NoticeData.a(noticeData, 0);
			NoticeData.a(noticeData, resources.getString(R.string.stock_not_exist));
			msg.obj = noticeData;
			uiHandler.sendMessage(msg);
			return null;
		}

		final int stockCodeType = getStockCodeType(stockCode);
		// The decimal rule for the price comes from the code's prefix, matching the labels shown
		// after focus.
		int priceCheckResult = checkPriceValidity(priceText, stockCodeType);

		switch (priceCheckResult) {

		case BUTTON_PRICE_VOLUME_RIGHT:
			break;

		default:

			NoticeData.a(noticeData, 1);

			//价格为空或尚未取得涨跌停价
			if (priceCheckResult == TRANSACTION_PRICE_NOT_DIGIT) {
				if (buyMode) {
					NoticeData.a(noticeData, resources.getString(R.string.buy_price_notice));
				} else {
					NoticeData.a(noticeData, resources.getString(R.string.sale_price_notice));
				}

				//价格超过有效范围
			} else if (priceCheckResult == TRANSACTION_PRICE_NOT_IN_RANGE) {

				NoticeData.a(noticeData, resources.getString(R.string.transaction_price_notice1));

				//小数位数不对
			} else if (priceCheckResult == TRANSACTION_PRICE_DIGIT_ERROR) {
				//买入和卖出的提示信息相同

				if (stockCodeType == PRICE_LENGTH_3) {
					NoticeData.a(noticeData, resources.getString(R.string.transaction_price_notice2));
				} else {
					NoticeData.a(noticeData, resources.getString(R.string.transaction_price_notice3));
				}
			}

			msg.obj = noticeData;
			uiHandler.sendMessage(msg);
			return null;
		}

		// getBuyVolumeType and getSaleVolumeType are called again for each message branch; each
		// call parses the text afresh.
		if (!isValidVolume(volumeText)) {

			NoticeData.a(noticeData, 2);

			if (buyMode) {

				//超过最大值
				if (getBuyVolumeType(volumeText) == 1) {

					//提示最大值
					NoticeData.a(noticeData, resources
							.getString(R.string.transaction_volume_notice));

				} else if (getBuyVolumeType(volumeText) == 2) {

					NoticeData.a(noticeData, resources
							.getString(R.string.buy_volume_notice1));

				} else if (getBuyVolumeType(volumeText) == 0) {

					NoticeData.a(noticeData, resources
							.getString(R.string.buy_volume_notice));

				}

			} else {

				//超过最大值
				if (getSaleVolumeType(volumeText) == 1) {

					//提示最大值
					NoticeData.a(noticeData, resources
							.getString(R.string.transaction_volume_notice));

				} else if (getSaleVolumeType(volumeText) == 0) {

					NoticeData.a(noticeData, resources
							.getString(R.string.buy_volume_notice));
				}
			}

			msg.obj = noticeData;
			uiHandler.sendMessage(msg);
			return null;
		}

		// Example for a buy with code "123456", price "10.50" and volume "200":
		// ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=123456\nctrlid_1=2127\nctrlvalue_1=10.50\nctrlid_2=36615\nctrlvalue_2=200\nreqctrl=4507.
		StringBuilder sb = new StringBuilder();

		sb.append("ctrlcount=3").append(SEPARATOR).append("ctrlid_0=")
				.append(SALE_STOCK_CODE_CTRL_ID).append(SEPARATOR)
				.append("ctrlvalue_0=").append(stockCode).append(SEPARATOR)
				.append("ctrlid_1=").append(BUY_CURRENT_PRICE_CTRL_ID)
				.append(SEPARATOR).append("ctrlvalue_1=").append(priceText)
				.append(SEPARATOR).append("ctrlid_2=")
				.append(volumeCtrlId).append(SEPARATOR)
				.append("ctrlvalue_2=").append(volumeText).append(SEPARATOR)
				.append(RESQ_CTRL).append("=").append(reqCtrl);

		//setClickable 交易确认按钮
		submitButton.setClickable(false);

		// Submit is disabled only when a full payload is built; confirm, cancel, arrow presses and
		// seek changes make it clickable again.
		return sb.toString();

	}

	private String buildQueryRequest(String reqCtrl) {

		// Example for code "123456" and reqCtrl "4491":
		// reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=123456\nreqctrl=4491. A string
		// is returned even for an empty code.
		String stockCode = stockCodeInput.getText().toString();

		StringBuilder sb = new StringBuilder();

		sb.append("reqtype=262144").append("\n").append("ctrlcount=1")
				.append("\n").append("ctrlid_0=").append(
						SALE_STOCK_CODE_CTRL_ID).append("\n").append(
								"ctrlvalue_0=").append(stockCode).append("\n").append(
										RESQ_CTRL).append("=").append(reqCtrl);

		return sb.toString();
	}

	public static double add(double v1, double v2) {
		// Goes through decimal strings to avoid binary rounding: 0.1 + 0.2 gives 0.3 here, while
		// plain doubles give 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}
	
	public static double sub(double v1, double v2) {
		// Example: 1.0 − 0.9 gives 0.1 here, while plain doubles give 0.09999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	public static double mul(double v1, double v2) {
		// Example: 1.1 × 3 gives 3.3 here, while plain doubles give 3.3000000000000003.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	public static double div(double v1, double v2) {
		// Rounds half-up to ten places, so 2 ÷ 3 gives 0.6666666667; a zero divisor throws
		// ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2,10,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 
	 * 判断输入的价格是否合法.
	 * 
	 */
	private int checkPriceValidity(String priceText, int decimals) {

		// A price typed before any limit prices have arrived is still reported as
		// TRANSACTION_PRICE_NOT_DIGIT.
		if (priceText == null || priceText.length() <= 0 || zhangtingPriceText == null
				|| zhangtingPriceText.length() <= 0 || dietingPriceText == null
				|| dietingPriceText.length() <= 0) {

			return TRANSACTION_PRICE_NOT_DIGIT;
		}

		//两位小数的代码最多允许两位小数
		if (decimals == PRICE_LENGTH_2) {

			pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,2}");

		} else {

			pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

		}

		// Accepts only digits or digits followed by a dot and one to two (or one to three)
		// decimals: "10" and "10.5" pass, while "10.555" fails for a two-decimal code, and ".5" or
		// "10." fail in both cases.
		Matcher m1 = digitsPattern.matcher(priceText);
		Matcher m2 = pricePattern.matcher(priceText);

		if (!m1.matches() && !m2.matches()) {

			//价格小数点位数不对
			return TRANSACTION_PRICE_DIGIT_ERROR;
		}

		//数字符合条件时，还需要检查价格范围
		float price;

		try {
			// Because one of the patterns matched, parseFloat gets only digits and at most one
			// dot. 0 and 1000.01 are out of range; 1000 is accepted.
			price = Float.parseFloat(priceText);

			if ((price <= 0) || (price > 1000)) {

				return TRANSACTION_PRICE_NOT_IN_RANGE;

			}

		} catch (Exception e) {
			return BUTTON_PRICE_VOLUME_RIGHT;
		}

		return BUTTON_PRICE_VOLUME_RIGHT;
	}

	private boolean isStockCodeComplete(String stockCode) {

		return stockCode != null && stockCode.length() == 6;

	}

	private boolean isValidVolume(String volumeText) {

		// A null volume is invalid in both modes.
		if (volumeText != null) {

			if (buyMode) {

				if (getBuyVolumeType(volumeText) == BUTTON_PRICE_VOLUME_RIGHT) {
					return true;
				}

			} else if (getSaleVolumeType(volumeText) == BUTTON_PRICE_VOLUME_RIGHT) {
				return true;

			}

		}

		return false;
	}

	//获取买入的类型
	private int getBuyVolumeType(String volume) {

		// Examples: "150" gives BUY_VOLUME_NOT_INTEGER, "2000000" gives BUY_VOLUME_OVER_MAX,
		// "0100" fails isDigital and gives BUY_VOLUME_ERROR, and a value too large for int fails
		// parseInt and ends as BUY_VOLUME_ERROR after logging.
		if (isDigital(volume)) {

			int num = 0;
			try {

				num = Integer.parseInt(volume);

				if (num > 1000000) {

					return BUY_VOLUME_OVER_MAX;

				} else {

					//输入的数量不是100的整数倍
					if (num % 100 != 0) {
						return BUY_VOLUME_NOT_INTEGER;
					}

					//正确
					return BUTTON_PRICE_VOLUME_RIGHT;

				}

			} catch (NumberFormatException e) {

				Logger.d("lqw", "NumberFormatException===>Can't change String to Integer!");

			} catch (Exception e) {
				Logger.d("lqw", "Exception===>Can't change String to Integer!");
			}
		}

		return BUY_VOLUME_ERROR;
	}

	//获取卖出的类型
	private int getSaleVolumeType(String volume) {

		// Same as the buy check but without the multiple-of-100 rule, so "150" is valid for a
		// sale.
		if (isDigital(volume)) {

			int num = 0;
			try {

				num = Integer.parseInt(volume);

				if (num > 1000000) {

					return BUY_VOLUME_OVER_MAX;

				} else {

					//正确
					return BUTTON_PRICE_VOLUME_RIGHT;

				}

			} catch (NumberFormatException e) {

				Logger.d("lqw", "NumberFormatException===>Can't change String to Integer!");

			} catch (Exception e) {
			}
		}

		return BUY_VOLUME_ERROR;
	}

	// 记录获得焦点的输入框，显示对应键盘并刷新微调按钮的步长。
	private void setFocusedView(View view) {

		Logger.d("Transaction", "setFocusForEdit" + buyMode);
		focusedView = view;

		// The custom keyboard for the new field is shown before the step labels change.
		hideKeyboard(view);
		StringBuffer buffer = new StringBuffer();

		if (view == stockCodeInput) {
			Editable etext = stockCodeInput.getText();
			if (null != etext) {
				String text = etext.toString();
				if (null != text) {
					// Moves the cursor to the end of the code so new input is appended.
					Selection.setSelection(etext, text.length());
				}
			}
			collapseSearchBar();
			refreshSearchOrEdit();

		} else {

			if (view == priceInput) {

				buffer.append(dietingPriceView.getText().toString());

			} else if (view == volumeInput) {

				buffer.append("0");

			}

			// The labels follow the same rule as onNotifyEditChange: a price uses the limit-down
			// text's decimals, and the volume uses "0", which gives 0.
			updateStepLabels(countDecimals(buffer.toString()));
		}

	}

	// 按小数位数设置微调按钮上的步长文字，0表示数量。
	private void updateStepLabels(int decimals) {

		TextView greenBigValue = (TextView) findViewById(R.id.green_big_value);
		TextView greenMediumValue = (TextView) findViewById(R.id.green_medium_value);
		TextView greenSmallValue = (TextView) findViewById(R.id.green_small_value);
		TextView redSmallValue = (TextView) findViewById(R.id.red_small_value);
		TextView redMediumValue = (TextView) findViewById(R.id.red_medium_value);
		TextView redBigValue = (TextView) findViewById(R.id.red_big_value);

		// For decimal counts of 1 or more than 3, the labels are left as they were.
		switch (decimals) {

		case 0:
			greenBigValue.setText("-500");
			greenMediumValue.setText("-200");
			greenSmallValue.setText("-100");
			redSmallValue.setText("+100");
			redMediumValue.setText("+200");
			redBigValue.setText("+500");
			break;

		case PRICE_LENGTH_2:
			greenBigValue.setText("-1");
			greenMediumValue.setText("-0.1");
			greenSmallValue.setText("-0.01");
			redSmallValue.setText("+0.01");
			redMediumValue.setText("+0.1");
			redBigValue.setText("+1");
			break;

		case PRICE_LENGTH_3:
			greenBigValue.setText("-0.1");
			greenMediumValue.setText("-0.01");
			greenSmallValue.setText("-0.001");
			redSmallValue.setText("+0.001");
			redMediumValue.setText("+0.01");
			redBigValue.setText("+0.1");
			break;

		default:
			break;
		}
	}

	private void selectStock(String code) {

		// Hides every custom keyboard, including the code keyboard, before the selection is
		// posted.
		hideKeyboard(null);

		if (code != null) {

			Message msg = new Message();
			msg.what = MSG_SEARCH_STOCK_SELECTED;
			msg.obj = code;
			uiHandler.sendMessage(msg);
		}
	}

	// 动画隐藏列表
	private void animateHideSearchList() {

		Logger.d("Transaction", "hiddenListView");

		LinearLayout container = (LinearLayout) this
		.findViewById(R.id.stock_search);

		// The animation runs only while the search section is visible; HideAnimationListener
		// receives the container.
		if (container.getVisibility() == VISIBLE) {

			hideAnimation
			.setAnimationListener(new HideAnimationListener(this,container));

			container.startAnimation(hideAnimation);
		}
	}
	
	private void updateStockInfo(StuffCtrlStruct result) {

		// Each value is read by control id. When it splits on newlines into more than one part,
		// the second part is used; otherwise the whole string is kept.
		int stockCodeType;

		Logger.d("Transaction", "setCtrlStruct");

		String[] contentParts;

		if (result != null) {

			//获取名称
			stockName = result.b(2103);

			Logger.d("AndroidTransaction", "2103,content=" + stockName);

			if (stockName != null) {

				contentParts = stockName.split("\n");

				if (contentParts.length > 1) {
					stockName = contentParts[1];
				}

				if (stockNameView != null) {
					stockNameView.setText(stockName);
				}

			}

			if (stockCodeInput != null) {
				// The decimal rule is taken from the code in the field before the limits are
				// formatted, so "9.8" becomes "9.80" for a two-decimal code.
				stockCodeType = getStockCodeType(stockCodeInput.getText().toString());
			} else {
				stockCodeType = PRICE_LENGTH_3;
			}

			// 跌停价。
			dietingPriceText = result.b(36617);

			if (dietingPriceText != null) {

				contentParts = dietingPriceText.split("\n");

				if (contentParts.length > 1) {
					dietingPriceText = formatPrice(contentParts[1],
							stockCodeType);
				}

				if (dietingPriceView != null) {
					dietingPriceView.setText(dietingPriceText);
				}

			}
			// 涨停价。
			zhangtingPriceText = result.b(36616);

			if (zhangtingPriceText != null) {
				contentParts = zhangtingPriceText.split("\n");

				if (contentParts.length > 1) {
					zhangtingPriceText = formatPrice(contentParts[1],
							stockCodeType);
				}

				if (zhangtingPriceView != null) {

					zhangtingPriceView.setText(zhangtingPriceText);

				}
			}

			//获取可用数量
			maxValueText = result.b(36620);

			if (maxValueText != null) {

				contentParts = maxValueText.split("\n");

				if (contentParts.length > 1) {
					maxValueText = contentParts[1];
				}

				if (maxView != null) {

					maxView.setText(maxValueText);

				}

				if (volumeSeekBar != null) {

					// A value that does not parse leaves the maximum at 0. Resetting progress to 0
					// can trigger onProgressChanged, which writes "0" into the volume field.
					Integer max = 0;

					try {

						max = Integer.parseInt(maxValueText);

					} catch (NumberFormatException e) {

						Logger.d("kop", "Can't change String to Integer!");

					} catch (Exception e) {

					}

					//最大值变了就置为0
					volumeSeekBar.setMax(max);
					volumeSeekBar.setProgress(0);
					volumeSeekBar.postInvalidate();
				}
			}

			//获取可交易数量，SeekBar每格对应100股
			maxValueText = result.b(36614);

			// When this value is present it replaces the label and range set above, counted in
			// lots of 100: "1550" gives a range of 15.
			if (maxValueText != null) {

				contentParts = maxValueText.split("\n");

				if (contentParts.length > 1) {
					maxValueText = contentParts[1];
				}

				if (maxView != null) {

					maxView.setText(maxValueText);

				}

				if (volumeSeekBar != null) {

					Integer max = 0;

					try {

						max = Integer.parseInt(maxValueText);

					} catch (NumberFormatException e) {

						Logger.d("kop", "Can't change String to Integer!");

					} catch (Exception e) {

					}

					volumeSeekBar.setMax((max / 100));

				}
			}

			//最新价
			String price = result.b(2127);

			if (price != null) {

				contentParts = price.split("\n");

				if (contentParts.length > 1) {
					price = contentParts[1];
				}

				// The latest price fills the price field, which starts its text watcher.
				if (priceInput != null) {
					priceInput.setText(price);
				}

			}

			result.b(36619);

			//五档中的买档。
			String bidBuyValue = result.b(36619);

			// The bid values are passed to the tables as raw strings, without the newline split
			// used above.
			if (bidBuyValue != null && leftTable != null) {
				leftTable.setTableContent(bidBuyValue);
			}

			//五档中的卖档。
			final String bidSaleValue = result.b(36618);
			if (bidSaleValue != null && rightTable != null) {
				rightTable.setTableContent(bidSaleValue);
			}
		}

	}

	private void updateStockList(DataMessage dataset) {
		// Does nothing in buy mode, because stockListAdapter is null there.
		if (stockListAdapter == null || dataset == null)
			return;
		int[] ctrlIds = {2103, 2102};
		ArrayList list = this.stockListAdapter.a();
		if (list != null) {
			int count = dataset.getRowCount();
			// An empty dataset leaves the old rows in place; the list is cleared only when new
			// rows arrive.
			if (count > 0) {
				list.clear();
			}
			for (int i = 0; i < count; i++) {
				StockListItem structBuys = new StockListItem(stockListAdapter);
				for (int j = 0; j < ctrlIds.length; j++) {

					String v[] = null;
					String buyTemp;

					v = dataset.getData(ctrlIds[j]);

					if (v == null || v.length <= 0) {
						buyTemp = null;
					} else {

						// Each control id maps to a column array indexed by row. A missing column
						// gives null for every row, and a null cell gives "".
						buyTemp = v[i] == null ? "" : v[i];
					}

					structBuys.a(ctrlIds[j], buyTemp);
				}
				list.add(structBuys);
			}
			this.stockListAdapter.notifyDataSetChanged();
		}
	}

	// 为代码、价格、数量输入框分别绑定自定义键盘。
	private void initInputHelpers() {

		// The bindings are rebuilt in code, price, volume order with indexes 0, 1 and 2, the
		// values onKey reads from hideKeyboard's result.
		if (inputBindings == null) {
			inputBindings = new ArrayList();
		}
		inputBindings.clear();

		InputKeyboardHelper codeHelper = new InputKeyboardHelper(getContext(), 0);
		codeHelper.a(stockCodeInput);
		codeHelper.a((ImeActionListener) this);
		InputBinding codeBinding = new InputBinding(this, null);
		codeBinding.a = stockCodeInput;
		codeBinding.b = codeHelper;
		codeBinding.c = 0;
		inputBindings.add(codeBinding);

		InputKeyboardHelper priceHelper = new InputKeyboardHelper(getContext(), 1);
		priceHelper.a(priceInput);
		InputBinding priceBinding = new InputBinding(this, null);
		priceBinding.a = priceInput;
		priceBinding.b = priceHelper;
		priceBinding.c = 1;
		inputBindings.add(priceBinding);

		InputKeyboardHelper volumeHelper = new InputKeyboardHelper(getContext(), 2);
		volumeHelper.a(volumeInput);
		InputBinding volumeBinding = new InputBinding(this, null);
		volumeBinding.a = volumeInput;
		volumeBinding.c = 2;
		volumeBinding.b = volumeHelper;
		inputBindings.add(volumeBinding);
	}

	private void releaseInputHelpers() {

		// The bindings stay in the list after release; only initInputHelpers replaces them.
		InputKeyboardHelper inputKeyboardHelper = null;

		if (inputBindings != null && inputBindings.size() > 0) {

			InputBinding inputBinding = null;
			int count = inputBindings.size();

			for (int i = 0; i < count; i++) {

				inputBinding = (InputBinding) inputBindings.get(i);

				if (inputBinding != null) {

					inputKeyboardHelper = inputBinding.b;

					if (inputKeyboardHelper != null) {

						//标识隐藏所有元素
						inputKeyboardHelper.y();
						inputKeyboardHelper.g();

					}
				}

			}
		}
	}

	private void requestBuyStock2() {

		Logger.logEnter("Transaction", "requestBuyStock()");

		// The order is sent only when buildOrderRequest returned a payload; a null means a notice
		// has already been posted.
		String orderBuyContent = buildOrderRequest(BUY_ORDER_VOLUME_CTRL_ID,
				BUY_ORDERING_REQUEST, true);

		if (orderBuyContent != null) {

			AppCore.refreshRequest(2682, 1804, getAccountIndex(),
					orderBuyContent);

			Logger.logExit("Transaction", "requestBuyStock()");

		}
	}

	private void requestSaleStock2() {

		Logger.logEnter("Transaction", "requestSaleStock()");

		// Sell-mode counterpart of requestBuyStock2, using the sell volume id and reqctrl.
		String orderBuyContent = buildOrderRequest(SALE_ORDER_VOLUME_CTRL_ID,
				SALE_ORDERING_REQUEST, false);

		if (orderBuyContent != null) {

			AppCore.refreshRequest(2604, 1805, getAccountIndex(),
					orderBuyContent);
		}
	}

	//记录查询历史
	private void recordSearch(String stockCode) {

		// Records the code, then reloads the history cursor into searchLogAdapter so the list
		// shows the new entry.
		if (stockCode != null) {
			AppCore.recordSearch(stockCode);
			searchLogAdapter.setData(getSearchLogCursor());
			AppCore.o().a(stockCode, lastCode);
		}
	}

	public static void showNotice(Transaction obj,ErrorMessage errorMessage) {

		// The static methods from here on take the instance as an argument and reach its private
		// methods and fields.
		obj.showNotice(errorMessage);
	}

	public static void showMessage(Transaction obj,NoticeData notice) {
		obj.showMessage(notice);
	}

	public static boolean hideSearchList(Transaction obj) {
		return obj.hideSearchListIfVisible();
	}

	public static void updateStockList(Transaction obj,DataMessage dataset) {
		obj.updateStockList(dataset);
	}

	public static StockListAdapter getStockListAdapter(Transaction obj) {
		return obj.stockListAdapter;
	}
			
	public static Resources getResourcesOf(Transaction obj) {
		return obj.resources;
	}
	
	public static void updateStockInfo(Transaction obj,StuffCtrlStruct result) {
		obj.updateStockInfo(result);
	}
	
	public static void setStockCode(Transaction obj,String stockcode) {
		obj.applyStockCode(stockcode);
	}
	
	public static int countDecimals(Transaction obj,String value) {
		return obj.countDecimals(value);
	}

	public static String setLastCode(Transaction obj,String value) {
		// Returns the value just assigned.
		return obj.lastCode = value;
	}
	
	public static TextView getDietingPriceView(Transaction obj) {
		return obj.dietingPriceView;
	}

	public static EditText getVolumeInput(Transaction obj) {
		return obj.volumeInput;
	}

	public static EditText getPriceInput(Transaction obj) {
		return obj.priceInput;
	}
}
