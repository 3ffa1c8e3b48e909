/*
 * A vertical LinearLayout that shows however many reply views a ReplymentDataSource supplies. A
 * static pool of detached cells is shared by every instance, so rows being unbound hand their
 * cells to rows being bound. refreshData first returns the current cells to the pool, then asks
 * the source for each view, which the source may take back through getReusableCell. The cells are
 * then added with margins.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.ResourceIds;

public class NewsReplymentList extends LinearLayout {

	/**
	 * Shared across all instances and emptied only by clearCache. Every cell in it has been
	 * removed from its parent.
	 */
	private static ArrayList<View> reusableCells = new ArrayList<View>();

	private ArrayList<View> replymentViews;
	private ReplymentDataSource replymentAdapter;


	interface ReplymentDataSource {
		public View getReplymentView(int index);
		public int getReplymentCount();
	}


	public static void clearCache() {
		reusableCells.clear();
	}

	public void setNewsReplymentListAdapter(ReplymentDataSource adapter) {
		this.replymentAdapter = adapter;
	}

	public ReplymentDataSource getNewsReplymentListAdapter() {
		return replymentAdapter;
	}



	public NewsReplymentList(Context context) {
		super(context);
		setOrientation(VERTICAL);
		replymentViews = new ArrayList<View>();
	}

	public NewsReplymentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		replymentViews = new ArrayList<View>();
	}


	/**
	 * Recycling comes before building so the source can reuse this container's own cells in the
	 * same pass. A source must be set first.
	 */
	public void refreshData() {
		int count = replymentAdapter.getReplymentCount();
		recycleReplymentViews();
		if(count > 0) {
			addReplymentViews(count);
			layoutReplymentViews();
		}
	}

	/**
	 * Takes the most recently pooled cell. A null return tells the caller to inflate a new one.
	 */
	static public View getReusableCell() {
		if (reusableCells.size() > 0) {
			View result = reusableCells.get(reusableCells.size() - 1);
			reusableCells.remove(result);
			return result;
		}
		return null;
	}

	/**
	 * Each cell is detached before pooling because an Android view that still has a parent cannot
	 * be added to another layout.
	 */
	public void recycleReplymentViews() {
		for (View cell : replymentViews) {
			((LinearLayout)cell.getParent()).removeView(cell);
		}
		reusableCells.addAll(replymentViews);
		replymentViews.clear();
	}


	private void addReplymentViews(int size) {
		replymentViews.clear();
		for (int i = 0; i < size; i++) {
			View cell = replymentAdapter.getReplymentView(i);
			replymentViews.add(cell);
		}
	}

	/**
	 * Only cells after the first get the top distance margin, so the spacing falls between replies
	 * and not above the first one.
	 */
	private void layoutReplymentViews() {
		int index = 0;
		for (View cell : replymentViews) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			if(index == 0) {
				params.setMargins(
						(int)getResources().getDimension(
								ResourceIds.Dimen.news_class_hottcomment_replyment_marginLeft), 0,
						(int)getResources().getDimension(ResourceIds
								.Dimen.news_class_hotcomment_time_margRight), 0);
			} else {
				params.setMargins((int)getResources().getDimension(
						ResourceIds.Dimen.news_class_hottcomment_replyment_marginLeft),
						(int)getResources().getDimension(
						    ResourceIds.Dimen.news_class_hottcomment_replyment_distance),
						(int)getResources().getDimension(
								ResourceIds.Dimen.news_class_hotcomment_time_margRight), 0);
			}
			index++;
			cell.setLayoutParams(params);
			addView(cell);
		}
	}

}
