package com.evtanix.android.component.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Orders ads by priority, highest first; ads of equal priority keep their order. */
public class AdPrioritySortHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public <T extends BaseAdItemForQs> List<T> sortDesc(List<T> ads) {
            if (ads == null) {
                return null;
            }
            List<T> sorted = new ArrayList<>(ads);
            Collections.sort(sorted, (a, b) -> Integer.compare(b.priority, a.priority));
            return sorted;
        }
    }
}
