/*
 * Shows one stock's summary fields in a RelativeLayout and tracks whether that stock is one of the
 * user's self stocks. setEqModel takes a StockBriefModel and writes each item's first value and
 * color into the child view that setValue picks by item id. It then sets the add button's
 * visibility from the stock store and registers this view as a self-stock listener, and onRemoved
 * unregisters it. onChangeToSelfStock and onChangeToNotSelfStock flip the add button and the name
 * color, and setValue reads the same selfStock flag so the name keeps its color across updates.
 * Child views are looked up by id, so setEqModel expects an inflated layout.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;
import unnamed.EqView;
import unnamed.EqModel;
import unnamed.StockBriefModel;
import unnamed.Component;
import unnamed.SelfStockListener;
import unnamed.AddSelfStockClickListener;
import unnamed.RightBgClickListener;
import unnamed.LeftBgClickListener;

public class AndroidStockBrief extends RelativeLayout implements
		View.OnClickListener, EqView, Component, SelfStockListener {
	/**
	 * Last StockBriefModel accepted by setEqModel; while it is null, getStockCode returns an empty
	 * string and clicks do nothing.
	 */
	private StockBriefModel model;

	/**
	 * Makes the color load and listener setup in onFinishInflate happen once per instance.
	 */
	private boolean initialized = false;

	/**
	 * True when the store reports the current stock code as a self stock; set in setEqModel and by
	 * the two change callbacks, and read by setValue to choose the name color.
	 */
	private boolean selfStock = false;

	// 自选股标题颜色
	private int selfStockColor = 0xffffe485;

	/**
	 * Name color for a stock that is not a self stock; setValue replaces it with the model's color
	 * for item 55, so onChangeToNotSelfStock restores that color rather than white.
	 */
	private int normalColor = 0xffffffff;

	/**
	 * Null if the layout has no R.id.add view; every use checks for null.
	 */
	private ImageView addButton;

	/**
	 * Optional background views, each given its own click listener in onFinishInflate.
	 */
	private TextView rightBg;
	private TextView leftBg;

	public AndroidStockBrief(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public AndroidStockBrief(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Static read access to private fields; each returns null until setEqModel or onFinishInflate
	 * sets the field.
	 */
	public static StockBriefModel getModel(AndroidStockBrief brief) {
		return brief.model;
	}

	public static ImageView getAddButton(AndroidStockBrief brief) {
		return brief.addButton;
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public String getStockCode() {
		return model != null ? model.getStockCode() : "";
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onChangeToNotSelfStock() {
		// The name view is cast and used without a null check, so the try keeps a layout without
		// R.id.stockname from throwing out of the callback; in that case the button has already
		// changed but selfStock keeps its old value.
		try {
			if (addButton != null) {
				addButton.setVisibility(View.VISIBLE);
			}
			((TextView) findViewById(R.id.stockname))
					.setTextColor(this.normalColor);
			selfStock = false;
		} catch (Exception e) {
			Log.d("AndroidStockBrief", "Exception happend onChangeToNotSelfStock");
		}
	}

	@Override
	public void onChangeToSelfStock() {
		// As in onChangeToNotSelfStock, a failure after the button step skips the flag update and
		// is only logged.
		try {
			if (addButton != null) {
				addButton.setVisibility(View.INVISIBLE);
			}
			((TextView) findViewById(R.id.stockname))
					.setTextColor(this.selfStockColor);
			selfStock = true;
		} catch (Exception e) {
			Log.d("AndroidStockBrief", "Exception happend onChangeToSelfStock");
		}
	}

	@Override
	public void onClick(View v) {
		// The request carries the model's page id, the constant 1 and the click info; without a
		// model or without click info the click is ignored.
		if (null != model) {
			CellClickInfo clickinfo = model.getClickInfo();
			if (clickinfo != null) {
				RequestMessage rm = new RequestMessage(model.getPageId(),
						1, clickinfo);
				AppContext.getUiManager().getMessageDispatcher().sendMessage(rm);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!this.initialized) {
			// Replaces the built-in default with the resource color, so the self-stock name color
			// follows R.color.self_stock_title_color.
			this.selfStockColor = this.getResources().getColor(
					R.color.self_stock_title_color);
			this.initialized = true;

			// Each of the three child views is optional; a missing one just gets no listener.
			this.addButton = (ImageView) this.findViewById(R.id.add);
			if (this.addButton != null) {
				this.addButton.setOnClickListener(new AddSelfStockClickListener(this));
			}

			this.rightBg = (TextView) this.findViewById(R.id.right_bg);
			if (this.rightBg != null) {
				this.rightBg.setOnClickListener(new RightBgClickListener(this));
			}

			this.leftBg = (TextView) this.findViewById(R.id.left_bg);
			if (this.leftBg != null) {
				this.leftBg.setOnClickListener(new LeftBgClickListener(this));
			}

		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemoved() {
		AppContext.getUiManager().getStockStore().removeSelfStockListener(this);
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public void setEqModel(EqModel eqm) {
		// A null model or one of another type leaves the previous model and views untouched.
		if (eqm != null && eqm instanceof StockBriefModel) {
			model = (StockBriefModel) eqm;
		} else {
			return;
		}

		String[][] value = model.getValues();
		int[][] color = model.getColors();
		int[] items = model.getItemIds();

		// Without item ids nothing is drawn and the listener is not registered, but the model
		// field has already been replaced.
		if (items == null) {
			return;
		}

		// Read before the loop because setValue uses it to choose the name color.
		selfStock = AppContext.getUiManager().getStockStore().isSelfStock(model.getStockCode());

		int length = items.length;

		// The three arrays must be parallel, so item i takes value[i][0] and color[i][0]; if any
		// length differs, for example 3 item ids with 2 value rows, no field is updated. A null
		// value row is skipped and that view keeps its old text.
		if (value != null && color != null && value.length == length
				&& color.length == length) {
			for (int i = 0; i < length; i++) {
				if (value[i] != null) {
					setValue(items[i], value[i][0], color[i][0]);
				}
			}
		}

		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (selfStock && addButton != null) {
			addButton.setVisibility(View.INVISIBLE);
		} else if (addButton != null) {
			addButton.setVisibility(View.VISIBLE);
		}

		// Registered on each setEqModel call that gets this far; onRemoved is the matching
		// removal.
		AppContext.getUiManager().getStockStore().addSelfStockListener(this);
	}

	/**
	 * Maps an item id to one child view and writes the text and color; ids not listed are ignored.
	 * The found views are used without null checks, so the layout must contain the view for every
	 * item id the model sends.
	 */
	private void setValue(int index, String value, int color) {
		switch (index) {
		case 4:
			TextView stockCode = (TextView) findViewById(R.id.stockcode);
			stockCode.setText(value);
			stockCode.setTextColor(color);
			break;
		// When selfStock is true the name ignores the passed color, but that color is still saved
		// in normalColor for a later change back.
		case 55:
			TextView stockName = (TextView) findViewById(R.id.stockname);
			stockName.setText(value);
			normalColor = color;
			if (this.selfStock) {
				stockName.setTextColor(this.selfStockColor);
			} else {
				stockName.setTextColor(this.normalColor);
			}
			break;
		case 10:
			TextView stockNewPrice = (TextView) findViewById(R.id.price);
			stockNewPrice.setText(value);
			stockNewPrice.setTextColor(color);
			break;
		case 7:
			TextView kaipan = (TextView) findViewById(R.id.kaipan_value);
			kaipan.setText(value);
			kaipan.setTextColor(color);
			break;
		case 8:
			TextView zuigao = (TextView) findViewById(R.id.zuigao_value);
			zuigao.setText(value);
			zuigao.setTextColor(color);
			break;
		case 9:
			TextView zuidi = (TextView) findViewById(R.id.zuidi_value);
			zuidi.setText(value);
			zuidi.setTextColor(color);
			break;
		case 13:
			TextView zongshou = (TextView) findViewById(R.id.zongshou_value);
			zongshou.setText(value);
			zongshou.setTextColor(color);
			break;
		case 19:
			TextView chengjiao = (TextView) findViewById(R.id.chengjiao_value);
			chengjiao.setText(value);
			chengjiao.setTextColor(color);
			break;
		case 1110:
			AndroidStarLine star = (AndroidStarLine) findViewById(R.id.star);
			// A value that is not an integer, or a missing star view, ends in the empty catch and
			// leaves the star line as it was.
			try {
				star.setStarCount(Integer.parseInt(value));
			} catch (Exception e) {
			}
			// no break: the value is also written to shiying_value
		case 661:
		// Ids 1110, 661 and 34304 all write to shiying_value, so if the model carries more than
		// one of them the later one in the items array wins.
		case 34304:
			TextView shiyinglv = (TextView) findViewById(R.id.shiying_value);
			shiyinglv.setText(value);
			shiyinglv.setTextColor(color);
			break;
		case 37:
			TextView pingpan = (TextView) findViewById(R.id.pingpan_value);
			pingpan.setText(value);
			pingpan.setTextColor(color);
			break;
		case 38:
			TextView shangzhangcount = (TextView) findViewById(R.id.shangzhang_value);
			shangzhangcount.setText(value);
			shangzhangcount.setTextColor(color);
			break;
		case 39:
			TextView xiadiecount = (TextView) findViewById(R.id.xiadie_value);
			xiadiecount.setText(value);
			xiadiecount.setTextColor(color);
			break;
		// Ids 92 and 34307 share shizhi_value in the same way; the later one in the array wins.
		case 92:
		case 34307:
			TextView shiyinglvRight = (TextView) findViewById(R.id.shizhi_value);
			shiyinglvRight.setText(value);
			shiyinglvRight.setTextColor(color);
			break;
		case 34311:// 量比
			TextView liangbiRight = (TextView) findViewById(R.id.liangbi_value);
			liangbiRight.setText(value);
			liangbiRight.setTextColor(color);
			break;
		case 34315:// 涨幅
			TextView zhangfuRight = (TextView) findViewById(R.id.zhangfu);
			zhangfuRight.setText(value);
			zhangfuRight.setTextColor(color);
			break;
		case 34318:// 涨跌
			TextView zhangdieRight = (TextView) findViewById(R.id.zhangdie);
			zhangdieRight.setText(value);
			zhangdieRight.setTextColor(color);
			break;

		case 34312:// 换手
			TextView huanshouRight = (TextView) findViewById(R.id.huanshou_value);
			huanshouRight.setText(value);
			huanshouRight.setTextColor(color);
			break;
		}
	}

	/**
	 * Only a valid model is applied; the argument must not be null, since isValid is called on it.
	 */
	public void updateModel(EqModel model) {
		if (model.isValid()) {
			setEqModel(model);
		}
	}

}
