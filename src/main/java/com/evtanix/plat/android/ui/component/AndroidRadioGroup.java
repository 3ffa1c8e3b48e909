/*
 * A single-choice list that builds its rows from a ListModel: setEqModel stores the model and
 * loadItems rebuilds a RadioAdapter, adding RadioModel items as radios and other non-null items as
 * plain items. The group tracks the checked row itself in checkedIndex, with -1 meaning none, and
 * performItemClick unchecks the old row before checking a clicked RadioItem. sort reorders the
 * adapter's items with a RadioItemComparator.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import unnamed.EqModel;
import unnamed.ListEqComponent;
import unnamed.ListModel;
import unnamed.RadioAdapter;
import unnamed.RadioItem;
import unnamed.RadioItemComparator;
import unnamed.RadioModel;

public class AndroidRadioGroup extends ListView implements ListEqComponent {

	protected String description = "AndroidRadioGroup";

	private ListModel eqModel;

	private RadioAdapter adapter;

	/**
	 * -1 when nothing is checked, otherwise a position in the adapter.
	 */
	private int checkedIndex;

	/**
	 * Adapter count at the last load; it bounds checkedIndex before the index is used as a
	 * position.
	 */
	private int itemCount;

	private Context context;

	public AndroidRadioGroup(Context context) {
		this(context, null);
	}

	public AndroidRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AndroidRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void uncheckCurrent() {
		// The range check keeps -1 or a stale index from reaching getItem.
		if (checkedIndex >= 0 && checkedIndex < itemCount) {
			((RadioItem) getAdapter().getItem(checkedIndex)).setChecked(false);
		}

		checkedIndex = -1;
	}

	private void init(Context context) {
		this.context = context;

		this.checkedIndex = -1;
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new RadioAdapter(this);
	}

	private void loadItems() {
		if (eqModel != null) {
			int itemCount = eqModel.getItemCount();

			// An empty model leaves the previous adapter and its rows in place.
			if (itemCount > 0) {
				// The old adapter's checked row is cleared before a fresh adapter replaces it.
				adapter.uncheckCurrent();
				adapter = new RadioAdapter(this);

				for (int i = 0; i < itemCount; i++) {
					EqModel itemModel = eqModel.getItem(i);

					if (itemModel instanceof RadioModel) {
						adapter.addRadio(
								(RadioModel)itemModel);
					} else if (itemModel != null) {
						adapter.addItem(itemModel);
					}
				}

				// Counted after filtering, so null items are not included.
				this.itemCount = adapter.getCount();
				setAdapter(adapter);
			}
		}
	}

	public int getCheckedItemIndex() {
		return this.checkedIndex;
	}

	public int getClassType() {
		return 24;
	}

	public String getDescription() {
		return description;
	}

	public ListModel getEqModel() {
		return eqModel;
	}

	public String getReqStr() {
		return "";
	}

	public boolean performItemClick(View view, int position, long id) {
		uncheckCurrent();

		// A click on a view that is not a RadioItem still clears the current check and leaves
		// checkedIndex at -1; the superclass is not called, and returning true marks the click as
		// handled.
		if (view instanceof RadioItem) {
			this.checkedIndex = position;
			((RadioItem) view).setChecked(true);
		}

		return true;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel model) {
		if (model instanceof ListModel) {
			eqModel = (ListModel) model;
			loadItems();
		}
	}

	public void setItemChecked(int index) {
		// Only the index is stored; no row's checked state changes.
		this.checkedIndex = index;
	}

	public void sort(boolean desc) {
		if (adapter.getCount() > 0) {
			Collections.sort(RadioAdapter
					.itemsOf(adapter), new RadioItemComparator(
							this, desc));
		}
	}

	public void updateModel(EqModel model) {
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}

}
