package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Array;

import unnamed.EqView;
import unnamed.EqModel;
import unnamed.CjtjModel;

/**
 * 圆形扇形图
 */
public class AndroidCircle extends View implements EqView {
	/**
	 * Each row holds four strings: a color as a decimal int, a sector name, a net buy amount and a
	 * percent text such as "25%". Rows in the first half are drawn clockwise from the top, then
	 * rows in the second half are drawn from the last row back to the middle.
	 */
	private String[][] sectors;

	/**
	 * 饼图布局
	 * @param context 应用上下文
	 */
	public AndroidCircle(Context context) {
		this(context, null);
	}

	/**
	 * 饼图布局
	 * @param context 应用上下文
	 * @param attrs 属性列表
	 */
	public AndroidCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 饼图布局
	 * @param context 应用上下文
	 * @param attrs 属性列表
	 * @param defaultStyle 默认的格式
	 */
	public AndroidCircle(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	/**
	 * 解析百分比值
	 * @param info 百分比
	 * @return float 数字
	 */
	private float parsePercent(String info) {
		// Returns a fraction of 1, so "25%" gives 0.25. The last character is dropped before
		// parsing. Null, empty, a lone "%", text without "%" and unparsable numbers all give 0.
		float sweep = 0;
		if (info != null && !"".equals(info)) {
			if (info.indexOf("%") != -1 && info.length() > 1) {
				// 百分数
				String per = info.substring(0, info.length() - 1);
				try {
					float percent = Float.parseFloat(per);
					sweep = percent / 100;
				} catch (Exception ex) {
				}
			}
		}
		return sweep;
	}

	/**
	 * 求和
	 * @return long 总和
	 */
	private long sumValues() {
		long total = 0;
		if (sectors != null) {
			for (int i = 0; i < sectors.length; i++) {
				try {
					long longValue = Long.parseLong(sectors[i][2]);
					total += longValue;
				} catch (Exception ex) {
				}
			}
		}

		return total;
	}

	/**
	 * 设置单元格值
	 * setCellValue
	 * @param i 行
	 * @param j 数据ID
	 * @param value 单元格值
	 */
	private void setCellValue(int i, int j, String value) {
		// j is a data ID, not a column index. IDs other than 3265 to 3268 are ignored, so their
		// cells stay null.
		switch (j) {
		// 颜色
		case 3265:
			sectors[i][0] = value;
			break;
		// 板块名称
		case 3266:
			sectors[i][1] = value;
			break;
		// 净买入
		case 3267:
			sectors[i][2] = value;
			break;
		// 百分比
		case 3268:
			sectors[i][3] = value;
			break;
		default:
			break;
		}
	}

	/**
	 * 判断从数组中部到当前行之间是否有大于0的百分比值
	 * @param data 原始数组
	 * @param currRow 当前行
	 * @return boolean 是否发现
	 */
	private boolean hasNonZeroShare(String[][] data, int currRow) {
		// Sums the percents of rows from the middle up to, but not including, currRow. These are
		// the rows the reverse pass draws after currRow. With 6 rows and currRow 4, only row 3 is
		// checked.
		if (currRow >= data.length) {
			return false;
		}
		float per = 0;
		int start = data.length / 2;
		for (int i = start; i < currRow; i++) {
			try {
				String percent = data[i][3];
				per += parsePercent(percent);
			} catch (Exception e) {
			}
		}

		return per > 0 ? true : false;
	}

	/**
	 * 获取类型
	 * @return 控制类型
	 */
	@Override
	public int getClassType() {
		return 0;
	}

	/**
	 * 请求数据字符串
	 * @return null
	 */
	@Override
	public String getReqStr() {
		return null;
	}

	/**
	 * 获取描述信息
	 * @return null
	 */
	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * 绘制组件
	 * @param canvas 绘制的Canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		// 绘制的区域
		float left = width > height ? (width - height) / 2 : getPaddingLeft();
		float top = width > height ? getPaddingTop()
				: (height - width) / 2;
		float right = width > height ? (width + height) / 2 : getPaddingLeft() + width;
		float bottom = width > height ? height : (width + height) / 2;

		RectF bounds = new RectF(left, top, right, bottom);
		sumValues();

		// 绘制角度
		int degree = -90;
		if (sectors == null) {
			return;
		}

		if (sectors.length <= 0) {
			// The placeholder values "50" have no "%", so they parse to 0. Row 0's empty amount
			// fails to parse in the first loop. The reverse pass then fills the whole circle with
			// row 1's color.
			sectors = new String[][] { { "8947848", "", "", "50" },
					{ "8947848", "", "", "50" }, };
		}
		
		for (int i = 0; i < sectors.length / 2; i++) {
			try {
				int color = Integer.parseInt(sectors[i][0]);
				// If the amount is not a whole number, this throws and the row is skipped, even
				// though its sweep comes only from the percent.
				long share = Long.parseLong(sectors[i][2]);

				// 按照百分比计算
				float sweep = parsePercent(sectors[i][3]) * 360;

				// 加上透明度
				paint.setColor(color | 0xFF000000);
				canvas.drawArc(bounds, degree, sweep, true, paint);
				degree += sweep;
			} catch (Exception ex) {
			}
		}

		// 反向绘制
		for (int j = sectors.length - 1; j >= sectors.length / 2; j--) {
			try {
				int color = Integer.parseInt(sectors[j][0]);
				// 反向绘制的时候按照百分比绘制
				float sweep = parsePercent(sectors[j][3]) * 360;

				// 加上透明度
				paint.setColor(color | 0xFF000000);

				// 如果这首个非0比例块
				if (!hasNonZeroShare(sectors, j)) {
					// No later row has a share, so this sector takes what remains up to 270, which
					// is -90 plus a full turn. This closes the circle: at degree 260 the sweep
					// becomes 10.
					sweep = 270 - degree;
				}

				canvas.drawArc(bounds, degree, sweep, true, paint);
				degree += sweep;
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * 设置描述信息
	 * @param info 空
	 */
	@Override
	public void setDescription(String info) {
	}

	/**
	 * 设定对应的模型
	 * @param model 相应模型
	 */
	@Override
	public void setEqModel(EqModel model) {
		if (model == null) {
			return;
		}

		if (!(model instanceof CjtjModel)) {
			return;
		}

		CjtjModel cjtj = (CjtjModel) model;
		int[] columnWidths = cjtj.getDataIds();
		String[][] data = cjtj.getData();

		// 首先清空数组
		if (sectors != null) {
			sectors = null;
		}

		int[] dim = { cjtj.getRowCount(), Math.max(columnWidths.length, 4), };

		// The array is rowCount rows by as many columns as there are data IDs, and at least four.
		// setCellValue writes only columns 0 to 3.
		this.sectors = (String[][]) Array.newInstance(String.class, dim);

		// 按数据ID填充单元格
		for (int i = 0; i < cjtj.getRowCount(); i++) {
			for (int j = 0; j < columnWidths.length; j++) {
				String value = data[i][j];
				setCellValue(i, columnWidths[j], value);
			}
		}
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		postInvalidate();
	}

	/**
	 * 获取模型
	 * @return null
	 */
	@Override
	public EqModel getEqModel() {
		return null;
	}

	/**
	 * 更新模型
	 * @param model 模型
	 */
	@Override
	public void updateModel(EqModel model) {
		// Rebuilds only when the model reports a change. model must not be null.
		if (model.isChanged()) {
			setEqModel(model);
		}
	}
}
