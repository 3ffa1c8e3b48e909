package unnamed;

/** The style that a page description gives a control (plat's AndroidExpandLabel, AndroidExpandEdit keep it). */
public interface EqStyle {
}
