package unnamed;

/** The quick order's cancel list, as its host layout hands it on (FlashOrderCheDanBaseLayout.getView). */
public interface FlashOrderCheDanComponent {
}
