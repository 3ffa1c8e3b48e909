/*
 * Shows transaction-detail rows as children of a LinearLayout, reusing existing children instead
 * of an adapter. setEqModel takes a TransactionDetailModel and passes row i to child i through
 * getView, inflating and appending a row view when no child exists at that index. It then removes
 * children beyond the row count and scrolls the nearest ScrollView ancestor to the bottom.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.EqView;
import unnamed.EqModel;
import unnamed.TransactionDetailModel;
import unnamed.BaseActivity;

public class AndroidStockCJMX extends LinearLayout implements EqView {
	private TransactionDetailModel model;

	public AndroidStockCJMX(Context context) {
		this(context, null);
	}

	public AndroidStockCJMX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Walks up the parent chain, so the list may sit at any depth inside the scroll view; returns
	 * null when there is none.
	 */
	private ScrollView findScrollView() {
		for (ViewParent parent = getParent(); parent != null; parent = parent
				.getParent()) {
			if (parent instanceof ScrollView) {
				return (ScrollView) parent;
			}
		}
		return null;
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
		return null;
	}

	/**
	 * Reuses the given view when it is not null; otherwise it inflates a row and appends it, which
	 * keeps rows in order because setEqModel only gets a null child when the index equals the
	 * current child count. A view that is not an EqView is returned without data.
	 */
	public View getView(int position, View view) {
		Log.d("kop", "getView()111111111 = " + position);
		if (view == null) {
			view = ((BaseActivity) AppContext.getActivity())
					.inflateView(R.layout.view_transaction_detail_item);
			addView(view);
		}
		if (view instanceof EqView) {
			((EqView) view).updateModel(this.model.getRowModel(position));
		}
		return view;
	}

	public void setDescription(String description) {
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof TransactionDetailModel) {
			this.model = (TransactionDetailModel) model;
		} else {
			return;
		}

		requestLayout();
		// childCount is the model's row count here, and count is the number of child views before
		// the update.
		int childCount = this.model.getRowCount();
		int count = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getView(i, getChildAt(i));
		}

		// Each pass removes the child at index childCount, so the tail shrinks from the front:
		// with 5 rows and 8 children, three removals at index 5 leave 5 children.
		for (int i = childCount; i < count; i++) {
			try {
				removeViewAt(childCount);
			} catch (Exception e) {
			}
		}

		// Scrolling to FOCUS_DOWN keeps the newest rows, at the end of the list, in sight.
		ScrollView scrollView = findScrollView();
		if (scrollView != null) {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}

	}

	@Override
	public void updateModel(EqModel model) {
		if (model.isValid()) {
			setEqModel(model);
		}
	}
}
