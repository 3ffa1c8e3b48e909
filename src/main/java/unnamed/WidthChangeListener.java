package unnamed;

/** Hears that a scrolling chart graph changed its width. */
public interface WidthChangeListener {

    void onWidthChange(int width, int oldWidth);
}
