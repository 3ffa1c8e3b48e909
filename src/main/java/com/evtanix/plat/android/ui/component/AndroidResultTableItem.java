/*
 * A table row view that shows eight text cells, result0 to result7, from a ResultTableModel, each
 * with its own text color. setEqModel binds the model only once the layout has children and copies
 * content i and color i into cell i. updateModel rebinds when the model says it needs an update.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.ResultItemView;
import unnamed.ResultTableModel;

public class AndroidResultTableItem extends RelativeLayout implements
		ResultItemView {

	private ResultTableModel model;

	protected String description = "AndroidResultTableItem";

	public AndroidResultTableItem(Context context) {
		super(context);
	}

	public AndroidResultTableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setCell(TextView view, String text, int color) {
		// Cells absent from the inflated layout are skipped.
		if (view != null) {
			view.setText(text);
			view.setTextColor(color);
		}
	}

	public int getClassType() {
		return 0;
	}

	public View getClickView() {
		return null;
	}

	public String getDescription() {
		return this.description;
	}

	public EqModel getEqModel() {
		return model;
	}

	public String getReqStr() {
		return "";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel model) {
		if (model != null && model instanceof ResultTableModel) {
			// Before children exist the model is not stored at all, so getEqModel keeps returning
			// the previous one.
			if (getChildCount() > 0) {
				this.model = (ResultTableModel) model;
				// Both arrays are read at indexes 0 to 7, so each must hold at least eight
				// entries.
				String[] contents = this.model.getContents();
				int[] colors = this.model.getColors();

				setCell((TextView) findViewById(R.id.result0), contents[0],
						colors[0]);
				setCell((TextView) findViewById(R.id.result1), contents[1],
						colors[1]);
				setCell((TextView) findViewById(R.id.result2), contents[2],
						colors[2]);
				setCell((TextView) findViewById(R.id.result3), contents[3],
						colors[3]);
				setCell((TextView) findViewById(R.id.result4), contents[4],
						colors[4]);
				setCell((TextView) findViewById(R.id.result5), contents[5],
						colors[5]);
				setCell((TextView) findViewById(R.id.result6), contents[6],
						colors[6]);
				setCell((TextView) findViewById(R.id.result7), contents[7],
						colors[7]);

			}
		}
	}

	public void updateModel(EqModel model) {
		// The model must be non-null, as needsUpdate is called before setEqModel's checks.
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}

}
