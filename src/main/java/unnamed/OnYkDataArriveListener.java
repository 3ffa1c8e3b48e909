package unnamed;

/** The holdings list, which sums its rows' profits (YkDataArriveListener). */
public interface OnYkDataArriveListener extends YkDataArriveListener {
}
