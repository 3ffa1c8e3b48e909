package unnamed;

public class ResourceMessage extends DataStruct {
}
