package unnamed;

/** Answer of the one-key sign-in lookup of the SIM card's phone number. */
public interface PhoneLoginCallback {

    void onPhoneSuccess(String phone, String token, long reqId);

    void onPhoneFailure(String code, String msg, long reqId);
}
