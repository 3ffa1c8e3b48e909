package unnamed;

public interface TabClickListener {
}
