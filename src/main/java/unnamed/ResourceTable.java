package unnamed;

import com.evtanix.plat.android.R;

/**
 * The resource table under the name that com.evtanix.android.view.RoundImageView uses: the same
 * resources as R.
 */
public final class ResourceTable {
    public static final class Styleable {
        public static final int[] Fund_Round_Corner_Image = R.styleable.Fund_Round_Corner_Image;
    }
}
