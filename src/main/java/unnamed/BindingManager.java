package unnamed;

public class BindingManager {
}

