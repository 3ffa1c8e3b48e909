/*
 * Configures a MarketTableBase market table. It supplies the function and request ids, the column
 * ids used for default, secondary and special sorting and for names, and the row-range text
 * appended to each request. formatValue reshapes only the JINZHI column, and row clicks do
 * nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class OpenEndedFundTable extends MarketTableBase
{
    /**
     * Column ids shared with the base class; the sort and name getters below return these.
     */
    public static final int CODE      = 34561;
    public static final int NAME      = 34563;
    public static final int JINZHI    = 34564;
    public static final int ZHENGZHI  = 34567;
    public static final int ZHENGFU   = 34568;
    
    public OpenEndedFundTable(Context context)
    {
        super(context);
    }
    
    public OpenEndedFundTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public OpenEndedFundTable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected int getFunctionId()
    {
        return 2272;
    }
    
    @Override
    protected int getDefaultSortId()
    {
        return ZHENGFU;
    }
    
    @Override
    protected int getSecondarySortId()
    {
        return ZHENGZHI;
    }
    
    @Override
    protected int getNameColumnId()
    {
        return NAME;
    }
    
    @Override
    protected int getSpecialSortId()
    {
        return JINZHI;
    }
    
    @Override
    protected int getRequestId()
    {
        return 1300;
    }
    
    @Override
    protected String formatValue(String value, int columnId)
    {
        switch (columnId)
        {
            case JINZHI:
                // Cuts JINZHI to three decimals and keeps at most two integer digits: "12345.6789"
                // becomes "12345.678" and then "45.678", while "1.2" is padded to "1.200". Text
                // without a dot, or starting with one, is returned as given.
                int index = value.indexOf(".");
                if (index > 0)
                {
                    // 保留三位小数，不足时补0
                    if (index + 4 <= value.length())
                    {
                        value = value.substring(0, index + 4);
                    }
                    else
                    {
                        // Pads to three decimals: "123.4" has its dot at index 3 and length 5, so
                        // 3+3-5+1 = 2 zeros give "123.400".
                        int needPadding = index + 3 - value.length() + 1;
                        while (needPadding > 0)
                        {
                            value += "0";
                            needPadding--;
                        }
                    }
                    
                    if (index - 2 > 0)
                    {
                        value = value.substring(index - 2);
                    }
                    
                }
                break;
            default:
                break;
        }
        
        return value;
    }
    
    @Override
    protected void handleMenuItem(MenuItem item)
    {
        super.handleMenuItem(item);
    }
    
    @Override
    protected void appendRows(StringBuilder builder, int rowStart, int rowCount)
    {
        // Produces three lines, e.g. rowcount=20, startrow=0 and reqctrl=3002, joined by newlines
        // with no trailing one.
        builder.append("rowcount=").append(rowCount).append("\n").append("startrow=").append(rowStart).append("\n")
                .append("reqctrl=3002");
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }
    
}
