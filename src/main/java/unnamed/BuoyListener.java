package unnamed;

public interface BuoyListener {
}
