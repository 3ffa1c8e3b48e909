package unnamed;

/** Hears the protect-password dialog: the password that was confirmed, a cancel, or the dialog closed. */
public interface LoginResultListener {
    void onCancel();

    void onConfirm(String password);

    void onClose(boolean closed);
}
