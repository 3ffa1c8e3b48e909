package unnamed;

/** Hears whether a bound account was verified (VerifyTask) and logged in. */
public interface VerifyCallback {
    void onSuccess();

    void onFailure();
}
