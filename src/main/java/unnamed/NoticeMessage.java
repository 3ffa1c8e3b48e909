package unnamed;

public class NoticeMessage extends DataStruct {
}
