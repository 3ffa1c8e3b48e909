package unnamed;

public class ResponseMessage extends DataStruct {
}
