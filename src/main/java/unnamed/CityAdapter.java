/*
 * Lists City items as plain text rows, where letter headings are drawn bold and disabled so a tap
 * selects only a city.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.City;

import java.util.List;

/** The cities of the open-account form, under their letters' heading rows (which can't be picked). */
public class CityAdapter extends BaseAdapter {
    private final android.content.Context context;
    private List<City> items;

    public CityAdapter(android.content.Context context, List<City> items) {
        this.context = context;
        this.items = items;
    }

    public List<City> getItems() { return items; }

    /**
     * Replaces the list outright and redraws; a null list shows as zero rows.
     */
    public void updateItems(List<City> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public City getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Heading rows report disabled, so the list gives them no click or highlight.
        return !getItem(position).isLetter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are cast straight to TextView because simple_list_item_1's root is a
        // TextView; both typefaces are set each time since a recycled row may carry the other one.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        City city = getItem(position);
        row.setText(city.cityName);
        row.setTypeface(null, city.isLetter ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        return row;
    }
}
