// Stand-in for the pinned-header list library (not served): a ListView whose adapter may tell
// sections apart; its item clicks are handed on as (section, position in section), and a click
// on a section's header as a section click. Headers are not pinned while scrolling.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    /** An adapter of sections, each a header row followed by its items. */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        int getPositionInSectionForPosition(int position);
    }

    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            ListAdapter adapter = ((ListView) parent).getAdapter();
            int position = rawPosition - ((ListView) parent).getHeaderViewsCount();
            Object sections = adapter;
            while (sections instanceof android.widget.WrapperListAdapter) {
                sections = ((android.widget.WrapperListAdapter) sections).getWrappedAdapter();
            }
            if (!(sections instanceof PinnedSectionedHeaderAdapter) || position < 0) {
                onItemClick(parent, view, 0, position, id);
                return;
            }
            PinnedSectionedHeaderAdapter sectioned = (PinnedSectionedHeaderAdapter) sections;
            int section = sectioned.getSectionForPosition(position);
            if (sectioned.isSectionHeader(position)) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, sectioned.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }
}
