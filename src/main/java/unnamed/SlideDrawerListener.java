package unnamed;

public interface SlideDrawerListener {
}
