/*
 * Hosts a `CurveCtrl` chart whose variant is set by the XML integer attribute `curveType`. The
 * constructor reads that attribute, and `onFinishInflate` then finds child `ctrl_0`. Next it
 * builds configuration keys from a variant prefix, reads their values through
 * `AppCore.getConfigValue`, parses a `UnitConfig`, and hands everything to `setEqModel`. The
 * attribute must be read before inflation finishes, because every key depends on it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.CurveStyleable;
import unnamed.UnitConfig;
import unnamed.StockInfoChangeListener;
import unnamed.Logger;

/**
 * 曲线图布局，适用于横竖屏显示,需要通过xml配置
 * 
 */
public class CurveLayout extends LinearLayout {
	public static final int COVER = 1;
	public static final int ADD = 2;
	public static final int IGNORE = 3;
	public static final int VER_GG_SIMPLE_FS_FRAMEID = 2205;
	public static final int VER_DP_SIMPLE_FS_FRAMEID = 2210;
	public static final int VER_GG_FS_FRAMEID = 2214;
	public static final int HORZI_GG_FS_FRAMEID = 2215;
	public static final int VER_DP_FS_FRAMEID = 2223;
	public static final int HORZI_DP_FS_FRAMEID = 2224;
	public static final String TECHUP = "techup";
	public static final String TECHDOWNS = "techdowns";
	public static final String FRAMEID = "frameid";
	public static final String MENUID = "menuid";
	public static final String PAGEID = "pageid";
	public static final int HORZI_GG_KLINE_FRAMEID = 2217;
	public static final int HORZI_DP_KLINE_FRAMEID = 2226;

	public static final String TAG = "AndroidCurve";

	protected CurveCtrl curveCtrl;
	private UnitConfig curveModel;
	private String curveConfig = null;
	private String modelName = null;
	private String[] paramValues = null;
	private int techUp;
	private int[] techDownIndexes = null;

	private String techUpKey;
	private String techDownsKey;
	private String frameIdKey;
	private String pageIdKey;
	private String menuIdKey;
	/**
	 * Keeps {0, 0} unless the configuration supplies exactly two menu ids.
	 */
	private int[] menuIds = { 0, 0 };
	private int pageId;
	private int frameId;
	private int curveType;
	private int pixelSize;
	private StockInfoChangeListener stockInfoChangeListener;

	/**
	 * This constructor reads no attributes, so `curveType` stays 0.
	 */
	public CurveLayout(Context context) {
		super(context);
	}

	public CurveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public static final String CURVEPROPERTIES = "curve.properties";
	/** 个股的*/
	public static final String GG = "gg_";
	/** 大盘的 */
	public static final String DP = "dp_";
	/** 竖屏的 */
	public static final String VERTI = "verti_";
	/** 横屏的 */
	public static final String HORZI = "horzi_";
		/** 日线 */
	public static final String KLINE = "kline_";
	/** 分时 */
	public static final String FENSHI = "fs_";
	/** 简单的分时 */
	public static final String SIMPLE = "simple_";
	/** 紧凑型的分时 */
	public static final String PMD = "pmd_";

	private void configureCurveType() {
		// For example, type 2 gives the prefix "verti_gg_fs_", the key "verti_gg_fs_techup" and
		// `pixelSize` 512. A type outside 0–10 leaves the prefix empty, so the keys become bare
		// "techup" and so on, and `pixelSize` keeps its earlier value.
		String prefix = "";
		switch (curveType) {
		case 0:
			prefix = VERTI + GG + KLINE;
			this.pixelSize = 256;
			break;
		case 1:
			prefix = VERTI + DP + KLINE;
			this.pixelSize = 768;
			break;
		case 2:
			prefix = VERTI + GG + FENSHI;
			this.pixelSize = 512;
			break;
		case 3:
			prefix = VERTI + DP + FENSHI;
			this.pixelSize = 1024;
			break;
		case 4:
			prefix = HORZI + GG + KLINE;
			this.pixelSize = 256;
			break;
		case 5:
			prefix = HORZI + DP + KLINE;
			this.pixelSize = 768;
			break;
		case 6:
			prefix = HORZI + GG + FENSHI;
			this.pixelSize = 512;
			break;
		case 7:
			prefix = HORZI + DP + FENSHI;
			this.pixelSize = 1024;
			break;
		case 8:
			prefix = VERTI + SIMPLE + GG + FENSHI;
			this.pixelSize = 512;
			break;
		case 9:
			prefix = VERTI + SIMPLE + DP + FENSHI;
			this.pixelSize = 1024;
			break;
		case 10:
			prefix = VERTI + PMD + DP + FENSHI;
			this.pixelSize = 1024;
			break;
		}
		this.techUpKey = prefix + TECHUP;
		this.techDownsKey = prefix + TECHDOWNS;
		this.frameIdKey = prefix + FRAMEID;
		this.pageIdKey = prefix + PAGEID;
		this.menuIdKey = prefix + MENUID;
	}

