package unnamed;

public class DataStruct extends BaseMessage {
}
