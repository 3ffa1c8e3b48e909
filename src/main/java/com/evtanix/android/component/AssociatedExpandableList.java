/*
 * Wraps an ExpandableListView of market menu groups that behaves like an accordion and keeps its
 * selections in a MarketListAdapter. A child tap stores the title and index in its group. For
 * group 1 it also maps the child's menu id to an order id, rebuilds group 2 from the matching item
 * source and passes that id to MarketOrderManager. saveSelect later has the manager gather the
 * selection, stores it in shared preferences and records a statistics page id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.MarketGroup;
import unnamed.MarketListAdapter;
import unnamed.MarketOrderManager;
import unnamed.SharedPrefs;
import unnamed.StatCollector;

public class AssociatedExpandableList extends LinearLayout implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	public static final int DIALOGID = 2280;
	public static final int CHANGE_GROUP_MARKET_INDEX = 1;
	public static final int NEED_CHANGE_GROUP_MARKET_INDEX = 2;

	public ExpandableListView mList;
	private MarketListAdapter adapter;
	/**
	 * mapOrderId returns this for menu ids outside its cases, and onGroupItemChanged treats that
	 * result as no change.
	 */
	private int selectedOrderId = -1;

	private MarketOrderManager orderManager;

	/**
	 * Sorts menu ids into three order ids; for example, menu id 9 gives 3080 and 12 gives 3081.
	 */
	private int mapOrderId(int columnId3) {
		int id = selectedOrderId;
		switch (columnId3) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 13:
		case 15:
			id = 3012;
			break;
		case 5:
		case 9:
		case 10:
		case 14:
			id = 3080;
			break;
		case 6:
		case 7:
		case 8:
		case 11:
		case 12:
			id = 3081;
			break;
		}
		return id;
	}

	public static MarketListAdapter getAdapter(AssociatedExpandableList view) {
		return view.adapter;
	}

	private void onGroupItemChanged(int groupIndex, int childIndex) {
		MarketGroup newGroupItem;
		// Only a change in group 1 rebuilds group 2; selections in other groups are stored by
		// onChildClick alone.
		if (groupIndex != 1)
			return;
		MarketGroup targetGroup = (MarketGroup) adapter.getGroup(groupIndex);

		MarketGroup valueGroup = (MarketGroup) adapter.getGroup(groupIndex + 1);

		int orderId = mapOrderId(targetGroup.getChild(childIndex).getMenuId());
		if (orderId == selectedOrderId) {
			return;
		}
		// Example: a group 1 child with menu id 6 maps to 3081. Group 2 keeps its name but gets
		// the tertiary items, and the manager gets 3081.
		switch (orderId) {
		case 3080:
			newGroupItem = new MarketGroup(valueGroup.getName(), adapter.getChildSource().getSecondaryItems());
			adapter.setGroup(groupIndex + 1, newGroupItem);

			MarketOrderManager.setOrderId(orderManager, 3080);
			break;
		case 3081:
			newGroupItem = new MarketGroup(valueGroup.getName(), adapter.getChildSource().getTertiaryItems());
			adapter.setGroup(groupIndex + 1, newGroupItem);

			MarketOrderManager.setOrderId(orderManager, 3081);

			break;
		case 3012:
			newGroupItem = new MarketGroup(valueGroup.getName(), adapter.getChildSource().getDefaultItems());
			adapter.setGroup(groupIndex + 1, newGroupItem);
			MarketOrderManager.setOrderId(orderManager, 3012);
			break;
		}
	}

	/**
	 * This constructor does not call init, so mList, adapter and orderManager stay null until init
	 * is called.
	 */
	public AssociatedExpandableList(Context context) {
		super(context);
	}

	public AssociatedExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		mList = new ExpandableListView(getContext());
		// The list fills this layout, and a cache color hint of 0 makes it transparent.
		addView(mList, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		adapter = new MarketListAdapter(getContext());
		mList.setOnChildClickListener(this);
		mList.setOnGroupClickListener(this);
		mList.setAdapter(adapter);
		mList.setCacheColorHint(0);

		orderManager = new MarketOrderManager(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if ((v instanceof ViewGroup)) {
			LinearLayout linear = (LinearLayout) v;
			TextView text = (TextView) linear.findViewById(R.id.item_title);
			String t = text.getText().toString();
			MarketGroup group = (MarketGroup) adapter.getGroup(groupPosition);
			// Tapping the child that is already selected returns false and changes nothing.
			// Otherwise the group is updated before onGroupItemChanged, so group 2 is rebuilt from
			// the new choice, and refresh runs last to redraw both. The row must be a LinearLayout
			// holding item_title.
			if (group.getSelectedIndex() != childPosition) {
				group.setSelectedTitle(t);
				group.setSelectedIndex(childPosition);
				adapter.setGroup(groupPosition, group);
				onGroupItemChanged(groupPosition, childPosition);
				adapter.refresh();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Collapses every other open group first, so at most one stays open, then toggles the
		// tapped group. Returning true stops the list from toggling it a second time by default.
		int len = parent.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < len; ++i) {
			if (groupPosition != i && parent.isGroupExpanded(i)) {
				parent.collapseGroup(i);
			}
		}

		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else if (!parent.isGroupExpanded(groupPosition)) {
			parent.expandGroup(groupPosition);
		}
		return true;
	}

	/**
	 * collectSelection runs first so that every getter below returns the current choices. All nine
	 * values go into the _sp_hexin_table preferences.
	 */
	public void saveSelect() {
		// save select to sharedPreferrence
		orderManager.collectSelection();

		String _market_order_name = orderManager.getMarketOrder();

		SharedPrefs.save(getContext(), "_sp_hexin_table", "marketOrder",
				_market_order_name);

		SharedPrefs.save(getContext(), "_sp_hexin_table", "market_name",
				orderManager.getMarketName());
		SharedPrefs.save(getContext(), "_sp_hexin_table", "market_order_by_name",
				orderManager.getOrderByName());
		SharedPrefs.save(getContext(), "_sp_hexin_table", "market_sort_order_id",
				orderManager.getSortOrderId());
		SharedPrefs.save(getContext(), "_sp_hexin_table", "market_order_by_id",
				orderManager.getOrderById());
		SharedPrefs.save(getContext(), "_sp_hexin_table", "market_select_menuid3",
				orderManager.getSelectMenuId3());
		SharedPrefs.save(getContext(), "_sp_hexin_table",
				"market_group1_select_index", orderManager.getGroup1SelectIndex());
		SharedPrefs.save(getContext(), "_sp_hexin_table",
				"market_group2_select_index", orderManager.getGroup2SelectIndex());
		SharedPrefs.save(getContext(), "_sp_hexin_table",
				"market_group3_select_index", orderManager.getGroup3SelectIndex());

		// The page id has the form 6.DIALOGID.group1.group2.group3; selections 1, 0 and 3 give
		// 6.2280.1.0.3.
		StringBuilder ori_pageid = new StringBuilder();
		ori_pageid.append(6).append('.')// 6.2280.0.0.0
				.append(DIALOGID).append('.')
				.append(orderManager.getGroup1SelectIndex()).append('.')
				.append(orderManager.getGroup2SelectIndex()).append('.')
				.append(orderManager.getGroup3SelectIndex());

		AppCore.getStatRecorder().record(ori_pageid.toString(), 5, StatCollector.getCurrentStat());

	}
}
