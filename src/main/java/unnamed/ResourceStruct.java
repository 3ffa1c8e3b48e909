package unnamed;

/** A resource answer (ResourceMessage) under the name that the trading login reads it by: its kind and bytes. */
public class ResourceStruct extends ResourceMessage {

    /** 1 the trading session's key file, 4 an XML answer. */
    public int getResourceType() {
        return getType();
    }
}
