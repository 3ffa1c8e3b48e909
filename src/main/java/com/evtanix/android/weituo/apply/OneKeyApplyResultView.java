/*
 * Shows the results of a one-key apply from the shared ApplyDataCenter as a list, with one action
 * button underneath. onFinishInflate must run first: it finds the list and button and creates the
 * adapter, and later calls rely on those references. onForeground and notifyOneKeyApplyDataChange
 * both read the current list from the data center and pass it to updateOneKeyApplyResultView. That
 * method sets the button state and refills the adapter. A tap on the button clears the data
 * center's show-result and applying flags.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ApplyDataCenter;
import unnamed.ApplyStockModel;

public class OneKeyApplyResultView extends RelativeLayout implements View.OnClickListener {
	private TextView actionButton;
	private ListView listView;
	private ResultAdapter adapter;
	/**
	 * These four colours are read once, when the view is constructed, and are reused for every row
	 * the adapter builds. Field initializers run after the super constructor, so getContext() is
	 * already set here.
	 */
	private int primaryTextColor = ThemeManager.getColor(getContext(), 2131231454);
	private int highlightTextColor = ThemeManager.getColor(getContext(), 2131231456);
	private int defaultTextColor = ThemeManager.getColor(getContext(), 2131230923);
	private int alertTextColor = ThemeManager.getColor(getContext(), 2131230925);

	public OneKeyApplyResultView(Context context) {
		super(context);
	}

	public OneKeyApplyResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Themes the view before loading data, so it needs the button found in initViews; calling it
	 * before inflation finishes would fail on a null actionButton.
	 */
	public void onForeground() {
		applyTheme();
		ArrayList<ApplyStockModel> list = ApplyDataCenter.getInstance().getApplyList();
		if (list != null) {
			updateOneKeyApplyResultView(list);
		}
	}

	public void updateOneKeyApplyResultView(final ArrayList<ApplyStockModel> list) {
		// Until onFinishInflate has created the adapter, this call has no effect, so data that
		// arrives earlier is dropped rather than queued.
		if (adapter != null) {
			updateButtonState(list);
			adapter.setItems(list);
		}
	}

	public void notifyOneKeyApplyDataChange() {
		ArrayList<ApplyStockModel> list = ApplyDataCenter.getInstance().getApplyList();
		if (list != null) {
			updateOneKeyApplyResultView(list);
		}
	}

	public void onRemove() {
	}

	public void onBackground() {
	}

	@Override
	public void onClick(View v) {
		ApplyDataCenter.getInstance().setShowResult(false);
		ApplyDataCenter.getInstance().setApplying(false);
	}

	/**
	 * The layout must contain both ids; a missing view fails on the listener or adapter call right
	 * after the lookup.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.apply_result_listView);
		actionButton = (TextView) findViewById(R.id.submit_new_order_btn);
		adapter = new ResultAdapter();
		listView.setAdapter(adapter);
		actionButton.setOnClickListener(this);
	}

	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), 2131231458));
		findViewById(R.id.ittem_oto_info).setBackgroundColor(
				ThemeManager.getColor(getContext(), 2131231458));
		actionButton.setTextColor(ThemeManager.getColor(getContext(),
				2131231446));
		actionButton.setBackgroundColor(ThemeManager.getColor(getContext(),
				2131231313));
		if (listView != null) {
			listView.setDivider(new ColorDrawable(ThemeManager.getColor(
					getContext(), 2131230905)));
			listView.setDividerHeight(1);
			listView.setSelector(ThemeManager.getDrawableRes(getContext(),
					2130837571));
		}
	}

	/**
	 * The loop stops at the first item with status 1. For statuses [2, 1, 3] it breaks at the
	 * second item and disables the button. An empty list leaves the button clickable with the
	 * second text.
	 */
	private void updateButtonState(ArrayList<ApplyStockModel> list) {
		boolean haveOrderInit = false;
		for (ApplyStockModel item : list) {
			if (item.status == 1) {
				haveOrderInit = true;
				break;
			}
		}
		if (haveOrderInit) {
			actionButton.setClickable(false);
			actionButton.setBackgroundColor(ThemeManager.getColor(getContext(),
					2131231313));
			actionButton.setText(2131365110);
		} else {
			actionButton.setClickable(true);
			actionButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), 2130838490));
			actionButton.setTextColor(ThemeManager.getColor(getContext(),
					2131230939));
			actionButton.setText(2131365109);
		}
	}

	class ResultAdapter extends BaseAdapter {

		/**
		 * Owned by the adapter: setItems copies the caller's elements into this list, so later
		 * changes to the caller's list only show up on the next setItems call.
		 */
		private ArrayList<ApplyStockModel> items = new ArrayList<ApplyStockModel>();

		public void setItems(ArrayList<ApplyStockModel> list) {
			items.clear();
			// A null list just empties the adapter, and observers are still notified.
			if (list != null) {
				items.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Past the end this returns null instead of throwing; bindItem then leaves the row as
			// it was.
			return items != null && items.size() > position ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and colours a row only once. Recycled rows keep their holder in the tag, so
			// theme colours set here are not applied again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						2130903476,
						parent, false);
				convertView.setBackgroundColor(ThemeManager.getColor(
						getContext(), 2131231460));
				holder.nameView = (TextView) convertView
						.findViewById(R.id.stockname);
				holder.nameView.setTextColor(primaryTextColor);
				holder.codeView = (TextView) convertView
						.findViewById(R.id.stockcode);
				holder.codeView.setTextColor(highlightTextColor);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.exercise_price);
				holder.priceView.setTextColor(primaryTextColor);
				holder.quantityView = (TextView) convertView
						.findViewById(R.id.exercise_num);
				holder.quantityView.setTextColor(primaryTextColor);
				holder.extraView = (TextView) convertView
						.findViewById(R.id.exercise_stock_msg);
				holder.extraView.setTextColor(defaultTextColor);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.exercise_status);
				holder.dividerView = convertView.findViewById(R.id.sprite);
				holder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131230905));
				holder.bottomDividerView = convertView.findViewById(R.id.last_item_after_sprite);
				holder.bottomDividerView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131231458));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Runs for every bind, because a recycled row may still carry the visibility set for
			// another position. The last row hides the bottom divider entirely and keeps only the
			// space of the inner one.
			if (position == getCount() - 1) {
				holder.bottomDividerView.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomDividerView.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.VISIBLE);
			}

			bindItem((ApplyStockModel) getItem(position), holder);
			return convertView;
		}

		private void bindItem(ApplyStockModel info, ViewHolder holder) {
			if (info != null) {
				holder.nameView.setText(info.stockName);
				holder.codeView.setText(info.stockCode);
				holder.priceView.setText(String.format("价格 %s", info.pricePrompt));
				holder.quantityView.setText(String.format("数量 %s", info.enteredNumber));
				holder.statusView.setText(info.getStatusText());
				holder.statusView.setTextColor(statusColor(info.status));
				// Both checks must pass to show the message. The else branch must set GONE so that
				// a recycled row does not keep an earlier row's fail reason.
				if (info.shouldShowMessage() && !TextUtils.isEmpty(info.failReason)) {
					holder.extraView.setText(info.failReason);
					holder.extraView.setVisibility(View.VISIBLE);
				} else {
					holder.extraView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Status 1 gives the primary colour, 2 the alert colour, and any other value (for example
		 * 5) the default colour.
		 */
		private int statusColor(int status) {
			int color = primaryTextColor;
			if (status == 1) {
				color = primaryTextColor;
			} else if (status == 2) {
				color = alertTextColor;
			} else {
				color = defaultTextColor;
			}
			return color;
		}
	}

	static class ViewHolder {
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView quantityView;
		TextView statusView;
		TextView extraView;
		View dividerView;
		View bottomDividerView;
	}

}
