package unnamed;

/**
 * A node of the first page's configuration (NodeEntity): NodeConfigManager makes one for each node
 * that the server lists; each node view takes it through AbsFirstpageNode.setEnity.
 */
public class NodeConfig extends FirstpageNodeEntity {
}
