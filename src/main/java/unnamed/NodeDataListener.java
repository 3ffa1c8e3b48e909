package unnamed;

/** Hears a first-page node's data, from its cache or its server (AbsFirstpageNode). */
public interface NodeDataListener {
    void notifyNodeDataArrive(Object data);
}
