package unnamed;

public class RequestQueue {
    public void add(unnamed.StringRequest arg0) { }
}
