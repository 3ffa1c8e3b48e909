/*
 * A vertical list compares buy and sell amounts, with one AndroidCJTJListItem row per pair.
 * setEqModel copies a CjtjModel's table into cells, placing each value by its column id.
 * rebuildItems then treats the first half of the rows as buy entries and the second half as sell
 * entries, and pairs row i with row i + count. It builds a leading totals item plus one item model
 * per pair. addItemViews then adds a row view and a one-pixel divider for each item model. Every
 * item uses the larger of the two totals as its scale, so bar lengths can be compared across rows.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.CjtjItemModel;
import unnamed.CjtjModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.IntList;
import unnamed.StyleableAttrs;

public class AndroidCJTJList extends LinearLayout implements EqView {
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int itemPadding;
	private int itemHeight = 60;
	private int textSize;

	private EqModel model;

	/**
	 * One row per model row. Slots 0 to 3 hold the colour, name, share count and percent text, in
	 * the way rebuildItems reads them.
	 */
	private String[][] cells;

	IntList items = new IntList();

	private float parsePercent(String percentString) {
		if (percentString == null || "".equals(percentString)) {
			return 0.0f;
		} // if

		// Example: "12.5%" drops its last character and parses to 12.5. A string without %, a lone
		// "%", or text that fails to parse gives 0.
		if (percentString.indexOf("%") == -1 || percentString.length() <= 1) {
			return 0.0f;
		}

		String temp = percentString.substring(0, percentString.length() - 1);
		try {
			float percent = Float.parseFloat(temp);

			return percent;
		} catch (Exception e) {
			return 0.0f;
		}
	}

	private void rebuildItems() {
		this.removeAllViews();
		items.clear();

		// With 6 rows, count is 3: rows 0 to 2 are buys and rows 3 to 5 are sells. Share or colour
		// cells that are not numeric throw NumberFormatException out of this method.
		int count = cells.length / 2;
		long tamountin = 0;
		long tamountout = 0;
		for (int i = 0; i < count; i++) {
			tamountin += Long.parseLong(cells[i][2]);
		}

		for (int i = cells.length - 1; i >= count; i--) {
			tamountout += Long.parseLong(cells[i][2]);
		}

		// Example: buys totalling 300 and sells totalling 100 give 75 and 25. When the totals sum
		// to 0, both percentages are 0 rather than dividing by zero.
		float tpercentin = (tamountin + tamountout) == 0 ? 0 : tamountin * 100.0f / (tamountin + tamountout);
		float tpercentout = (tamountin + tamountout) == 0 ? 0 : tamountout * 100.0f / (tamountin + tamountout);

		// setting first item
		CjtjItemModel temp = new CjtjItemModel();
		String tempinTotal = getResources().getString(R.string.total_buy_in);
		String tempoutTotal = getResources().getString(R.string.total_sale_out);
		temp.setInName(tempinTotal);
		temp.setInShares(tamountin);
		temp.setInPercent(tpercentin);
		temp.setOutName(tempoutTotal);
		temp.setOutShares(tamountout);
		temp.setOutPercent(tpercentout);
		// The larger total becomes the scale for every item, so in the totals row the bigger side
		// fills the full bar width.
		temp.setMaxShares(tamountin > tamountout ? tamountin : tamountout);
		int colorin = 0xffff0000;
		int colorout = 0xff00ff00;
		temp.setInColor(colorin);
		temp.setOutColor(colorout);

		this.items.add(temp);
		for (int i = 0; i < count; i++) {
			CjtjItemModel item = new CjtjItemModel();

			// Each name gets a fixed one-character suffix, with one character for the buy side and
			// another for the sell side.
			String inName = cells[i][1] + "\u4e70";
			long inShares = Long.parseLong(cells[i][2]);
			float inPercent = parsePercent(cells[i][3]);
			String outName = cells[i + count][1] + "\u5356";
			long outShares = Long.parseLong(cells[i + count][2]);
			float outPercent = parsePercent(cells[i + count][3]);
			long tmax = tamountin > tamountout ? tamountin : tamountout;

			item.setInName(inName);
			item.setInShares(inShares);
			item.setInPercent(inPercent);
			item.setOutName(outName);
			item.setOutShares(outShares);
			item.setOutPercent(outPercent);
			item.setMaxShares(tmax);
			// The colour cell is parsed as a decimal int and forced opaque; for example, 255
			// becomes 0xFF0000FF.
			item.setInColor(0xFF000000 | Integer.parseInt(cells[i][0]));
			item.setOutColor(0xFF000000 | Integer.parseInt(cells[i + count][0]));
			items.add(item);
		}

		addItemViews();
	}

	private void setCell(int row, int col, String obj) {
		switch (col) {
		// Column ids 3265 to 3268 map to slots 0 to 3. Cells for any other id are dropped.
		case 3265:
			cells[row][0] = obj;
			Log.d("color = ", obj);
			break;
		case 3266:
			cells[row][1] = obj;
			break;
		case 3267:
			cells[row][2] = obj;
			break;
		case 3268:
			cells[row][3] = obj;
			break;
		default:
			break;
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.CJTJ_LIST);
		
		// Defaults apply when an attribute is missing: padding of 10, 5, 5 and 5, an item gap of
		// 5, a row height of 60 and a text size of 12.
		paddingLeft = ta.getDimensionPixelOffset(0, 10);
		paddingRight = ta.getDimensionPixelOffset(1, 5);
		paddingTop = ta.getDimensionPixelOffset(2, 5);
		paddingBottom = ta.getDimensionPixelOffset(3, 5);

		itemPadding = ta.getDimensionPixelOffset(4, 5);
		itemHeight = ta.getDimensionPixelOffset(5, 60);
		textSize = ta.getDimensionPixelOffset(7, 12);
		ta.recycle();
	}

	private void addItemViews() {
		if (this.items == null || this.items.size() <= 0) {
			return;
		}

		CjtjItemModel eqModel;
		AndroidCJTJListItem cjtjItem;
		for (int i = 0; i < items.size(); i++) {
			eqModel = (CjtjItemModel) this.items.get(i);
			cjtjItem = new AndroidCJTJListItem(this.getContext());
			cjtjItem.setEqModel(eqModel);
			// Every row gets the same padding, the same gap between its two bars, the same text
			// size and the fixed height itemHeight.
			cjtjItem.setPaddingBetweenTwo(this.itemPadding);

			cjtjItem.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
			cjtjItem.setTextSize(this.textSize);
			android.widget.LinearLayout.LayoutParams lpara = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
			cjtjItem.setLayoutParams(lpara);
			this.addView(cjtjItem);

			// 添加分割线
			View dividerLine = new View(this.getContext());
			android.widget.LinearLayout.LayoutParams llpara = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, 1);
			dividerLine.setLayoutParams(llpara);
			dividerLine.setBackgroundResource(android.R.drawable.divider_horizontal_dark);
			this.addView(dividerLine);
		}
	}

	public AndroidCJTJList(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public AndroidCJTJList(Context context) {
		super(context);
	}

	/****
	 * @v 获取组件类型
	 * @p 无
	 * @r int
	 */
	public int getClassType() {
		return 0;
	}

	/****
	 * @v 获取组件的描述
	 * @p 无
	 * @r String
	 */
	public String getDescription() {
		return null;
	}

	/****
	 * @v 得到组件绑定的模型
	 * @p 无
	 * @r EqModel
	 */
	public EqModel getEqModel() {
		return this.model;
	}

	/****
	 * @v 获取组件的请求字串
	 * @p 无
	 * @r String
	 */
	public String getReqStr() {
		return null;
	}

	public void setDescription(String description) {

	}

	public void setEqModel(EqModel eqModel) {
		if (eqModel == null || (eqModel instanceof CjtjModel) == false) {
			return;
		}

		CjtjModel model = (CjtjModel) eqModel;
		int[] iKeys = model.getColumnIds();
		String[][] cells = model.getData();

		// Earlier cells are dropped first. A model with no rows leaves cells null and keeps the
		// rows already on screen.
		if (this.cells != null) {
			this.cells = null;
		}

		// 创建cells
		if (model.getRowCount() != 0) {
			// Each row is as wide as the column-id list, while setCell writes up to slot 3, so the
			// model must supply at least four column ids.
			this.cells = new String[model.getRowCount()][iKeys.length];
			// 填充cells
			for (int i = 0; i < model.getRowCount(); i++) {
				for (int j = 0; j < iKeys.length; j++) {
					this.setCell(i, iKeys[j], cells[i][j]);
				}
			}

			// 更新视图
			this.rebuildItems();
		}
	}

	public void updateModel(EqModel eqModel) {
		// 模型为空或模型类型错误，不操作
		if (eqModel == null || (eqModel instanceof CjtjModel) == false) {
			return;
		}

		this.setEqModel(eqModel);
	}

}
