package unnamed;

public interface SlideListAdapter {
}
