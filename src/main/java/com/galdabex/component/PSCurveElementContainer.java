/*
 * Lays out a grid of PSCurveElement charts inside a RelativeLayout, with pattern holding the
 * number of cells (1, 2, 4 or 6). Every cell gets an inflated placeholder view and four border
 * strips. Showing an element in a cell detaches the placeholder and gives the element its layout
 * params, and closing the element reverses the swap. Resizing the container or switching pattern
 * recomputes the cell size and rebuilds all placeholders. It then renumbers and re-shows the
 * existing elements and fills empty cells from the stored stock list. Page lifecycle calls are
 * forwarded to every element, and key events go only to the element at cursorLocation.
 */
package com.galdabex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BaseMessage;
import unnamed.CurveLayoutHelper;
import unnamed.DataReceiver;
import unnamed.ElementCloseInterface;
import unnamed.PageLifecycle;
import unnamed.RealDataRefreshListener;
import unnamed.StockInfoHelper;
import unnamed.StockListPresenter;
import unnamed.ThemeColors;
import unnamed.ToastUtils;
import unnamed.Logger;

public class PSCurveElementContainer extends RelativeLayout
		implements PageLifecycle, DataReceiver, ElementCloseInterface {
	/**
	 * Codes handled by dispatchLifecycleEvent; EVENT_STOPREALDATE and EVENT_ONACTIVITY have no
	 * case there, so dispatching them does nothing to the elements.
	 */
	public static final int EVENT_ONBACKGROUND = 1;
	public static final int EVENT_ONFOREGROUND = 2;
	public static final int EVENT_ONREMOVE = 3;
	public static final int EVENT_ONLOCK = 4;
	public static final int EVENT_ONUNLOCK = 5;
	public static final int EVENT_ONREQUEST = 6;
	public static final int EVENT_ONPAGEFINISHLOAD = 7;
	public static final int EVENT_STOPREALDATE = 8;
	public static final int EVENT_ONACTIVITY = 9;

	// 图元操作：关闭并换回占位控件、显示图元
	private static final int ELEMENT_CLOSE = 0;
	/**
	 * Passed as the action to updateElementState; any other value leaves the cell unchanged.
	 */
	private static final int ELEMENT_SHOW = 1;

	// 现布局样式、原布局样式
	private int pattern = 1, previousPattern = 1;
	// 控件宽、高
	private int containerWidth = 0, containerHeight = 0;
	// 一个图元宽、高
	private int elementWidth = 0, elementHeight = 0;
	// 列数
	private int columnCount = 1;
	// 控件
	private Map<Integer, PSCurveElement> elements = new LinkedHashMap<>();

	/**
	 * Holds one placeholder per cell index from 0 to pattern - 1. A cell that shows an element
	 * keeps its detached placeholder here, so closing the element can put the placeholder back.
	 */
	private Map<Integer, View> containerViews = new LinkedHashMap<>();
	// 请求数据回调
	private RealDataRefreshListener realDataRefreshListener = null;
	// 图元间隙
	private int elementGap = 0;
	// 边框宽度
	private float borderWidth = 0;
	// 边框颜色
	private int borderColor = 0;

	// 当前显示光标的图元位置，-1 表示没有
	private int cursorLocation = -1;
	/**
	 * Stocks used to fill cells that have no element; indexes wrap around with modulo, so a short
	 * list repeats across cells.
	 */
	private List<EQBasicStockInfo> stockInfos = new ArrayList<>();
	private View.OnClickListener defaultClickListener;  // 默认空图元的点击事件监听器

	public PSCurveElementContainer(Context context) {
		super(context);
	}

	public PSCurveElementContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public PSCurveElementContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Reads the gap and border sizes and adds the full-screen placeholder, which stays the
		// only child until the first changed layout rebuilds the grid.
		initDimensions();
	}

	/**
	 * The order matters. addContainerView reads elementWidth, elementHeight and columnCount, and
	 * showing an element copies its placeholder's layout params. So sizes must be computed before
	 * placeholders are built, and placeholders must exist before elements are refreshed.
	 */
	private void notifyContainerLayoutChange2() {
		Logger.d("AM_PS", "notifyContainerLayoutChange() called to resize element");
		computeElementSize();
		rebuildContainerViews();
		refreshElements();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Only records the measured size; nothing is rebuilt here, so the values take effect at
		// the next computeElementSize call.
		containerWidth = getMeasuredWidth();
		containerHeight = getMeasuredHeight();
		Logger.log("AM_PS", "PSCurveElementContainer's width " + containerWidth + "height "
				+ containerHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rebuilding only when the bounds changed keeps ordinary layout passes from tearing down
		// and re-adding every child.
		if (changed) {
			containerWidth = r - l;
			containerHeight = b - t;
			notifyContainerLayoutChange2();
		}
	}

	@Override
	public void onPageFinishInflate() {
		dispatchLifecycleEvent(EVENT_ONPAGEFINISHLOAD);
	}

	public int OnNotifyProcess(String command) {
		return 0;
	}

	@Override
	public void onBackground() {
		dispatchLifecycleEvent(EVENT_ONBACKGROUND);
	}

	@Override
	public void onForeground() {
		dispatchLifecycleEvent(EVENT_ONFOREGROUND);
	}

	@Override
	public void onRemove() {
		dispatchLifecycleEvent(EVENT_ONREMOVE);
		// Elements have already received onRemove through the dispatch above. Once the maps are
		// null, the null checks in refreshElements, dispatchLifecycleEvent and the key and cursor
		// methods make them return early.
		this.removeAllViews();
		this.containerViews.clear();
		this.containerViews = null;
		this.elements.clear();
		this.elements = null;
		this.realDataRefreshListener = null;
	}

	@Override
	public void onActivity() {
		// do nothing
	}

	@Override
	public void lock() {
		dispatchLifecycleEvent(EVENT_ONLOCK);
	}

	@Override
	public void unlock() {
		dispatchLifecycleEvent(EVENT_ONUNLOCK);
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
	}

	/**
	 * @param pattern 目标布局样式
	 * @brief 切换到制定样式的网格页面
	 */
	public void switchPattern(int pattern) {
		Logger.d("AM_PS",
				"PSCurveElementContainer switchPattern() called with: pattern = [" + pattern + "]");
		// Reselecting the current pattern does nothing. Otherwise the old count is kept in
		// previousPattern so refreshElements can tell that cells were removed.
		if (this.pattern != pattern) {
			previousPattern = this.pattern;
			this.pattern = pattern;
			computeElementSize();
			rebuildContainerViews();
			refreshElements();
		}
	}

	private void refreshElements() {
		if (this.elements == null || this.elements.size() == 0) {
			return;
		}
		// 减少元素时移除多余的图元
		if (pattern < previousPattern && elements.size() > pattern) {
			removeExtraElements();
		}
		// 重排序
		sortElementsByLocation();

		for (Map.Entry<Integer, PSCurveElement> stringPSCurveElementEntry : elements.entrySet()) {
			// rebuildContainerViews detached every element, so each one is re-added here over its
			// new placeholder.
			updateElementState(ELEMENT_SHOW, stringPSCurveElementEntry.getKey());
		}

		fillElementsFromStockInfos();
	}

	/**
	 * Fills cells numbered from the element count up to the placeholder count. It relies on
	 * sortElementsByLocation having left the element keys at 0 to size - 1, so the new indexes
	 * never collide with existing ones. It does nothing when no stocks are stored or when every
	 * cell is filled.
	 */
	private void fillElementsFromStockInfos() {
		if (stockInfos.size() > 0) {
			int size = elements.size();
			int viewSize = containerViews.size();
			if (size < viewSize) {
				int infoSize = stockInfos.size();
				for (int i = size; i < viewSize; i++) {
					// Cell i shows stock i of the list, as the grid's first fill does, cycling when
					// the cells outnumber the stocks. With 2 elements, 4 cells and 3 stocks, cells
					// 2 and 3 get stocks 2 and 0.
					createElement(i, stockInfos.get(i % infoSize).cloneStockInfo());
					updateElementState(ELEMENT_SHOW, i);
				}
			}
		}
	}

	private void createElement(int index, EQBasicStockInfo stockInfo) {
		View curveElement = null;
		try {
			if (stockInfo != null) {
				// The market code string is parsed to pick a market-specific layout; a non-numeric
				// code throws NumberFormatException, which is caught and leaves curveElement null.
				int identifier =
						CurveLayoutHelper.getLayoutIdByMarket(Integer.parseInt(stockInfo.mMarket));
				curveElement = LayoutInflater.from(getContext()).inflate(identifier, null);
			} else {
				curveElement = LayoutInflater.from(getContext())
						.inflate(R.layout.layout_screen_condition, null);
			}
		} catch (InflateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// When inflation failed or the layout root is not a PSCurveElement, nothing is put in
		// elements, so a following ELEMENT_SHOW finds no element and the cell keeps its
		// placeholder.
		if (curveElement instanceof PSCurveElement) {
			StockInfoHelper.handleStockInfo(stockInfo);
			PSCurveElement element = (PSCurveElement) curveElement;
			if (realDataRefreshListener != null) {
				element.setRealDataRefreshListen(realDataRefreshListener);
			}
			element.setElementCloseInterface(this);
			element.setStockInfo(stockInfo);
			element.setLocation(index);
			elements.put(index, element);
		}
	}


	private void updateElementState(int action, int elementLocation) {
		// 非法位置
		if (elementLocation < 0 || elementLocation > 6) {
			return;
		}
		PSCurveElement element = elements.get(elementLocation);
		View placeholder = containerViews.get(elementLocation);
		if (element != null && placeholder != null) {
			switch (action) {
				case ELEMENT_SHOW:
					// The placeholder leaves the layout but stays in containerViews, and the
					// element takes its layout params, so the element occupies exactly that cell.
					removeView(placeholder);
					element.setLayoutParams(placeholder.getLayoutParams());
					element.onPageFinishInflate();
					EQBasicStockInfo stockInfo = element.getStockInfo();
					element.parseRuntimeParam(new EQParam(1, stockInfo));
					element.onForeground();
					// Location is set again because sortElementsByLocation may have given the
					// element a new cell number since it was created.
					element.setLocation(elementLocation);
					element.switchPattern(pattern);
					addView(element);
					break;

				case ELEMENT_CLOSE:
					// The element is stopped and dropped from elements. The placeholder then takes
					// back the params the element copied from it when shown, so it returns to the
					// same cell.
					element.onBackground();
					element.onRemove();
					this.removeView(element);
					elements.remove(elementLocation);
					placeholder.setLayoutParams(element.getLayoutParams());
					this.addView(placeholder);
					break;
				default:
					break;
			}
		}
	}

	private void initDimensions() {
		elementGap = (int) getResources().getDimension(R.dimen.hxss_element_gap);
		borderWidth = getResources().getDimension(R.dimen.hxss_border_width);
		borderColor = ThemeColors.dividerColor;
		addFullscreenPlaceholder();
	}


	/**
	 * Match-parent placeholder stored as cell 0; the first rebuildContainerViews removes it along
	 * with every other child.
	 */
	private void addFullscreenPlaceholder() {
		View placeholder = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_screen_curve_element_placeholder, null);
		RelativeLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		placeholder.setLayoutParams(params);
		containerViews.put(0, placeholder);
		this.addView(placeholder);
	}

	private void addContainerView(int index) {
		View carrier = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_screen_curve_element_placeholder, null);
		// 按所在行列计算占位控件的边距
		int left = index % columnCount * (elementWidth + elementGap);
		int right = containerWidth - elementWidth - left;
		int top = index / columnCount * (elementHeight + elementGap);
		int bottom = containerHeight - elementHeight - top;

		RelativeLayout.LayoutParams params = new LayoutParams(
				elementWidth,
				elementHeight
		);
		params.leftMargin = left;
		params.rightMargin = right;
		params.topMargin = top;
		params.bottomMargin = bottom;
		carrier.setLayoutParams(params);
		// 设置点击事件监听器
		if (defaultClickListener != null
				&& carrier.findViewById(R.id.curve_element_default_layout) != null) {
			carrier.findViewById(R.id.curve_element_default_layout)
					.setOnClickListener(defaultClickListener);
		}

		containerViews.put(index, carrier);

		this.addView(carrier);

		// 添加边线
		for (int j = 0; j < 4; j++) {
			this.addView(createBorderLine(left, right, top, bottom, j));
		}
	}


	private View createBorderLine(int left, int right, int top, int bottom, int pos) {
		int width = 0;
		int height = 0;
		// Positions 0 and 2 are vertical strips borderWidth wide and as tall as the cell, and 1
		// and 3 are horizontal strips as wide as the cell. Positions 2 and 3 are shifted so they
		// end on the cell's right or bottom edge. Any other position gives a zero-size view at 0,
		// 0.
		if (pos == 0) {
			width = (int) borderWidth;
			height = containerHeight - top - bottom;
		} else if (pos == 1) {
			width = containerWidth - left - right;
			height = (int) borderWidth;
		} else if (pos == 2) {
			width = (int) borderWidth;
			height = containerHeight - top - bottom;
			left = containerWidth - right - width;
		} else if (pos == 3) {
			width = containerWidth - left - right;
			height = (int) borderWidth;
			top = containerHeight - bottom - height;
		} else {
			left = 0;
			top = 0;
		}
		TextView view = new TextView(getContext());
		view.setBackgroundColor(borderColor);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				width,
				height
		);
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Derives cell size and column count from pattern and the stored container size, subtracting
	 * one gap per inner gutter. With width 1000 and gap 10, pattern 6 gives (1000 - 20) / 3 = 326.
	 * A pattern other than 1, 2, 4 or 6 keeps the previous values.
	 */
	private void computeElementSize() {
		int width = this.elementWidth;
		int height = this.elementHeight;
		int columnCount = this.columnCount;
		switch (pattern) {
			case 1: // 1x1
				width = containerWidth;
				height = containerHeight;
				columnCount = 1;
				break;

			case 2: // 1x2
				width = (containerWidth - elementGap) / 2;
				height = containerHeight;
				columnCount = 2;
				break;

			case 4: // 2x2
				width = (containerWidth - elementGap) / 2;
				height = (containerHeight - elementGap) / 2;
				columnCount = 2;
				break;

			case 6: // 2x3
				width = (containerWidth - elementGap * 2) / 3;
				height = (containerHeight - elementGap) / 2;
				columnCount = 3;
				break;

			default:
				break;
		}

		this.elementWidth = width;
		this.elementHeight = height;
		this.columnCount = columnCount;
		Logger.log("AM_PS", "PSCurveElementContainer CurveElement's width = "
				+ width + ", height = " + height);
	}

	private void rebuildContainerViews() {
		// removeAllViews also detaches the element views and border strips; callers re-add the
		// elements afterwards through ELEMENT_SHOW.
		this.removeAllViews();
		this.containerViews.clear();
		for (int i = 0; i < pattern; i++) {
			addContainerView(i);
		}
	}

	public void setDefaultViewOnClickListener(View.OnClickListener listener) {
		this.defaultClickListener = listener;
	}

	/**
	 * @brief 根据控件放置的位置序号排序控件
	 */
	private void sortElementsByLocation() {
		LinkedHashMap<Integer, PSCurveElement> tempMap = new LinkedHashMap<>();
		List<Integer> keys = new ArrayList<>();
		keys.addAll(elements.keySet());
		// Keys are sorted ascending and then replaced by their rank, so keys 2 and 5 become 0 and
		// 1 and keep their order; elements itself is refilled, not replaced.
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			Integer key = keys.get(i);
			tempMap.put(i, elements.get(key));
		}
		elements.clear();
		elements.putAll(tempMap);
	}

	/**
	 * @brief 移除多余元素
	 */
	private void removeExtraElements() {
		// Only map entries are removed here. Each path that reaches this method runs
		// rebuildContainerViews first, so the element views are already detached.
		int removeCount = elements.size() - pattern;
		Set<Integer> keys = elements.keySet();
		List<Integer> tempKeys = new ArrayList<>();
		tempKeys.addAll(keys);
		// Descending order makes the first removeCount keys the highest-numbered cells.
		Collections.sort(tempKeys, new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return compareDescending(o1, o2);
			}

			private int compareDescending(Integer o1, Integer o2) {
				return o2 - o1;
			}
		});
		for (int i = 0; i < removeCount; i++) {
			PSCurveElement temp = elements.remove(tempKeys.get(i));
			temp.onBackground();
			temp.onRemove();
		}
	}

	@Override
	public void closeElement(int location) {
		updateElementState(ELEMENT_CLOSE, location);
	}

	@Override
	public void receive(BaseMessage message) {

	}

	public void initContainerView(List<EQBasicStockInfo> stockInfos) {
		Logger.d("AM_PS", "PSCurveElementContainer initContainerView() called with: stockInfos");
		this.stockInfos.clear();
		if (stockInfos != null) {
			if (stockInfos.size() > 0) {
				this.stockInfos.addAll(stockInfos);
			}
		}
		// Always switches to the 2 x 2 grid and keeps the old pattern in previousPattern.
		previousPattern = pattern;
		pattern = 4;
		computeElementSize();
		rebuildContainerViews();

		if (this.stockInfos.size() > 0) {
			for (int i = 0; i < pattern; i++) {
				PSCurveElement element = elements.get(i);
				// Cells that already have an element are skipped. Each remaining cell i gets a
				// copy of stock i modulo the list size, so with 3 stocks cell 3 shows stock 0.
				if (element == null) {
					createElement(i, this.stockInfos.get(
							i % this.stockInfos.size()).cloneStockInfo());
					updateElementState(ELEMENT_SHOW, i);
				}
			}
		}
	}

	public void updateStockInfos(List<EQBasicStockInfo> stockInfos) {
		if (stockInfos != null) {
			// A null list is ignored; otherwise the stored list's contents are replaced, so later
			// fills use the new stocks.
			if (this.stockInfos != null) {
				this.stockInfos.clear();
				this.stockInfos.addAll(stockInfos);
			} else {
				this.stockInfos = stockInfos;
			}
		}
	}

	public void openACurveElement(EQBasicStockInfo stockInfo) {
		if (stockInfo != null) {
			// With a single cell, the current element, if any, is closed and replaced, so the new
			// stock always opens.
			if (pattern == 1) {
				// 仅一个网格元素，直接替换
				if (elements != null) {
					updateElementState(ELEMENT_CLOSE, 0);
					elements.clear();
					createElement(0, stockInfo);
					updateElementState(ELEMENT_SHOW, 0);
				}
			} else {
				// When every cell is taken, nothing is opened and a toast asks the user to close a
				// curve first.
				if (elements.size() >= pattern) {
					ToastUtils.makeText(getContext(), "曲线已满，请关闭曲线单元后再添加!", Toast.LENGTH_SHORT).show();
				} else {
					// The stock goes into the lowest-numbered cell that has no element.
					for (int i = 0; i < pattern; i++) {
						PSCurveElement element = elements.get(i);
						if (element == null) {
							createElement(i, stockInfo);
							updateElementState(ELEMENT_SHOW, i);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the matching callback on every element in key order. A null map after onRemove, or an
	 * event code without a case, does nothing.
	 */
	private void dispatchLifecycleEvent(int eventType) {
		if (this.elements != null) {
			for (Map.Entry<Integer, PSCurveElement> stringPSCurveElementEntry :
					elements.entrySet()) {
				PSCurveElement element = stringPSCurveElementEntry.getValue();
				switch (eventType) {
					case EVENT_ONBACKGROUND:
						element.onBackground();
						break;

					case EVENT_ONFOREGROUND:
						element.onForeground();
						break;

					case EVENT_ONPAGEFINISHLOAD:
						element.onPageFinishInflate();
						break;

					case EVENT_ONLOCK:
						element.lock();
						break;

					case EVENT_ONUNLOCK:
						element.unlock();
						break;

					case EVENT_ONREMOVE:
						element.onRemove();
						break;

					case EVENT_ONREQUEST:
						element.refreshRequest();
						break;

					default:
						break;
				}
			}
		}
	}

	public void setRealDataRefreshListen(RealDataRefreshListener realDataRefreshListener) {
		this.realDataRefreshListener = realDataRefreshListener;
	}

	@Override
	public void request() {
		dispatchLifecycleEvent(EVENT_ONREQUEST);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reports every key event as consumed without passing it to any child; keys reach the
		// elements only through onKeyDown and the overload below.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return dispatchKeyEvent(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The presenter is told about each touch before normal dispatch, and the touch still goes
		// on to the children.
		if (defaultClickListener instanceof StockListPresenter) {
			((StockListPresenter) defaultClickListener).onTouched();
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		// Routes the key to the element that currently shows the cursor. With no cursor, or no
		// element at that cell, the key is reported as unhandled.
		if (elements != null && this.cursorLocation >= 0) {
			PSCurveElement element = elements.get(this.cursorLocation);
			if (element != null) {
				return element.onKeyDown(keyCode, event);
			}
		}
		return false;

	}

	public void notifyCurveElementCursorVisible(int index, boolean cursorVisible) {
		// Only one element shows a cursor at a time. Showing it at a new cell makes that cell
		// current and hides the cursor in every other element, while showing it again at the
		// current cell changes nothing.
		if (cursorVisible && index != this.cursorLocation) {
			if (elements != null) {
				this.cursorLocation = index;
				for (Integer key : elements.keySet()) {
					if (key != this.cursorLocation) {
						PSCurveElement element = elements.get(key);
						if (element != null) {
							element.hideCurveCursor();
						}
					}
				}
			}
		} else if (!cursorVisible && index == this.cursorLocation) {
			// A hide from any other cell is ignored, so cursorLocation is cleared only when the
			// current cell hides its cursor.
			this.cursorLocation = -1;
		}
	}
}
