package unnamed;

public class BinaryResponseMessage extends DataStruct {
}
