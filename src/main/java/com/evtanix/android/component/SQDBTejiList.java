/*
 * Defines a fixed six-entry feature list. initItems builds one ZhuanQuItem per index from parallel
 * static arrays, then calls refreshItems. Product ids and pay URLs are attached only when the
 * stored "sp" preference equals one of three listed carrier names.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PreferenceUtil;
import unnamed.ZhuanQuItem;

public class SQDBTejiList extends TejiList {

	/**
	 * All six arrays are read with the same index. items takes its length from visibleFlags, so
	 * every array must be at least that long.
	 */
	private static final String[] titles = { "神奇电波选股", "红电波选股", "绿电波选股",
			"其他模型选股", "智能选股", "精彩案例" };

	private static final String[] pageUrls = new String[] { null, null, null, null,
            null,
            "http://eq.stockapp.example/query_page.php?pid=1141"
    };

	private static final String[] payUrls = new String[] {
            null, null, null, null,
            null,
            "http://eq.stockapp.example/jumptopay.php?s_id=113&amp;style=black"
    };

	private static final String[] productIds = new String[] {
            null, null, null, null,
            null,
            "101"
    };

	private static final int[] typeCodes = new int[] { 0, 65019, 65020, 0,
            65043,
			65035 };

	private static final int[] visibleFlags = new int[] { 0, 1, 1, 0, 1, 1 };

	private static final int[] enabledFlags = new int[] { 0, 1, 1, 0, 1, 1 };

	public SQDBTejiList(Context context) {
		super(context);
	}

	public SQDBTejiList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SQDBTejiList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initItems() {
		this.items = new ZhuanQuItem[visibleFlags.length];

		PreferenceUtil util = new PreferenceUtil(getContext());
		String str = util.getString("sp");
		// Any other stored value, including a missing one, leaves sp false, and the items keep no
		// product id or pay URL.
		boolean sp = false;

		// 仅对三大运营商用户设置付费信息
		if (str != null && !"".equals(str)
				&& ("ChinaMobile".equals(str) || "ChinaTelecom".equals(str) || "ChinaUnicom"
						.equals(str))) {
			sp = true;
		}

		for (int i = 0; i < this.items.length; i++) {
			ZhuanQuItem item = new ZhuanQuItem();
			item.setEnabledFlag(enabledFlags[i]);
			item.setVisibleFlag(visibleFlags[i]);
			item.setPageUrl(pageUrls[i]);
			item.setTypeCode(typeCodes[i]);
			item.setTitle(titles[i]);
			if (sp) {
				item.setProductId(productIds[i]);
				item.setPayUrl(payUrls[i]);
			}
			this.items[i] = item;
		}
		// Called only after every slot is filled, so the refresh sees the complete list.
		refreshItems();
	}
}
