package unnamed;

public class ErrorMessage extends DataStruct {
}
