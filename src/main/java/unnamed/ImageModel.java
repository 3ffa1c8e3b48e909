package unnamed;

/** An image button of a page description: its background resource path. */
public class ImageModel extends EqModel {

    private String background;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
