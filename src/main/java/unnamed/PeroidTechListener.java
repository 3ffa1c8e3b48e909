package unnamed;

public interface PeroidTechListener {
}
