package unnamed;

/** Hears how the protect-password entry ended: entered, completed, or closed (true from the close button). */
public interface BindingStatusListener {
    void onPasswordEntered(String password);

    void onComplete();

    void onClose(boolean byCloseButton);
}
