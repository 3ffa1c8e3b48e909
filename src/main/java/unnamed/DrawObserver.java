package unnamed;

public class DrawObserver {
    public void onInit() { }
    public void onViewCreated() { }
}
