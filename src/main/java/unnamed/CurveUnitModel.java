package unnamed;

import com.evtanix.android.component.CurveUnit;

/**
 * The model of one chart unit (CurveUnit) for one technical indicator, made by the chart control
 * (CurveCtrl). Its rights adjustment (setFuquanType) reads back through getPeriod: 0 forward,
 * 1 backward, 10 none. buildData builds its data from the server's curve answer. It keeps the
 * graph's model (CurveGraph: the data, the indicator's lines and the part that shows, start and
 * end -1 until the graph has laid them out), the scale's and the texts'.
 */
public class CurveUnitModel {

    private final CurveUnit unit;
    /** The graph's model: other data than it holds comes without a window (start and end -1), which the graph lays out. */
    private final EqModel graphModel = new EqModel() {
        @Override
        public void setCurveData(Object curve) {
            if (curve != this.data) {
                start = -1;
                end = -1;
            }
            super.setCurveData(curve);
        }
    };
    private int techType;
    private TechInfo techInfo;
    private int style;
    private int fuquan;
    private int exRightsMode;
    private int period;
    private boolean member;
    private IndicatorList indicators;
    private CurveData data;
    private ScaleModel scaleModel;
    private ColorTextModel targetModel;
    private ColorTextModel target2Model;
    private ColorTextModel bottomFloaterModel;
    private ColorTextModel leftFloaterModel;

    public CurveUnitModel(CurveUnit unit) {
        this.unit = unit;
        clear();
    }

    /** The indicator. */
    public void setTechType(int techType) {
        this.techType = techType;
        setIndicators(IndicatorList.forTech(techType, techInfo != null ? techInfo.getTechName() : null));
    }

    /** The indicator's title, which its lines are named by. */
    public void setTechInfo(TechInfo info) {
        this.techInfo = info;
        setIndicators(IndicatorList.forTech(techType, info.getTechName()));
    }

    /** Builds the data from a curve answer; an answer that carries only another indicator leaves it. */
    public void buildData(StuffCurveStruct struct) {
        if (struct.isTechOnly() && data != null) {
            return;
        }
        Object answerPeriod = struct.getExtData(32769);
        if (answerPeriod instanceof Integer) {
            period = (Integer) answerPeriod;
        }
        CurveData built = new CurveData();
        built.build(struct, indicators);
        synchronized (this) {
            data = built;
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int c() {
        return techType;
    }

    public void setFuquanType(int fuquan) {
        this.fuquan = fuquan;
    }

    public void setExRightsMode(int exRightsMode) {
        this.exRightsMode = exRightsMode;
    }

    /** Whether a change of rights adjustment touches the model: it holds a K line's prices. */
    public boolean hasKlinePrices() {
        return data != null && data.getSeries(CurveData.ID_OPEN) != null;
    }

    /** Whether the indicator is one that the stock's premium filter may hide. */
    public boolean q() {
        return TechUtil.f(techType);
    }

    public int getTechType() {
        return techType;
    }

    public int getModelId() {
        return techType;
    }

    public int getPeriodId() {
        return period;
    }

    /** The rights adjustment of the prices. */
    public int getPeriod() {
        return fuquan;
    }

    public void setPeriod(int fuquan) {
        this.fuquan = fuquan;
    }

    public int getZoomLevel() {
        return graphModel.getZoomIndex();
    }

    public void setZoomLevel(int zoom) {
        graphModel.setZoomIndex(zoom);
    }

    public CurveData getCurveData() {
        return data;
    }

    public IndicatorList getIndicators() {
        return indicators;
    }

    /** The indicator's lines; the graph, scale and texts follow them. */
    public void setIndicators(IndicatorList indicators) {
        this.indicators = indicators;
        graphModel.setIndicators(indicators == null ? null : indicators.toList());
        targetModel = defaultTargetModel(this);
        target2Model = defaultTarget2Model(this);
        bottomFloaterModel = defaultBottomFloaterModel(this);
        leftFloaterModel = defaultLeftFloaterModel(this);
        scaleModel = indicators == null ? null : new ScaleModel(unit);
        if (scaleModel != null) {
            ScaleModel.Indicator scaleIndicator = new ScaleModel.Indicator();
            scaleIndicator.useDataDecimal = indicators.getIndicator(0).isUseDataDecimal();
            scaleModel.setIndicator(scaleIndicator);
        }
    }

    /** The graph's model: the data, the lines and the part that shows. */
    public EqModel getGraphModel() {
        graphModel.setCurveData(data);
        return graphModel;
    }

    public ScaleModel getScaleModel() {
        return scaleModel;
    }

    public ColorTextModel getTargetModel() {
        return targetModel;
    }

    public ColorTextModel getTarget2Model() {
        return target2Model;
    }

    public ColorTextModel getBottomFloaterModel() {
        return bottomFloaterModel;
    }

    public ColorTextModel getLeftFloaterModel() {
        return leftFloaterModel;
    }

    /** Drops the data (the page left the stock). */
    public void clear() {
        data = null;
        graphModel.setCurveData(null);
        graphModel.setStart(-1);
        graphModel.setEnd(-1);
    }

    /** Whether the indicator is a paid one. */
    public boolean isPremium() {
        return TechUtil.f(techType);
    }

    /** Whether the user may see paid indicators (refreshPermission reads it). */
    public boolean isMember() {
        return member;
    }

    public void refreshPermission() {
        member = PremiumChecker.isMember();
    }

    /** The indicator's name and value, one line each (the unit's top-left texts). */
    public static ColorTextModel defaultTargetModel(CurveUnitModel model) {
        ColorTextModel text = new ColorTextModel();
        for (int i = 0; model.indicators != null && i < model.indicators.getCount(); i++) {
            IndicatorConfig indicator = model.indicators.getIndicator(i);
            text.addLine(new ColorTextItem(indicator.getName(), indicator.getColor(0)), indicator, null);
        }
        return text;
    }

    /** The top-right texts: none of the indicators writes there. */
    public static ColorTextModel defaultTarget2Model(CurveUnitModel model) {
        return new ColorTextModel();
    }

    /** The cursor's floater: the values at the cursor, one line an indicator. */
    public static ColorTextModel defaultBottomFloaterModel(CurveUnitModel model) {
        return defaultTargetModel(model);
    }

    /** The scale's floater: the value at the cursor's height, of the first indicator. */
    public static ColorTextModel defaultLeftFloaterModel(CurveUnitModel model) {
        ColorTextModel text = new ColorTextModel();
        if (model.indicators != null && model.indicators.getCount() > 0) {
            IndicatorConfig indicator = model.indicators.getIndicator(0);
            text.addLine(new ColorTextItem(null, indicator.getColor(0)), indicator, null);
        }
        return text;
    }
}
