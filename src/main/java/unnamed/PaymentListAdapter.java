/*
 * Lists fixed-investment payments in two-line system rows, reusing recycled rows and filling both
 * lines from each DTPaymentBean on every bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.DTPaymentBean;

import java.util.List;

/** The payments of a fixed-investment plan: fund and amount, then date and state. */
public class PaymentListAdapter extends BaseAdapter {
    private final android.content.Context context;
    private final List<DTPaymentBean> payments;

    public PaymentListAdapter(android.content.Context context, List<DTPaymentBean> payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows rather than failing; getItem is
        // then only reached for positions below this count.
        return payments == null ? 0 : payments.size();
    }

    @Override
    public DTPaymentBean getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both text views of simple_list_item_2, so only a null
        // convertView is inflated, and the list view attaches it, not this call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        DTPaymentBean payment = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(payment.getFundName() + "  " + payment.getConfirmedAmountText());
        ((TextView) row.findViewById(android.R.id.text2)).setText(payment.getTransActionDate() + "  " + payment.getCheckFlagName());
        return row;
    }
}
