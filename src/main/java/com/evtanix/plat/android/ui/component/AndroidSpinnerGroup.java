/*
 * Shows up to three cascading drop-down lists whose contents come from a SpinnerGroupModel. The
 * first list holds the top-level items, and each later list is loaded with model.getItems(value)
 * for the value chosen one level up. setEqModel stores the model and calls setSpinner, which fills
 * as many levels as getLevelCount reports, each seeded from item 0 of the level above. The view
 * listens to its own spinners and reloads the levels below whichever one changed. A value of 0
 * stops the cascade.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.SpinnerGroupModel;
import unnamed.SpinnerModel;

public class AndroidSpinnerGroup extends LinearLayout implements EqView, OnItemSelectedListener {
	/**
	 * Ids set on the three spinners so the shared onItemSelected can tell which one fired.
	 */
	public static final int SPINNER_ID_1 = 1;
	public static final int SPINNER_ID_2 = 2;
	public static final int SPINNER_ID_3 = 3;
	public AndroidSpinnerGroup(Context context) {
		super(context);

		init();
	}

	public AndroidSpinnerGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private Spinner	firstSpinner;

	private Spinner	secondSpinner;

	private Spinner	thirdSpinner;

	/**
	 * Makes the spinner visible, since init hides the lower levels, then binds it to this listener
	 * and the model's labels and resets it to the default selection.
	 */
	private void populateSpinner(Spinner spinner, SpinnerModel items) {
		spinner.setVisibility(View.VISIBLE);
		spinner.setOnItemSelectedListener(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items.getLabels());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(AndroidSpinnerGroup.defaultSelection);
	}

	@Override
	public int getClassType() {
		return 36;
	}

	protected String	description	= "AndroidSpinnerGroup";

	@Override
	public String getDescription() {
		return description;
	}

	protected SpinnerGroupModel	model;

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	public void init() {

		firstSpinner = new Spinner(getContext());
		firstSpinner.setId(SPINNER_ID_1);
		addView(firstSpinner, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		secondSpinner = new Spinner(getContext());
		secondSpinner.setId(SPINNER_ID_2);
		// Lower levels stay hidden until populateSpinner fills them, so a one-level model shows a
		// single list.
		secondSpinner.setVisibility(View.GONE);
		addView(secondSpinner, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		thirdSpinner = new Spinner(getContext());
		thirdSpinner.setId(SPINNER_ID_3);
		thirdSpinner.setVisibility(View.GONE);
		addView(thirdSpinner, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private SpinnerModel	firstItems;

	private SpinnerModel	secondItems;

	private SpinnerModel	thirdItems;

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		int viewId = parent.getId();

		// A first-level change reloads the second list only for a nonzero value that differs from
		// the second list's selected value, and the third list then follows the new second list's
		// default item. If the second list was not reloaded, newId stays 0 and the third list is
		// left as it is.
		if (viewId == SPINNER_ID_1) {
			if (model.getLevelCount() < 2) {
				return;
			}
			int currentSelection = firstItems.getValue(position);
			int lastSelection = secondItems.getSelectedValue();
			int newId = 0;
			if (currentSelection != 0 && currentSelection != lastSelection) {
				secondItems = model.getItems(currentSelection);
				populateSpinner(secondSpinner, secondItems);
				secondSpinner.invalidate();
				newId = secondItems
						.getValue(AndroidSpinnerGroup.defaultSelection);
			}

			if (model.getLevelCount() < 3) {
				return;
			}
			lastSelection = thirdItems.getSelectedValue();
			if (newId != 0 && newId != lastSelection) {
				thirdItems = model.getItems(newId);
				populateSpinner(thirdSpinner, thirdItems);
				thirdSpinner.invalidate();
			}
		} else if (viewId == SPINNER_ID_2) {
			if (model.getLevelCount() < 3) {
				return;
			}
			// Reloads the third list from the chosen second-level value unless that value equals
			// the third list's current selection.
			int currentId = secondItems.getValue(position);
			int lastSelection = thirdItems.getSelectedValue();

			if (currentId != lastSelection) {
				thirdItems = model.getItems(currentId);
				populateSpinner(thirdSpinner, thirdItems);
				thirdSpinner.invalidate();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void setDescription(String k) {
		description = k;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Only models that report class type 1033 are accepted; any other model leaves the current
		// lists untouched.
		if (model.getClassType() == 1033) {
			this.model = (SpinnerGroupModel) model;
			setSpinner();
		}
	}

	/**
	 * Static, so every instance resets its lists to index 0 when it populates them.
	 */
	private static int	defaultSelection	= 0;

	public void setSpinner() {
		int firstId = 0;
		int secondId = 0;
		int level = model.getLevelCount();

		if (level > 0) {
			firstItems = model.getFirstItems();
			populateSpinner(firstSpinner, firstItems);
			firstId = firstItems.getValue(0);
		}
		// For a three-level model, if item 0 of the first list has value 7, the second list is
		// loaded with getItems(7); if that list's item 0 has value 0, the third level stays
		// hidden.
		if (level > 1 && firstId != 0) {
			secondItems = model.getItems(firstId);
			populateSpinner(secondSpinner, secondItems);
			secondId = secondItems.getValue(0);
		}
		if (level > 2 && firstId != 0 && secondId != 0) {
			thirdItems = model.getItems(secondId);
			populateSpinner(thirdSpinner, thirdItems);
		}
	}

	@Override
	public void updateModel(EqModel model) {
	}

}
