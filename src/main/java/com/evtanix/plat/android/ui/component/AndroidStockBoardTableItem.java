/*
 * Fills one row of a result table from a ResultTableModel: a name, then a sign text and a switch
 * text that share one color taken from the model.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.InputValidator;
import unnamed.ResultItemView;
import unnamed.ResultTableModel;

public class AndroidStockBoardTableItem extends RelativeLayout implements
		ResultItemView {

	public AndroidStockBoardTableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidStockBoardTableItem(Context context) {
		super(context);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	protected String	description	= "AndroidResultTableItem";

	@Override
	public View getClickView() {
		// Returns the row's background view as the click target.
		return findViewById(R.id.view_simple_table_item_background3);
	}

	@Override
	public String getDescription() {
		return description;
	}

	protected ResultTableModel	model;

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	/*
	 * set value and value's color
	 * */
	private void setTextAndColor(TextView view, String value, int color) {
		// findViewById gives null when the layout lacks the id, so such views are skipped.
		if (view != null) {
			view.setText(value);
			view.setTextColor(color);
		}
	}

	@Override
	public void setDescription(String k) {
		description = k;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof ResultTableModel) {
			// Until the row's layout has children there are no views to fill, and the model is not
			// stored either.
			if (getChildCount() <= 0) {
				return;
			}
			this.model = (ResultTableModel) model;

			TextView nameText = (TextView) findViewById(R.id.view_simple_table_item_name);
			nameText.setText(this.model
					.getText(55));
			int color = this.model.getColor(34818);
			// A getColor result of -1 is treated as no color and shown as white.
			color = (color == -1) ? Color.WHITE : color;
			StringBuffer sb = new StringBuffer();//符号
			/*
			 * set sign, switch
			 */
			TextView sign_tx = (TextView) findViewById(R.id.view_simple_table_item_sign0);
			// The string that format returns goes to the sign view, and whatever sb holds after
			// the call goes to the switch view, both in the same color. The text, like the color,
			// is read under key 34818.
			String sign = InputValidator.format(this.model.getText(34818), sb);
			setTextAndColor(sign_tx, sign, color);
			setTextAndColor((TextView) findViewById(R.id.view_simple_table_item_switch0),
					sb.toString(), color);
		}
	}

	@Override
	public void updateModel(EqModel model) {
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}
}
