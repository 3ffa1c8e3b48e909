package unnamed;

import com.evtanix.plat.android.R;

/** The attribute sets that the option pages read from their layouts (res/values/attrs_weituo_component.xml). */
public final class ThemeAttrs {

    private ThemeAttrs() {
    }

    public static final class Styleable {
        /** operationType: 1 lock, 2 unlock. */
        public static final int[] GgqqTransaction = R.styleable.GgqqTransaction;

        private Styleable() {
        }
    }
}
