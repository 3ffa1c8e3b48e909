/*
 * An auto-complete text field that hides the soft keyboard whenever its suggestion drop-down is
 * scrolled. It finds the framework's private drop-down list by reflection and registers itself as
 * its scroll listener. Touches and scrolls clear the raw input type, and resetInputType restores
 * the type captured at construction. The back key can be consumed by an optional listener.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.lang.reflect.Field;

import unnamed.HideKeyboardListener;
import unnamed.Logger;

public class AndroidAutoCompleteTextView extends AutoCompleteTextView implements AbsListView.OnScrollListener{

    private HideKeyboardListener hideKeyboardListener;
    /**
     * Captured in every constructor before any setRawInputType(0) call, so resetInputType returns
     * to the field's original type.
     */
    private int defaultInputType;
    
    public AndroidAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultInputType = getInputType();
    }


    public AndroidAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultInputType = getInputType();
        
    }


    public AndroidAutoCompleteTextView(Context context) {
        super(context);
        defaultInputType = getInputType();
        
    }

    /**
     * Clears the raw input type before hiding the keyboard. resetInputType restores the type
     * captured at construction.
     */
    private void hideKeyboard() {
        if (this != null) {
            setRawInputType(0);
            InputMethodManager m = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public void resetInputType(){
        setInputType(defaultInputType);        
    }
    
    public void setOnHideSoftKeyboardListener(HideKeyboardListener listener){
        hideKeyboardListener = listener;
    }

    /**
     * The superclass always sees the key first. A back press is then reported as handled when the
     * listener returns true, whatever the superclass returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyDown(keyCode, event);
        if(keyCode == KeyEvent.KEYCODE_BACK && hideKeyboardListener != null){
            if(hideKeyboardListener.hideSoftKeyboard()){
                return true;
            }            
        }
        return ret;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        Logger.d("AndroidStockSearch", "onScroll");           

    }


    /**
     * Every change of scroll state in the drop-down hides the keyboard, including the start of a
     * fling and its end.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.d("AndroidStockSearch", "onScrollStateChanged");
        hideKeyboard();
    }


    @Override
    public void showDropDown() {
        // The framework creates the drop-down list while showing it, so the reflective lookup has
        // to come after this call.
        super.showDropDown();
        // hook the private drop-down list so scrolling it hides the keyboard
        Class stockSearchDialog = this.getClass();  
        // The superclass of the runtime class is AutoCompleteTextView when the instance is exactly
        // this class; the private field is looked up there.
        Class androidAutoCompleteTextView = stockSearchDialog.getSuperclass();
        // Any reflective failure is printed and swallowed, leaving the drop-down shown without the
        // scroll hook.
        try {
            Field dropDownList = androidAutoCompleteTextView.getDeclaredField("mDropDownList");
            dropDownList.setAccessible(true);
            ListView mdropDownList = (ListView)dropDownList.get(this);
            mdropDownList.setOnScrollListener(this);
            dropDownList.set(this,mdropDownList); 
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        
    }


    /**
     * Clears the raw input type on every touch before the default handling; resetInputType is what
     * brings the original type back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setRawInputType(0);
        return super.onTouchEvent(event);

    }

       

}
