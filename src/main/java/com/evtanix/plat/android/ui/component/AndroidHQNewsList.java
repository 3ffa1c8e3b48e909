/*
 * Shows up to ten news rows, each an AndroidHQNewsItem followed by a one-pixel divider, in a
 * vertical LinearLayout built from a NewsListModel. setEqModel registers this view as the model's
 * change listener and rebuilds the rows at once. Later changes arrive through listModelChanged,
 * which only posts a HANDLER_UPDATE message to a NewsListHandler built around this view. onMeasure
 * fixes the height from the model's item count. A tap on a row gathers every item's sub text, the
 * tapped row's id and the list's extra into a JumpParam and dispatches it as a RequestMessage for
 * the model's frame.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqModelList;
import unnamed.EqView;
import unnamed.IntList;
import unnamed.JumpParam;
import unnamed.ListModelChangeListener;
import unnamed.Logger;
import unnamed.NewsItemModel;
import unnamed.NewsListHandler;
import unnamed.NewsListModel;
import unnamed.RequestMessage;
import unnamed.StyleableAttrs;

public class AndroidHQNewsList extends LinearLayout implements View.OnClickListener, EqView, ListModelChangeListener {

    private Context context;

    /** 处理更新UI的Handler */
    private NewsListHandler handler;
    public static final int HANDLER_UPDATE = 1;
    /**
     * Zero-length array used only as the monitor held while listModelChanged posts its message.
     */
    public final byte[] updateKey = new byte[0];

    /** 最大条目数量 */
    private int maxItemCount = 10;

    /** 模型 */
    private NewsListModel listModel;

    /** line height */
    private float lineHeight = 45;

    /** item title size */
    private float itemTitleSize = 16;

    /** item source size */
    private float itemSourceSize = 14;

    public AndroidHQNewsList(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AndroidHQNewsList(Context context) {
        super(context);

        init(context, null);
    }

    public static NewsListModel getListModel(AndroidHQNewsList list) {
        return list.listModel;
    }

    /**
     * 清空原有条目数，并且使用model刷新条目数据
     */
    private void refreshItems() {
        // Rows come from the display list, capped at maxItemCount. An empty list returns before
        // removeAllViews, so the previous rows stay on screen. Example: 14 entries give 10 rows,
        // which makes 20 children alternating row and divider.
        EqModelList items = listModel.getDisplayList();
        // set count
        int addCount = items.size();
        if (addCount > 0) {

            addCount = addCount >= maxItemCount ? maxItemCount : addCount;

            // remove all first
            this.removeAllViews();

            for (int i = 0; i < addCount; i++) {
                EqModel tmpModel = items.get(i);
                // The index still advances past skipped entries, so row ids keep their position in
                // the display list and can have gaps.
                if (!(tmpModel instanceof NewsItemModel)) {
                    continue;
                }

                NewsItemModel newsItemModel = (NewsItemModel) tmpModel;
                addItem(newsItemModel, i);
            }
        }
    }

    /**
     * 添加一个item，从model构造新的子组件，并且添加到该组件，id是该组件的编号 每个条目是组件id，后面是分割线id
     * 
     * @param eqModel the model of the item
     * @param id the id of the model.
     */
    private void addItem(NewsItemModel eqModel, int id) {
        AndroidHQNewsItem item = new AndroidHQNewsItem(context);
        // Each row is full width and lineHeight tall, truncated to whole pixels. The id set next
        // is what onClick later reports as the selected index.
        item.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getLineHeight()));
        item.setId(id);
        item.setTitleTextSize(AndroidHQNewsList.this.getItemTitleSize());
        item.setSourceTextSize(AndroidHQNewsList.this.getItemSourceSize());

        // All rows share this list as their click listener, and onClick tells them apart by id.
        item.setOnClickListener(this);

        item.setBackgroundResource(android.R.drawable.list_selector_background);
        item.setEqModel(eqModel);

        // Child layout: each row is appended, followed by its divider.
        addView(item);

        // set divider
        View divider = new View(context);
        divider.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(android.R.drawable.divider_horizontal_dark);

        addView(divider);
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
    public NewsListModel getEqModel() {
        return listModel;
    }

    public float getItemSourceSize() {
        return itemSourceSize;
    }

    public float getItemTitleSize() {
        return itemTitleSize;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    @Override
    public String getReqStr() {
        return null;
    }

    /**
     * init
     * 
     * @param context
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        // Attribute indexes 0, 1 and 2 give the line height, item title size and item source size.
        // Each falls back to the field's default when absent. The TypedArray is recycled once it
        // has been read.
        TypedArray styleable = context.obtainStyledAttributes(attrs, StyleableAttrs.AndroidHQNewsList);
        setLineHeight(styleable.getDimension(0, lineHeight));
        setItemTitleSize(styleable.getDimension(1, itemTitleSize));
        setItemSourceSize(styleable.getDimension(2, itemSourceSize));
        styleable.recycle();

        this.context = context;

        // Messages sent by listModelChanged go to this handler, so it must be created before a
        // model is set.
        handler = new NewsListHandler(this);
    }

    @Override
    public void listModelChanged(EqModelList modelList) {
        Logger.d("EQNewsHolder", "HANDLER_UPDATE()");
        // The view tree is not touched here; the changed list only travels in a message to the
        // handler, which does its work on its own looper's thread.
        synchronized (updateKey) {
            Message msg = new Message();
            msg.what = HANDLER_UPDATE;
            msg.obj = modelList;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {

        if (listModel == null) {
            return;
        }

        if (!(v instanceof AndroidHQNewsItem)) {
            return;
        }

        // Every entry of the full item list is cast to NewsItemModel, so the list must hold only
        // those; their sub texts are collected in list order.
        EqModelList eqNewsItemModels = listModel.getItemList();
        if (eqNewsItemModels == null) {
            return;
        }

        IntList content = new IntList();
        for (int i = 0; i < eqNewsItemModels.size(); i++) {
            content.add(((NewsItemModel) eqNewsItemModels.get(i)).getSubText());
        }

        JumpParam requestDataHandler = new JumpParam();

        // The tapped row's id, which is its index in the display list, becomes the selected index.
        requestDataHandler.setSelectedIndex(v.getId());
        requestDataHandler.setItemList(content);
        requestDataHandler.setExtra(listModel.getItemList().getExtra());
        requestDataHandler.setFlag(true);

        // The request is built for the model's frame id with the fixed argument 1 and handed to
        // the app-wide dispatcher.
        RequestMessage msg = new RequestMessage(listModel.getFrameId(), 1, requestDataHandler);

        // send msg to jump to the page to get the data.
        AppContext.getInstance().getMessageDispatcher().dispatch(msg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // set the height to item count * (line height + 1)
        int height = (int) lineHeight;
        if (listModel != null) {
            // The count comes from the full item list, not the display list that refreshItems
            // uses, and is capped at maxItemCount. Example: lineHeight 45 and 12 items give
            // min(12, 10) = 10 and a height of 46 * 10 = 460. With no model the height is one
            // line, 45.
            int count = Math.min(listModel.getItemList().size(), maxItemCount);

            // 每一个子条目占(lineHeight+1)
            height = height + 1;

            height = height * count;

            Logger.log("zyh---OnMeasure", "count=" + count + "," + "h=" + height);
        }
        Logger.d("AndroidHQNewsList", "h:" + height);
        // EXACTLY forces this height whatever the parent offered; the width spec passes through
        // unchanged.
        int heightSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightSize);
    }

    @Override
    public void setDescription(String descrip) {
    }

    @Override
    public void setEqModel(EqModel model) {
        // The listener is registered before the first refresh. Other model types are ignored.
        if (model instanceof NewsListModel) {
            listModel = (NewsListModel) model;

            listModel.setListener(this);
            // initiatively set data to the view
            refreshItems();
        }

    }

    public void setItemSourceSize(float itemSourceSize) {
        this.itemSourceSize = itemSourceSize;
    }

    public void setItemTitleSize(float itemTitleSize) {
        this.itemTitleSize = itemTitleSize;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void updateModel(EqModel model) {
        // Only a model flagged as changed is applied again, which registers the listener again and
        // rebuilds every row.
        if (model.isChanged()) {
            setEqModel(model);
        }
    }

}
