package unnamed;

/** A label's style: the one that plat's AndroidExpandLabel keeps. */
public class LabelStyle implements EqStyle {
}
