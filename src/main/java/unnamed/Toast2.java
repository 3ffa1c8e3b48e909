package unnamed;

public class Toast2 {
    public static unnamed.Toast2 makeText(android.content.Context arg0, java.lang.String arg1) { return null; }
    public void show() { }
}
