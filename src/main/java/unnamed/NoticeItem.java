package unnamed;

public class NoticeItem {
}
