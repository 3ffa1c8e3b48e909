package unnamed;

import android.view.View;

/** Hears a tap and a long press on a row of the my-fund list. */
public interface OnMyFundItemListener {
    void onItemClick(View listView, int position, long id);

    void onItemLongClick(View listView, int position, long id);
}
