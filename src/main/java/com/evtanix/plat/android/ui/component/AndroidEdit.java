/*
 * Text field bound to an InputModel: setEqModel copies caption, hint and hidden state into the
 * field, and afterTextChanged writes user edits back to the model. updateModel sets updateFlag
 * before applying a changed model so the next text change, caused by that update, is not written
 * back. When inputMax is positive and the text reaches exactly that length, a request for the
 * model's page is sent, and a registered NotifyRequestListener is told after each edit that is
 * written back.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.InputModel;
import unnamed.Logger;
import unnamed.NotifyRequestListener;
import unnamed.RequestMessage;
import unnamed.StyleableAttrs;

public class AndroidEdit extends EditText implements TextWatcher, EqView {
	protected String description = "AndroidEdit";
	private InputModel model;
	
	private NotifyRequestListener notifyListener;// 改变时的监听
	/**
	 * -1 by default or from attribute 0; any value of 0 or less turns off the length-triggered
	 * request.
	 */
	private int inputMax = -1;
	/**
	 * Once set by setVisibilityIgonreModelSet, setEqModel no longer changes visibility; nothing
	 * here clears it.
	 */
	private boolean visibilityLocked;
	/**
	 * Set by updateModel and cleared by the next afterTextChanged, so exactly one change is
	 * skipped.
	 */
	private boolean updateFlag;
	/**
	 * Digits after the '.' in the last caption that contained one.
	 */
	private int mantissaLength = 0;

	public AndroidEdit(Context context) {
		this(context, null);
		init(context, null);
	}
	
	public AndroidEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public AndroidEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}   
	
	/*
	 * TextWatcher Interface
	 */
	@Override
	public void afterTextChanged(Editable s) {
	    Logger.d("kop", "updateFlag = "+updateFlag); 
	    Logger.d("kop", "dataid = "+model.getDataId()); 
	    if( updateFlag ) {
	        updateFlag = false;
	    }
	    else
	    {
    	    String txt = getText().toString();
    	    if( model != null ) {
    	        model.setValue(txt);
    	    }
    	    if( inputMax > 0 ) {
    	        if(txt != null && !"".equals(txt)){
    	            // Exact equality sends once as the length reaches the limit, e.g. inputMax 6
    	            // sends when the sixth character is entered.
    	            if(txt.length() == inputMax){
        	            RequestMessage requestMsg = new RequestMessage(model.getPageId(), 2);
        	            AppSession session = AppContext.getSession();
        	            session.getRequester().sendRequest(requestMsg);
    	            }
    	        }
    	    }
            if( notifyListener != null ) {
                notifyListener.onNotifyRequest();
            }
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/*
	 * EqView Interface
	 */
	@Override
	public int getClassType() {
		return 39;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}
	
	public int getInputMax() {
        return inputMax;
    }
	
	public int getMantissaLength() {
        return mantissaLength;
    }
	
	@Override
	public String getReqStr() {
		return getText().toString();
	}

	public void init(Context context, AttributeSet attrs) {
		// inputMax is passed as the default so a missing attribute keeps -1.
		TypedArray a = context.obtainStyledAttributes(attrs,StyleableAttrs.AndroidEdit);
		setInputMax(a.getInteger(0, inputMax));
		a.recycle();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}



	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof InputModel) {
		    // Composing text from the input method is cleared before the caption replaces the
		    // field's text.
		    this.clearComposingText();
			this.model = (InputModel) model;
			String caption = this.model.getCaption();
			if (caption != null) {
				setText(caption);
		        setMantissaLength(caption);
			}
			String hint = this.model.getHint();
			if (hint != null) {
				setHint(hint);
			}
			if(!visibilityLocked) {
    			if (this.model.isHidden()) {
    				this.setVisibility(GONE);
    			} else {
    				this.setVisibility(VISIBLE);
    			}
			}
		}
	}
	
	/**
     * 设置允许输入的最大值
     */
    public void setInputMax(int inputMax) {
        this.inputMax = inputMax;
        invalidate();
    }
    
    /**
     * 设置小数后面数字
     */
    public void setMantissaLength(int val) {
        this.mantissaLength = val;
    }
    
    /**
     * Counts characters after the first '.', e.g. "12.345" gives 3; null, empty or dot-free values
     * keep the previous length.
     */
    public void setMantissaLength(String value) {
        if ((value == null) || ("".equals(value))){
            return;
        }
        int index = value.indexOf('.');
        if(index != -1){
            mantissaLength = value.substring(index + 1).length(); 
        }
    }
    
    /**
     * 监听改变事件
     * @param onNotifyRequestListener
     */
    public void setOnNotifyRequestListener(
            NotifyRequestListener onNotifyRequestListener) {
        this.notifyListener = onNotifyRequestListener;
    }

    /**
     * 只可见,同时可以利用内部函数修改可见状态
     */
    public void setVisibilityIgonreModelSet(int visibility) {
        // Locks out model-driven visibility before applying the caller's value.
        this.visibilityLocked = true;
        this.setVisibility(visibility);
    }
    
    @Override
	public void updateModel(EqModel model) {
        Logger.d("kop", "updateM"); 
		// Unchanged models are ignored, so updateFlag is only set when setEqModel will run.
		if (model.hasChanged()) {
            Logger.d("kop", "updateModel = "+this.model.getDataId()); 
		    updateFlag = true;
			setEqModel(model);
		}
	}
}
