/*
 * Navigation bar whose search button runs a frame operation through AppCore. The button is looked
 * up and given its listener only after inflation, and clicks from any other view are ignored.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.FrameOperation;

/**指数期货列表：导航**/

public class StockIndexNavigationBar extends RelativeLayout implements View.OnClickListener {
    
private	Button searchButton;
    public StockIndexNavigationBar(Context context) {
        super(context);
    }
    public StockIndexNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public StockIndexNavigationBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void initViews() {
    	searchButton=(Button)findViewById(R.id.btn_search);
    	searchButton.setOnClickListener(this);
    }    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_search:
        	// Each click builds a new FrameOperation from the same two values.
        	AppCore.executeFrameOperation(new FrameOperation(1, 2299));
    	break;
        default:
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

}
