package unnamed;

/** The first page's node (NodeEntity) under the name that some nodes give it. */
public class FirstpageNodeEntity extends FirstpageEntity {
}
