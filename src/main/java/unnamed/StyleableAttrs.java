package unnamed;

import com.evtanix.plat.android.R;

/**
 * The attribute sets that the page controls read from their layouts, by index (res/values/
 * attrs_plat.xml declares them in the order the controls read them).
 */
public final class StyleableAttrs {

    /** backgroundColor, progressColor, borderColor. */
    public static final int[] AndroidGraduation = R.styleable.AndroidGraduation;
    /** fillColor, strokeColor. */
    public static final int[] queueAttrs = R.styleable.queueAttrs;
    /** maxHeight, defaultHeight, offset. */
    public static final int[] SLIDING_SPACE = R.styleable.SLIDING_SPACE;
    /** checked, noticeMode. */
    public static final int[] EXPAND_RADIO = R.styleable.EXPAND_RADIO;

    /** inputMax. */
    public static final int[] AndroidEdit = R.styleable.AndroidEdit;

    private StyleableAttrs() {
    }
}
