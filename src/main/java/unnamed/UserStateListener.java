package unnamed;

/** Told when the signed-in user changes (UserChangeListener), under the personal area's name. */
public interface UserStateListener extends UserChangeListener {
}
