package unnamed;

/** The account-opening entry that a branch list answer's client link parses into. */
public class JumpInfo extends ManagerInfo {
    private static final long serialVersionUID = 1L;
}
