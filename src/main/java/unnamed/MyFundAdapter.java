/*
 * Builds each row in code as three text cells and fills them from the fund at that position;
 * setData swaps the whole list and redraws, and each row reports its position to the listener
 * given at construction.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.FundInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the my-fund list: each followed fund's name and code, its net value and the day's
 * rate (red when up, green when down, grey when unknown: empty or "--"). A tap or a long press on
 * a row goes to the list's page.
 */
public class MyFundAdapter extends BaseAdapter {
    private final OnMyFundItemListener listener;
    /**
     * When 1, the rate is shown exactly as given, with no percent sign added.
     */
    private final int fundType;
    /**
     * Never null, because setData turns a null list into an empty one, so getCount returns 0
     * rather than failing.
     */
    private List<FundInfo> data = new ArrayList<FundInfo>();

    public MyFundAdapter(OnMyFundItemListener listener, int fundType) {
        this.listener = listener;
        this.fundType = fundType;
    }

    public void setData(List<FundInfo> data) {
        this.data = data == null ? new ArrayList<FundInfo>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row already has its three cells, so only a new row builds them; with zero
        // widths and weights 2, 1, 1, the name cell takes half the row.
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(24, 16, 24, 16);
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(parent.getContext());
                text.setGravity(i == 0 ? Gravity.START : Gravity.END);
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
            }
        }
        FundInfo info = data.get(position);
        ((TextView) row.getChildAt(0)).setText(info.getFundName() + "\n" + info.getId());
        ((TextView) row.getChildAt(1)).setText(info.getNav());
        TextView rate = (TextView) row.getChildAt(2);
        String rateText = info.getRate() == null ? "" : info.getRate();
        // Example: with fundType 0, "1.2" shows as "1.2%", while "1.2%" and "" are left as they
        // are.
        rate.setText(fundType == 1 || rateText.endsWith("%") || rateText.length() == 0 ? rateText : rateText + "%");
        // The colour reads the text before any percent sign is added: "-0.5" is green, "--" is
        // grey because it matches before the minus test, and "0.3" is red.
        rate.setTextColor(rateText.length() == 0 || "--".equals(rateText) ? Color.GRAY
                : rateText.startsWith("-") ? Color.rgb(0, 153, 0) : Color.RED);
        // Listeners are set again on every bind so that a recycled row reports its current
        // position, passed both as the position and as the id, which matches getItemId.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(parent, position, position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(parent, position, position);
                return true;
            }
        });
        return row;
    }
}
