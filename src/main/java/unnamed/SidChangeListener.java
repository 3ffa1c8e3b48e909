package unnamed;

/** Told when the signed-in user changes (UserChangeListener), under the bind-mobile dialog's name. */
public interface SidChangeListener extends UserChangeListener {
}
