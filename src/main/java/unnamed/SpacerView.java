package unnamed;

/** The gap that keeps an indicator's cursor off its scale: it draws nothing. */
public class SpacerView extends ViewLayout {
}
