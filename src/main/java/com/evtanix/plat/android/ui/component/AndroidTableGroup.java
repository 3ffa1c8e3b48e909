/*
 * Builds a four-pane grid with frozen headers: a fixed top-left cell, a header row that scrolls
 * sideways, a first column that scrolls vertically and a body that scrolls both ways. Each pane is
 * an AndroidFloadTable wrapped in a FrameLayout and placed with RelativeLayout rules. init must be
 * called after construction to create the panes, fill them with generated text, make each vertical
 * pair share column widths and link scroll partners through each table's switch-view list.
 * checkChildAction and checkMaxScrollAmount find the tables again by the ids init assigns, so they
 * depend on init having run, and for sizes on layout having completed.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import unnamed.CjtjModel;

public class AndroidTableGroup extends RelativeLayout {

	/**
	 * Ids that init gives the four tables; TableID lists them so checkChildAction and
	 * checkMaxScrollAmount can look each table up with findViewById.
	 */
	public final int ANDROIDTABLE_HEAD1 = 1001;
	public final int ANDROIDTABLE_HEAD2 = 1002;
	public final int ANDROIDTABLE_BODY1 = 1003;
	public final int ANDROIDTABLE_BODY2 = 1004;
	/**
	 * Ids for the wrapping frames; the RelativeLayout rules in init place frames relative to
	 * FRAME_HEAD1 and FRAME_HEAD2.
	 */
	public final int FRAME_HEAD1 = 1011;
	public final int FRAME_HEAD2 = 1012;
	public final int FRAME_BODY1 = 1013;
	public final int FRAME_BODY2 = 1014;
	public final int[] TableID = { ANDROIDTABLE_HEAD1, ANDROIDTABLE_HEAD2,
			ANDROIDTABLE_BODY1, ANDROIDTABLE_BODY2 };
	private Context context;

	public AndroidTableGroup(Context context) {
		this(context, null);
	}

	public AndroidTableGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidTableGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Cell text is the column name followed by the row index, e.g. column "bbbb", row 2 gives
	 * "bbbb2", and every cell gets the same color. A rowNumber of 0 is raised to 1, so header
	 * tables get one row; colNames must not be null.
	 */
	private AndroidFloadTable createTable(String[] colNames, int rowNumber) {
		AndroidFloadTable table = new AndroidFloadTable(context);
		CjtjModel model = new CjtjModel();
		if (rowNumber == 0) {
			rowNumber = 1;
		}
		String[][] contents = new String[rowNumber][colNames.length];
		int[][] colors = new int[rowNumber][colNames.length];
		for (int i = 0; i < rowNumber; i++) {
			for (int j = 0; j < colNames.length; j++) {
				contents[i][j] = colNames[j] + i;
				colors[i][j] = 0xff00ff00;
			}
		}

		model.setTableData(contents, colors);
		table.setModel(model);
		return table;

	}

	/**
	 * Sets each column in both tables to the larger of the two widths, e.g. {40, 70} and {55, 60}
	 * both become {55, 70}, so a header column lines up with its body column. Widths are merged
	 * only when both tables report the same column count; otherwise each table gets its own widths
	 * back unchanged.
	 */
	public void adjustcolumnWidth(AndroidFloadTable table1,
			AndroidFloadTable table2) {
		int[] widths1 = table1.getColWidths();
		int[] widths2 = table2.getColWidths();
		if (widths1.length == widths2.length) {
			for (int i = 0; i < widths1.length; i++) {
				if (widths1[i] > widths2[i]) {
					widths2[i] = widths1[i];
				} else {
					widths1[i] = widths2[i];
				}
			}
		}
		table1.setColWidths(widths1);
		table2.setColWidths(widths2);
		

	}

	/**
	 * Passes the touch event to every table except the one with the given id, so moving one pane
	 * moves the others; each id in TableID must resolve to an AndroidFloadTable child.
	 */
	public void checkChildAction(int id, MotionEvent event) {
		AndroidFloadTable child;
		for (int i = 0; i < TableID.length; i++) {
			if (TableID[i] != id) {
				child = (AndroidFloadTable) findViewById(TableID[i]);
				child.moveAction(event);
			}
		}
	}

	/**
	 * The top-left table gives the size of the fixed header band. For the horizontal limit, a
	 * table 900 wide in a group 480 wide with a corner 100 wide gives 900 - 480 + 100 = 520. Case
	 * 1002 is the header row (horizontal only), 1003 the first column (vertical only) and 1004 the
	 * body (both); the corner table has no case.
	 */
	public void checkMaxScrollAmount() {
		AndroidFloadTable child = (AndroidFloadTable) findViewById(ANDROIDTABLE_HEAD1);
		for (int i = 0; i < TableID.length; i++) {
			AndroidFloadTable table = (AndroidFloadTable) findViewById(TableID[i]);
			switch (table.getId()) {
			case 1002:
				table.setMaxScrollAmountHorizontal(table.getWidth()
						- getWidth() + child.getWidth());
				System.out.println("widht111:" + (getWidth() - child.getWidth()));
				break;
			case 1003:
				table.setMaxScrollAmountVertical(table.getHeight() - getHeight()
						+ child.getHeight());
				break;
			case 1004:

				table.setMaxScrollAmountHorizontal(table.getWidth()
						- getWidth() + child.getWidth());
				table.setMaxScrollAmountVertical(table.getHeight()
						- getHeight() + child.getHeight());
				break;

			}
		}
	}

	public void init() {
		// col1 is the single column of the left panes; col2 gives the six columns of the right
		// panes.
		String[] col1 = { "aaaa" };
		String[] col2 = { "bbbb", "cccc", "dddd", "eeee", "ffff", "gggg" };

		// 左上角
		FrameLayout flHead1 = new FrameLayout(context);
		flHead1.setId(FRAME_HEAD1);
		// Header tables pass rowNumber 0, which createTable turns into one row; body tables get 30
		// rows.
		AndroidFloadTable tableHead1 = createTable(col1, 0);
		tableHead1.setId(ANDROIDTABLE_HEAD1);
		RelativeLayout.LayoutParams paramsHead1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsHead1.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		paramsHead1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		flHead1.setLayoutParams(paramsHead1);
		flHead1.addView(tableHead1);
		addView(flHead1);

		// 右上角
		FrameLayout flHead2 = new FrameLayout(context);
		flHead2.setId(FRAME_HEAD2);
		AndroidFloadTable tableHead2 = createTable(col2, 0);
		tableHead2.setCanScrollHorizontal(true);
		tableHead2.setId(ANDROIDTABLE_HEAD2);
		RelativeLayout.LayoutParams paramsHead2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsHead2.addRule(RelativeLayout.RIGHT_OF, FRAME_HEAD1);
		flHead2.setLayoutParams(paramsHead2);
		flHead2.addView(tableHead2);
		addView(flHead2);

		// 左下角
		FrameLayout flBody1 = new FrameLayout(context);
		flBody1.setId(FRAME_BODY1);
		AndroidFloadTable tableBody1 = createTable(col1, 30);
		tableBody1.setCanScrollVertical(true);
		tableBody1.setId(ANDROIDTABLE_BODY1);
		RelativeLayout.LayoutParams paramsBody1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsBody1.addRule(RelativeLayout.BELOW, FRAME_HEAD1);
		flBody1.setLayoutParams(paramsBody1);
		flBody1.addView(tableBody1);
		addView(flBody1);

		// 右下角
		FrameLayout flBody2 = new FrameLayout(context);
		flBody2.setId(FRAME_BODY2);
		AndroidFloadTable tableBody2 = createTable(col2, 30);

		tableBody2.setCanScrollHorizontal(true);
		tableBody2.setCanScrollVertical(true);
		tableBody2.setId(ANDROIDTABLE_BODY2);
		RelativeLayout.LayoutParams paramsBody2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The body sits right of the corner frame and below the header-row frame, so it lines up
		// with both headers.
		paramsBody2.addRule(RelativeLayout.RIGHT_OF, FRAME_HEAD1);
		paramsBody2.addRule(RelativeLayout.BELOW, FRAME_HEAD2);
		flBody2.setLayoutParams(paramsBody2);
		flBody2.addView(tableBody2);
		addView(flBody2);

		// Widths are matched per vertical pair: the corner with the first column, and the header
		// row with the body.
		adjustcolumnWidth(tableHead1, tableBody1);
		adjustcolumnWidth(tableHead2, tableBody2);
		

		// Links the header row with the body and the first column with the body; the corner is
		// never linked.
		switchViewsAction(tableHead2, tableBody2);
		switchViewsAction(tableBody1, tableBody2);
	}

	/**
	 * Adds each table to the other's switch-view list, so the link goes both ways.
	 */
	public void switchViewsAction(AndroidFloadTable child1,
			AndroidFloadTable child2) {
		child1.getSwitchView().add(child2);
		child2.getSwitchView().add(child1);
	}
}
