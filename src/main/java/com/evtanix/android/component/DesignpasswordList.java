/*
 * Supplies the seven fixed entries of a TejiList: buildItems turns each index of the parallel
 * arrays into one ZhuanQuItem, then asks the base list to refresh.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ZhuanQuItem;

public class DesignpasswordList extends TejiList {
	private static final String[] tabNames = {
			"大盘晴雨表",
			"个股神奇电波",
			"个股成交统计",
			"板块DDE排名",
			"个股DDE排名",
			"即时DDE排名",
			"精彩案例"
	};
	
	/**
	 * Only the last entry has a page address, a pay address and a product id; the others stay
	 * null.
	 */
	private static final String[] pageUrls = {
			null,
			null,
			null,
			null,
			null,
			null,
			"http://eq.market.example/query_page.php?pid=1131"
	};
	private static final String[] payUrls = {
			null,
			null,
			null,
			null,
			null,
			null,
			"http://eq.market.example/jumptopay.php?s_id=113&amp;style=black"
	};
	private static final String[] productIds = {
			null,
			null,
			null,
			null,
			null,
			null,
			"113"
	};
	/**
	 * Function id per entry, in the same order as tabNames.
	 */
	private static final int[] functionIds = {
			0xFE20,
			0xFDFD,
			0xFE05,
			0xFDFE,
			0xFDFF,
			0xFE00,
			0xFE0B
	};
	private static final int[] levelFlags = {
			1,
			1,
			1,
			1,
			1,
			1,
			1
	};
	private static final int[] typeFlags = {
			1,
			1,
			1,
			1,
			1,
			1,
			1
	};
	public DesignpasswordList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DesignpasswordList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DesignpasswordList(Context context) {
		super(context);
	}
	@Override
	protected void buildItems(){
		// The array length follows levelFlags, so every parallel array must hold at least that
		// many entries, or the loop throws ArrayIndexOutOfBoundsException.
		items = new ZhuanQuItem[levelFlags.length];
		for(int i = 0;i<items.length;i++){
			ZhuanQuItem item = new ZhuanQuItem();
			item.setTypeFlag(typeFlags[i]);
			item.setLevelFlag(levelFlags[i]);
			item.setPageUrl(pageUrls[i]);
			item.setFunctionId(functionIds[i]);
			item.setPayUrl(payUrls[i]);
			item.setTabName(tabNames[i]);
			item.setProductId(productIds[i]);
			items[i] = item;
		}
		refreshItems();
	}
}
