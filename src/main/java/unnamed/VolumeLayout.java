package unnamed;

/** The volume's area below the K line. */
public class VolumeLayout extends ViewLayout {
}
