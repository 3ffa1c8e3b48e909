// Stand-in for the pinned-header list library (not served): see PinnedHeaderListView. An adapter
// of sections, laid out as each section's header row followed by its items.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Maps flat list rows to sections, each a header row followed by its items; with sections of 2 and
 * 1 items, rows 0 and 3 are headers, and row 4 is section 1's item 0.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += getCountForSection(s) + 1;
        }
        return count;
    }

    /** {section, position in section (-1: the header)} of a row. */
    private int[] locate(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            int size = getCountForSection(s) + 1;
            if (position < size) {
                return new int[] {s, position - 1};
            }
            position -= size;
        }
        return new int[] {getSectionCount() - 1, -1};
    }

    @Override
    public final boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    @Override
    public final int getPositionInSectionForPosition(int position) {
        return locate(position)[1];
    }

    @Override
    public final Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getItemView(at[0], at[1], convertView, parent);
    }
}
