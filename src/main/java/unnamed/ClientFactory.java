package unnamed;

/**
 * The maker of the fund requests' connections that RequestSender keeps: HttpClient's, which
 * reaches this machine's setting whatever host a URL names.
 */
public class ClientFactory {
    public static ClientFactory create(android.content.Context context) { return new ClientFactory(); }
}
