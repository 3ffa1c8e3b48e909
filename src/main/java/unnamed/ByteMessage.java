package unnamed;

/**
 * An answer that carries bytes, under the name that the registration pages read it by: the
 * resource answer (ResourceMessage), its kind as the data type.
 */
public interface ByteMessage extends BinaryResponseMessage {

    default int getDataType() {
        return getType();
    }
}
