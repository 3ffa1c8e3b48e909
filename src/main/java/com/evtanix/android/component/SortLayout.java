/*
 * A relative layout that looks up its order list child once inflation has finished and exposes it
 * through a getter and setter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

public class SortLayout extends RelativeLayout
{
    
    // 排序列表初始化标志
    private boolean orderListInitialized;
    
    /**
     * Set from R.id.order_list on first initialisation; it can later be replaced through
     * setmOrderList.
     */
    private AssociatedExpandableList orderList;
    
    public SortLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    
    
    
    public SortLayout(Context context)
    {
        super(context);
    }




    private void initOrderList()
    {
        // The flag makes the lookup run only once, even if this is called again.
        if (!orderListInitialized)
        {
            orderListInitialized = true;
            orderList = (AssociatedExpandableList)findViewById(R.id.order_list);
        }
    }
    
    

    @Override
    protected void onFinishInflate()
    {
        // Children are available only after inflation, so the lookup happens here and not in a
        // constructor.
        super.onFinishInflate();
        initOrderList();
    }
    


    
    
    /**
     * @return the orderList
     */
    public AssociatedExpandableList getmOrderList()
    {
        return orderList;
    }

    
    
    /**
     * @param orderList the orderList to set
     */
    public void setmOrderList(AssociatedExpandableList orderList)
    {
        this.orderList = orderList;
    }

    
}
