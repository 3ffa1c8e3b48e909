package unnamed;

/** The fund account server's answer to a relayed request (frame 4217): its body as it came. */
public class ZcResponse extends Message2 {
    private final byte[] body;

    public ZcResponse(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    public byte[] getBody() {
        return body;
    }
}
