package unnamed;

public class DataMessage extends DataStruct {
}
