package unnamed;

/** The brightness setting of a page: the largest value its bar goes to. */
public class BrightnessModel extends EqModel {

    private int max;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
