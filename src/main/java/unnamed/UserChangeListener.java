package unnamed;

public interface UserChangeListener {
}

