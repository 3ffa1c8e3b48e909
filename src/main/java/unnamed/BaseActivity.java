package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** The stock app's activity as the page controls see it (Hexin): it inflates their rows. */
public interface BaseActivity {

    default View inflateView(int layoutId) {
        return LayoutInflater.from((Context) this).inflate(layoutId, null);
    }
}
