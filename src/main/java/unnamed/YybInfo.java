package unnamed;

/** A broker's branch (营业部) that a login goes through: the broker's id and name. */
public class YybInfo {
    public String qsId;
    public String qsName;
}
