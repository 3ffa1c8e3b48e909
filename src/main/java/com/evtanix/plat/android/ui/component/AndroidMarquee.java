/*
 * Cycles through one centered TextView per row of a StockListModel, each row rendered as coloured
 * HTML text, using ViewFlipper's automatic flipping. setEqModel stores and observes the model,
 * rebuilds or refreshes the text views, takes the flip interval from the model and then starts or
 * stops flipping. Flipping runs only while the flipping flag is set and the lock flag is clear,
 * and both setters re-evaluate that. A stock-info notification jumps to the child whose row holds
 * the matching stock code in value column 4.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CellClickInfo;
import unnamed.EqModel;
import unnamed.ModelUpdater;
import unnamed.StockInfoListener;
import unnamed.StockListModel;

public class AndroidMarquee extends ViewFlipper implements ModelUpdater,
		StockInfoListener {

	protected String description;

	/**
	 * Reused for every row and cleared at the start of each one.
	 */
	private StringBuffer htmlBuffer;

	private boolean flipping = true;

	private boolean locked = false;

	private StockListModel eqModel;

	/**
	 * One TextView per rendered row, in row order; kept between rebuilds while the row count stays
	 * the same.
	 */
	private List textViews;

	public AndroidMarquee(Context context) {
		this(context, null);
	}

	public AndroidMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Scans rows from last to first, so with duplicate codes the highest index wins. Returns -1
	 * when there is no model, no code or no match.
	 */
	private int indexOfStock(String stockID) {
		int ret = -1;

		if (eqModel != null && stockID != null) {
			int count = eqModel.getCount() - 1;
			for (int index = count; index >= 0; --index) {
				if (stockID.equals(eqModel.getValue(index, 4))) {
					ret = index;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * The row count is the smaller of the text and colour arrays. Example: a row with texts A and
	 * B, colours c1 and c2 and no type-4 cells becomes A and B, each wrapped in a font tag of its
	 * colour, joined by a non-breaking space.
	 */
	private void rebuildViews() {
		String[][] texts = eqModel.getTexts();
		int[][] colors = eqModel.getColors();
		int textCount = 0;
		if (texts != null) {
			textCount = texts.length;
		}
		int colorCount = 0;
		if (colors != null) {
			colorCount = colors.length;
		}
		int length = Math.min(textCount, colorCount);
		if (length != 0) {
			boolean createNew = false;
			if (textViews == null) {
				textViews = new ArrayList(length);
				createNew = true;
			} else if (textViews.size() != length) {
				textViews.clear();
				removeAllViews();
				createNew = true;
			}

			int[] types = eqModel.getTypes();

			TextView tv = null;
			for (int index = 0; index < length; ++index) {
				htmlBuffer.setLength(0);
				String[] text = texts[index];
				int[] color = colors[index];

				int subCount = Math.min(text.length, color.length);
				if (subCount != 0) {
					int last = subCount - 1;
					for (int i = 0; i < subCount; ++i) {
						// cells of type 4 are not shown in the marquee
						if (types != null && types[i] == 4) {
							continue;
						}
						htmlBuffer.append("<font color=\"");
						htmlBuffer.append(AndroidColorText.toHtmlColor(color[i]));
						htmlBuffer.append("\">");
						htmlBuffer.append(text[i]);
						htmlBuffer.append("</font>");
						if (i != last) {
							htmlBuffer.append("&nbsp;");
						}
					}
					String data = htmlBuffer.toString();

					// Views are created only on a first build or after a count change; otherwise
					// the existing view at the same index is updated in place.
					if (createNew) {
						tv = new TextView(getContext());
						tv.setGravity(Gravity.CENTER);
						addView(tv, new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						textViews.add(tv);
					} else {
						tv = (TextView) textViews.get(index);
					}
					tv.setText(Html.fromHtml(data));
				}

			}
		}
	}

	private final void init(Context context) {
		description = "AndroidMarquee";
		this.htmlBuffer = new StringBuffer();

		flipping = true;
		locked = false;
	}

	private void updateFlipping() {
		if (flipping && !locked) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}

	public String currentStockCode() {
		String ret = null;
		if (eqModel != null) {
			int id = getDisplayedChild();
			ret = eqModel.getValue(id, 4);
		}
		return ret;
	}

	@Override
	public int getClassType() {
		return 22;
	}

	public String getCurrentDisplayedStock() {
		int id = getDisplayedChild();
		String ret = null;
		if (eqModel != null) {
			ret = eqModel.getValue(id, 4);
		}
		return ret;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public StockListModel getEqModel() {
		return eqModel;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public void setDescription(String desc) {
		description = desc;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof StockListModel) {
			eqModel = (StockListModel) model;
			eqModel.addObserver(this);
			rebuildViews();
			setMoveInterval(eqModel.getInterval());
			updateFlipping();
		}
	}

	public void setFlipping(boolean flipping) {
		this.flipping = flipping;
		updateFlipping();
	}

	public void setLock(boolean lock) {
		this.locked = lock;
		updateFlipping();
	}

	public void setMoveInterval(int interval) {
		setFlipInterval(interval);
	}

	/**
	 * 0 selects push-left, 2 selects push-up, and 1 or any other value selects the platform fade
	 * animations.
	 */
	public void setMoveType(int index) {
		int in = 0;
		int out = 0;

		switch (index) {
		case 0:
			in = R.anim.push_left_in;
			out = R.anim.push_left_out;
			break;
		case 2:
			in = R.anim.push_up_in;
			out = R.anim.push_up_out;
			break;
		case 1:
		default:
			in = android.R.anim.fade_in;
			out = android.R.anim.fade_out;
			break;
		}

		setInAnimation(AnimationUtils.loadAnimation(getContext(), in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), out));
	}

	/**
	 * An unknown code yields index -1, which ViewAnimator's setDisplayedChild wraps to the last
	 * child.
	 */
	@Override
	public void stockInfoChanged(CellClickInfo info) {
		if (info != null) {
			setDisplayedChild(indexOfStock(info.stockCode));
		}
	}

	/**
	 * Models that are not yet ready are ignored.
	 */
	@Override
	public void updateModel(EqModel model) {
		if (model.isReady()) {
			setEqModel(model);
		}
	}
}
