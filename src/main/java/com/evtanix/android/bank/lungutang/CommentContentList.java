/*
 * A pull-to-refresh comment list that builds its inner ListView from a layout resource, paints
 * itself white once inflated, and turns a stored request time into an "更新于" label.
 */
package com.evtanix.android.bank.lungutang;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;

import java.text.SimpleDateFormat;

import unnamed.ResourceIds;

/**
 * 评论列表
 */
public class CommentContentList extends PullToRefreshListView {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private long requestTimeBefore = 0;

	public CommentContentList(Context context) {
		super(context);
	}

	public CommentContentList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentContentList(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public CommentContentList(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(Color.WHITE);
	}

	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The inflated layout replaces any view built from attrs; if its root is not a ListView
		// the method returns null.
		View view = inflate(getContext(), ResourceIds.Layout2.lgt_listview, null);
		if (view instanceof ListView) {
			return (ListView) view;
		}
		return null;
	}

	public void setRequestTimeBefore(long requestTimeBefore) {
		this.requestTimeBefore = requestTimeBefore;
	}

	public String getLastRequstTime() {
		// Until setRequestTimeBefore is called the value is 0, so the label shows the epoch
		// instant in the device's time zone.
		return "更新于：" + dateFormat.format(requestTimeBefore);
	}
}
