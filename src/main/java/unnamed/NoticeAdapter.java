package unnamed;

public class NoticeAdapter {
}
