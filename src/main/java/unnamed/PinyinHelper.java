package unnamed;

public class PinyinHelper {
    public static unnamed.PinyinHelper getInstance() { return null; }
    public Object getPinyin(java.lang.String arg0) { return null; }
}
