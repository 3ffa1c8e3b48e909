package unnamed;

import android.view.View;

import com.evtanix.plat.android.ui.component.HXTabWidget;

/**
 * The click of one tab of an HXTabWidget: tells the widget's tab listener that the selected tab was
 * clicked again, or that another one is chosen, then selects it.
 */
public class TabClickAdapter implements View.OnClickListener {

    private final HXTabWidget widget;
    private final int index;

    public TabClickAdapter(HXTabWidget widget, int index, Object unused) {
        this.widget = widget;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        int selected = HXTabWidget.getCurrentTab(widget);
        TabClickListener listener = HXTabWidget.getTabClickListener(widget);
        if (listener != null) {
            if (index == selected) {
                listener.onTabClick(widget, index);
            } else {
                listener.onTabChange(widget, selected, index);
            }
        }
        widget.setCurrentTab(index);
    }
}
