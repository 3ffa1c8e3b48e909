package unnamed;

public class ActiveComponent {
}
