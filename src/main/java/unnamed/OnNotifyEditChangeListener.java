package unnamed;

/** Told when an image button steps the value of its input (1 up, -1 down). */
public interface OnNotifyEditChangeListener {

    void onNotifyEditChange(int creaseType);
}
