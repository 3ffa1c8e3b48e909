/*
 * Shows two queues with totals, averages and graduation bars built from an MmdlModel, sending each
 * row to the left or right side by bit 0x1000 of its last column. setEqModel fills both sides and
 * replaces each queue's contents. scheduleRefresh runs an MmdlRefreshTask on the app timer;
 * onBackground and onRemoved cancel it, and onForeground starts it again. onMeasure aligns the
 * separator's bottom with the taller queue. The queues and separator come from onFinishInflate and
 * are used without null checks.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.TimerTask;
import java.util.Vector;

import unnamed.AppContext;
import unnamed.EqView;
import unnamed.EqModel;
import unnamed.MmdlModel;
import unnamed.Component;
import unnamed.MmdlRefreshTask;

public class AndroidStockMMDL extends RelativeLayout implements EqView,
		Component {
	public static final int EX_MMDL_BIGCOUNT = 1;

	private AndroidQueue leftQueue;
	private AndroidQueue rightQueue;

	private TextView separator;

	private MmdlModel model;

	/**
	 * The current repeating refresh; at most one is kept, since scheduleRefresh cancels the old
	 * task before making a new one.
	 */
	private TimerTask refreshTask;

	public AndroidStockMMDL(Context context) {
		this(context, null, 0);
	}

	public AndroidStockMMDL(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidStockMMDL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static MmdlModel getModel(AndroidStockMMDL mdl) {
		return mdl.model;
	}

	/**
	 * Starts nothing while no model has been set, so the call from onFinishInflate has no effect
	 * unless setEqModel already ran.
	 */
	private void scheduleRefresh() {
		if (model == null) {
			return;
		}

		if (refreshTask != null) {
			refreshTask.cancel();
		}

		refreshTask = new MmdlRefreshTask(this);

		// First run after 100 ms, then every 8000 ms on the shared timer.
		AppContext.getTimer().schedule(refreshTask, 100L, 8000L);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		Log.d("kop", "onBackground");
		// Cancelled and cleared so no refresh runs in the background and a later scheduleRefresh
		// starts a new task.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		scheduleRefresh();

		leftQueue = (AndroidQueue) findViewById(R.id.left_queue);
		rightQueue = (AndroidQueue) findViewById(R.id.right_queue);
		separator = (TextView) findViewById(R.id.separator);
	}

	@Override
	public void onForeground() {
		Log.d("kop", "anroidStockMMDL");
		scheduleRefresh();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The separator uses this RelativeLayout's LayoutParams. Ids 1 and 2 are assigned to the
		// queues here so the ALIGN_BOTTOM rule can name them, and each pass overwrites that rule.
		// getHeight gives the size from the last layout, so after a change the rule follows one
		// pass later.
		LayoutParams params = (LayoutParams) separator.getLayoutParams();

		leftQueue.setId(1);
		rightQueue.setId(2);

		if (leftQueue.getHeight() > rightQueue.getHeight()) {
			params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
		} else {
			params.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
		}

		requestLayout();
		postInvalidate();
	}

	@Override
	public void onRemoved() {
		Log.d("kop", "onRemoved");
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public void setEqModel(EqModel model) {
		// Null and other model types are ignored.
		if (model == null || !(model instanceof MmdlModel)) {
			return;
		}

		Log.d("kop", "mmdl_update");

		this.model = (MmdlModel) model;
		MmdlModel mmdl = (MmdlModel) model;

		// Each row is read by position: column 2 gives the volume text, column 3 the count, column
		// 4 the queue value, and the column at cols.length - 1 the status flags.
		String[][] data = mmdl.getValues();
		mmdl.getColors();
		int[] cols = mmdl.getColumnIds();

		TextView volumeLeft = (TextView) findViewById(R.id.volumn_left);

		TextView averageLeft = (TextView) findViewById(R.id.average_left);
		AndroidGraduation leftGra = (AndroidGraduation) findViewById(R.id.gra_left);
		int leftBig = 0;
		Vector<String[]> leftQueueValues = new Vector<String[]>();

		TextView volumeRight = (TextView) findViewById(R.id.volumn_right);
		TextView averageRight = (TextView) findViewById(R.id.average_right);
		AndroidGraduation rightGra = (AndroidGraduation) findViewById(R.id.gra_right);
		int rightBig = 0;
		Vector<String[]> rightQueueValues = new Vector<String[]>();

		// Each row overwrites its side's volume label, average and total, so with several rows on
		// a side these show the last row parsed, while the queue entries and the big counts add up
		// over all of them.
		for (int i = 0; i < data.length; i++) {
			// exStatus stays -1 when the column is not a number; -1 has bit 0x1000 set and its low
			// two bits are 3, so such a row goes to the right side and is never counted as big.
			int exStatus = -1;
			try {
				exStatus = Integer.parseInt(data[i][cols.length - 1]);
			} catch (Exception e) {
			}

			if ((exStatus & 0x1000) == 0) {
				volumeLeft.setText(data[i][2] + "笔");
				try {
					// A queue entry is the column 4 text plus a flag, "1" when the low two status
					// bits equal 1 and "0" otherwise; status 0x1001 gives a big entry on the
					// right, and 0x0003 a plain entry on the left. A parse failure in columns 2 to
					// 4 drops the row from the queue, but the volume label is already set.
					String[] queueValue = { data[i][4], "0" };
					int volume = Integer.parseInt(data[i][2]);
					leftGra.setTotal(volume);

					int count = Integer.parseInt(data[i][3]);
					int bigValue = Integer.parseInt(data[i][4]);

					if ((exStatus & 3) == 1) {
						leftBig += bigValue;
						queueValue[1] = "1";
					}

					leftQueueValues.add(queueValue);
					// The whole part and the remainder keep the fraction, and a count of 0 still
					// throws: volume 250 and count 3 give "83.333336手/笔".
					averageLeft.setText(volume / count + (float) (volume % count) / count + "手/笔");
				} catch (Exception e) {
				}

			} else if ((exStatus & 0x1000) == 0x1000) {
				volumeRight.setText(data[i][2] + "笔");
				try {
					String[] queueValue = { data[i][4], "0" };
					int volume = Integer.parseInt(data[i][2]);
					rightGra.setTotal(volume);
					int count = Integer.parseInt(data[i][3]);
					int bigValue = Integer.parseInt(data[i][4]);

					if ((exStatus & 3) == 1) {
						rightBig += bigValue;
						queueValue[1] = "1";
					}

					rightQueueValues.add(queueValue);
					averageRight.setText(volume / count + (float) (volume % count) / count + "手/笔");
				} catch (Exception e) {
				}
			}
		}

		// The queues get only this call's rows, and each big count is the sum of column 4 over
		// that side's big rows.
		leftQueue.setValues(leftQueueValues);
		rightQueue.setValues(rightQueueValues);

		leftGra.setBigCount(leftBig);
		rightGra.setBigCount(rightBig);

		requestLayout();
	}

	public void updateModel(EqModel model) {
		if (model.isValid()) {
			setEqModel(model);
		}
	}

}
