package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * A row of text tabs of which one is chosen: a tap chooses its tab, marks it (selected, in the
 * theme's chosen-text colour) and tells the item the tab's index. The first tab starts chosen.
 */
public class TabStateManager {

    private final TextView[] tabs;
    private final Item item;
    private int selectedIndex;

    public TabStateManager(TextView[] tabs, Item item) {
        this.tabs = tabs;
        this.item = item;
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        refreshTheme();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Chooses the tab at index from code: it is marked, and the item is not told. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        refreshTheme();
    }

    /** While disabled, a tap on a tab chooses nothing. */
    public void setTabsEnabled(boolean enabled) {
        for (TextView tab : tabs) {
            tab.setEnabled(enabled);
        }
    }

    /** The theme changed: the tabs take its colours (refreshTheme). */
    public void initTheme() {
        refreshTheme();
    }

    private void select(int index) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        refreshTheme();
        item.onTabChanged(index);
    }

    /** Colours the tabs by the theme: the chosen one apart from the others. */
    public void refreshTheme() {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == selectedIndex;
            tabs[i].setSelected(selected);
            tabs[i].setTextColor(ResourceUtil.getColor(tabs[i].getContext(),
                    selected ? R.color.fs_theme_cominfo_text_select : R.color.fs_theme_cominfo_text));
        }
    }
}
