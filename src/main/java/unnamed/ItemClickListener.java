package unnamed;

public interface ItemClickListener {
}
