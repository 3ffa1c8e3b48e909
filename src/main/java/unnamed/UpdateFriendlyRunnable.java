package unnamed;

import android.widget.TextView;

import com.evtanix.android.component.UpdateFriendly;

/** Shows an update's description on its page (in the page's update_info text, else its title). */
public class UpdateFriendlyRunnable implements Runnable {

    private final UpdateFriendly page;

    public UpdateFriendlyRunnable(UpdateFriendly page) {
        this.page = page;
    }

    @Override
    public void run() {
        TextView info = page.findViewById(com.evtanix.plat.android.R.id.update_info);
        (info != null ? info : UpdateFriendly.getTitleView(page)).setText(UpdateFriendly.getUpdateInfo(page));
    }
}
