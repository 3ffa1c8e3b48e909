package unnamed;

/**
 * The live room's switch of the danmaku bar (its texts speak of a live room when on), as the
 * server's function switches set it ("danmaku_live"; none set: off).
 */
public class ExtraConfig {

    public static final ExtraConfig instance = new ExtraConfig();

    public boolean isEnabled() {
        return FeatureConfig.getInstance().isEnabled("danmaku_live");
    }
}
