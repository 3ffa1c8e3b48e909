package unnamed;

public interface SelectionListener {
}
