/*
 * Hosts a horizontally scrolling strip of three equal-width pages whose position picks one of
 * three order types, and reveals input fields by narrowing cover views as the strip moves. Drags,
 * flings and taps on a cover all end in scrollContentTo. That method keeps each move within one
 * page of the page held at touch-down, scrolls the strip, and has layoutBlurViews resize the
 * covers, set currentPage and clear inputs that become covered. Flings are stepped in
 * computeScroll, which snaps to a page boundary when needSettle is set.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CustomKeyboard;

public class LinkageView extends LinearLayout implements View.OnClickListener {
    /**
     * Both arrays are indexed by currentPage, so their order must follow the page order of the
     * strip; layoutBlurViews only ever sets currentPage to 0, 1 or 2.
     */
    private static final String[] weituoTypes = {"dingjiaweituo", "chengjiaoqueren", "hubaochengjiao"};
    private static final String[] cbasWeituoTypes = {"okdingjia", "okcjqr", "okhubao"};
    private View scrollParentView,scrollView,itemView1;
    private EditText yuedingEdit,xiweiEdit,gudongEdit;
    private View yuedingBlurView,xiweiBlurView,gudongBlurView,yuedingBianhaoView;
    private VelocityTracker velocityTracker;
    /**
     * The touch position and strip offset are captured at ACTION_DOWN, and every later move is
     * measured from them rather than from the previous event.
     */
    float downX = 0;
    float downY = 0;
    int startScrollX = 0;
    private Scroller scroller;
    /**
     * dragging turns true only once a move passes the mostly-horizontal test; needSettle asks
     * computeScroll to snap to a page after the current fling ends, and is set by drags and by
     * cover taps.
     */
    private boolean dragging;
    private boolean needSettle;
    private int currentPage = 0;//当前页 0:定价委托 1:成交确认 2:互报成交
    /**
     * scrollContentTo uses this to keep any single gesture or fling within one page of where it
     * started.
     */
    private int downPage = 0;//按下时的page
    protected CustomKeyboard softKeyboard;
    public LinkageView(Context context) {
        super(context);
    }

    public LinkageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the child views by id and routes taps on each cover view to onClick; the Scroller
     * created here drives fling().
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollParentView = findViewById(R.id.scroll_view_parent);
        scrollView = findViewById(R.id.scroll_view);
        itemView1 = findViewById(R.id.item_view1);
        yuedingEdit = (EditText) findViewById(R.id.yuedinghao_edit);
        xiweiEdit = (EditText) findViewById(R.id.xiweihao_edit);
        gudongEdit = (EditText) findViewById(R.id.gudonghao_edit);
        gudongBlurView = findViewById(R.id.gudonghao_blur_view);
        gudongBlurView.setOnClickListener(this);
        xiweiBlurView = findViewById(R.id.xiweihao_blur_view);
        xiweiBlurView.setOnClickListener(this);
        yuedingBlurView = findViewById(R.id.yuedinghao_blur_view);
        yuedingBlurView.setOnClickListener(this);
        yuedingBianhaoView = findViewById(R.id.yueding_bianhao);
        scroller = new Scroller(getContext());
    }


    /**
     * If the strip has not been measured yet, scrollContentTo returns early and the position is
     * not restored.
     */
    public void onForeground(boolean isBuyView) {
        applyTheme(isBuyView);
        scrollToCurrentPage();
    }


    /**
     * Once laid out, scrolling to 0 makes layoutBlurViews cover and empty all three inputs, since
     * 0 is below its 5-pixel threshold.
     */
    public void onBackground() {
        currentPage = 0;
        downPage = 0;
        scrollContentTo(0);
    }

    /**
     * This must be called before the strip is scrolled after layout, because layoutBlurViews
     * queries this keyboard whenever it covers an input.
     */
    public void setSoftkeyBoard(CustomKeyboard softKeyboard) {
        this.softKeyboard = softKeyboard;
        softKeyboard.registerInputField(new CustomKeyboard.KeyboardField(yuedingEdit,9));
        softKeyboard.registerInputField(new CustomKeyboard.KeyboardField(xiweiEdit,9));
        softKeyboard.registerInputField(new CustomKeyboard.KeyboardField(gudongEdit,0));
    }

    private void scrollToCurrentPage() {
        scrollTo(currentPage);
    }

    /**
     * Buy and sell differ only in the input background drawable; every other color and drawable
     * comes from the same theme lookups for both sides.
     */
    private void applyTheme(boolean isBuyView) {
        scrollParentView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.stock_option_date_unselect_bg));
        int textColorNormal = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColorLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ((TextView)findViewById(R.id.item_view1)).setTextColor(textColorNormal);
        ((TextView)findViewById(R.id.item_view2)).setTextColor(textColorNormal);
        ((TextView)findViewById(R.id.item_view3)).setTextColor(textColorNormal);
        View yuedingBianhao = findViewById(R.id.yueding_bianhao);
        View xiWeiBianhao = findViewById(R.id.xieweihao);
        View guDongBianhao = findViewById(R.id.gudonghao);
        if (isBuyView){
            yuedingBianhao.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            xiWeiBianhao.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            guDongBianhao.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        }else{
            yuedingBianhao.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            xiWeiBianhao.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            guDongBianhao.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        xiweiBlurView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.linkage_blur_bg_color));
        yuedingBlurView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.linkage_blur_bg_color));
        gudongBlurView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.linkage_blur_bg_color));

        ((TextView)findViewById(R.id.gudonghao_title)).setTextColor(textColorLight);
        ((TextView)findViewById(R.id.yuedingbiaohao_title)).setTextColor(textColorLight);
        ((TextView)findViewById(R.id.xieweihao_title)).setTextColor(textColorLight);
        yuedingEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        yuedingEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        xiweiEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        xiweiEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        gudongEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        gudongEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((ImageView)findViewById(R.id.arrow_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.xsb_arrow_bg));
    }

    /**
     * Every event is fed to one VelocityTracker that is kept for the view's life. A down inside
     * the scroll parent records the start point, start offset and current page; a down outside
     * returns whatever the default handler returns. All other events handled here return true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // The point is tested against the rectangle that getFocusedRect reports for the
                // scroll parent.
                if (!isPointInScrollParent((int)x,(int)y)){
                    return super.onTouchEvent(event);
                }
                downPage = currentPage;
                downX = x;
                downY = y;
                startScrollX = scrollView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                handleDragMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                break;
        }
        return true;
    }

    /**
     * A move counts as a drag only when the horizontal distance is more than twice the vertical
     * one, e.g. 30 across and 10 down passes (30 > 20) but 30 across and 20 down does not.
     * Dragging right lowers the offset: +40 from a start of 300 gives 260. Results are clamped to
     * 0..getMaxCanScrollX().
     */
    private void handleDragMove(float x, float y) {
        int xDiff = (int) (x - downX);
        int yDiff = (int) (y- downY);
        if (Math.abs(xDiff) > Math.abs(yDiff* 2) ) {
            needSettle = true;
            dragging = true;
            if (xDiff > 0) {//向右拖拽
                int scrollTo = startScrollX - xDiff;
                scrollContentTo(Math.max(0, scrollTo));
            } else {//向左拖拽
                scrollContentTo(Math.min((startScrollX - xDiff), getMaxCanScrollX()));
            }
        }
    }
    /**
     * Velocity is in pixels per 500 ms because of the 500 passed to computeCurrentVelocity. Below
     * the last page the strip is flung with the negated velocity, since a finger moving left gives
     * a negative velocity but must raise the offset. At the last page it snaps directly.
     */
    private void finishDrag(){
        if (dragging) {
            dragging = false;
            final VelocityTracker velocityTracker = this.velocityTracker;
            velocityTracker.computeCurrentVelocity(500);
            int xVelocity = (int)velocityTracker.getXVelocity();
            if (isScrollBeforeMax()) {
                fling(-xVelocity);
            }else {
                // Snap rule, shared with computeScroll: with pages 300 wide and offset 470,
                // sx_page is 1 and the remainder 170 exceeds 150, so the target is 600; a
                // remainder of 150 or less stays at 300.
                int sx_page = scrollView.getScrollX()/itemView1.getWidth();
                if ((scrollView.getScrollX()-sx_page*itemView1.getWidth())>itemView1.getWidth()/2){
                    scrollContentTo(Math.min((sx_page+1)*itemView1.getWidth(), getMaxCanScrollX()));
                }else{
                    scrollContentTo(Math.min((sx_page)*itemView1.getWidth(), getMaxCanScrollX()));
                }

            }
        }
    }

    /**
     * Goes through scrollContentTo, so the jump is limited to one page from downPage and is
     * dropped before layout; page 2 maps to the maximum offset.
     */
    public void scrollTo(int page){
        scrollContentTo(page*itemView1.getWidth());
    }

    public void setYueDingHao(String yueDingHao) {
        yuedingEdit.setText(yueDingHao);
    }

    public String getYueDingHao() {
        return yuedingEdit.getText().toString();
    }

    public void setXiWeiHao(String xiWeiHao) {
        xiweiEdit.setText(xiWeiHao);
    }

    public String getXiWeiHao() {
        return xiweiEdit.getText().toString();
    }

    public String getGuDongHao() {
        return gudongEdit.getText().toString();
    }


    /**
     * Returns the type for the page last set by layoutBlurViews; currentPage is not changed while
     * the strip sits strictly between pages 1 and 2.
     */
    public String getWeiTuoType(){
        return weituoTypes[currentPage];
    }

    public String getCBASWeituoType(){
        return  cbasWeituoTypes[currentPage];
    }

    /**
     * Starts a fling from the current offset, bounded to 0..getMaxCanScrollX(); invalidate leads
     * to computeScroll, which applies each step.
     */
    public void fling(int velocityX){
        scroller.fling(scrollView.getScrollX(),0,velocityX,0, 0, getMaxCanScrollX(),0,0);
        invalidate();
    }
    /**
     * Runs during drawing. While the Scroller still runs, each step moves the strip and requests
     * another frame. After it stops and no drag is active, a pending needSettle snaps once using
     * the same half-page rule as finishDrag.
     */
    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()){//fling未结束时继续滚动
            applyFlingStep();
        }else if(!dragging) {
            if (needSettle){
                needSettle = false;
                int sx_page = scrollView.getScrollX()/itemView1.getWidth();
                if ((scrollView.getScrollX()-sx_page*itemView1.getWidth())>itemView1.getWidth()/2){
                    scrollContentTo(Math.min((sx_page+1)*itemView1.getWidth(), getMaxCanScrollX()));
                }else{
                    scrollContentTo(Math.min((sx_page)*itemView1.getWidth(), getMaxCanScrollX()));
                }
            }
        }
    }

    private void applyFlingStep(){
        scrollContentTo(scroller.getCurrX());
        postInvalidate();
    }

    private boolean isScrollBeforeMax() {
        return scrollView.getScrollX() < getMaxCanScrollX();
    }

    private boolean isPointInScrollParent(int x,int y){
        Rect scrollParentRect = new Rect();
        scrollParentView.getFocusedRect(scrollParentRect);
        return scrollParentRect.contains(x,y);
    }

    /**
     * Every strip movement goes through here. Nothing happens until both the page view and the
     * first input have a measured width, so earlier calls are dropped, not queued. The target is
     * then kept within one page of downPage: with pages 300 wide and downPage 0, 450 becomes 300;
     * with downPage 2, 150 becomes 300.
     */
    private void scrollContentTo(int dstScrollX) {
        int itemViewWidth = itemView1.getWidth();
        int yuedingBlurViewWidth = yuedingBianhaoView.getWidth();
        if (itemViewWidth <= 0
                || yuedingBlurViewWidth <= 0){
            return;
        }

        if ((downPage*itemViewWidth -dstScrollX)> itemViewWidth){
            dstScrollX = itemViewWidth*(downPage-1);
        }else if((dstScrollX-downPage*itemViewWidth)> itemViewWidth){
            dstScrollX = itemViewWidth*(downPage+1);
        }
        scrollView.scrollTo(dstScrollX,scrollView.getScrollY());
        layoutBlurViews(dstScrollX,itemViewWidth,yuedingBlurViewWidth);
    }

    /**
     * Fresh MATCH_PARENT params are built on each call, and one params object is shared by the
     * first two covers, so they always have the same width. Below one page, page 0 is selected and
     * both shrink together: with a page of 300, a cover of 200 and offset 150, the ratio is 0.5
     * and the width is 100.
     */
    private void layoutBlurViews(int dstScrollX,int itemViewWidth,int yuedingBlurViewWidth) {
        ViewGroup.LayoutParams yuedingBlurParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams xiweiBlurParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        if (dstScrollX < itemViewWidth*2){
            double offset = ((double)dstScrollX/(double) itemViewWidth);

            double yuedingBlurWidth =(yuedingBlurViewWidth - offset * ((double) yuedingBlurViewWidth));
            // Between pages 1 and 2, only the third cover shrinks, across the span from one page
            // to the maximum: at offset 450 of 600 its width is 200 - 0.5 × 200 = 100. currentPage
            // keeps its previous value here.
            if (dstScrollX > itemViewWidth){
                int width = (int) (yuedingBlurViewWidth - ((dstScrollX-itemViewWidth)*1.0/(getMaxCanScrollX()-itemViewWidth))*yuedingBlurViewWidth);
                xiweiBlurParams.width = width;
                gudongBlurView.setLayoutParams(xiweiBlurParams);
                yuedingBlurParams.width = 0;
                yuedingBlurView.setLayoutParams(yuedingBlurParams);
                xiweiBlurView.setLayoutParams(yuedingBlurParams);
            }else if (dstScrollX < itemViewWidth){
                currentPage = 0;
                yuedingBlurParams.width = (int)yuedingBlurWidth;
                yuedingBlurView.setLayoutParams(yuedingBlurParams);
                xiweiBlurView.setLayoutParams(yuedingBlurParams);
                // The third input stays fully covered.
                xiweiBlurParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                gudongBlurView.setLayoutParams(xiweiBlurParams);
                // Covering the third input also empties it and drops its focus, and hides the
                // keyboard if it was editing that field.
                gudongEdit.setText("");
                gudongEdit.clearFocus();
                if (softKeyboard.getCurrentEditText() == gudongEdit){
                    softKeyboard.hide();
                }
                // Within 5 pixels of the start, the strip counts as fully back on page 0, so the
                // first two inputs are emptied and unfocused as well.
                if (dstScrollX <5){
                    yuedingEdit.setText("");
                    yuedingEdit.clearFocus();
                    xiweiEdit.setText("");
                    xiweiEdit.clearFocus();
                    if (softKeyboard.getCurrentEditText() == xiweiEdit || softKeyboard.getCurrentEditText() == yuedingEdit){
                        softKeyboard.hide();
                    }
                }
            }else{
                // This branch is reached only when the offset equals exactly one page width; -1 is
                // the value of MATCH_PARENT, so the third input is fully covered and cleared as on
                // page 0.
                currentPage = 1;
                yuedingBlurParams.width = 0;
                yuedingBlurView.setLayoutParams(yuedingBlurParams);
                xiweiBlurView.setLayoutParams(yuedingBlurParams);
                xiweiBlurParams.width = -1;
                gudongBlurView.setLayoutParams(xiweiBlurParams);
                gudongEdit.setText("");
                gudongEdit.clearFocus();
                if (softKeyboard.getCurrentEditText() == gudongEdit){
                    softKeyboard.hide();
                }
            }
        }else{
            // At two page widths or more, every cover drops to zero width and page 2 is selected.
            currentPage = 2;
            yuedingBlurParams.width = 0;
            yuedingBlurView.setLayoutParams(yuedingBlurParams);
            xiweiBlurView.setLayoutParams(yuedingBlurParams);
            xiweiBlurParams.width = 0;
            gudongBlurView.setLayoutParams(xiweiBlurParams);
        }
    }

    /**
     * The strip holds three pages, so the last one starts at twice the page width.
     */
    private int getMaxCanScrollX(){
        return  itemView1.getWidth()*2;
    }

    /**
     * Tapping any cover flings the strip forward with a velocity of half the window width and sets
     * needSettle, so it snaps to a page when the fling stops; scrollContentTo keeps the result
     * within one page of downPage.
     */
    @Override
    public void onClick(View v) {
        if (v == xiweiBlurView || v == yuedingBlurView || gudongBlurView == v){
            xiweiBlurView.requestFocus();
            needSettle = true;
            fling(HexinUtils.getWindowWidth()/2);
        }
    }
}
