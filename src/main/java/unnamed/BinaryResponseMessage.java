package unnamed;

/** An answer that carries bytes (see ResourceMessage). */
public interface BinaryResponseMessage {

    byte[] getData();

    int getType();

    default byte[] getBytes() {
        return getData();
    }
}
