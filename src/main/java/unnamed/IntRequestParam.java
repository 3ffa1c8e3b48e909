package unnamed;

/** A page parameter that is a number (a list's code), with a flag the page reads with it (0 or 1: its order). */
public class IntRequestParam extends ActionParam {

    private int flag;

    public IntRequestParam(int type, int value) {
        super(type, (Object) Integer.valueOf(value));
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
