package unnamed;

/** An answer of bytes (ResourceMessage) as the paid stock pick reads it (DBXGTable): kind 4 carries XML. */
public interface XmlMessage extends ByteMessage {

    byte[] getBytes();
}
