package unnamed;

/**
 * The model of a chart page (CurveCtrl, CurveLayout, plat's AndroidCurveCtrl): what the chart shows,
 * given by its type (CurveLayout's sizes: 256 a stock's K line, 768 an index's K line, 512 a stock's
 * time-share, 1024 an index's time-share), its period, the technical indicator to switch to, and
 * the indicator that waits for a pretreatment round trip. The component pages read it under short
 * names: a() time-share, b() K line, c() index, g() / h() the indicator to switch to.
 */
public class CurveModel extends EqModel {

    public static final int TYPE_KLINE = 256;
    public static final int TYPE_INDEX_KLINE = 768;
    public static final int TYPE_FENSHI = 512;
    public static final int TYPE_INDEX_FENSHI = 1024;

    private final Object owner;
    private int type;
    private String config;
    private UnitConfig unitConfig;
    private StuffCurveStruct curveStruct;
    private Object unitLayout;
    private Object queryRequest;
    private int period;
    private int periodIndex;
    private int techId;
    private boolean switchTech;
    private int pretreatTech;
    private boolean pretreat;

    /** The model of the chart owner. */
    public CurveModel(Object owner) {
        this.owner = owner;
    }

    /** Sets the chart's type (see the class). */
    public void setType(int type) {
        this.type = type;
    }

    /** Sets the units' configuration (CurveCtrl's UnitConfig). */
    public void setUnitConfig(UnitConfig unitConfig) {
        this.unitConfig = unitConfig;
    }

    /** Keeps the chart's data as it came (CurveCtrl's StuffCurveStruct; getCurveStruct()). */
    public void setCurveStruct(StuffCurveStruct curveStruct) {
        this.curveStruct = curveStruct;
    }

    /** The units' configuration. */
    public UnitConfig getUnitConfig() {
        return unitConfig;
    }

    /** Reads a chart layout's configuration: "type,..." where it starts with the chart's type. */
    public void parseConfig(String config) {
        this.config = config;
        if (config == null) {
            return;
        }
        String first = config.split(",|\\|\\|")[0].trim();
        try {
            type = Integer.parseInt(first);
        } catch (NumberFormatException e) {
            // A configuration without a type keeps the chart's type.
        }
    }

    public boolean isFenshi() {
        return type == TYPE_FENSHI || type == TYPE_INDEX_FENSHI;
    }

    public boolean isKline() {
        return type == TYPE_KLINE || type == TYPE_INDEX_KLINE;
    }

    public boolean isIndex() {
        return type == TYPE_INDEX_KLINE || type == TYPE_INDEX_FENSHI;
    }

    public boolean a() {
        return isFenshi();
    }

    public boolean b() {
        return isKline();
    }

    public boolean c() {
        return isIndex();
    }

    /** The K line's zoom step: an index into CurveData.ITEM_WIDTHS (CurveCtrl.shiftPeriod). */
    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /** Whether the chart is to switch to the indicator g(). */
    public boolean h() {
        return switchTech;
    }

    public int g() {
        return techId;
    }

    public void a(boolean switchTech) {
        this.switchTech = switchTech;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    /** The chart's data (CurveCtrl's StuffCurveStruct) as it last came. */
    public StuffCurveStruct getCurveStruct() {
        return curveStruct;
    }

    // plat's chart.

    public int getPeriodIndex() {
        return periodIndex;
    }

    public void setPeriodIndex(int periodIndex) {
        this.periodIndex = periodIndex;
    }

    public int getPretreatTech() {
        return pretreatTech;
    }

    public void setPretreatTech(int techType) {
        this.pretreatTech = techType;
    }

    public boolean isPretreat() {
        return pretreat;
    }

    public void setPretreat(boolean pretreat) {
        this.pretreat = pretreat;
    }

    /** The units' layout (plat's UnitLayout), null where the page gives none. */
    @SuppressWarnings("unchecked")
    public <T> T getUnitLayout() {
        return (T) unitLayout;
    }

    /** The chart's data request (plat's QueryRequest), null until the page makes one. */
    @SuppressWarnings("unchecked")
    public <T> T getQueryRequest() {
        return (T) queryRequest;
    }
}
