package unnamed;

/**
 * Where a jump goes: the frame to open and the page id it stands for (-1: none), or a special
 * frame that the trading first page turns into a real one (FrameSwitcher.JumpIdCreator).
 */
public class JumpId {

    public int frameId = -1;
    public int pageId = -1;
    public int specialFrameId = -1;

    public JumpId() {
    }

    public JumpId(int frameId, int pageId) {
        this.frameId = frameId;
        this.pageId = pageId;
    }

    /** A jump to the same place, which the caller may change without changing this one. */
    public JumpId copy() {
        JumpId copy = new JumpId(frameId, pageId);
        copy.specialFrameId = specialFrameId;
        return copy;
    }
}
