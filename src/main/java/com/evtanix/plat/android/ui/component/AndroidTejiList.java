/*
 * Handles taps on a list of config hints by turning the tapped item into a request sent through
 * the app's request dispatcher. View types 1 and 4 send the item's id. When the item's page module
 * is reported disabled, that id is sent instead as a parameter of request 65043. View type 2 sends
 * the item's URL after InputValidator.toLegalUrl. Other view types, a missing adapter or a null
 * item do nothing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import unnamed.AppContext;
import unnamed.ConfigHintItem;
import unnamed.InputValidator;
import unnamed.ModuleChecker;
import unnamed.RequestMessage;
import unnamed.ValueUtils;

/**
 * 
 *         特机列表的显示View <br>
 * 
 */
public class AndroidTejiList extends AndroidCustomShowTypeList {
	public AndroidTejiList(Context context) {
		super(context);
	}

	public AndroidTejiList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidTejiList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position,
			long arg3) {
		if (adapter == null) {
			return;
		}
		int times = adapter.getItemViewType(position);
		if (times == 1 || times == 4) {
			ConfigHintItem configHintItem = (ConfigHintItem) adapter
					.getItem(position);
			if (configHintItem != null) {
				int id = configHintItem.getId();
				int pageId = ValueUtils.getPageId(id);
				// Defaults to true, so a page id of 0 or a missing ModuleChecker sends the id
				// directly.
				boolean isSmsAuthVisible = true;
				if (pageId != 0) {
					ModuleChecker moduleChecker = AppContext.getInstance().getModuleChecker();
					if (moduleChecker != null) {
						isSmsAuthVisible = moduleChecker.isEnabled(pageId);
					}
				}
				RequestMessage requestMsg;
				if (!isSmsAuthVisible) {
					requestMsg = new RequestMessage(65043, 1, id);
				}
				else {
					requestMsg = new RequestMessage(id, 1);
				}
				AppContext.getInstance().getRequestDispatcher().dispatch(requestMsg);
			}
		} else if (times == 2) {
			ConfigHintItem configHintItem = (ConfigHintItem) adapter
					.getItem(position);
			if (configHintItem != null) {
				String url = configHintItem.getUrl();
				// A type-2 item without a URL sends nothing.
				if (url != null) {
					String legalURL = InputValidator.toLegalUrl(url, "");
					int id = configHintItem.getId();
					RequestMessage requestMsg = new RequestMessage(id, 1,
							legalURL);
					AppContext.getInstance().getRequestDispatcher().dispatch(requestMsg);
				}
			}
		}
	}
}
