/*
 * Acts as a single row of AndroidWeituoHost's list. setEqModel takes a ConfigItemModel, writes its
 * name into the menu_name text view and sets the image view from the resource looked up by its
 * icon name, with ResourceUtil.DEFAULT_DRAWABLE as the fallback argument. The host reads the model
 * back through getEqModel when the row is tapped. The remaining EqView methods return fixed values
 * or do nothing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ConfigItemModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ResourceUtil;

/**
 * 委托券商列表中的单项控件。
 */
public class AndroidWeituoItem extends LinearLayout implements EqView
{

	private ConfigItemModel model;

	public AndroidWeituoItem(Context context)
	{
		// Delegates with null attributes.
		this(context, null);

	}

	public AndroidWeituoItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	@Override
	public int getClassType()
	{
		return 0;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public void setDescription(String description)
	{

	}

	@Override
	public EqModel getEqModel()
	{
		return model;
	}

	@Override
	public void setEqModel(EqModel model)
	{
		// Null or other model types are ignored and leave the row unchanged. Both child views are
		// looked up on each call, so the row layout must contain them.
		if (model != null)
		{
			if (model instanceof ConfigItemModel)
			{
				this.model = (ConfigItemModel)model;
				((TextView)findViewById(R.id.menu_name)).setText(this.model.getName());
				((ImageView)findViewById(R.id.image)).setImageResource(ResourceUtil.getResourceId(this.model.getIconName(), ResourceUtil.DEFAULT_DRAWABLE));
			}

		}
	}

	@Override
	public void updateModel(EqModel model)
	{

	}

	@Override
	public String getReqStr()
	{
		return "";
	}

}
