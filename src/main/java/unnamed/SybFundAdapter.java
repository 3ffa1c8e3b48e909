/*
 * Supplies a fund list's rows from a list of SybFund: each row uses the platform's two-line item,
 * with name and code above and yield below. A row is marked selected when its fund code matches
 * the code given at construction, and updateData swaps in a new list and refreshes the view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.SybFund;

import java.util.List;

/** The money funds to choose from: name and code, then the labelled seven-day yield; the chosen fund's row shows selected. */
public class SybFundAdapter extends BaseAdapter {
    private final android.content.Context context;
    private List<SybFund> funds;
    /**
     * Fixed for the adapter's life; when null, as with the two-argument constructor, no row is
     * selected.
     */
    private final String selectedCode;

    public SybFundAdapter(android.content.Context context, List<SybFund> funds, String selectedCode) {
        this.context = context;
        this.funds = funds;
        this.selectedCode = selectedCode;
    }

    public SybFundAdapter(android.content.Context context, List<SybFund> funds) {
        this(context, funds, null);
    }

    public List<SybFund> getFunds() { return funds; }

    public void updateData(List<SybFund> funds) {
        this.funds = funds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows and getItem is never reached.
        return funds == null ? 0 : funds.size();
    }

    @Override
    public SybFund getItem(int position) {
        return funds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // A null or empty yield leaves the second line blank; otherwise it reads label, space,
        // yield, unit, so "2.35" shows as the label, " 2.35" and the unit.
        SybFund fund = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(fund.getFundName() + "  " + fund.getFundCode());
        ((TextView) row.findViewById(android.R.id.text2)).setText(fund.getYield() == null || fund.getYield().isEmpty() ? ""
                : context.getString(ResourceIds.Str.qrnh_str) + " " + fund.getYield() + context.getString(ResourceIds.Str.rate_unit));
        // A fund with a null code is never selected, even when selectedCode is null too.
        row.setSelected(fund.getFundCode() != null && fund.getFundCode().equals(selectedCode));
        return row;
    }
}
