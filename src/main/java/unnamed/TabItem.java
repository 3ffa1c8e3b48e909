package unnamed;

/** A card with tabs: its TabStateManager tells it which tab the user chose (Item). */
public interface TabItem extends Item {
}
