package unnamed;

/** A holdings-list row that follows the list's switch of the asset figures (ShowZCInfoChangeListener). */
public interface ZcShowListener extends ShowZCInfoChangeListener {
}
