/*
 * Lays out the nine background dots of a gesture-password pad as a 3x3 grid of image views. It
 * also creates the drawing view, which receives the same dot list, the password and the listener.
 * The grid width is the screen width capped at 320dp and centred, and one geometry formula serves
 * both the dot records and onLayout. Callers attach both views with setParentView and release them
 * with recycleRes. After recycleRes, resetGesturePwdContentView does nothing.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.PatternDot;
import unnamed.ResourceIds;

/**
 * 密码手势的容器类，手势上的9个圆点，均在这里绘制<br>
 * 该类中除绘制圆点外，还实例化了GesturePwdDrawl类<br>
 * 请记得在activity不用手势时recycleRes()<br>
 */
public class GesturePwdContentView extends ViewGroup {
    private GesturePwdDrawl drawView;
    private List<PatternDot> nodes = new ArrayList<>();
    private float spacing;
    private float cellSize;
    private Context context;
    private float offsetX;

    public GesturePwdContentView(Context context, String pwd, GesturePwdDrawl.PasswordListener listener) {
        super(context);
        this.context = context;
        int[] size = getScreenDispaly(context);
        int maxWidth = DensityUtil.dpToPx(context, 320.0F);
        // Any width beyond the cap is split evenly into offsetX using integer division, so 1081 -
        // 960 = 121 gives 60.
        float padding = size[0] > maxWidth ? maxWidth : size[0];
        if (size[0] > maxWidth) {
            offsetX = (size[0] - maxWidth) / 2;
        }
        // Each dot and each gap is one fifth of the grid width.
        spacing = padding / 5f;
        cellSize = spacing;
        initNodes();
        drawView = new GesturePwdDrawl(context, nodes,  pwd, listener);

    }

    /**
     * @Description 初始化背景节点
     */
    private void initNodes() {
        for (int i = 0; i < 9; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(ResourceIds.Drawable2.gesture_node_normal);
            addView(imageView);
            int row = i / 3;
            int col = i % 3;
            int left, right, top, bottom;
            // Example with a grid width of 960 and offsetX 60, so spacing and cellSize are both
            // 192. Column 0 spans 156 to 348, column 1 spans 444 to 636 and column 2 spans 732 to
            // 924, leaving 156 on both sides of a 1080 screen. Rows use the same formula without
            // the offset, so row 0 spans 96 to 288.
            left = (int) ((col + 1) * cellSize / 2 + col * spacing + offsetX);
            top = (int) ((row + 1) * cellSize / 2 + row * spacing);
            right = (int) ((col + 1) * spacing + (col + 1) * cellSize / 2 + offsetX);
            bottom = (int) ((row + 1) * spacing + (row + 1) * cellSize / 2);
            // Dots are numbered 1 to 9 row by row. The record takes left, right, top and bottom in
            // that order.
            PatternDot dot = new PatternDot(left, right, top, bottom, imageView, i + 1);
            nodes.add(dot);
        }
    }

    /**
     * @Description 设置父view
     * @param parent
     */
    public void setParentView(ViewGroup parent) {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        drawView.setLayoutParams(params);
        // drawView is added first, so this grid, the later child, is drawn on top of it.
        parent.addView(drawView);
        parent.addView(this);
    }

    /**
     * @param passWordString
     * @Description 重新设置手势密码
     */
    public void resetGesturePwdContentView(String passWordString) {
        if (drawView != null) {
            drawView.resetDrawl(passWordString);
        }
    }

    /**
     * @Description 清楚资源
     */
    public void recycleRes() {
        if (drawView != null) {
            drawView.recycleRes();
            drawView = null;
        }
        if (nodes != null) {
            nodes.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are the nine dot views in creation order, so index i maps to the same row
        // and column as in initNodes.
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 3;
            int col = i % 3;
            View view = getChildAt(i);
            int left, right, top, bottom;
            left = (int) ((col + 1) * cellSize / 2 + col * spacing + offsetX);
            top = (int) ((row + 1) * cellSize / 2 + row * spacing);
            right = (int) ((col + 1) * spacing + (col + 1) * cellSize / 2 + offsetX);
            bottom = (int) ((row + 1) * spacing + (row + 1) * cellSize / 2);
            view.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns {width, height} of the default display in pixels.
     */
    public static int[] getScreenDispaly(Context context) {
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        size[0] = wm.getDefaultDisplay().getWidth();
        size[1] = wm.getDefaultDisplay().getHeight();
        return size;
    }
}
