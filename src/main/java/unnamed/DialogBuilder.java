package unnamed;

public class DialogBuilder {

    public interface DialogButtonListener {
    }

    public interface OnButtonClickListener {
    }
}
