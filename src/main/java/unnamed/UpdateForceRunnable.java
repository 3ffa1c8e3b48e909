package unnamed;

import android.widget.TextView;

import com.evtanix.android.component.UpdateForce;

/** Shows a forced update's description on its page (in the page's update_info text, else its title). */
public class UpdateForceRunnable implements Runnable {

    private final UpdateForce page;

    public UpdateForceRunnable(UpdateForce page) {
        this.page = page;
    }

    @Override
    public void run() {
        TextView info = page.findViewById(com.evtanix.plat.android.R.id.update_info);
        (info != null ? info : UpdateForce.getTitleView(page)).setText(UpdateForce.getUpdateInfo(page));
    }
}
