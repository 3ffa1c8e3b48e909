package unnamed;

public interface OnHideSoftKeyboardListener {
}
