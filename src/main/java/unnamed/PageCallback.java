package unnamed;

import android.os.Bundle;

/** Hears how the Browser's page came: loaded, timed out or failed. */
public interface PageCallback {
    boolean onSucess(Bundle bundle);

    boolean onTimeOut();

    boolean onError();
}
