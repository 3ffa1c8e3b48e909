package unnamed;

public class ActionSpan {
    public ActionSpan(java.lang.String arg0, java.lang.Object arg1) {
    }
    protected ActionSpan() {
    }
}
