/*
 * Shows a titled list of funds on the first page, built from a JSON block handed to initModule.
 * FundModel.parse turns the JSON into a model, and the model's items go to an inner BaseAdapter.
 * The adapter inflates one row per fund with its name, code, value and change, plus an optional
 * quota line backed by a FundFirstPageProgressBar. Row taps and the optional more link both send
 * an ActionTracker event tagged with the stored requestTag, then open the jump action through
 * MelreTorUtil. Views are looked up once in onFinishInflate, so initModule must run after
 * inflation, and theme colours are re-read through getThemeColor whenever the header is restyled
 * or rows are rebound.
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
 * 基金列表模块
 */
public class FundFirstPageNodeFundList extends AbsFundLinearLayout implements
		AdapterView.OnItemClickListener, FundModule {

	private TextView titleText;
	private TextView subtitleText;

	private ImageView arrowIcon;

	private ListView listView;
	private FundListAdapter adapter;

	private LinearLayout moreLayout;
	/**
	 * Last successfully parsed model, which stays null until initModule parses one; while it is
	 * null, item clicks skip tracking but still navigate.
	 */
	private FundModel fundModel;
	/**
	 * Tag from the latest non-null initModule call, sent with every tracking event from rows and
	 * the more link.
	 */
	private String requestTag;


	public FundFirstPageNodeFundList(Context context) {
		super(context);
	}

	public FundFirstPageNodeFundList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views must be resolved before applyTheme, which dereferences every one of them.
		initViews();
		applyTheme();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// Rebinding all rows reapplies the day or night backgrounds and colours through getView.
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

		adapter = new FundListAdapter();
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
		// The adapter's getItem returns the FundItem at this position, so the cast holds for every
		// row.
		FundModel.FundItem fundData = (FundModel.FundItem) parent.getItemAtPosition(position);
		if (fundModel != null) {
			// Tracking positions are one-based, so the first row sends ".seriesprdt.1"; zero is
			// kept for the more link.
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
		// A null block hides the whole module, while a block that fails to parse leaves visibility
		// and previously bound rows unchanged.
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
		// The more link is only made visible here and nothing in this class hides it again; its
		// listener captures this model's more action.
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
		// Only a non-empty list replaces the rows, as setItems ignores null or empty input.
		adapter.setItems(model.getItemList());
	}

	@Override
	public void onThemeChanged() {
		// Restyles only the header views; rows take the new colours the next time getView runs,
		// for example after onForeground refreshes the adapter.
		applyTheme();
	}

	/**
	 * 带进度条的基金列表适配器
	 */
	class FundListAdapter extends BaseAdapter {
		/**
		 * Holds the model's list by reference; it is null until the first non-empty setItems, and
		 * getCount reports 0 meanwhile.
		 */
		private List<FundModel.FundItem> items;

		public void setItems(List<FundModel.FundItem> items) {
			// Null or empty input is ignored, so the previous rows stay shown.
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
			// Each recycled row view is inflated once and its children are cached in a
			// FundItemHolder tag, so later calls only rebind.
			FundItemHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.fund_firstpage_node_fundlist_item, null);
				holder = new FundItemHolder();
				holder.nameText = findView(convertView,
						R.id.digital_name);
				holder.codeText = findView(convertView,
						R.id.fund_item_code);
				holder.valueText = findView(convertView,
						R.id.digital_value);
				holder.changeText = findView(convertView,
						R.id.fund_change);
				holder.rateText = findView(convertView,
						R.id.fund_rate);
				holder.progressBar = findView(
						convertView, R.id.fund_progressbar);
				holder.divider = findView(convertView,
						R.id.view_divider_style);
				convertView.setTag(holder);
			} else {
				holder = (FundItemHolder) convertView.getTag();
			}
			convertView
					.setBackgroundResource(isNightTheme() ? R.drawable.fund_item_background_night
							: R.drawable.fund_item_background);
			// Colours are reset on every bind because a reused row may still carry the last-row
			// bar colour or the previous theme's colours.
			bindHolderColors(holder);
			FundModel.FundItem item = items.get(position);
			holder.nameText.setText(item.getName());
			holder.codeText.setText(item.getCode());
			holder.valueText.setText(item.getValue());
			holder.changeText.setText(item.getChange());
			MelreTorUtil.updateRateSub(getContext(),
					item.getRateInfo(), item.getName(), holder.nameText);

			// Names containing the fund_rateenjoy string are drawn purple, and all others use the
			// dark text colour.
			if (!TextUtils.isEmpty(item.getName())
					&& item.getName().contains(
					getResources().getString(
							R.string.fund_rateenjoy))) {
				holder.nameText.setTextColor(getThemeColor(R.color.fund_purple_color));
			} else {
				holder.nameText.setTextColor(getThemeColor(R.color.fund_dark_text_color));
			}

			// Quota text appears only when both flags hold. The amount is divided by 10000 before
			// formatting, so "25000" gives 2.5, and the percent by 100, so "35" sets the bar to
			// 0.35. Both strings must parse as floats, and the bar ignores results outside 0..1.
			if (item.isQuotaLimited() && item.hasQuotaInfo()) {
				holder.rateText.setVisibility(View.VISIBLE);
				holder.rateText
						.setText(getResources()
								.getString(
										R.string.fund_smallped,
										Float.parseFloat(item.getQuotaAmount()) / 10000));
				holder.progressBar.setReachedPercent(Float.parseFloat(item
						.getQuotaPercent()) / 100);
			} else {
				holder.rateText.setVisibility(View.GONE);
				holder.progressBar.setReachedPercent(0);
			}

			// The last row's unreached track takes the module background colour so it blends in;
			// bindHolderColors restores the usual colour when that view is reused for another row.
			if (position == items.size() - 1) {
				holder.progressBar.setUnreachedBarColor(getThemeColor(R.color.fund_bg_color));
			}

			return convertView;
		}

		/**
		 * 配色
		 *
		 * @param holder view结构体
		 */
		public void bindHolderColors(FundItemHolder holder) {
			holder.codeText.setTextColor(getThemeColor(R.color.fund_dark_text_color2));
			holder.valueText.setTextColor(getThemeColor(R.color.fund_red_text_color));
			holder.changeText.setTextColor(getThemeColor(R.color.fund_green_text_color));
			holder.progressBar.setUnreachedBarColor(getThemeColor(R.color.fund_progressbar_bg_color));
			holder.rateText.setTextColor(getThemeColor(R.color.fund_progressbar_text_color));
			holder.progressBar.setReachedBarColor(getThemeColor(R.color.fund_progressbar_orange_color));
			holder.divider.setBackgroundColor(getThemeColor(R.color.fund_divider_color));
		}
	}

	/**
	 * view结构体
	 */
	static class FundItemHolder {
		private DigitalTextView nameText;
		private TextView codeText;
		private TextView valueText;
		private TextView changeText;
		private TextView rateText;
		private FundFirstPageProgressBar progressBar;
		private View divider;
	}

}
