package unnamed;

public class NoticeHelper {
}
