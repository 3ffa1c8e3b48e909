/*
 * Shows fund revenue rankings in a pull-to-refresh list. The inner adapter binds each RevenueRank
 * to a recycled row. Each row shows the fund's name and code, a buy-state icon, its net value with
 * date, a favourite checkbox, and one rate chosen by RevenueRankFragment.mDateType. Ticking or
 * unticking the checkbox saves or deletes the fund through MiddleProxy.fundDataBase and records a
 * statistics event. Callers supply data with setRevenueRanks and attach click and scroll listeners
 * through wrapper methods that forward to the refreshable ListView. A header view is added only
 * when a stored preference asks for it.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.fragment.RevenueRankFragment;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.RevenueRank;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

@SuppressLint("UseSparseArrays")
public class RevenueRankListView extends PullToRefreshListView {
    /**
     * Stays null unless initHeader adds the header, so callers of getHeaderView must handle null.
     */
    private View headerView = null;
    private RankAdapter adapter = null;

    /**
     * Holds the child views of one row in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView fundName;
        TextView fundCode;
        CheckBox collectCheckBox;
        TextView netValueText;
        TextView netDateText;
        TextView rateText;
        /**
         * The layout's own colours, captured when the row is inflated, so an empty rate can
         * restore them after the row was coloured red or green.
         */
        ColorStateList rateDefaultColors;
        ImageView buyFlagImage;
        LinearLayout collectLayout;
    }

    class RankAdapter extends BaseAdapter {
        /**
         * Held by reference, so clear() empties the list object the caller passed to setRanks.
         */
        private ArrayList<RevenueRank> ranks = null;

        public void setRanks(ArrayList<RevenueRank> ranks) {
            this.ranks = ranks;
        }

        public ArrayList<RevenueRank> getRanks() {
            return ranks;
        }

        @Override
        public int getCount() {
            return ranks != null ? ranks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A position at or past the end gives null instead of throwing.
            return ranks != null && ranks.size() > position ? ranks.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Favourite state by row position; each getView call overwrites the entry with the state
         * read from storage.
         */
        Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.revenue_rank_list_item, null);

                holder.collectLayout = (LinearLayout) convertView.findViewById(ResourceIds.id.collect_layout);
                holder.collectCheckBox = (CheckBox) convertView.findViewById(ResourceIds.id.collect_checkbox);
                holder.buyFlagImage = (ImageView) convertView.findViewById(ResourceIds.id.buy_flag_img);
                holder.fundName = (TextView) convertView.findViewById(ResourceIds.id.fund_name);
                holder.fundCode = (TextView) convertView.findViewById(ResourceIds.id.fund_code);
                holder.netValueText = (TextView) convertView.findViewById(ResourceIds.id.net_vol_text);
                holder.netDateText = (TextView) convertView.findViewById(ResourceIds.id.net_date_text);
                holder.rateText = (TextView) convertView.findViewById(ResourceIds.id.rate_vol_text);
                holder.rateDefaultColors = holder.rateText.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Indexes ranks directly; it is non-null whenever getCount has reported rows.
            final RevenueRank rank = ranks.get(position);
            holder.fundName.setText(rank.getName());
            holder.fundCode.setText(rank.getId());

            // 购买标志位
            bindBuyFlag(holder, rank);

            // 基金收藏
            holder.collectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.put(position, isChecked);
                    updateFavorite(position, rank, isChecked);
                }
            });
            // The new listener is attached before setChecked. If binding a recycled row changes
            // the box, the listener fires for this row, and updateFavorite finds that storage
            // already matches and does nothing.
            checkedStates.put(position, StringUtils.isFundCollected(getContext(), rank.getId()));
            holder.collectCheckBox.setChecked(checkedStates.get(position));
            final CheckBox boxFinal = holder.collectCheckBox;
            holder.collectLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the surrounding layout toggles the box, which goes through the same
                    // change listener.
                    boxFinal.setChecked(!boxFinal.isChecked());
                }
            });

            // 单位净值信息
            bindNetInfo(holder, rank);

            // 收益率信息
            bindRateByType(holder, rank, RevenueRankFragment.mDateType);
            return convertView;
        }
    }

    public RevenueRankListView(Context context, int mode) {
        super(context);
        initView();
    }

    public RevenueRankListView(Context context) {
        super(context);
        initView();
    }

    public RevenueRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // 设置可下拉
        setMode(Mode.BOTH);

        // The header is added before setAdapter below, the order that older Android versions
        // require for ListView headers.
        initHeader();

        // 设置数据配置器
        adapter = new RankAdapter();
        getRefreshableView().setAdapter(adapter);
    }

    private void initHeader() {
        String planFilter = MelretorSPConfig.getStringValue(
                "sp_hexin_new", "revenuerank_filter_plan");
        // Only the value "2" adds the header, and it starts hidden; any other value leaves
        // headerView null.
        if ("2".equals(planFilter)) {
            headerView = LayoutInflater.from(getContext()).inflate(
                    ResourceIds.layout.revenue_rank_header_item_layout, null);
            headerView.setVisibility(View.GONE);
            getRefreshableView().addHeaderView(headerView);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public ArrayList<RevenueRank> getRevnueRankList() {
        return adapter != null ? adapter.getRanks() : null;
    }

    public RevenueRank getDetailRevenueRank(int position) {
        // The position is used directly as an adapter index. ListView click positions count the
        // header row when one is present, so callers must allow for it.
        return adapter != null ? (RevenueRank) adapter.getItem(position) : null;
    }

    public void setRevenueRanks(ArrayList<RevenueRank> ranks) {
        if (adapter != null) {
            adapter.setRanks(ranks);
            // Calls this class's notifyDataSetChanged, which does nothing once recycleAdapter has
            // run.
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (adapter != null && adapter.getRanks() != null) {
            adapter.getRanks().clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListOnItemClick(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int positon) {
        getRefreshableView().setSelection(positon);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void recycleAdapter() {
        if (adapter != null) {
            // From here on, setRevenueRanks, clear and notifyDataSetChanged do nothing, though the
            // ListView still holds the adapter.
            adapter = null;
        }
    }

    private void bindNetInfo(ViewHolder holder, RevenueRank rank) {
        String net = rank.getNet();
        String date = rank.getEnddate();
        // If either the value or the date is missing, the placeholder is shown and the date is
        // blanked, so a value never appears without its date.
        if (StringUtils.isEmptyValue(net) || StringUtils.isEmptyValue(date)) {
            holder.netValueText.setText(getResources().getString(ResourceIds.string.default_str));
            holder.netDateText.setText("");
        } else {
            holder.netValueText.setText(net);
            // Reformats the end date from the yyyy-mm-dd pattern to mm-dd before display.
            date = DateFormatUtil.formatDate(date, "yyyy-mm-dd", "mm-dd");
            holder.netDateText.setText(date);
        }
    }

    private void bindRateByType(ViewHolder holder, RevenueRank rank, String type) {
        // An unrecognised type leaves the rate text and colour as the recycled row last showed
        // them.
        if ("rate".equals(type)) {
            bindRateText(holder, rank.getRate());
        } else if ("week".equals(type)) {
            bindRateText(holder, rank.getWeek());
        } else if ("month".equals(type)) {
            bindRateText(holder, rank.getMonth());
        } else if ("tmonth".equals(type)) {
            bindRateText(holder, rank.getTmonth());
        } else if ("year".equals(type)) {
            bindRateText(holder, rank.getYear());
        } else if ("totalnet".equals(type)) {
            bindRateText(holder, rank.getTotalnet());
        } else if ("nowyear".equals(type)) {
            bindRateText(holder, rank.getNowyear());
        }
    }

    /**
     * Values starting with "-" are shown green as they are. Others get a "+" and red, e.g. "1.2"
     * becomes "+1.2%". An empty value shows the placeholder in the layout's colour.
     */
    private void bindRateText(ViewHolder holder, String rate) {
        if (StringUtils.isEmptyValue(rate)) {
            holder.rateText.setText(getResources().getString(ResourceIds.string.default_str));
            holder.rateText.setTextColor(holder.rateDefaultColors);
        } else {
            if (rate.startsWith("-")) {
                holder.rateText.setText(rate + "%");
                holder.rateText.setTextColor(0xff4acf1c);
            } else {
                holder.rateText.setText("+" + rate + "%");
                holder.rateText.setTextColor(0xffff4433);
            }
        }

    }

    private void updateFavorite(final int position, final RevenueRank rank,
                                final boolean isChecked) {
        // Each branch checks storage first, so a change that already matches the stored state
        // saves, deletes and logs nothing.
        if (isChecked) {
            if (!StringUtils.isFundCollected(getContext(), rank.getId())) {
                FundInfo fundInfo = new FundInfo();
                fundInfo.setFundName(rank.getName());
                fundInfo.setId(rank.getId());
                fundInfo.setNav(rank.getNet());
                fundInfo.setAlternationDate(rank.getEnddate());
                // Type "hbx" stores fund type "1" with the totalnet value as its rate; every other
                // type stores "0" with the rate value.
                if ("hbx".equals(rank.getType())) {
                    fundInfo.setFundType("1");
                    fundInfo.setRate(rank.getTotalnet());
                } else {
                    fundInfo.setFundType("0");
                    fundInfo.setRate(rank.getRate());
                }
                MiddleProxy.fundDataBase.saveObjectToDb(getContext(), "financing", fundInfo, rank.getId(),
                        new SynchronizeFundUtil.SynchronizeFundAddListener() {

                            @Override
                            public void addSynchronizeFundSuccess() {
                            }

                            @Override
                            public void addSynchronizeFundFail() {
                                // After a failed save the list is redrawn; getView rereads
                                // storage, and the checkbox returns to the stored state.
                                notifyDataSetChanged();
                            }
                        });
                // The event is recorded right after the save call, without waiting for its success
                // or failure callback.
                StatisticsTracker.trackFundEvent(getContext(), "1007", rank.getId());
            }
        } else {
            if (StringUtils.isFundCollected(getContext(), rank.getId())) {
                MiddleProxy.fundDataBase.deleteObjectById(getContext(), "financing", FundInfo.class,
                        rank.getId(), "fund_info", new SynchronizeFundUtil.SynchronizeFundDelListener() {

                            @Override
                            public void delSynchronizeFundSuccess() {
                            }

                            @Override
                            public void delSynchronizeFundFail() {
                                // After a failed delete the redraw rereads storage, so the box
                                // goes back to checked.
                                notifyDataSetChanged();
                            }
                        });
                if (rank != null) {
                    StatisticsTracker.trackFundEvent(getContext(), "1008", rank.getId());
                }
            }
        }

    }

    // 购买标志位
    private void bindBuyFlag(ViewHolder holder, RevenueRank rank) {
        // buy "1" with ztsg "1" shows the paused icon, and buy "1" otherwise shows the buy icon;
        // any other buy value shows the no-buy icon. getBuy() must not return null, since equals
        // is called on it directly.
        if (rank.getBuy().equals("1")) {
            if ("1".equals(rank.getZtsg())) {
                holder.buyFlagImage.setImageResource(ResourceIds.drawable.list_item_pause_buy_flag_img);
            } else {
                holder.buyFlagImage.setImageResource(ResourceIds.drawable.list_item_buy_flag_img);
            }
        } else {
            holder.buyFlagImage.setImageResource(ResourceIds.drawable.list_item_nobuy_flag_img);
        }
    }
}
