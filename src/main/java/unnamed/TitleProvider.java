package unnamed;

public interface TitleProvider {
}
