/*
 * Keeps the adapter's original brokers whose name contains the typed text, hands them back to the
 * adapter and tells its listener whether anything matched.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/** Filters the older branch list's brokers by a text that their name holds; the listener hears whether any is left. */
public class SalesFilter extends Filter {

    public interface OnFilterResultListener {
        void onFilterResult(boolean hasResult);
    }

    private final SalesListAdapter adapter;

    public SalesFilter(SalesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<SalesItem> found = new ArrayList<>();
        // A null text is taken as empty, which every name contains, so all named brokers are kept;
        // the match is case-sensitive and brokers without a name are always dropped.
        String text = constraint == null ? "" : constraint.toString();
        for (SalesItem item : adapter.getOriginalData()) {
            if (item.getName() != null && item.getName().contains(text)) {
                found.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setData((List<SalesItem>) results.values);
        // The listener is optional; it hears true when at least one broker matched.
        if (adapter.getOnFilterResultListener() != null) {
            adapter.getOnFilterResultListener().onFilterResult(results.count > 0);
        }
    }
}
