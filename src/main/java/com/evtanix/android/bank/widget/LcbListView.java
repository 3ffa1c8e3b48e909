/*
 * A pull-to-refresh list that can be pulled in both directions and shows fund rows through an
 * inner adapter. Callers hand it a list of LcbDetail with setLcbDetails. The adapter keeps that
 * same list object rather than a copy, and getView formats each entry into a day icon, name,
 * minimum amount, yield and date. clear empties whatever list the adapter holds. recycleAdapter
 * drops the adapter field, so later data calls do nothing.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.manager.LcbDetail;

import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.NumberFormatUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

public class LcbListView extends PullToRefreshListView {

    /**
     * Null after recycleAdapter; each accessor below checks for that.
     */
    private DetailAdapter mAdapter = null;

    public LcbListView(Context context) {

        super(context);

        setUp();
    }


    public LcbListView(Context context, int style) {

        super(context);

        setUp();
    }

    public LcbListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUp();
    }

    /**
     * Empties the adapter's list in place. When that is the list passed to setLcbDetails, the
     * caller sees it emptied too.
     */
    public void clear() {
        if (mAdapter != null) {
            if (mAdapter.getDetails() != null) {
                mAdapter.getDetails().clear();
            }
        }
    }

    private void setUp() {

        // BOTH enables both pull-down and pull-up; the fragment turns these into a reload and a
        // next-page request.
        setMode(PullToRefreshBase.Mode.BOTH);

        mAdapter = new DetailAdapter();

        // The adapter is set on the inner ListView, not on this wrapper.
        getRefreshableView().setAdapter(mAdapter);
    }

    public void onResume() {

        notifyDataSetChanged();
    }

    public List<LcbDetail> getLcbDetails() {

        return mAdapter != null ? mAdapter.getDetails() : null;
    }

    public LcbDetail getLcbDetail(int index) {

        return mAdapter != null ? (LcbDetail) mAdapter.getItem(index) : null;
    }

    /**
     * Stores the caller's list by reference and refreshes. Later changes to that list show after
     * another notifyDataSetChanged.
     */
    public void setLcbDetails(List<LcbDetail> details) {

        if (null != mAdapter) {
            mAdapter.setDetails(details);
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setListOnItemClick(AdapterView.OnItemClickListener listener) {

        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int index) {

        getRefreshableView().setSelection(index);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener l) {

        getRefreshableView().setOnScrollListener(l);
    }

    /**
     * After this, setLcbDetails, notifyDataSetChanged and clear do nothing, and getLcbDetails
     * returns null.
     */
    public void recycleAdapter() {

        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    /**
     * Child views of one row, stored as the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {

        ImageView dayIcon;

        TextView fundNameView;

        TextView minBuyView;

        TextView yieldView;

        TextView dateView;
    }

    class DetailAdapter extends BaseAdapter {

        private List<LcbDetail> mDetails = null;

        public void setDetails(List<LcbDetail> details) {

            mDetails = details;
        }

        public List<LcbDetail> getDetails() {

            return mDetails;
        }

        @Override
        public int getCount() {

            return mDetails != null ? mDetails.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Positions out of range yield null instead of throwing.
            return mDetails != null && mDetails.size() > position ? mDetails.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView when one is given; otherwise it inflates a row and caches its
         * children. Empty fields show the default_str resource instead of a value.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Resources res = getResources();
            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(
                        ResourceIds.Layout2.lcb_list_item, null);

                holder.dayIcon = (ImageView) convertView
                        .findViewById(ResourceIds.Id.lcb_item_day);
                holder.fundNameView = (TextView) convertView
                        .findViewById(ResourceIds.Id.lcb_item_fundname);
                holder.minBuyView = (TextView) convertView
                        .findViewById(ResourceIds.Id.lcb_item_minbuy);
                holder.yieldView = (TextView) convertView
                        .findViewById(ResourceIds.Id.lcb_item_qrnh);
                holder.dateView = (TextView) convertView
                        .findViewById(ResourceIds.Id.lcb_item_date);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            LcbDetail detail = mDetails.get(position);

            setDayIcon(detail.getFinancialDays(), holder.dayIcon);

            holder.fundNameView.setText(detail.getFundName());

            if (StringUtils.isEmpty(detail.getMinBidsAmountByIndi())) {
                holder.minBuyView.setText(res.getString(ResourceIds.Str.default_str));
            } else {
                // Example: an amount of 50000 shows as 5万元起.
                holder.minBuyView.setText(formatAmount(detail.getMinBidsAmountByIndi()) + "元起");
            }

            if (StringUtils.isEmpty(detail.getYield())) {
                holder.yieldView.setText(res.getString(ResourceIds.Str.default_str));
            } else {
                holder.yieldView.setText(detail.getYield() + "%");
            }

            if (StringUtils.isEmpty(detail.getAlterNationDate())) {
                holder.dateView.setText(res.getString(ResourceIds.Str.default_str));
            } else {
                // Reformats the date from the first pattern to the second and wraps the result in
                // parentheses.
                String date = DateFormatUtil.convert(detail.getAlterNationDate(), "yyyy/mm/dd",
                        "mm-dd");
                holder.dateView.setText("(" + date + ")");

            }

            return convertView;
        }

        /**
         * Only whole multiples of 10000 above 10000 are shown in units of 万; every other value is
         * truncated to an int. Examples: 30000 gives 3万, 10000 gives 10000, and 12500.8 gives
         * 12500.
         */
        private String formatAmount(String amount) {

            double value = NumberFormatUtil.parseDouble(amount);
            if (value > 10000 && value % 10000 == 0) {
                value /= 10000;
                return (int) value + "万";
            }
            return "" + (int) value;
        }

        /**
         * Only the listed day counts set a background. Other values, and text that does not parse,
         * leave the icon with no background.
         */
        private void setDayIcon(String finnacialDays, ImageView icon) {

            // Clears the previous background first, because a recycled row would otherwise keep
            // the badge of the row it showed before.
            icon.setBackgroundResource(0);
            try {
                int day = Integer.parseInt(finnacialDays);

                switch (day) {

                    case 7:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_seven);
                        break;

                    case 14:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_forteen);
                        break;

                    case 21:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_twenty_one);
                        break;

                    case 30:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_thirty);
                        break;

                    case 60:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_sixty);
                        break;

                    case 90:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_thirty_90);
                        break;

                    case 180:
                        icon.setBackgroundResource(ResourceIds.Drawable2.lcb_thirty_180);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
