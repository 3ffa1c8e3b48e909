/*
 * Builds the drop-down list for a mail field: its Filter turns the typed text into addresses
 * through suggest, publishes them into items, and getView shows each as one line of text. The
 * suffix array is read from the page view's resources each time filtering runs.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail field's suggestions (registration and password reset pages): the typed name with each
 * mail suffix of register_mail_suffix; once "@" is typed, the suffixes that begin with what follows.
 */
public class SuggestAdapter extends BaseAdapter implements Filterable {

    private final View page;
    /**
     * Replaced as a whole by publishResults, and empty until the first filtering, so the list
     * starts with nothing.
     */
    private List<String> items = new ArrayList<>();

    public SuggestAdapter(View page, String[] unused) {
        this.page = page;
    }

    /** The suggestions for the typed text. */
    static List<String> suggest(String typed, String[] suffixes) {
        List<String> result = new ArrayList<>();
        int at = typed.indexOf('@');
        String name = at < 0 ? typed : typed.substring(0, at);
        // With no '@' the domain part is empty, and every string starts with "", so each suffix is
        // offered.
        String domain = at < 0 ? "" : typed.substring(at + 1);
        // Text such as "@qq" has nothing before the '@', so no address is suggested.
        if (name.isEmpty()) {
            return result;
        }
        for (String suffix : suffixes) {
            if (suffix.startsWith(domain)) {
                result.add(name + "@" + suffix);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a TextView, otherwise inflates the platform's
        // one-line drop-down item.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        view.setText(items.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the filter's worker thread; a null constraint gives an empty list
                // without calling suggest.
                List<String> found = constraint == null ? new ArrayList<String>() : suggest(constraint.toString(),
                        page.getResources().getStringArray(R.array.register_mail_suffix));
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where the list reads items, so swapping the list and
                // refreshing happen together there.
                items = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
