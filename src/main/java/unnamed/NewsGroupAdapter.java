package unnamed;

import android.widget.ListView;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidNewsGroup;

/** The rows of a news group (AndroidNewsGroup): its style's row layout, else the group row. */
public class NewsGroupAdapter extends NewsListAdapter {

    public NewsGroupAdapter(ListView list) {
        super(list);
    }

    @Override
    protected int getRowLayout() {
        int style = AndroidNewsGroup.styleResourceIdOf((AndroidNewsGroup) list);
        return style != 0 ? style : R.layout.view_newsgroup_item;
    }
}
