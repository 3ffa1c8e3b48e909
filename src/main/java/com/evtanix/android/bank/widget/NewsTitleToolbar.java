/*
 * Builds a row of equal-width tab titles from a string-array resource and paints a selection
 * indicator under the chosen one. initValue loads the titles and overwrites the static mVer and
 * mPara strings. It then splits the screen width among the titles, creates or updates one TextView
 * per title, and tells every registered listener the title count, or -1 when the array is empty. A
 * cell click or changeViewPager updates selectedIndex and invalidates, so onDraw moves the
 * indicator; a click also reports the index to listeners and recolours the cells. onFinishInflate
 * must run first, because it creates the paint and the cache directory that receive writes into.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.BitmapUtils;
import unnamed.RequestCallback;
import unnamed.ResourceIds;

/**
 * 资讯页面 新闻标题栏
 *
 */
public class NewsTitleToolbar extends LinearLayout implements View.OnClickListener, RequestCallback {

    class NewsTitleItem {
        /**
         * 标题栏的标题
         */
        String title;

    }

    /**
     * Implemented by whoever owns the pages; notifyNewsTitleRequestFinish receives the title count
     * on success or -1 when no titles were found.
     */
    public interface OnNewsTitleListener {

        /**
         * 点击某个标题项
         *
         * @param index
         */
        void notifyNewsTitleOnClick(int index);

        /**
         * 标题栏获取完毕
         *
         * @param titleCount 标题数量
         */
        void notifyNewsTitleRequestFinish(int titleCount);
    }

    /**
     * 当前选中的是第几项
     */
    private int selectedIndex = 0;

    /**
     * 测量高度
     */
    private int measuredHeight;

    /**
     * 标题项
     */
    private ArrayList<NewsTitleItem> titleItems = new ArrayList<NewsTitleItem>();

    /**
     * Listeners are called in registration order; a listener added twice is called twice.
     */
    private ArrayList<OnNewsTitleListener> listeners = new ArrayList<OnNewsTitleListener>();

    /**
     * Both statics are shared by every instance and overwritten from string resources on each
     * loadTitles call.
     */
    public static String mVer;

    public static String mPara;

    /**
     * 单个标题对应的宽度
     */
    private int itemWidth;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 标题栏选中下的指示
     */
    private Bitmap indicatorBitmap = null;

    /**
     * Ends with a separator, so writeToCache only has to append the file name.
     */
    private String cachePath;

    public NewsTitleToolbar(Context context) {
        super(context);
    }

