package unnamed;

public interface PageComponent {
}
