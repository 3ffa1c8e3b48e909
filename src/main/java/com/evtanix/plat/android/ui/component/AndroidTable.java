/*
 * Paints a TableModel as a grid of text straight onto the canvas, with no child views. A model
 * arrives through setModel, setEqModel or updateModel, and the view then listens to it.
 * computeColWidths measures every value and header string to size the columns and spreads any
 * spare view width evenly across them. tableModelChanged repeats that, and requests a new layout
 * when the row count changes. onDraw paints an optional gradient background, then headers, cells
 * and grid lines, all sharing startRow, startCol and the lastRow and lastCol that the drawing
 * loops record. A click sends a request built from the model's page id and click info to the
 * application's request center.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.DataSource;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RequestMessage;
import unnamed.StyleableAttrs;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.TextUtil;

public class AndroidTable extends View implements DataSource,TableModelListener,EqView, View.OnClickListener {

    TableModel tableModel;
    /**
     * Content width of each column in pixels, without borders; null when there are no columns.
     */
    int[] colWidths;
    /**
     * Sum of all column widths plus one border per column and one closing border.
     */
    protected int totalColWidth;
    protected String description = "AndroidTable";

    /** 上次布局时的行数 */
    private int lastRowCount = 0;
    private final int initialOffset=0;
    /**
     * Height of a data row without its border line; updateCellSize only ever raises it, and
     * drawCells may overwrite it when verticalDecile is on.
     */
    int cellHeight;
    /** 每一列左右两边的空白区域宽度 */
    int colPadding=2,colPaddingTotal = colPadding*2;
    /** 每一行上下两边的空白区域宽度 */
    int rowPadding=10,rowPaddingTotal =rowPadding*2;
    /** 表格边框的宽度 */
    int borderLineWidth =1;
    /**
     * Snapshot of the model's size taken by computeColWidths; onDraw and the height and grid
     * calculations read these rather than asking the model.
     */
    private int rowCount=0,colCount=0;
    /** 是否显示表头 */
    boolean hasHeaders=false,
            /** 是否显示表格水平方向线 */
            showHorizontalLines=false,
            /** 是否显示表格垂直方向线 */
            showVerticalLines=false;
    Paint headersPaint=null,valuesPaint=null, borderPaint=null, fillPaint=null,
            backgroundPaint = null;
    /**
     * Narrowest a column may be: the width of "X" plus both column paddings.
     */
    private int defaultColWidth;
    /**
     * onDraw uses the larger of this and the header font height plus row padding.
     */
    private int headerHeight;
    /** 是否显示左边框 */
    private boolean showLeftBorder=false;
    /** 是否显示上边框 */
    private boolean showTopBorder=false;
    /** 请求的行数 */
    private int requestRows=0;
    /** 显示左侧圆角 */
    private boolean showLeftAngle=false;
    /** 显示右侧圆角 */
    private boolean showRightAngle=false;

    /**
     * When true and the rows do not fill the view height, drawCells stretches the row height so
     * the rows spread over the whole height.
     */
    private boolean verticalDecile=false;
    /**
     * First column painted; header, cell and vertical-line loops all start here.
     */
    int startCol = 0;

    /**
     * Last column and row reached by the most recent draw; drawGridLines sizes its lines from
     * lastRow.
     */
    private int lastCol = 0;
    int startRow = 0;
    private int lastRow = 0;

    /**
     * Recomputed at each onDraw from totalColWidth against the current width.
     */
    boolean tableFitsHorizontally = true;

    public AndroidTable(Context context) {
        this(context, null);
    }

    public AndroidTable(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AndroidTable(Context context, AttributeSet attr, int defStyle) {
        super(context, attr,defStyle);
        // The view is its own click listener; onClick sends the model's click info.
        setOnClickListener(this);
        // Paints must exist before the setters below, which write colors and sizes into them.
        initPaints();
        // The numbers passed to the getters are positions in the StyleableAttrs.ANDROID_TABLE
        // array, and the second argument is the value used when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attr,
                StyleableAttrs.ANDROID_TABLE);
        this.setHeadersColor(a.getColor(3, Color.WHITE));
        this.setValuesColor(a.getColor(11, Color.WHITE));
        this.setBorderLineColor(a.getColor(5,  0xff333333));
        this.setShowHorizontalTableLines(a.getBoolean(8, true));
        this.setShowVerticalTableLines(a.getBoolean(7, true));
        this.setShowLeftBorder(a.getBoolean(9,true));
        this.setShowTopBorder(a.getBoolean(10,true));
        this.setRowPadding(a.getInteger(14, rowPadding));
        this.setColPadding(a.getInteger(13, colPadding));
        this.setBorderLineWidth(a.getInteger(6, borderLineWidth));
        this.setRequestRows(a.getInteger(16, requestRows));
        this.setBgColor(a.getColor(17, Color.BLACK));
        this.setShowLeftAngle(a.getBoolean(18,false));
        this.setShowRightAngle(a.getBoolean(19,false));
        this.setVerticalDecile(a.getBoolean(20,false));
        // A size of 0 means the attribute is absent, so the 16px default from initPaints stays.
        int hdrFontSize =  a.getDimensionPixelOffset(4, 0);
        if (hdrFontSize>0)
            this.setHeadersFontSize(hdrFontSize);


        int cellFontSize = a.getDimensionPixelOffset(12, 0);
        if (cellFontSize > 0)
            this.setValuesFontSize(cellFontSize);

        a.recycle();
        // Run after fonts and paddings are set, so the default column width and row height reflect
        // the final values.
        updateCellSize();
        this.setHorizontalFadingEdgeEnabled(true);
        this.setVerticalFadingEdgeEnabled(true);
        this.setFadingEdgeLength(5);
    }
    /**
     * Sets the default paints: 16px white text for values and headers, a dark gray stroke for
     * borders and black for the background. The 1px view padding also fixes where the left and top
     * border lines are drawn.
     */
    private void initPaints() {
        valuesPaint = new Paint();
        valuesPaint.setAntiAlias(true);
        valuesPaint.setTextSize(16);
        valuesPaint.setColor(Color.WHITE);
        headersPaint = new Paint();
        headersPaint.setAntiAlias(true);
        headersPaint.setTextSize(16);
        headersPaint.setColor(Color.WHITE);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderLineWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xff333333);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setTextSize(16);
        backgroundPaint.setColor(Color.BLACK);
        this.setPadding(1, 1, 1, 1);
    }
    protected int computeHeight() {
        // Each row takes cellHeight plus its border, and one closing border is added. A header
        // adds font height, both row paddings and a border. With 3 rows, cellHeight 36 and border
        // 1 that is 3*37+1=112. A 19px header font and rowPadding 10 add 19+20+1, giving 152.
        int ret = rowCount * (cellHeight + borderLineWidth) + borderLineWidth;
        if (this.hasHeaders) {
            ret += (TextUtil.getFontHeight(headersPaint) + rowPaddingTotal+ borderLineWidth);
        }
        return ret;
    }

    @Override
    public int getDataStartPos() {
        return 0;
    }

    @Override
    public int getDataSize() {
        // Reports how many rows the data source should request, as set by setRequestRows or the
        // XML attribute.
        return requestRows;
    }

    @Override
    public EqModel getEqModel() {
        return tableModel;
    }

    @Override
    public void setEqModel(final EqModel model) {
        if (model != null && model instanceof TableModel) {
            this.setModel((TableModel) model);
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getClassType() {
        return 0;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    protected int getDefaultOffset() {
        return -1;
    }

    /** alignment: 0 左对齐, 1 居中, 2 右对齐 */
    int alignText(int x,int i,Paint p,int alignment){
        // Returns the drawText x for column i and sets the paint's alignment, which stays set for
        // later draws. With colWidths[i]=100, border 1, colPadding 2 and x=3: centre gives
        // 101/2+3-3=50, right gives 100+3-3=100. Left keeps x. Any other value leaves both x and
        // the paint unchanged.
        switch(alignment){
            case 0:
                p.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                p.setTextAlign(Paint.Align.CENTER);
                x=(colWidths[i]+borderLineWidth)/2+x-(borderLineWidth+colPadding);
                break;
            case 2:
                p.setTextAlign(Paint.Align.RIGHT);
                x=colWidths[i]+x-(borderLineWidth+colPadding);
                break;
        }
        return x;
    }

    void drawGridLines(Canvas canvas,int headerBottom,int l,int r) {
        if (this.isShowHorizontalTableLines() || this.isShowVerticalTableLines()) {
            // Height covered by the rows painted in the last draw, plus the header block when
            // headers are shown.
            int tableHeight =(lastRow-startRow+1) * (cellHeight + borderLineWidth);
            if(hasHeaders)tableHeight+=borderLineWidth+headerBottom;
            if(this.isShowVerticalTableLines()){
                int lineX = 0;
                // The single & evaluates both conditions every time. Lines are placed at each
                // column's right edge, and drawing stops once lineX reaches l.
                for(int i = this.startCol;i<colCount& lineX<l;i++) {
                    lineX =lineX + colWidths[i] + borderLineWidth;
                    canvas.drawLine(lineX, 0, lineX, tableHeight, borderPaint);
                    // 水平线只画到最后一条竖线
                    r = lineX;
                }
            }
            if (this.isShowHorizontalTableLines()){
                // onDraw passes the header height as headerBottom, so horizontal lines start just
                // below the header.
                int y = (this.hasHeaders ?0+headerBottom + borderLineWidth:0);
                for(int i = 0;i<=rowCount&y<=tableHeight;i++) {
                    canvas.drawLine(0, y, r, y, borderPaint);
                    y = y + cellHeight + borderLineWidth;
                    // A flagged row is followed by the same gap that drawCells leaves.
                    if(startRow+i<rowCount&&tableModel.getRowFlag(startRow+i)==1){
                        y += rowPadding/2+rowPadding/2;
                        tableHeight += rowPadding/2+rowPadding/2;
                    }
                }
            }
            // With both line sets on, the outer left and top edges are drawn at the view's padding
            // offset.
            if(this.isShowHorizontalTableLines() && this.isShowVerticalTableLines()){
                canvas.drawLine(this.getPaddingLeft(),0,this.getPaddingLeft(),tableHeight,borderPaint);
                canvas.drawLine(0,this.getPaddingTop(),r,this.getPaddingTop(),borderPaint);
            }
        }
        // The left and top borders are drawn on their own flags, whatever the grid-line settings.
        if(showLeftBorder||showTopBorder){
            int tableHeight =(lastRow-startRow+1) * (cellHeight + borderLineWidth);
            if(hasHeaders)tableHeight+=borderLineWidth+headerBottom;
            if(showLeftBorder){
                canvas.drawLine(this.getPaddingLeft(),0,this.getPaddingLeft(),tableHeight,borderPaint);
            }
            if(showTopBorder){
                canvas.drawLine(0,this.getPaddingTop(),r, this.getPaddingTop(),borderPaint);
            }
        }
    }

    boolean drawCells(Canvas canvas,int headerBottom,int b,boolean isEnd,int r,boolean haveMore,
                      int headerHeight){
        TextUtil.getFontHeight(valuesPaint);
        // Distance from the top of a line of text to its baseline, so text sits inside the row
        // instead of above it.
        int offset =  - (int) valuesPaint.ascent();
        // Stretch rows only when they underfill the height. With b=400, 5 rows, cellHeight 36 and
        // border 1: 185<400, so cellHeight becomes 400/5-1=79. The baseline moves to half the old
        // offset plus half the new height. The field keeps this new value after drawing.
        if(tableModel.getRowCount()*(this.cellHeight+borderLineWidth)<b&&verticalDecile){
            this.cellHeight = b/tableModel.getRowCount()-borderLineWidth;
            offset = offset/2+this.cellHeight/2;
        }
        for (int row=this.startRow;row<tableModel.getRowCount();row++) {
            lastRow = row;
            // x restarts at each row's left padding. y is computed from headerBottom, which this
            // loop advances by one row pitch per row.
            int x =borderLineWidth + colPadding;
            int y =headerBottom +rowPadding+borderLineWidth;
            for(int col=this.startCol;
                col<tableModel.getColCount();
                col++) {
                lastCol = col;
                int cellColor=tableModel.getCellColor(col, row);
                Object cellValue = tableModel.getCellValue(col, row);
                tableModel.getCellExtra(col,row);
                // The first column is left-aligned and every other column is right-aligned.
                int alignment = (col==0?0:2);
                // For the two page ids checked here, column 3 is left-aligned instead.
                if (tableModel.getPageId()==4393||tableModel.getPageId()==4456) {
                    if(col==3)alignment = 0;
                }
                int textX = alignText(x,col,valuesPaint,alignment);
                if (cellValue != null) {
                    String txt = cellValue.toString();
                    // For the same two pages, three-character text with a non-space first
                    // character and a space in the middle has that space doubled: "A B" becomes "A
                    // B".
                    if((tableModel.getPageId()==4393||tableModel.getPageId()==4456)
                            &&txt.length()==3&&!txt.substring(0,1).equals(" ")&&txt.substring(0,1)!=" "&&
                            (txt.substring(1,2).equals(" ")||txt.substring(1,2)==" ")&&txt.length()<4){
                        txt=txt.substring(0,1)+"  "+txt.substring(2);
                    }
                    valuesPaint.setColor(cellColor);
                    canvas.drawText(txt,textX,y+offset,valuesPaint);
                }
                x = x + colWidths[col] + borderLineWidth;
                // A row stops once the next column would start past r. An exact fit stops too, but
                // only overflow clears haveMore.
                if(x>r){haveMore = false;break;}else if(x==r)break;
            }
            headerBottom = headerBottom + cellHeight + borderLineWidth;
            // A row flagged 1 gets a full-width divider half a row padding below it, and the next
            // row starts another half padding lower. With rowPadding 10 the line is 5px down and
            // the next row 10px down.
            if(tableModel.getRowFlag(row)==1){
                int lineY = headerBottom+rowPadding/2;
                canvas.drawLine(0,lineY, getWidth(), lineY, borderPaint);
                headerBottom=rowPadding/2+lineY;
            }
            // Rows stop once the next row would start below b, the view height.
            if (headerBottom > b) {
                break;
            }
        }
        return haveMore;
    }

    /**
     * Centres each header in its column, starting at y=b plus row padding and border. It stops
     * after the column whose right edge passes r. It always returns false.
     */
    boolean drawHeaders(Canvas canvas,int b,int r,int headerHeight){
        boolean haveMore = false;
        if (this.hasHeaders) {
            int tabBottom = b + headerHeight;
            TextUtil.getFontHeight(headersPaint);
            int offset = - (int) headersPaint.ascent();
            int x = 0;
            int y = 0*borderLineWidth;
            x  += this.borderLineWidth;
            y += b;
            y +=rowPadding+ borderLineWidth;
            Object v;
            for (int i=startCol;i<tableModel.getColCount();
                 i++) {
                lastCol = i;
                v = tableModel.getHeader(i);
                int cellWidth = this.colWidths[i];
                if (v != null) {
                    headersPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(v.toString(), x +  cellWidth / 2, y + offset,
                            headersPaint);
                }
                x = x+ borderLineWidth + cellWidth;
                if(x>r)break;
            }
            tabBottom = tabBottom + borderLineWidth;
            haveMore=false;
        }
        return haveMore;
    }
    /**
     * Column widths start at defaultColWidth and grow to the widest value and then the widest
     * header, each plus both paddings. Spare view width is then shared evenly. Any change to
     * fonts, padding or the model must rerun this.
     */
    void computeColWidths() {
        if (this.tableModel != null) {
            rowCount = tableModel.getRowCount();
            colCount = tableModel.getColCount();
        }
        else {
            // Without a model, sizes drop to zero and headers are turned off.
            colCount = 0;
            rowCount = 0;
            hasHeaders = false;
        }
        // With no columns, colWidths becomes null and totalColWidth keeps its old value.
        if (colCount == 0) colWidths = null;
        else {
            colWidths = new int[colCount];
            int i;

            for (i = 0; i < colCount; i++)
                colWidths[i] = defaultColWidth;

            if (tableModel != null) {
                int cols = tableModel.getColCount(), cellWidth;
                int rows = tableModel.getRowCount();
                Object v;
                String text;

                for (i = 0; i < cols; i++) {
                    for (int j = 0; j < rows; j++) {
                    v = this.tableModel.getCellValue(i, j);
                    if (v != null) {
                        text = v.toString();
                            cellWidth = TextUtil.getTextWidth(
                                    valuesPaint, text)
                                    + colPaddingTotal;
                            if (cellWidth > colWidths[i])
                                colWidths[i] = cellWidth;
                        }
                    }
                }

                // hasHeaders is refreshed from the model on every recompute.
                this.hasHeaders = this.tableModel.hasHeaders();

                if (this.tableModel.hasHeaders()) {
                    for (i = 0; i < cols; i++) {
                        v = this.tableModel.getHeader(i);
                        if (v != null) {
                            text = v.toString();
                            cellWidth = TextUtil.getTextWidth(headersPaint,
                                    text)
                                    + colPaddingTotal;
                            if (cellWidth > colWidths[i])
                                colWidths[i] = cellWidth;
                        }
                    }
                }
            }

            totalColWidth = borderLineWidth;
            for (i = 0; i < colWidths.length; i++)
                totalColWidth += colWidths[i]
                        + borderLineWidth;

            // Before layout getWidth() is 0, so no widening happens then. With width 300, 3
            // columns and total 241, each column gains 59/3=19. The widths then sum to 298, yet
            // totalColWidth is set to 300.
            if (totalColWidth < getWidth()) {
                int nw = getWidth() - totalColWidth;
                nw /= colCount;
                for (i = 0; i < colWidths.length; i++)
                    colWidths[i] += nw;
                totalColWidth = getWidth();
            }

        }
    }

    void updateCellSize() {
        // Measuring "X" gives a width of one character as the floor for every column.
        defaultColWidth = TextUtil.getTextWidth(valuesPaint, "X")
                + colPaddingTotal;
        // Uses the larger of the font-based height and the current value. With a 19px font,
        // rowPadding 10 and cellHeight 0, this gives 39. A smaller font or padding never shrinks
        // rows.
        cellHeight = Math.max(TextUtil.getFontHeight(valuesPaint) + rowPaddingTotal,
                cellHeight);
    }

    public int getADJUEST_CELL_WIDTH() {
        return 0;
    }
    public int getBorderLineWidth() {
        return borderLineWidth;
    }

    public int getCellHeight() {
        // Returns the row pitch, the row height plus its border line.
        return cellHeight + borderLineWidth;
    }

    public int getColPadding() {
        return colPadding;
    }

    public int[] getColWidths() {
        return colWidths;
    }

    public int getRowPadding() {
        return rowPadding;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public int getTotalColWidth() {
        return totalColWidth;
    }

    public void invalidateTable() {
        // Skips the redraw until the view has a non-zero size, which covers the setter calls made
        // from the constructor.
        if (getWidth() > 0 && getHeight() > 0)
            invalidate();
    }

    public boolean isShowHorizontalTableLines() {
        return showHorizontalLines;
    }

    public boolean isShowVerticalTableLines() {
        return showVerticalLines;
    }

    public boolean isTableFitsHorizontally() {
        return tableFitsHorizontally;
    }

    public boolean moveAction(MotionEvent ev){
        return false;
    }
    public int measureHeight(int hintHeight) {
        return computeHeight();
    }

    public int measureWidth(int hintWidth) {
        // Adds one border per column, a closing border and the left and right padding to the
        // column widths. Widths 50 and 60, border 1 and padding 1 each side give 3+2+110=115.
        // Returns 0 without columns.
        int w = getWidth();
        if(colWidths==null)return 0;
        int l=0;
        l=borderLineWidth*colWidths.length+borderLineWidth+this.getPaddingLeft()+this.getPaddingRight();
        for(int colw:colWidths){
            l+=colw;
        }
        return l;
    }

    @Override
    public void onClick(View v){
        // Without a model a click does nothing. Otherwise the request carries the page id, type 1
        // and the model's current click info.
        if(tableModel!=null){
            CellClickInfo info = tableModel.getClickInfo();
            RequestMessage msg = new RequestMessage(tableModel.getPageId(),
                    1,info);
            AppContext.getInstance().getRequestCenter().sendRequest(msg);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
            int canvasw = getWidth();
            int canvash = getHeight();
            // onDraw only records whether the columns fit; it does not resize them.
            tableFitsHorizontally = totalColWidth <= canvasw;
            int cell_h_1 = canvash-1;
            int cell_w_1 = canvasw-1;
            int headerBottom = 0;
            // Header height is 0 when headers are hidden, so the cells start at the top.
            int headerHeight  = hasHeaders?Math.max(this.headerHeight,
                    TextUtil.getFontHeight(headersPaint) + rowPaddingTotal):0;
            // An empty or missing model paints nothing of the table; only super.onDraw runs.
            if (tableModel == null || rowCount == 0 || colCount == 0 ) {

            }else {
                int endWidth = 0;
                if(lastCol>=(colCount-1)){
                    for(int i=this.startCol;i<=lastCol&&i<colCount;i++){
                        endWidth+=colWidths[i];
                    }
                }
                // The gradient background is drawn only when a non-black background is set and at
                // least one rounded side is on. A left-rounded table shades from top-left to
                // bottom-right; otherwise it shades from bottom-left to top-right.
                if(backgroundPaint.getColor()!=Color.BLACK&&(showLeftAngle||showRightAngle)){
                    LinearGradient gradient = null;
                    if(showLeftAngle){
                        gradient = new LinearGradient(0,0,canvasw,canvash,0xff8a8a8a,
                                0xffc1c1c1,Shader.TileMode.CLAMP);
                    }else if(showRightAngle){
                        gradient = new LinearGradient(0,canvash,canvasw,0,0xffc1c1c1,
                                0xff8a8a8a,Shader.TileMode.CLAMP);
                    }
                    backgroundPaint.setShader(gradient);
                    // Corner radius 12 matches the 12px strips drawn below to square off the side
                    // that is not rounded. When both sides are rounded, neither strip is drawn.
                    canvas.drawRoundRect(new RectF(0,0,canvasw,canvash),12,12,backgroundPaint);
                    // 不显示圆角的一侧画成直角
                    if(!showLeftAngle) {
                        canvas.drawRect(0,0,12,canvash,backgroundPaint);
                    } else{
                        if(!showRightAngle) {
                            canvas.drawRect(canvasw-12,0,canvasw,canvash,backgroundPaint);
                        }
                    }
                }
                // Headers are drawn from y=0. Cells start below header height plus one border.
                // Grid lines are drawn last, over the text.
                boolean haveMore = drawHeaders(canvas,headerBottom,canvasw,headerHeight);
                headerBottom = headerBottom + borderLineWidth +headerHeight;
                drawCells(canvas, headerBottom, canvash, true,
                        canvasw,haveMore,headerHeight);
                drawGridLines(canvas,headerHeight,this.getWidth(),canvasw);
            }
            super.onDraw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // EXACTLY uses the spec size. Every other mode uses the content size from the table as
            // it is, without limiting it to the spec size.
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int w;
            if (widthMode == MeasureSpec.EXACTLY) {
                w = widthSize;
            } else {
                w = measureWidth(widthSize);
            }
            int h;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                h = heightSize;
            } else {
                h = measureHeight(heightSize);
            }
            // When both computed sizes equal the spec sizes, the base View measurement is used
            // instead.
            if (h == heightSize && w == widthSize) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }else{
                setMeasuredDimension(w,h);
            }
        }


        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Redraws at the new size; the column widths are not recomputed here.
            invalidateTable();
            super.onSizeChanged(w, h, oldw, oldh);
        }
        public void setBgColor(int bgColor){
            backgroundPaint.setColor(bgColor);
        }
        public void setBorderLineColor(int c) {
            this.borderPaint.setColor(c);
        }
        public void setBorderLineWidth(int borderLineWidth) {
            // Both the stroke and the column totals depend on the border width, so both are
            // updated.
            this.borderLineWidth = borderLineWidth;
            borderPaint.setStrokeWidth(borderLineWidth);
            computeColWidths();
            invalidateTable();
        }

        public void setColPadding(int colPadding) {
            this.colPadding = colPadding;
            // Padding feeds the default column width and every measured cell width, so sizes are
            // recomputed.
            colPaddingTotal = colPadding * 2;
            updateCellSize();
            computeColWidths();
            invalidateTable();
        }
    public void setColWidths(int[] colWidths) {
        this.colWidths = colWidths;
    }
    public void setDefaultCellHeight(int newHeight) {
        // updateCellSize then raises this to at least the font height plus row padding.
        this.cellHeight = newHeight;
        updateCellSize();
    }

    public void setHeadersColor(int hdrTextColor) {
            headersPaint.setColor(hdrTextColor);
        }

        public void setHeadersFontSize(float hdrFontSize) {
            // Non-positive or unchanged sizes are ignored. Header widths take the new size only at
            // the next computeColWidths.
            if (hdrFontSize> 0 &&
                    headersPaint.getTextSize()!= hdrFontSize) {
                headersPaint.setTextSize(hdrFontSize);
                invalidateTable();
            }
        }

        public void setModel(TableModel tableModel) {
            // The old model is detached first. If the checks below throw, the view keeps its old
            // model but stops listening to it.
            if (this.tableModel != null)
                this.tableModel.removeTableModelListener(this);
            if (tableModel == null)
                throw new IllegalArgumentException();
            if (tableModel != null) {
                if (tableModel.getRowCount() < 0)
                    throw new IllegalArgumentException();

                if (tableModel.getColCount() < 0)
                    throw new IllegalArgumentException();

                tableModel.addTableModelListener(this);

            }
            this.tableModel = tableModel;
            computeColWidths();
            // A layout is requested only when the row count changes, since the measured height
            // depends on rows. Other changes just redraw.
            if (this.rowCount != this.lastRowCount) {
                this.lastRowCount = this.rowCount;
                requestLayout();
            }
            invalidateTable();
        }

        public void setRequestRows(int requestRows){
            this.requestRows = requestRows;
        }
        public void setRowPadding(int rowPadding) {
            this.rowPadding = rowPadding;
            // Row padding sets the minimum row height through updateCellSize; existing taller rows
            // do not shrink.
            rowPaddingTotal = rowPadding * 2;
            updateCellSize();
            computeColWidths();
            invalidateTable();
        }
        public void setShowHorizontalTableLines(boolean b) {
            if (this.showHorizontalLines != b) {
                this.showHorizontalLines = b;
                invalidateTable();
            }
        }
        public void setShowLeftAngle(boolean fl){
            if(this.showLeftAngle!=fl){
                this.showLeftAngle=fl;
                invalidateTable();
            }
        }
        public void setShowLeftBorder(boolean showLeftBorder){
            if(this.showLeftBorder!=showLeftBorder){
                this.showLeftBorder=showLeftBorder;
                invalidateTable();
            }
        }
        public void setShowRightAngle(boolean fl){
            if(this.showRightAngle!=fl){
                this.showRightAngle=fl;
                invalidateTable();
            }
        }

        public void setShowTopBorder(boolean show){
            if(this.showTopBorder!=show){
                this.showTopBorder=show;
                invalidateTable();
            }
        }

    public void setShowVerticalTableLines(boolean b) {
        if (this.showVerticalLines != b) {
            this.showVerticalLines = b;
            invalidateTable();
        }
    }

    public void setValuesColor(int cellTextColor) {
            valuesPaint.setColor(cellTextColor);
        }
        public void setValuesFontSize(float cellFontSize) {
            // Value text drives row height and column widths, so both are recomputed before the
            // redraw.
            if ((cellFontSize > 0) && valuesPaint.getTextSize() != cellFontSize) {
                valuesPaint.setTextSize(cellFontSize);
                updateCellSize();
                computeColWidths();
                invalidateTable();
            }
        }
    public void setVerticalDecile(boolean verticalDecile){
        if(this.verticalDecile!=verticalDecile){
            this.verticalDecile=verticalDecile;
            invalidateTable();
        }
    }
    @Override
    public void tableModelChanged(TableModel model) {
        // Notifications from any model other than the current one are ignored.
        if (model == tableModel){
            computeColWidths();
            if (this.rowCount != this.lastRowCount) {
                this.lastRowCount = this.rowCount;
                requestLayout();
            }
            invalidateTable();
        }
    }

    @Override
    public void updateModel(EqModel model) {
        // The model must be non-null. An invalid model is dropped and the table keeps showing the
        // previous data.
        if(model.isValid()){
            setEqModel(model);
        }
    }

}
