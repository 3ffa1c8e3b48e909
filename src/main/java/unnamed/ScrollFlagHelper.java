package unnamed;

/** Whether the title's next price shows without its animation once (AnimationLabel), then the flag is cleared. */
public final class ScrollFlagHelper {

    private static volatile boolean skipAnim;

    private ScrollFlagHelper() {
    }

    public static boolean isSkipAnim() {
        return skipAnim;
    }

    public static void setSkipAnim(boolean skip) {
        skipAnim = skip;
    }
}
