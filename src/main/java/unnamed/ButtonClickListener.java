package unnamed;

import android.content.Intent;
import android.view.View;

import com.evtanix.plat.android.LoginAndRegisterActivity;

/** The sign-in and register buttons beside a menu list: both open the sign-in page. */
public class ButtonClickListener implements View.OnClickListener {

    private final View list;

    public ButtonClickListener(View list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(list.getContext(), LoginAndRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        list.getContext().startActivity(intent);
    }
}
