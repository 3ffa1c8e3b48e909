/*
 * Pull-to-refresh list that shows bonus-account entries. setBonusList stores the caller's list
 * reference in the nested adapter and asks it to redraw; the list is not copied, so later changes
 * to it show after notifyDataSetChanged. The adapter builds one row per entry from a recycled
 * layout. From the entry's fields it chooses the title, the source line, a signed and coloured
 * amount, and a formatted date.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.fundtrade.obj.BonusBean;

import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;

/**
 * 分红账户详情列表view<br>
 */
public class BonusDetailListView extends PullToRefreshListView {

    private BonusDetailAdapter adapter = null;
    private Context context = null;
    
    public BonusDetailListView(Context context, int v) {
        super(context);
        this.context = context;
        init();
    }
    
    

    public BonusDetailListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BonusDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

	private void init() {
    	
        // Mode BOTH lets the user pull from either end of the list.
        setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new BonusDetailAdapter(context);
        // The adapter goes on the inner ListView returned by getRefreshableView, not on this
        // wrapper.
        getRefreshableView().setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list is accepted and shows as empty, because getCount returns 0 for it.
     */
    public void setBonusList(List<BonusBean> bonusList) {
        if (adapter != null) {
            adapter.setBonusList2(bonusList);
            notifyDataSetChanged();
        }
    }

    /**
     * @ClassName BonusDetailAdapter.java
     * @Description 分红账户详情adapter
     */
    static class BonusDetailAdapter extends BaseAdapter {

        private Context context;
        private List<BonusBean> bonusList;

        public BonusDetailAdapter(Context context) {
            this.context = context;
        }

        public void setBonusList2(List<BonusBean> bonusList) {
            this.bonusList = bonusList;
        }

        @Override
        public int getCount() {
            return bonusList == null ? 0 : bonusList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position at or past the end, or any position when no list is set, returns null
            // instead of throwing.
            if (bonusList != null && bonusList.size() > position) {
                return bonusList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused. The holder stored as the view's tag
            // avoids repeated findViewById lookups when a row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.ft_bonus_detail_child, null);
                holder = new ViewHolder();
                holder.typeText = (TextView) convertView.findViewById(ResourceIds.Id.from_text1);
                holder.fromText = (TextView) convertView.findViewById(ResourceIds.Id.from_text2);
                holder.bonusText = (TextView) convertView.findViewById(ResourceIds.Id.bonus_change_text);
                holder.dateText = (TextView) convertView.findViewById(ResourceIds.Id.date_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BonusBean bonus = bonusList.get(position);
            // 有基金代码时显示来源，否则只按类型显示标题
            if (!"--".equals(bonus.getFundCode())){
                holder.typeText.setText(bonus.getTypeText());
                // A money value of exactly "0" gives 购买 followed by the fund code. Any other value
                // fills the resource format string with the fund code and the money.
                if(!"0".equals(bonus.getMoney())){
                    holder.fromText.setText(String.format(context.getString(ResourceIds.Str.ft_bonus_list_from), bonus.getFundCode(), bonus.getMoney()));
                }else{
                    holder.fromText.setText("购买"+bonus.getFundCode());
                }
                // Every branch sets the visibility of fromText, because a recycled row may still
                // carry the visibility left by a different entry.
                holder.fromText.setVisibility(View.VISIBLE);
            }else if(bonus.getTypeText().contains("老用户")){
                holder.typeText.setText(context.getString(ResourceIds.Str.ft_bonus_list_old_user));
                holder.fromText.setVisibility(View.GONE);
            }else{
                holder.typeText.setText(bonus.getTypeText());
                holder.fromText.setVisibility(View.GONE);
            }
            
            // The sign is read from the text itself. A leading minus is shown unchanged in green;
            // anything else gets a plus prefix in red, so 12.5 shows as +12.5.
            if (bonus.getBonus().startsWith("-")) {
                holder.bonusText.setText(bonus.getBonus());
                holder.bonusText.setTextColor(context.getResources().getColor(ResourceIds.ColorRes.text_green));
            } else {
                holder.bonusText.setText("+" + bonus.getBonus());
                holder.bonusText.setTextColor(context.getResources().getColor(ResourceIds.ColorRes.text_red));
            }
            holder.dateText.setText(formatDate(bonus.getTime()));

            return convertView;
        }

        private String formatDate(String date) {
            // Null, empty or the literal string null show as --. Otherwise an eight-digit yyyyMMdd
            // value is rewritten as yyyy-MM-dd by the shared date utility.
            if (date == null || "".equals(date) || "null".equals(date)) {
                return "--";
            }
            return DateFormatUtil.convertDateFormat(date, "yyyyMMdd", "yyyy-MM-dd");
        }

        static class ViewHolder {
            TextView typeText;
            TextView fromText;
            TextView bonusText;
            TextView dateText;
        }
    }
}
