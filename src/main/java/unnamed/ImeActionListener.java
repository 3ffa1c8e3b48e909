package unnamed;

/** Told when the keyboard's action key (search, done) is pressed. */
public interface ImeActionListener {
    void onImeAction();
}
