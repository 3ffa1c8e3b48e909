package unnamed;

public class HeaderOrderListener {
    public void onOrderChanged(java.lang.String arg0, java.lang.String arg1) { }
}
