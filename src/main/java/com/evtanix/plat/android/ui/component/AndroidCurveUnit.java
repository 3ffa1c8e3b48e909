/*
 * Hosts a stock chart unit and drives its child views: the main, sub and time scales, the curve
 * graph, cursor, floater, colour text, buoy, scroll view, time text and premium cover. addView
 * captures each child as it is inflated, and onFinishInflate then wires the graph's listeners.
 * setEqModel binds a TechModel's sub-models to those views, and updateModel and refreshAll repaint
 * them. The visible data window is the start/end pair of the graph's CurveModel2. Cursor stepping,
 * k-line scrolling and zoom changes move that window, recalculate every tech param over it, then
 * call updateModel. In queue mode the unit switches among several TechModels, with some hidden by
 * a set of filtered tech types.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppContext;
import unnamed.AppEnvironment;
import unnamed.ColorSegment;
import unnamed.ColorTextModel;
import unnamed.CurveModel2;
import unnamed.CurveObj;
import unnamed.DataSeries;
import unnamed.EqComponent;
import unnamed.EqModel;
import unnamed.GraphItem;
import unnamed.IntList;
import unnamed.Logger;
import unnamed.MaxMin;
import unnamed.MenuEntry;
import unnamed.NumberFormatter;
import unnamed.OnRecalAxisPosListener;
import unnamed.OnWidthChangeListener;
import unnamed.PageModel;
import unnamed.PagedData;
import unnamed.ScaleModel;
import unnamed.SavedParams;
import unnamed.SelectionListener2;
import unnamed.TableEntry;
import unnamed.TechModel;

public class AndroidCurveUnit extends RelativeLayout
		implements MenuItem.OnMenuItemClickListener, View.OnClickListener, EqComponent,
		OnRecalAxisPosListener, OnWidthChangeListener {

	private String description;

	/**
	 * Current tech model; most methods read its CurveObj, zoom level and tech params, and many
	 * dereference it without a null check.
	 */
	private TechModel model;

	/**
	 * Main value scale, captured in addView from any AndroidCurveScale whose tag is neither
	 * "time_scale" nor "sub_scale".
	 */
	private AndroidCurveScale scale;

	/**
	 * Percentage scale shown beside the main scale; updateSubScale fills its range from the
	 * curve's max and middle.
	 */
	private AndroidCurveScale subScale;

	private AndroidCurveGraph curveGraph;

	private AndroidColorText colorText;

	private AndroidCursorCtrl cursorCtrl;

	private AndroidCurveFloater curveFloater;

	private AndroidCurveScale timeScale;

	private AndroidCurveBuoy curveBuoy;

	private TextView stockTimeText;

	/**
	 * Key of the CurveObj seen at the last updateTimeText; updateTimeScale rebuilds fenshi time
	 * labels only when the current key differs from it.
	 */
	private String curveKey;

	private View coverView;

	private boolean fenshiMode;

	private boolean klineMode;

	/**
	 * Cursor row relative to the window start, or -1 when no row is chosen; refreshAll then shows
	 * the last row of the window.
	 */
	private int cursorIndex;

	private boolean cursorShowing;

	/**
	 * Last touch y, reused by refreshAll and stepCursor so the cursor and floater keep their
	 * height when only the row changes.
	 */
	private int cursorY;

	/**
	 * Cursor x inside a scrollable graph; when positive, stepCursor uses it instead of the
	 * position table.
	 */
	private int scrollOffset;

	private List menuItems;

	/**
	 * Position in menuItems of the default period entry, or -1 when no paged menu was loaded.
	 */
	private int defaultPeriodIndex;

	private String menuTitle;

	private boolean queueMode;

	/**
	 * Integer tech types taken from techList in list order, leaving out filtered types; it drives
	 * cycling and menu pruning.
	 */
	private List queueUnitModelList;

	private List techList;

	/**
	 * Tech types to hide; updateFilterVisibility and updateTechFilter call contains on it, so it
	 * must be set before either runs.
	 */
	private Set techFilterSet;

	/**
	 * True while the current model's params are parked in savedParams because its tech type is
	 * filtered; updateTechFilter restores them once the type is no longer filtered.
	 */
	private boolean techFilterHidden;

	private SavedParams savedParams;

	private SelectionListener2 unitActionListener;

	private AndroidHorizontalScrollView scrollView;

	/**
	 * Read from the graph in onFinishInflate; it turns on the scrollOffset handling in
	 * moveCursorTo and stepCursor.
	 */
	private boolean scrollable;

	/**
	 * Makes onWidthChange act only once, on the first width report that differs from the content
	 * size.
	 */
	private boolean widthSynced;

	/**
	 * Every constructor ends in init, which only resets description and cursorIndex; child
	 * references arrive later, through addView during inflation.
	 */
	public AndroidCurveUnit(Context context) {
		super(context);
		init(context, null);
	}

	public AndroidCurveUnit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AndroidCurveUnit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// Finds the segment of the sorted array containing value; values at or past the end map to the last index
	private int indexOfValue(int value, int[] arrays) {
		if (arrays == null || arrays.length == 0)
			return -1;
		// Example with {0, 10, 20}: value 25 or 20 gives 2, value 15 gives 1, value 10 gives 1,
		// value 5 gives 0, and value -3 matches no segment and gives -1.
		int last = arrays.length - 1;
		if (value == arrays[last] || value > arrays[last]) { return last; }
		int current;
		int next;
		for (int i = 0; i < last; i++) {
			current = arrays[i];
			next = arrays[i + 1];
			if (current == value)
				return i;
			if (current < value && value < next)
				return i;
		}
		return -1;
	}

	/**
	 * Builds mm:ss from a count of seconds, reusing the caller's buffer after clearing it; minutes
	 * are not wrapped, so 3725 gives "62:05".
	 */
	private String formatTime(int secs, StringBuffer sb) {
		sb.setLength(0);
		int minutes = secs / 60;
		if (minutes < 10) {
			sb.append('0');
		}
		sb.append(minutes);
		sb.append(':');
		int seconds = secs % 60;
		if (seconds < 10) {
			sb.append('0');
		}
		sb.append(seconds);
		return sb.toString();
	}

	/**
	 * tx is the item's left edge from the position table; adding half the item width for the zoom
	 * level centres the cursor on the item. A negative tx, as techValueAt returns when lookup
	 * fails, leaves the cursor unchanged.
	 */
	private void showCursorAt(int tx, int ty) {
		if (cursorCtrl == null)
			return;
		if (tx < 0)
			return;
		int type = model.getZoomLevel();
		float x = tx + CurveObj.ITEM_WIDTHS[type] / 2.0f;
		if (cursorCtrl.getVisibility() != View.VISIBLE) {
			cursorCtrl.setVisibility(View.VISIBLE);
		}
		cursorCtrl.setPoint(x, ty);
	}

	private final void init(Context context, AttributeSet attrs) {
		description = "AndroidCurveUnit";
		// -1 makes the first refreshAll show the last row rather than a cursor row.
		cursorIndex = -1;
	}

	/**
	 * Copies the view's show count and duplicate flag into the model and sets text mode 2. The
	 * rise, down and reference colours come either from the view's single colour or from
	 * resources. Finally the model is bound to the view, so a null model leaves the view
	 * untouched.
	 */
	private void applyScaleStyle(AndroidCurveScale comp, ScaleModel scaleModel) {
		if (scaleModel == null)
			return;
		scaleModel.setShowCount(comp.getShowSacleCount());
		scaleModel.setDupScale(comp.isDupScale());
		scaleModel.setTextMode(2);
		Resources res = getResources();
		int downColor;
		int riseColor;
		int constantColor;
		if (comp.isSingleColor()) {
			downColor = constantColor = riseColor = comp.getSingleTextColor();
		} else {
			riseColor = res.getColor(R.color.curve_rise);
			downColor = res.getColor(R.color.curve_down);
			constantColor = res.getColor(R.color.curve_reference);
		}
		scaleModel.setColors(riseColor, downColor, constantColor);
		comp.setEqModel(scaleModel);
	}

	private void initTimeScale(ScaleModel scaleModel) {
		if (scaleModel == null)
			return;
		// The model is cleared first, so each call rebuilds the labels from scratch instead of
		// appending to older ones.
		scaleModel.clear();
		scaleModel.setShowCount(timeScale.getShowSacleCount());
		int color = getResources().getColor(R.color.curve_scale_time);
		scaleModel.setColors(color, color, color);
		CurveObj obj = model.getCurveObj();
		if (fenshiMode) {
			// In fenshi mode the CurveObj's extra data under key 32770 holds boundary times in
			// seconds; arrays of length 2, 4 or 6 produce labels, and any other length adds none
			// but still marks the model changed.
			Object xValues = obj.getExtraData(32770);
			if (xValues instanceof int[]) {
				int[] values = (int[]) xValues;
				StringBuffer sb = new StringBuffer(5);
				switch (values.length) {
					// Two boundaries force the scale to two labels, listed from the later time to
					// the earlier.
					case 2 : {
						timeScale.setShowSacleCount(2);
						timeScale.setTotalSacleCount(2);
						scaleModel.setShowCount(2);
						scaleModel.addText(formatTime(values[1], sb), color);
						scaleModel.addText(formatTime(values[0], sb), color);
						break;
					}
					// Labels run from values[3] down to values[0], with values[2] itself not
					// labelled. With showCount 7, tcount = (7-3)/2+1 = 3. For values
					// {0,120,180,300}, diff is 120 and the labels are 300, 260, 220, 120, 80, 40,
					// 0, shown as "05:00" to "00:00", which is 7 labels. With showCount 3 or less
					// only values[3], values[1] and values[0] appear.
					case 4 : {
						scaleModel.addText(formatTime(values[3], sb), color);
						int showCount = timeScale.getShowSacleCount();
						if (showCount > 3) {
							int tcount = (showCount - 3) / 2 + 1;
							int diff = values[3] - values[2];
							for (int i = 1; i < tcount; i++) {
								int temp = values[3] - diff * i / tcount;
								scaleModel.addText(formatTime(temp, sb), color);
							}
							scaleModel.addText(formatTime(values[1], sb), color);
							diff = values[1] - values[0];
							for (int i = 1; i < tcount; i++) {
								int temp = values[1] - diff * i / tcount;
								scaleModel.addText(formatTime(temp, sb), color);
							}
						} else {
							scaleModel.addText(formatTime(values[1], sb), color);
						}
						scaleModel.addText(formatTime(values[0], sb), color);
						break;
					}
					// Same scheme as the four-value case, using values[5] toward values[4] and
					// values[3] toward values[2], then ending at values[0]; values[1], values[2]
					// and values[4] get no label of their own.
					case 6 : {
						scaleModel.addText(formatTime(values[5], sb), color);
						int showCount = timeScale.getShowSacleCount();
						if (showCount > 3) {
							int tcount = (showCount - 3) / 2 + 1;
							int diff = values[5] - values[4];
							for (int i = 1; i < tcount; i++) {
								int temp = values[5] - diff * i / tcount;
								scaleModel.addText(formatTime(temp, sb), color);
							}
							scaleModel.addText(formatTime(values[3], sb), color);
							diff = values[3] - values[2];
							for (int i = 1; i < tcount; i++) {
								int temp = values[3] - diff * i / tcount;
								scaleModel.addText(formatTime(temp, sb), color);
							}
						} else {
							scaleModel.addText(formatTime(values[3], sb), color);
						}
						scaleModel.addText(formatTime(values[0], sb), color);
						break;
					}
				}
				scaleModel.setChanged(true);
			}
		} else if (klineMode) {
			scaleModel.setDecimalSize(0);
			DataSeries series = obj.getSeries(1);
			double[] values = series != null ? series.getValues() : null;
			if (values == null)
				return;
			int start = curveGraph.getEqModel().getStart();
			int end = curveGraph.getEqModel().getEnd();
			if (end > values.length)
				return;
			scaleModel.setRange(values[end - 1], values[start], values[start]);
		}
	}

	/**
	 * Moves to another tech while keeping the current window, zoom level and line colours. If
	 * binding the new model changed its window, the old colours are copied over, each param is
	 * recalculated over the old start/end, and the window is restored. The model is then
	 * repainted, and premium techs are reported to the listener as action 2 with the tech type.
	 */
	private void switchModel(TechModel curModel) {
		if (curModel == null) {
			return;
		}
		// The window, zoom level and colour list must be read before setEqModel, because that call
		// rebinds the graph to the new model's CurveModel2.
		CurveModel2 curveModel = curveGraph.getEqModel();
		int start = curveModel.getStart();
		int end = curveModel.getEnd();
		int type = curveModel.getZoomLevel();
		CurveObj obj = curveModel.getCurveObj();
		if (obj == null)
			return;
		IntList colors = obj.getColorList();
		setEqModel(curModel);
		curModel.setZoomLevel(type);
		curveModel = curveGraph.getEqModel();
		if (!(start == curveModel.getStart() && end == curveModel.getEnd())) {
			obj = curModel.getCurveObj();
			obj.setColorList(colors);
			SavedParams params = curModel.getTechParams();
			int size = params != null ? params.size() : 0;
			for (int i = 0; i < size; i++) {
				obj.calculate(start, end, params.get(i), true);
			}
			curveModel.setStart(start);
			curveModel.setEnd(end);
		}
		curModel.setChanged(true);
		updateModel(curModel);
		int type2 = curModel.getTechType();
		if (unitActionListener != null && curModel.isPremium()) {
			unitActionListener.onUnitAction(2, type2);
		}
	}

	/**
	 * Formats one GraphItem's value at the given absolute data index into its segment and returns
	 * whether the text or colour changed. The value comes from the series named by the item's last
	 * series index. A missing series clears the segment and counts as a change. An index past the
	 * value array returns false and leaves the segment as it was.
	 */
	private boolean updateItem(ColorSegment segment, ColorTextModel colorText,
			GraphItem item, int index, StringBuffer sb) {
		boolean changed = false;
		sb.setLength(0);
		CurveObj obj = model.getCurveObj();
		int decSize = item.useCurveDecimal() ? obj.getDecimalSize() : item.getDecimalSize();
		int[] axis = item.getSeriesIndexes();
		int indext = axis[axis.length - 1];
		DataSeries series = obj.getSeries(indext);
		if (series == null) {
			segment.set(null, null);
			changed = true;
		} else {
			double current = 0;
			// Object-valued items read a single Double from the series; any other object leaves
			// the value at 0.
			if (item.isObjectValue()) {
				Object tempObj = series.getValueObject();
				if (tempObj instanceof Double) {
					current = ((Double) tempObj).doubleValue();
				}
			} else {
				double[] values = series.getValues();
				if (index >= values.length)
					return false;
				current = values[index];
			}
			if (CurveObj.isInvalidValue(current)) {
				segment.set(item.getName(), "--");
				changed = true;
			} else {
				if (!item.isLabelHidden()) {
					segment.setLabel(item.getName());
				} else {
					segment.setLabel(null);
				}
				String specialStr = null;
				// A special-format string replaces normal formatting completely, so divisor,
				// percent, sign and time handling are skipped.
				if (series.isSpecialFormat()) {
					specialStr = CurveObj.formatSpecialValue(current, sb);
				}
				if (specialStr != null) {
					sb.append(specialStr);
				} else {
					int divisor = item.getDivisor();
					if (divisor > 1) {
						current /= divisor;
					}
					NumberFormatter.format(current, decSize, sb, true);
					if (item.isPercent()) {
						if (current >= 0 && item.isSigned()) {
							sb.insert(0, '+');
						}
						sb.append('%');
					} else if (item.showPlusSign() && current >= 0) {
						sb.insert(0, '+');
					} else if (item.isTime()) {
						int len = sb.length();
						if (len < 4) {
							sb.insert(0, '0');
						}
						if (sb.length() == 4) {
							sb.insert(2, ':');
						}
					}
				}
				String old = segment.getText();
				String newText = sb.toString();
				segment.setText(newText);
				if (!newText.equals(old)) {
					changed = true;
				}
				int[] colors;
				int oldColor;
				// Signed items take the text colour from the series colour at this index. Items
				// with more than one colour also recolour the label unless its colour is fixed.
				// Other items keep their colours.
				if (item.isSigned()) {
					oldColor = segment.getTextColor();
					colors = series.getColors();
					if (colors != null && index < colors.length) {
						int color = colors[index];
						segment.setTextColor(color);
						changed = oldColor != color ? true : changed;
					}
				} else if (item.getColors().length > 1) {
					oldColor = segment.getTextColor();
					colors = series.getColors();
					if (colors != null && index < colors.length) {
						int color = colors[index];
						segment.setTextColor(color);
						if (!item.isLabelColorFixed()) {
							segment.setLabelColor(color);
						}
						changed = oldColor != color ? true : changed;
					}
				}
			}
		}
		return changed;
	}

	/**
	 * Queue-mode filtering: when the current tech type is filtered, walks techList circularly from
	 * the next model and binds the first unfiltered one. With size 4 and the current model at
	 * index 1, it checks indexes 2, 3 and 0 and then gives up. If every other model is filtered,
	 * updateTechFilter hides the current one instead.
	 */
	private void updateFilterVisibility() {
		if (model == null || techList == null || techList.isEmpty()) {
			return;
		}
		int type = model.getTechType();
		if (techFilterSet.contains(type)) {
			int index = techList.indexOf(model);
			int size = techList.size();
			int last = size - 1;
			int i = (index + 1) % size;
			int count = 0;
			TechModel result;
			// look for the next model that is not filtered out
			while (true) {
				// At most size-1 other models are examined, so the walk ends before it returns to
				// the current model.
				if (count >= last) {
					result = null;
					break;
				}
				result = (TechModel) techList.get(i);
				type = result.getTechType();
				if (!techFilterSet.contains(type)) {
					break;
				}
				i = (i + 1) % size;
				count++;
			}
			if (result != null) {
				setEqModel(result);
			} else {
				updateTechFilter();
			}
		} else {
			updateTechFilter();
		}
	}

	/**
	 * Refreshes every floater segment for the absolute data index, shows the floater, and moves it
	 * to x at the stored cursor height. A negative x or index, an absent floater model or an empty
	 * floater model leaves the floater as it was.
	 */
	private void updateFloater(int x, int index) {
		if (curveFloater == null)
			return;
		if (x < 0 || index < 0)
			return;
		ColorTextModel colorText = curveFloater.getEqModel();
		if (colorText == null)
			return;
		int size = colorText.getCount();
		if (size <= 0)
			return;
		StringBuffer sb = new StringBuffer();
		boolean changed = false;
		ColorSegment segment;
		GraphItem item;
		for (int i = 0; i < size; i++) {
			item = colorText.getItem(i);
			segment = colorText.getSegment(i);
			if (item == null || segment == null) {
				continue;
			}
			boolean status = updateItem(segment, colorText, item, index, sb);
			// Non-short-circuit OR, so every segment is updated even after one reports a change.
			changed = changed | status;
		}
		colorText.setChanged(changed);
		if (curveFloater.getVisibility() != View.VISIBLE) {
			curveFloater.setVisibility(View.VISIBLE);
		}
		curveFloater.updateModel(colorText);
		curveFloater.startScroll(x, cursorY);
	}

	/**
	 * Non-queue filtering: a filtered tech has its params parked in savedParams and cleared, and
	 * its colour text hidden. When the type is no longer filtered, the parked params are put back
	 * and the text is shown. Nothing is restored unless the hide step ran first.
	 */
	private void updateTechFilter() {
		if (model == null)
			return;
		int type = model.getTechType();
		if (techFilterSet.contains(type)) {
			savedParams = model.getTechParams();
			model.setTechParams(null);
			techFilterHidden = true;
			if (colorText != null) {
				colorText.setVisibility(View.INVISIBLE);
			}
		} else if (techFilterHidden && savedParams != null) {
			techFilterHidden = false;
			model.setTechParams(savedParams);
			if (colorText != null && colorText.getVisibility() != View.VISIBLE) {
				colorText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * receiveScroll takes an absolute position, so the relative dx is added to the current scrollX
	 * first.
	 */
	private void scrollBy(int dx) {
		if (scrollView != null) {
			int x = scrollView.getScrollX() + dx;
			scrollView.receiveScroll(x, 0);
		}
	}

	private boolean canScrollLeft() {
		return scrollView != null ? scrollView.getScrollX() > 0 : false;
	}

	private TechModel findModelByTech(int type) {
		if (techList != null) {
			TechModel techModel;
			for (Iterator i = techList.iterator(); i.hasNext();) {
				techModel = (TechModel) i.next();
				if (techModel.getTechType() == type) {
					return techModel;
				}
			}
		}
		return null;
	}

	/**
	 * Loads the context menu from the page whose id the model carries. Only PagedData pages are
	 * used, and only their MenuEntry entries are kept, in entry order. Any other page leaves the
	 * default index at -1 and keeps the previous menuItems.
	 */
	private void loadMenu() {
		defaultPeriodIndex = -1;
		int id = model.getPageId();
		PageModel page = AppContext.getInstance().getPageManager()
				.getPage(id);
		if (!(page instanceof PagedData)) {
			return;
		}
		PagedData pagedData = (PagedData) page;
		defaultPeriodIndex = pagedData.getDefaultIndex();
		menuTitle = pagedData.getTitle();
		menuItems = new ArrayList(pagedData.getEntryCount());
		for (Iterator i = pagedData.entryIterator(); i.hasNext();) {
			TableEntry entry = (TableEntry) i.next();
			if (entry instanceof MenuEntry) {
				menuItems.add((MenuEntry) entry);
			}
		}
	}

	/**
	 * Order matters here: the scales are updated first, then the colour text for the cursor row or
	 * last row, then the cursor and floater, then the time text, and the graph cache is drawn
	 * last. A local copy of cursorIndex is used so that shifting it to an absolute index does not
	 * change the field.
	 */
	private void refreshAll() {
		CurveObj obj = model.getCurveObj();
		if (obj == null)
			return;
		updateTimeScale();
		updateMainScale();
		int index;
		int cursorIndex = this.cursorIndex;
		if (cursorShowing && cursorIndex >= 0) {
			index = cursorIndex;
			// index stays relative to the window for the position table, while cursorIndex becomes
			// absolute for data lookups. In k-line mode with start 100 and cursor 5, positions use
			// 5 and data uses 105.
			if (klineMode) {
				int start = curveGraph.getEqModel().getStart();
				cursorIndex += start;
			}
		} else { // show last row
			// With no cursor, the last row of the window is used. With start 100 and end 160, data
			// index 159 is shown at position index 59.
			cursorIndex = curveGraph.getEqModel().getEnd() - 1;
			index = cursorIndex - curveGraph.getEqModel().getStart();
		}
		updateColorText(cursorIndex);
		if (cursorShowing) {
			int xCoord = techValueAt(index);
			showCursorAt(xCoord, cursorY);
			updateFloater(xCoord, cursorIndex);
		}
		updateTimeText(cursorIndex);
		drawGraph();
	}

	/**
	 * Records the current CurveObj key for updateTimeScale's comparison. It then shows series 1 at
	 * the index as HHMM text: 930 becomes "0930" and then "09:30". The cover view is invalidated
	 * even when the time text is hidden.
	 */
	private void updateTimeText(int index) {
		CurveObj obj = model.getCurveObj();
		curveKey = obj.getKey();
		if (stockTimeText != null && stockTimeText.getVisibility() == View.VISIBLE) {
			DataSeries series = obj.getSeries(1);
			if (series == null)
				return;
			double[] series1 = series.getValues();
			if (series1 == null) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			long timeVal = (long) series1[index];
			sb.append(timeVal);
			int len = sb.length();
			if (len < 4) {
				sb.insert(0, '0');
			}
			if (sb.length() == 4) {
				sb.insert(2, ':');
			}
			String timeStr = sb.toString();
			stockTimeText.setText(timeStr);
		}
		if (coverView != null) {
			coverView.invalidate();
		}
	}

	private void drawGraph() {
		curveGraph.drawCache();
	}

	/**
	 * Updates the colour text only while it is visible and the index is non-negative. Items with
	 * line type 8224 are skipped. Items flagged useLastValue read the last data row instead of the
	 * index. Empty data ends the update before the model is marked or pushed.
	 */
	private void updateColorText(int index) {
		if (colorText != null && index >= 0) {
			if (colorText.getVisibility() != View.VISIBLE)
				return;
			ColorTextModel colorModel = colorText.getEqModel();
			if (colorModel == null) {
				return;
			}
			int size = colorModel.getCount();
			if (size <= 0) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			boolean changed = false;
			for (int i = 0; i < size; i++) {
				GraphItem item = colorModel.getItem(i);
				ColorSegment segment;
				if (item != null && item.getLineType() != 8224) {
					segment = colorModel.getSegment(i);
					if (segment == null) {
						continue;
					}
					int itemIndex = index;
					if (item.useLastValue()) {
						itemIndex = model.getCurveObj().getDataSize() - 1;
						if (itemIndex < 0) {
							return;
						}
					}
					boolean status = updateItem(segment, colorModel, item,
							itemIndex, sb);
					changed = changed | status;
				}
			}
			colorModel.setChanged(changed);
			colorText.updateModel(colorModel);
		}
	}

	/**
	 * Returns the left x of the item at a window-relative index from the position table for the
	 * current zoom level, or -1 when there is no CurveObj or the index is past the table.
	 */
	private int techValueAt(int index) {
		int width = -1;
		CurveObj obj = model.getCurveObj();
		if (obj == null) {
			return width;
		}
		int[] values = obj.getPositions(model.getZoomLevel());
		if (index >= values.length)
			return width;
		width = values[index];
		return width;
	}

	private void updateGraphModel() {
		CurveModel2 curveModel = curveGraph.getEqModel();
		CurveObj obj = model.getCurveObj();
		if (curveModel == null || obj == null)
			return;
		// In k-line mode the graph's CQ flag is on only when the model's cq type is 0.
		if (klineMode) {
			int type = model.getCqType();
			curveGraph.setCQ(type == 0 ? true : false);
		}
		CurveObj oldCurveObj = curveModel.getCurveObj();
		// A different CurveObj instance means different data, so the graph is reset before the new
		// object is bound; the same instance keeps its state.
		if (obj != oldCurveObj) {
			curveGraph.reset();
		}
		curveModel.setCurveObj(obj);
		curveModel.setChanged(true);
		curveGraph.updateModel(curveModel);
	}

	/**
	 * On the first call a ScaleModel is created and filled from scratch. After that, fenshi labels
	 * are rebuilt only when the curve key changed since the last time-text update, and k-line mode
	 * only moves the range to the current window.
	 */
	private void updateTimeScale() {
		if (timeScale == null)
			return;
		ScaleModel eqModel = timeScale.getEqModel();
		if (eqModel == null) {
			eqModel = new ScaleModel();
			initTimeScale(eqModel);
		} else {
			if (fenshiMode) {
				CurveObj obj = model.getCurveObj();
				String key = obj.getKey();
				// A null key on either side, or an unchanged key, keeps the existing labels.
				if (curveKey == null || key == null || curveKey.equals(key))
					return;
				initTimeScale(eqModel);
			} else if (klineMode) {
				DataSeries series = model.getCurveObj().getSeries(1);
				double[] values = series != null ? series.getValues() : null;
				if (values == null)
					return;
				int start = curveGraph.getEqModel().getStart();
				int end = curveGraph.getEqModel().getEnd();
				if (end > values.length)
					return;
				eqModel.setRange(values[end - 1], values[start], values[start]);
			}
		}
		timeScale.updateModel(eqModel);
	}

	private void updateMainScale() {
		if (scale == null || scale.getVisibility() != View.VISIBLE)
			return;
		ScaleModel eqModel = scale.getEqModel();
		if (eqModel == null)
			return;
		// A scale model with no graph item is only marked changed and pushed. Otherwise the range
		// comes from the curve's max/min, and the sub scale is refreshed only on that path.
		if (eqModel.getGraphItem() == null) {
			eqModel.setChanged(true);
			scale.updateModel(eqModel);
		} else {
			if (eqModel.getGraphItem().useCurveDecimal()) {
				int decSize = model.getCurveObj().getDecimalSize();
				eqModel.setDecimalSize(decSize);
			}
			MaxMin minmax = model.getCurveObj().getMaxMin();
			if (minmax == null) {
				eqModel.clear();
				eqModel.setChanged(true);
				scale.updateModel(eqModel);
				return;
			}
			eqModel.setRange(minmax.getMax(), minmax.getMin(), minmax.getMiddle());
			scale.updateModel(eqModel);
			updateSubScale();
		}
	}

	/**
	 * Shows the percentage distance of the max from the middle as a symmetric range. With max 11
	 * and middle 10, rate = 100*1/10 = 10, giving +10 to -10 around 0. A middle of 0, including
	 * when there is no max/min, returns before the division.
	 */
	private void updateSubScale() {
		if (subScale == null || subScale.getVisibility() != View.VISIBLE)
			return;
		ScaleModel eqModel = subScale.getEqModel();
		if (eqModel == null)
			return;
		MaxMin minmax = model.getCurveObj().getMaxMin();
		double reference = minmax != null ? minmax.getMiddle() : 0;
		if (reference == 0)
			return;
		double max = minmax.getMax();
		double rate = 100 * Math.abs(max - reference) / reference;
		eqModel.setRange(rate, -rate, 0);
		subScale.updateModel(eqModel);
	}

	/**
	 * Rebuilds the list of unfiltered tech types in techList order, then prunes the menu to match.
	 * A null filter set keeps every type. The loop variable shadows the field model.
	 */
	private void refreshQueueList() {
		if (techList == null || techList.isEmpty())
			return;
		if (queueUnitModelList == null) {
			queueUnitModelList = new ArrayList(techList.size());
		} else {
			queueUnitModelList.clear();
		}
		for (Iterator i = techList.iterator(); i.hasNext();) {
			TechModel model = (TechModel) i.next();
			int type = model.getTechType();
			if (techFilterSet == null
					|| !techFilterSet.contains(type)) {
				queueUnitModelList.add(type);
			}
		}
		filterMenuItems();
	}

	/**
	 * Walks the menu from the front and stops at the first entry whose type is not 4, so only a
	 * leading run of type-4 entries is pruned. Entries whose value is not a queued tech type are
	 * removed. Decrementing i and size after a removal keeps the next entry from being skipped.
	 */
	private void filterMenuItems() {
		if (queueUnitModelList == null || menuItems == null)
			return;
		MenuEntry tmpMenu;
		int size = menuItems.size();
		int id;
		for (int i = 0; i < size; i++) {
			tmpMenu = (MenuEntry) menuItems.get(i);
			id = tmpMenu.getType();
			if (id != 4)
				return;
			if (!queueUnitModelList.contains(tmpMenu.getValue())) {
				menuItems.remove(i);
				size--;
				i--;
			}
		}
	}

	/**
	 * Cycles to the next queued tech after the current one, wrapping from the last to the first:
	 * with 3 types and the current at index 2, index 0 is chosen. It returns the tech type held
	 * before the switch, or -1 when the current type is not queued or queue mode is off.
	 */
	protected int switchToNextTech() {
		if (!queueMode) {
			Logger.warn("AndroidCurveUnit",
					"unit is not a queue type");
			return -1;
		}
		if (model == null || queueUnitModelList == null
				|| queueUnitModelList.isEmpty()) {
			Logger.warn("AndroidCurveUnit",
					"queueUnitModelList is null");
			return -1;
		}
		int type = model.getTechType();
		int index = queueUnitModelList.indexOf(type);
		if (index >= 0) {
			index++;
			if (index == queueUnitModelList.size()) {
				index = 0;
			}
			TechModel targetModel = findModelByTech((Integer) queueUnitModelList
					.get(index));
			switchModel(targetModel);
		} else {
			type = -1;
		}
		return type;
	}

	/**
	 * Converts curve data from the model's current cq type to toType and recalculates it over the
	 * current window, for every model in techList when in queue mode. The same type, or a model
	 * with no CurveObj, changes nothing.
	 */
	protected void switchTech(int toType) {
		int fromType = model.getCqType();
		if (fromType == toType)
			return;
		if (model.getCurveObj() == null)
			return;
		int start = curveGraph.getEqModel().getStart();
		int end = curveGraph.getEqModel().getEnd();
		CurveObj obj;
		if (queueMode) {
			TechModel model;
			for (Iterator i = techList.iterator(); i.hasNext();) {
				model = (TechModel) i.next();
				obj = model.getCurveObj();
				if (obj == null)
					continue;
				obj.convertCq(fromType, toType);
				obj.calculateAll(start, end, model.getTechParams());
				model.setCqType(toType);
			}
		} else {
			obj = model.getCurveObj();
			obj.convertCq(fromType, toType);
			obj.calculateAll(start, end, model.getTechParams());
			model.setCqType(toType);
		}
		model.setChanged(true);
		updateModel(model);
	}

	/**
	 * Maps a touch x to an item through the position table for the current zoom. A hit at or after
	 * the last data row parks cursorIndex at -1, which follows the last row. Otherwise cursorIndex
	 * is the window-relative row, and tech becomes absolute in k-line mode.
	 */
	protected void moveCursorTo(int x, int y, int zorder, int pageWidth,
			int total) {
		if (model == null)
			return;
		CurveObj obj = model.getCurveObj();
		if (obj == null || obj.getDataSize() == 0)
			return;
		int last = obj.getDataSize() - 1;
		int tech = indexOfValue(x, obj.getPositions(model.getZoomLevel()));
		if (tech < 0)
			return;
		int viewIndex;
		if (tech >= last) {
			cursorIndex = -1;
			tech = last;
			viewIndex = last;
		} else {
			cursorIndex = tech;
			viewIndex = tech;
			if (klineMode) {
				int start = curveGraph.getEqModel().getStart();
				tech += start;
			}
		}
		cursorShowing = true;
		int realX;
		cursorY = y;
		realX = techValueAt(viewIndex);
		if (scrollable) {
			// The touch area ends where the main scale begins. Example: pageWidth 500 and a scale
			// 50 wide give a scope of 450; x 470 over an item at 460 gives offset 10, so the
			// cursor is drawn at 440 and that x is kept as scrollOffset.
			int scrollScope = pageWidth - scale.getMeasuredWidth();
			if (scrollScope < x) {
				int offset = x - realX;
				realX = scrollScope - offset;
				scrollOffset = realX;
			} else {
				scrollOffset = realX;
			}
		}
		updateColorText(tech);
		showCursorAt(realX, y);
		updateFloater(realX, tech);
		updateTimeText(tech);
		// zorder 1 also brings up the buoy.
		if (zorder == 1 && curveBuoy != null) {
			curveBuoy.show();
		}
	}

	/**
	 * Moves the cursor one row. forward steps toward earlier rows (step -1), and backward toward
	 * later rows. When the cursor reaches a window edge with more data beyond it, the window
	 * shifts by one and is recalculated instead. Without a cursor, k-line mode scrolls the window
	 * by a third instead.
	 */
	protected void stepCursor(boolean forward) {
		if (model == null || model.getCurveObj() == null) {
			return;
		}
		if (cursorShowing) {
			CurveObj obj = model.getCurveObj();
			int step, realX, lastIndex;
			CurveModel2 colorModel = curveGraph.getEqModel();
			int start = colorModel.getStart();
			int end = colorModel.getEnd();
			int total = end - start;
			if (total <= 1)
				return;
			// A cursor parked on the last row (-1) starts one row before the window's last row
			// when stepping forward, at absolute end-2, which is then made window-relative.
			// Stepping backward from there does nothing.
			if (cursorIndex < 0) {
				if (forward) {
					cursorIndex = end - 2;
				} else {
					return;
				}
				lastIndex = cursorIndex;
				cursorIndex -= start;
				if (scrollable && scrollOffset > 0) {
					scrollOffset -= CurveObj.ITEM_STEPS[model.getZoomLevel()];
				}
			} else if (cursorIndex > 0) {
				step = 1;
				if (forward) {
					step = -1;
				}
				int index = (cursorIndex += step);
				// lastIndex is the absolute row; going past the data size undoes the step.
				if ((lastIndex = index + start) >= obj.getDataSize()) {
					cursorIndex -= step;
					return;
				}
				// Stepping past the window end slides the window right by one and puts the cursor
				// in the last slot, total-1; updateModel then redraws everything.
				if (lastIndex >= end) {
					start += step;
					end += step;
					SavedParams param = model.getTechParams();
					int size = param != null ? param.size() : 0;
					for (int i = 0; i < size; i++) {
						obj.calculate(start, end, param.get(i), true);
					}
					cursorIndex = total - 1;
					colorModel.setStart(start);
					colorModel.setEnd(end);
					updateModel(model);
					return;
				} else {
					// In a scrollable graph the offset follows the step. Within two item steps of
					// the left edge, while the view can still scroll left, or of the cursor view's
					// right edge, the offset move is undone and the content scrolls instead. This
					// does not happen on the first or last data row.
					if (scrollable && scrollOffset > 0) {
						boolean release = false;
						if (lastIndex == 0
								|| lastIndex == obj.getDataSize() - 1) {
							release = true;
						}
						realX = CurveObj.ITEM_STEPS[model.getZoomLevel()];
						realX *= step;
						scrollOffset += realX;
						int endVal = Math.abs(realX) * 2;
						boolean leftEdge = scrollOffset < endVal
								&& canScrollLeft();
						boolean rightEdge = scrollOffset + endVal > cursorCtrl
								.getMeasuredWidth();
						if (!release && (leftEdge || rightEdge)) {
							scrollOffset -= realX;
							scrollBy(realX);
						}
					}
				}
			} else {
				// At slot 0 with data before the window, the window shifts by one while the cursor
				// stays at slot 0. At start 0 stepping forward stops, and stepping backward moves
				// to row 1.
				if (start > 0) {
					step = 1;
					if (forward) {
						step = -1;
					}
					start += step;
					end += step;
					SavedParams param = model.getTechParams();
					int size = param != null ? param.size() : 0;
					for (int i = 0; i < size; i++) {
						obj.calculate(start, end, param.get(i), true);
					}
					cursorIndex = 0;
					colorModel.setStart(start);
					colorModel.setEnd(end);
					updateModel(model);
					return;
				} else if (forward) {
					return;
				}
				lastIndex = cursorIndex = 1;
			}
			if (scrollable && scrollOffset > 0) {
				realX = scrollOffset;
			} else {
				realX = techValueAt(cursorIndex);
			}
			updateColorText(lastIndex);
			showCursorAt(realX, cursorY);
			updateFloater(realX, lastIndex);
			updateTimeText(lastIndex);
		} else {
			if (klineMode) {
				scrollKline(forward);
			}
		}
	}

	/**
	 * Switches to zoom level type and resizes the window to that level's position-table length.
	 * Example with a length of 60: end 200 gives 140..200. With end 40, forward gives 0..40, and
	 * backward gives 0..60 when at least 60 rows exist. An unchanged window only updates the zoom.
	 */
	protected void setPeriodTechs(boolean forward, int type) {
		CurveModel2 colorModel = curveGraph.getEqModel();
		if (colorModel == null || colorModel.getCurveObj() == null)
			return;
		CurveObj obj = colorModel.getCurveObj();
		int[] periods = obj.getPositions(type);
		if (periods == null)
			return;
		int start = colorModel.getStart();
		int end = colorModel.getEnd();
		if (forward) {
			start = Math.max(end - periods.length, 0);
		} else {
			start = end - periods.length;
			if (start < 0) {
				end = Math.min(periods.length + 0, obj.getDataSize());
				start = 0;
			}
		}
		if (start == colorModel.getStart() && end == colorModel.getEnd()) {
			model.setZoomLevel(type);
			updateModel(model);
			return;
		}
		SavedParams param = model.getTechParams();
		int size = param != null ? param.size() : 0;
		for (int i = 0; i < size; i++) {
			obj.calculate(start, end, param.get(i), true);
		}
		if (cursorShowing && cursorIndex >= 0) {
			// The cursor keeps its data row by moving against the shift of start; it is hidden if
			// that row falls outside the new table length.
			cursorIndex -= start - colorModel.getStart();
			if (cursorIndex < 0 || cursorIndex >= periods.length) {
				hiddenCursor();
			}
		}
		colorModel.setStart(start);
		colorModel.setEnd(end);
		model.setZoomLevel(type);
		updateModel(model);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof AndroidCurveScale) {
			Object tag = child.getTag();
			String stringTag = tag != null ? tag.toString() : null;
			if ("time_scale"
					.equalsIgnoreCase(stringTag)) {
				timeScale = (AndroidCurveScale) child;
			} else if ("sub_scale"
					.equalsIgnoreCase(stringTag)) {
				subScale = (AndroidCurveScale) child;
			} else {
				scale = (AndroidCurveScale) child;
			}
		} else if (child instanceof AndroidCurveGraph) {
			curveGraph = (AndroidCurveGraph) child;
		} else if (child instanceof AndroidCursorCtrl) {
			cursorCtrl = (AndroidCursorCtrl) child;
		} else if (child instanceof AndroidCurveFloater) {
			curveFloater = (AndroidCurveFloater) child;
		} else if (child instanceof AndroidColorText) {
			colorText = (AndroidColorText) child;
		} else if (child instanceof AndroidCurveBuoy) {
			curveBuoy = (AndroidCurveBuoy) child;
		} else if (child instanceof AndroidHorizontalScrollView) {
			scrollView = (AndroidHorizontalScrollView) child;
			curveGraph = (AndroidCurveGraph) child.findViewWithTag("curve_graph");
		} else {
			switch (child.getId()) {
				case R.id.curve_stockTime :
					stockTimeText = (TextView) child;
					break;
				case R.id.curve_cover :
					coverView = child;
					break;
				default :
					break;
			}
		}
		super.addView(child, index, params);
	}

	/**
	 * Switches to a queued tech chosen from the menu. K-line mode accepts only types 7100–7199 and
	 * fenshi mode only 7000–7099. With neither mode set, nothing happens and nothing is logged.
	 */
	protected void selectTech(int type) {
		if (!queueMode || model == null) {
			Logger.warn("AndroidCurveUnit",
					"unit is not a queue type");
			return;
		}
		if (model.getTechType() == type) {
			Logger.warn("AndroidCurveUnit",
					"the dest techType is the same as current");
			return;
		}
		if (queueUnitModelList == null || queueUnitModelList.isEmpty()) {
			Logger.warn("AndroidCurveUnit",
					"queueUnitModelList is null");
			return;
		}
		if (!queueUnitModelList.contains(type)) {
			Logger.warn("AndroidCurveUnit",
					"techList not contains techType=" + type);
			return;
		}
		if (klineMode) {
			if (type >= 7100
					&& type <= 7199) {
				switchModel(findModelByTech(type));
			} else {
				Logger.warn("AndroidCurveUnit",
						"Kline's techType is invalid");
			}
		} else if (fenshiMode) {
			if (type >= 7000
					&& type <= 7099) {
				switchModel(findModelByTech(type));
			} else {
				Logger.warn("AndroidCurveUnit",
						"Fenshi's techType is invalid");
			}
		}
	}

	/**
	 * Shifts the window by a third of the position-table length while keeping its width. Forward
	 * moves earlier and is clamped at 0; backward moves later and is clamped at the data size.
	 * Example with a table of 60 and window 300..360: forward gives 280..340 and backward gives
	 * 320..380.
	 */
	protected void scrollKline(boolean forward) {
		CurveModel2 colorModel = curveGraph.getEqModel();
		int start = colorModel.getStart();
		int end = colorModel.getEnd();
		int total = end - start;
		CurveObj obj = model.getCurveObj();
		int[] periods = obj.getPositions(model.getZoomLevel());
		int offset = periods.length / 3;
		if (forward) {
			start = start - offset;
			if (start <= 0) {
				start = 0;
			}
			end = start + total;
		} else {
			end = end + offset;
			if (end >= obj.getDataSize()) {
				end = obj.getDataSize();
			}
			start = end - total;
		}
		// Already at the clamped edge, start does not move and nothing is recalculated.
		if (start == colorModel.getStart()) {
			return;
		}
		SavedParams param = model.getTechParams();
		int size = param != null ? param.size() : 0;
		for (int i = 0; i < size; i++) {
			obj.calculate(start, end, param.get(i), true);
		}
		if (cursorShowing && cursorIndex >= 0) {
			cursorIndex -= start - colorModel.getStart();

			if (cursorIndex < 0 || cursorIndex >= periods.length) {
				hiddenCursor();
			}
		}
		colorModel.setStart(start);
		colorModel.setEnd(end);
		updateModel(model);
	}

	/**
	 * Returns true when the type is already current or is found in techList. A match is only bound
	 * through setEqModel, without the window carry-over that switchModel performs.
	 */
	protected boolean selectModelByTech(int type) {
		if (!queueMode || techList == null)
			return false;
		if (model != null && type == model.getTechType())
			return true;
		TechModel tmpModel;
		for (Iterator i = techList.iterator(); i.hasNext();) {
			tmpModel = (TechModel) i.next();
			if (tmpModel.getTechType() == type) {
				setEqModel(tmpModel);
				return true;
			}
		}
		return false;
	}

	public boolean checkLeftScroll() {
		boolean allowed;
		if (curveGraph == null || curveGraph.getEqModel() == null) {
			allowed = false;
			return allowed;
		} else {
			allowed = curveGraph.getEqModel().getStart() > 0;
			return allowed;
		}
	}

	/**
	 * The cover is visible only for a premium tech that the user has no premium right for; all
	 * other cases hide it.
	 */
	public void checkPremium() {
		if (coverView == null || model == null) {
			return;
		}
		model.updatePremiumState();
		if (!model.isPremium()) {
			coverView.setVisibility(View.INVISIBLE);
		} else if (model.hasPremiumRight()) {
			coverView.setVisibility(View.INVISIBLE);
		} else {
			coverView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Scrolling right is allowed only when the window end has reached at least the position-table
	 * length for the current zoom and is still short of the data size.
	 */
	public boolean checkRightScroll() {
		boolean allowed = false;
		if (curveGraph == null || curveGraph.getEqModel() == null
				|| model.getCurveObj() == null) {
			return false;
		}
		CurveObj obj = model.getCurveObj();
		int type = model.getZoomLevel();
		int[] values = obj.getPositions(type);
		if (values == null) {
			allowed = false;
		} else {
			int maxSize = obj.getDataSize();
			int t = curveGraph.getEqModel().getEnd();
			allowed = t >= values.length && t < maxSize;
		}
		return allowed;
	}

	public boolean checkZoomDown() {
		return model != null ? model.getZoomLevel() > 0 : false;
	}

	public boolean checkZoomUp() {
		return model != null ? model.getZoomLevel() < CurveObj.ITEM_WIDTHS.length - 1
				: false;
	}

	/**
	 * Queue mode may switch to another unfiltered model, while a single model can only hide or
	 * restore its params. Either way the queue list and menu are rebuilt afterwards.
	 */
	public void doTechFilter() {
		if (queueMode) {
			updateFilterVisibility();
		} else {
			updateTechFilter();
		}
		refreshQueueList();
	}

	@Override
	public int getClassType() {
		return 32;
	}

	public AndroidCurveBuoy getCurveBuoy() {
		return curveBuoy;
	}

	public AndroidCurveGraph getCurveGraph() {
		return curveGraph;
	}

	/**
	 * Returns the value of the default menu entry when it is a type-11 entry, the type that
	 * onCreateContextMenu compares with the model's period; otherwise it returns -1.
	 */
	public int getDefaultPeriod() {
		int defaultType = -1;
		if (menuItems != null && defaultPeriodIndex >= 0
				&& defaultPeriodIndex < menuItems.size()) {
			MenuEntry entry = (MenuEntry) menuItems
					.get(defaultPeriodIndex);
			if (entry.getType() == 11) {
				defaultType = entry.getValue();
			}
		}
		return defaultType;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public TechModel getEqModel() {
		return model;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	public AndroidHorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void hiddenBuoy() {
		if (curveBuoy != null) {
			curveBuoy.hidden();
		}
	}

	/**
	 * Resetting cursorIndex to -1 makes later refreshes fall back to the last row of the window.
	 */
	public void hiddenCursor() {
		if (!cursorShowing)
			return;
		if (cursorCtrl != null) {
			if (cursorCtrl.getVisibility() != View.INVISIBLE) {
				cursorCtrl.setVisibility(View.INVISIBLE);
			}
		}
		if (curveFloater != null) {
			if (curveFloater.getVisibility() != View.INVISIBLE) {
				curveFloater.setVisibility(View.INVISIBLE);
			}
		}
		cursorShowing = false;
		cursorIndex = -1;
	}

	public boolean isCursorShowing() {
		return cursorShowing;
	}

	public boolean isSuppertPosition() {
		return cursorCtrl != null || curveFloater != null ? true : false;
	}

	@Override
	public void onClick(View view) {
		// A tap on the graph cycles to the next queued tech. A tap on the cover reports action 3
		// with the current tech type.
		if (view == curveGraph) {
			switchToNextTech();
		} else if (view == coverView) {
			if (unitActionListener == null || model == null)
				return;
			int type = model.getTechType();
			unitActionListener.onUnitAction(3, type);
		}
	}

	/**
	 * Builds a single-choice menu in group 1, using each entry's value as the item id. Type-11
	 * entries are checked when they match the model's period and type-4 entries when they match
	 * its tech type.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		if (menuItems == null || menuItems.isEmpty()) {
			return;
		}
		menu.setHeaderTitle(menuTitle);
		MenuItem tmpItem;
		for (Iterator i = menuItems.iterator(); i.hasNext();) {
			MenuEntry entry = (MenuEntry) i.next();
			tmpItem = menu.add(1, entry.getValue(), 0, entry.getTitle());
			tmpItem.setOnMenuItemClickListener(this);
			switch (entry.getType()) {
				case 11 :
					if (model.getPeriod() == entry.getValue()) {
						tmpItem.setChecked(true);
					}
					break;
				case 4 :
					if (model.getTechType() == entry.getValue()) {
						tmpItem.setChecked(true);
					}
					break;
			}
		}
		menu.setGroupCheckable(1, true, true);
	}

	/**
	 * Runs after every child has gone through addView, so the graph and cover references are in
	 * place. The width listener is set only for a scrollable graph inside a scroll view. The
	 * axis-recalculation listener always triggers refreshAll.
	 */
	@Override
	protected void onFinishInflate() {
		if (curveGraph != null) {
			scrollable = curveGraph.isScrollable();
			if (scrollable && scrollView != null) {
				curveGraph.setOnWidthChangeListener(this);
			}
			curveGraph.setOnRecalAxisPosListener(this);
		}
		if (coverView != null) {
			coverView.setOnClickListener(this);
		}
	}

	@Override
	public void onFinishRecalAxisPos() {
		refreshAll();
	}

	/**
	 * Dispatches on the first entry whose value equals the item id. Type 11 is reported as action
	 * 1 with that value, and type 4 switches tech. The click is consumed in every case.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		MenuEntry entry;
		for (Iterator i = menuItems.iterator(); i.hasNext();) {
			entry = (MenuEntry) i.next();
			if (entry.getValue() != id)
				continue;
			switch (entry.getType()) {
				case 11 :
					if (unitActionListener != null) {
						unitActionListener.onUnitAction(1, id);
					}
					break;
				case 4 :
					selectTech(id);
					break;
				default :
					break;
			}
			break;
		}
		return true;
	}

	/**
	 * Scrolls once to size - width, as an absolute position, like the value scrollBy hands to
	 * receiveScroll. Example: width 400 and size 1000 scroll to 600. Later reports are ignored.
	 */
	@Override
	public void onWidthChange(int width, int size) {
		if (widthSynced) {
			return;
		}
		if (width > 0 && width != size && scrollView != null) {
			widthSynced = true;
			int dx = size - width;
			scrollView.receiveScroll(dx, 0);
		}
	}

	public void setCursorShowing(boolean value) {
		cursorShowing = value;
	}

	@Override
	public void setDescription(String desc) {
		description = desc;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (!(model instanceof TechModel)) {
			return;
		}
		int oldReqId = this.model != null ? this.model.getPageId() : 0;
		TechModel techModel = (TechModel) model;
		this.model = techModel;
		boolean scroll = false;
		if (curveGraph != null) {
			CurveModel2 curveModel = techModel.getCurveModel();
			curveGraph.setEqModel(curveModel);
			scroll = curveGraph.isLongClickable();
		}
		if (scale != null) {
			ScaleModel scaleModel = techModel.getScaleModel();
			if (scaleModel == null) {
				if (scale.getVisibility() != INVISIBLE) {
					scale.setVisibility(INVISIBLE);
				}
			} else {
				if (scale.getVisibility() != VISIBLE) {
					scale.setVisibility(VISIBLE);
				}
				applyScaleStyle(scale, scaleModel);
				if (subScale != null
						&& subScale.getVisibility() == VISIBLE
						&& !scale.isDupScale() && scaleModel.isShowPercent()) {
					ScaleModel tempModel = new ScaleModel();
					tempModel.setGraphItem(scaleModel.getGraphItem());
					tempModel.setSuffix("%");
					tempModel.setDecimalSize(2);
					applyScaleStyle(subScale, tempModel);
				}
			}
		}
		if (colorText != null) {
			ColorTextModel textModel = techModel.getColorTextModel();
			colorText.setEqModel(textModel);
		}
		if (curveFloater != null) {
			ColorTextModel floaterModel = techModel.getFloaterModel();
			curveFloater.setEqModel(floaterModel);
		}
		int reqId = techModel.getPageId();
		// The menu is reloaded and registered only for a long-clickable graph whose positive page
		// id differs from the previous model's page id.
		if (scroll && reqId > 0 && reqId != oldReqId) {
			loadMenu();
			AppEnvironment env = (AppEnvironment) AppContext.getInstance().getEnvironment();
			env.getActivity().registerForContextMenu(AndroidCurveUnit.this);
		}
		checkPremium();
	}

	public void setFenshi(boolean flag) {
		fenshiMode = flag;
	}

	public void setKline(boolean flag) {
		klineMode = flag;
	}

	public void setOnUnitActionListener(SelectionListener2 listener) {
		this.unitActionListener = listener;
	}

	/**
	 * Queue mode is on only for a non-empty list; the queue list is rebuilt right away with the
	 * current filter set.
	 */
	public void setQueueUnitModelList(List list) {
		this.techList = list;
		this.queueMode = list == null || list.isEmpty() ? false : true;
		refreshQueueList();
	}

	public void setTechFilterSet(Set filterSet) {
		this.techFilterSet = filterSet;
	}

	@Override
	public void updateModel(EqModel model) {
		// Only models flagged as changed are redrawn. A start or end of -1 means the window is not
		// set yet, so refreshAll is skipped.
		if (model instanceof TechModel && model.isChanged()) {
			TechModel techModel = (TechModel) model;
			if (techModel.getCurveObj() == null) {
				return;
			}
			if (curveGraph != null) {
				updateGraphModel();
				int start = curveGraph.getEqModel().getStart();
				int end = curveGraph.getEqModel().getEnd();
				if (start == -1 || end == -1)
					return;
				refreshAll();
			}
		}
	}

}
