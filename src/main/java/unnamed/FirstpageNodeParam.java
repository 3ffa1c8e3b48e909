package unnamed;

/** The listener that a first-page node's loads hand their data to (NodeDataListener's other name). */
public interface FirstpageNodeParam extends NodeDataListener {
}
