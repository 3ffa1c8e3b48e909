package unnamed;

/** The fund account's row of the holdings list, which follows the list's switch of the asset figures. */
public interface MelretorStatusHost extends ShowZCInfoChangeListener {
}
