package unnamed;

/**
 * The model of a line of coloured figures beside a curve (its items and indicators, its
 * segments). Its members wait for the item, indicator and segment classes of the pages that
 * draw it (ColorTextItem, IndicatorConfig, ColorSegment).
 */
public class ColorTextModel extends EqModel {
}