    public NewsTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measuredHeight = getMeasuredHeight();
        if (titleItems != null && titleItems.size() > 0) {
            // The indicator is decoded and stretched to itemWidth once and then reused; later
            // changes to itemWidth do not resize the cached bitmap.
            if (indicatorBitmap == null) {
                indicatorBitmap = BitmapUtils.decodeResource(getResources(),
                        ResourceIds.Drawable2.base_tabpager_indicator_selected, 0, 0, true);
                indicatorBitmap = BitmapUtils.resizeBitmap(indicatorBitmap,
                        indicatorBitmap.getHeight(), itemWidth, true);
            }
            // The left edge is selectedIndex * itemWidth and the bitmap sits flush with the
            // bottom; e.g. index 2 with 360 px items draws at x = 720 and y = height minus the
            // bitmap height.
            canvas.drawBitmap(indicatorBitmap, selectedIndex * itemWidth, measuredHeight
                    - indicatorBitmap.getHeight(), paint);
        }

    }

    /**
     * 画文字
     */
    public void drawText() {
        if (titleItems != null && titleItems.size() > 0) {
            for (int i = 0; i < titleItems.size(); i++) {
                drawTitleCell(this, i, titleItems.get(i).title, itemWidth);
            }
        }

    }

    /**
     * 切换标题栏
     *
     * @param index 切换标题所在序号
     */
    public void changeViewPager(int index) {
        // No range check is made; the index only drives the indicator position and the cell
        // colours.
        selectedIndex = index;

        // Only the indicator moves here; cell text colours change only when drawText runs again.
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        measuredHeight = getMeasuredHeight();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(210, 88, 88));
        cachePath = getContext().getCacheDir() + File.separator
                + "news" + File.separator;
        File file = new File(cachePath);
        if (!file.exists()) {
            // The directory is created up front so the FileWriter in writeToCache can open a file
            // inside it.
            file.mkdirs();
        }
    }

    /**
     * 初始化文本等参数
     */
    public void initValue() {
        Context ctx = getContext();
        loadTitles(ctx);
    }

    @Override
    public void receive(String id, Object data) {
        // The payload must be a byte array; it is decoded with the platform default charset and
        // stored as text.
        byte[] content = (byte[]) data;
        writeToCache(new String(content));

    }

    @Override
    public void showWatingDialog() {

    }

    @Override
    public void notifyRequestSuccess(String content) {

    }

    @Override
    public void notifyRequestFail(String reqID) {

    }

    @Override
    public void notifyRequestTimeout(String reqID) {

    }

    public void addListener(OnNewsTitleListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Drops every listener at once; there is no way to remove a single one.
     */
    public void removeListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void notifyNetworkInavailable(String id) {

    }

    private void writeToCache(String content) {
        // Each response overwrites the same file, so only the latest content is kept.
        String savePath = cachePath + "newsTitle";
        FileWriter write = null;
        try {
            write = new FileWriter(savePath);
            write.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run whether or not the write failed; IO errors in either place are
            // only printed.
            try {
                if (write != null) {
                    write.flush();
                    write.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 加载标题
     *
     * @param ctx
     */
    private void loadTitles(Context ctx) {
        // Clearing first keeps repeated initValue calls from duplicating titles.
        titleItems.clear();
        Resources res = ctx.getResources();
        String[] title = res.getStringArray(ResourceIds.ArrayRes.news_title_list);
        mVer = res.getString(ResourceIds.Str.news_title_default_var);
        mPara = res.getString(ResourceIds.Str.news_defalut_parar);
        if (title != null && title.length > 0) {
            NewsTitleItem item = null;
            for (int i = 0; i < title.length; i++) {
                item = new NewsTitleItem();
                item.title = title[i];
                titleItems.add(item);
            }

            // Reached only with at least one title, which keeps the division in notifyTitlesReady
            // from dividing by zero.
            notifyTitlesReady();

        } else {
            notifyTitlesFailed();
        }
    }

    /**
     * 通知标题和文本已经加载完毕
     */
    private void notifyTitlesReady() {
        int w = getScreenWidth();
        // Integer division: 1080 px over 4 titles gives 270, and over 7 titles gives 154, leaving
        // 2 px unused at the right.
        itemWidth = w / titleItems.size();
        drawText();

        if (titleItems != null && titleItems.size() > 0) {
            for (OnNewsTitleListener listener : listeners) {
                listener.notifyNewsTitleRequestFinish(titleItems.size());
            }
        } else {
            notifyTitlesFailed();
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 通知标题加载失败
     */
    private void notifyTitlesFailed() {
        for (OnNewsTitleListener listener : listeners) {
            // -1 is the failure value listeners receive instead of a count.
            listener.notifyNewsTitleRequestFinish(-1);
        }
    }

    /**
     * 绘制标题项
     *
     * @param parent
     * @param index
     * @param title
     * @param weight
     */
    private void drawTitleCell(ViewGroup parent, int index, String title, int weight) {
        TextView cell;
        // Cells are matched to titles by child position, so existing children are reused and only
        // missing ones are inflated; every child must be a TextView for the cast to hold.
        if (parent.getChildCount() > index) {
            cell = (TextView) parent.getChildAt(index);
        } else {
            cell = (TextView) LayoutInflater.from(getContext()).inflate(
                    ResourceIds.Layout2.news_title_item_cell, null);
            cell.setGravity(Gravity.CENTER);
            // The view id is set to the title index, which onClick reads back as the selected
            // index.
            cell.setId(index);
            cell.setOnClickListener(this);
            // The weight argument is used as a pixel width, fixed when the cell is first added;
            // later calls do not resize existing cells.
            parent.addView(cell, new LayoutParams(weight, LayoutParams.MATCH_PARENT));
        }
        if (index == selectedIndex) {
            cell.setTextColor(getResources().getColor(ResourceIds.ColorRes.title_bar_color));
        } else {
            cell.setTextColor(Color.rgb(30, 30, 30));
        }
        cell.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            // The id assigned in drawTitleCell doubles as the title index.
            int index = v.getId();
            v.requestFocus();
            selectedIndex = index;
            invalidate();
            for (OnNewsTitleListener listener : listeners) {
                listener.notifyNewsTitleOnClick(index);
            }
            // Runs after the listeners, so the selected cell's colour changes once they have been
            // told.
            drawText();

        }
    }

}
