package unnamed;

import android.content.Context;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Statistics of the login pages' bottom texts: a tap on the view is recorded under the page's
 * statistics prefix ("login_account.click", "login.phone.click").
 */
public class CbasHelper {

    public static void bindCbas(Context context, View view, final String prefix) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.saveBehaviorStr(prefix + "click");
            }
        });
    }

    public static void bindCbasView(Context context, View view, String prefix) {
        bindCbas(context, view, prefix);
    }
}
