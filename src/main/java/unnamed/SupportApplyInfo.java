package unnamed;

/**
 * Whether the margin account may apply for new shares, as asked for a jump to the apply pages
 * (SupportApplyRouter): the jump waits on it, and the runtime data keeps it for later jumps.
 */
public class SupportApplyInfo {

    /** The frame that the jump was for. */
    public JumpId target;
}
