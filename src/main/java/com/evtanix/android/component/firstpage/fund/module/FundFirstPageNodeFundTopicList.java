/*
 * Shows a titled list of fund topics, built from a JSON block passed to initModule and parsed by
 * FundModel.parse. An inner BaseAdapter renders each FundItem as a row with its topic name, value
 * and change. Each row view is inflated once and reused through a cached holder. Tapping a row or
 * the optional more link sends an ActionTracker event with the stored requestTag, then opens the
 * jump action through MelreTorUtil. Views are found in onFinishInflate, so initModule must come
 * after inflation, and a theme change restyles both the header and all rows.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundModel;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.app.MelreTorUtil;

import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.Statistics;
import unnamed.FundTextUtils;

/**
 * 基金专题列表模块
 */
public class FundFirstPageNodeFundTopicList extends AbsFundLinearLayout implements
		AdapterView.OnItemClickListener, FundModule {

	private TextView titleText;
	private TextView subtitleText;

	private ImageView arrowIcon;

	private ListView listView;
	private TopicListAdapter adapter;

	private LinearLayout moreLayout;
	/**
	 * Set only by a successful parse; while it is null, row taps navigate without sending a
	 * tracking event.
	 */
	private FundModel fundModel;
	private String requestTag;


	public FundFirstPageNodeFundTopicList(Context context) {
		super(context);
	}

	public FundFirstPageNodeFundTopicList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must precede applyTheme, which uses the looked-up views.
		initViews();
		applyTheme();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.fund_node_title);

		listView = (ListView) findViewById(R.id.fund_list);
		moreLayout = (LinearLayout) findViewById(R.id.fund_more_action_layout);
		subtitleText = (TextView) findViewById(R.id.fund_more_action_text);
		arrowIcon = (ImageView) findViewById(R.id.fund_arrow);

		adapter = new TopicListAdapter();
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 适配夜间
	 */
	private void applyTheme() {
		setBackgroundColor(getThemeColor(R.color.fund_bg_color));
		titleText.setTextColor(getThemeColor(R.color.fund_tite_color));
		subtitleText.setTextColor(getThemeColor(R.color.fund_green_text_color));
		arrowIcon.setImageResource(isNightTheme() ?
				R.drawable.fund_arrow_night : R.drawable.fund_arrow);
		listView.requestLayout();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		FundModel.FundItem fundData = (FundModel.FundItem) parent.getItemAtPosition(position);
		if (fundModel != null) {
			// Row positions are reported one-based, so the third row sends ".seriesprdt.3"; the
			// more link uses 0.
			String seq = ".seriesprdt." + (position + 1);
			ActionTracker.build(requestTag, fundModel, seq).send();
		}
		MelreTorUtil.gotoIjijinWithAction(getContext(),
				fundData.getJumpAction(),
				Statistics.getUserId(getContext()),
				Statistics.getAccount());
	}


	@Override
	public void initModule(JSONObject json, String requestTag) {
		// Null JSON hides the module, while an unparseable block leaves the current visibility and
		// rows as they were.
		if (json == null) {
			this.setVisibility(GONE);
		} else {
			this.requestTag = requestTag;
			FundModel model = FundModel.parse(json);
			if (model != null) {
				fundModel = model;
				this.setVisibility(VISIBLE);
				bindModel(model);
			}
		}

	}

	/**
	 * 数据处理
	 */
	private void bindModel(final FundModel model) {
		titleText.setText(model.getTitle());
		// The more link is shown and wired only when a more action exists, and its listener keeps
		// this model's action.
		if (!TextUtils.isEmpty(model.getMoreAction())) {
			moreLayout.setVisibility(VISIBLE);
			moreLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String seq = ".seriesprdt.0";
					ActionTracker.build(requestTag, fundModel, seq).send();
					MelreTorUtil.gotoIjijinWithAction(getContext(), model.getMoreAction(),
							Statistics.getUserId(getContext()),
							Statistics.getAccount());
				}
			});
		}
		adapter.setItems(model.getItemList());
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
		// Rows are styled in getView rather than in applyTheme, so the adapter is refreshed to
		// rebind them in the new theme.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 基金专题适配器
	 */
	class TopicListAdapter extends BaseAdapter {
		/**
		 * Holds the model's list by reference; it is null until a non-empty list arrives, and
		 * getCount reports 0 until then.
		 */
		private List<FundModel.FundItem> items;

		/**
		 * 判断引用，处理数据
		 */
		public void setItems(List<FundModel.FundItem> items) {
			// Null or empty lists are dropped, so the earlier rows remain.
			if (items != null && items.size() > 0) {
				this.items = items;
				FundTextUtils.updateListView(listView);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopicItemHolder holder = null;
			// The first use of a row view inflates the topic layout and caches its children in a
			// TopicItemHolder tag; reused views skip the lookups.
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.fund_firstpage_node_topiclist_item, null);
				holder = new TopicItemHolder();
				holder.nameText = findView(convertView,
						R.id.fund_topic_name);
				holder.valueText = findView(convertView,
						R.id.digital_value);
				holder.changeText = findView(convertView,
						R.id.fund_change);
				holder.divider = findView(convertView,
						R.id.view_divider_style);
				convertView.setTag(holder);
			} else {
				holder = (TopicItemHolder) convertView.getTag();
			}
			convertView
					.setBackgroundResource(isNightTheme() ? R.drawable.fund_item_background_night
							: R.drawable.fund_item_background);
			// The background and colours are reapplied on each bind so reused rows follow the
			// current theme.
			bindHolderColors(holder);
			FundModel.FundItem item = items.get(position);
			// Rows show the topic name rather than the fund name used by the plain fund list.
			holder.nameText.setText(item.getTopicName());
			holder.valueText.setText(item.getValue());
			holder.changeText.setText(item.getChange());
			return convertView;
		}

		/**
		 * 字段配色
		 */
		public void bindHolderColors(TopicItemHolder holder) {
			holder.nameText.setTextColor(getThemeColor(R.color.fund_dark_text_color));
			holder.valueText.setTextColor(getThemeColor(R.color.fund_red_text_color));
			holder.changeText.setTextColor(getThemeColor(R.color.fund_green_text_color));
			holder.divider.setBackgroundColor(getThemeColor(R.color.fund_divider_color));
		}
	}

	/**
	 * view结构体
	 */
	static class TopicItemHolder {
		private DigitalTextView nameText;
		private TextView valueText;
		private TextView changeText;
		private View divider;
	}

}
