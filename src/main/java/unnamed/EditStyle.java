package unnamed;

/** An edit box's style (plat's AndroidExpandEdit): its layout, 1 one horizontal line, 2 vertical, 3 with the query button. */
public class EditStyle implements EqStyle {

    private int layoutType = 1;

    public int getLayoutType() {
        return layoutType;
    }
}
