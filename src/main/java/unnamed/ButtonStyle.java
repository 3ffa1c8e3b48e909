package unnamed;

public interface ButtonStyle {
}
