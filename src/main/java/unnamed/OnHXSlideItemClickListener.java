package unnamed;

/** Told which row of an HXSlideListView was clicked: the list's ItemClickListener under another name. */
public interface OnHXSlideItemClickListener extends ItemClickListener {
}