	protected void loadCurveSettings() {
		configureCurveType();
			// The lookup has two levels: `curveType` as text names a root key, whose value is the
			// curve configuration string.
			String rootKey = AppCore.getConfigValue("" + curveType);
			if (rootKey != null && (!"".equals(rootKey))) {
				this.curveConfig = AppCore.getConfigValue(rootKey);
			}
			if (curveConfig != null) {
			// The expected form is "model||k1,k2". The first part is looked up even when no "||"
			// is present, and each key is trimmed and then looked up. For example, "m||a, b" gives
			// `modelName` = value("m") and `paramValues` = [value("a"), value("b")]. With no
			// configuration, both stay null.
			String[] cc = curveConfig.split("\\|\\|");
				this.modelName = AppCore.getConfigValue(cc[0]);
				if (cc != null && cc.length == 2) {
					String[] keys = cc[1].split(",");
					if (keys != null && keys.length > 0) {
						this.paramValues = new String[keys.length];
						for (int i = 0; i < keys.length; i++) {
						this.paramValues[i] = AppCore.getConfigValue(""
								+ keys[i].trim());
						}
					}
				}
			}
		String techUpStr = AppCore.getConfigValue(this.techUpKey);
		if (techUpStr != null && (!"".equals(techUpStr))) {
			// The numeric settings must parse as integers, otherwise `NumberFormatException`
			// propagates out of `onFinishInflate`.
			this.techUp = Integer.valueOf(techUpStr.trim());
		}
		String techDownsStr = AppCore.getConfigValue(this.techDownsKey);
		if (techDownsStr != null && (!"".equals(techDownsStr))) {
			// For example, "1, 3" gives `techDownIndexes` [1, 3].
			String[] cc = techDownsStr.split(",");
			if (cc != null && cc.length > 0) {
				this.techDownIndexes = new int[cc.length];
				for (int i = 0; i < cc.length; i++) {
					this.techDownIndexes[i] = Integer.valueOf(cc[i].trim());
				}
			}
		}
		String frameIdStr = AppCore.getConfigValue(this.frameIdKey);
		if (frameIdStr != null && (!"".equals(frameIdStr))) {
			this.frameId = Integer.valueOf(frameIdStr.trim());
		}
		String pageIdStr = AppCore.getConfigValue(this.pageIdKey);
		if (pageIdStr != null && (!"".equals(pageIdStr))) {
			this.pageId = Integer.valueOf(pageIdStr.trim());
		}
		String menuIdStr = AppCore.getConfigValue(this.menuIdKey);
		if (menuIdStr != null && (!"".equals(menuIdStr))) {
			String[] cc = menuIdStr.split(",");
			// Any count other than two entries leaves `menuIds` unchanged.
			if (cc != null && cc.length == 2) {
				this.menuIds[0] = Integer.valueOf(cc[0].trim());
				this.menuIds[1] = Integer.valueOf(cc[1].trim());
			}
		}
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		if (context != null && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					CurveStyleable.CURVE_LAYOUT_ATTRS);
			// Attribute index 0 defaults to type 0 when absent.
			curveType = a.getInt(0, 0);
			Logger.log("curvedev", "AndroidCurveFenshi -> initCurveType -> this.curveType = "
					+ curveType);
			a.recycle();
		}
	}

	protected void onFinishInflate() {
		// The chart control must be found and the settings loaded before `setupModel`, since
		// `initial` passes both to it.
		curveCtrl = (CurveCtrl) findViewById(R.id.ctrl_0);
		loadCurveSettings();
		setupModel();
		super.onFinishInflate();
	}

	public static final String SPLIT1 = ",";
	public static final String SPLIT0 = "\\|\\|";

	private void setupModel() {
		this.curveModel = new UnitConfig(this);
		// This receives `curveConfig` even when it is still null.
		this.curveModel.parseConfig(curveConfig);
		initial();
	}

	public void initial() {
		// Does nothing when the layout has no `ctrl_0` child, and can be called again to re-apply
		// the current settings.
		if (curveCtrl != null) {
			curveCtrl.setEqModel(this, pixelSize, curveModel, modelName,
					paramValues, techUp, techDownIndexes, menuIds, curveType);
		}
	}

	/**
	 * 关闭紧凑型分时的滑动窗口
	 */
	public void closeSlidePMD() {
		// Requires `ctrl_0` to have been found during inflation.
		curveCtrl.closeSlide();
	}

	/**
	 * 打开紧凑型分时的滑动窗口
	 */
	public void openSlidePMD(String code) {
		// A null code is replaced with a fixed default before the slide opens.
		if (code == null) {
			code = "1A0001";
		}
		curveCtrl.openSlide(code);
	}

	public int getCurveType() {
		return this.curveType;
	}

	public int getFrameid() {
		return frameId;
	}

	public int getPageid() {
		return pageId;
	}

	public StockInfoChangeListener getStockInfoChangeListener() {
		return stockInfoChangeListener;
	}

	public void setStockInfoChangeListener(StockInfoChangeListener stockInfoChangeListener) {
		this.stockInfoChangeListener = stockInfoChangeListener;
	}
}
