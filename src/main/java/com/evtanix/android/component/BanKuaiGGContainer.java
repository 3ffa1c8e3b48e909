/*
 * After inflation, finds the header and table children and links them both ways: the table reports
 * title changes to the header, and the header passes its clicks to the table.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

/**
 * 板块资金公告页
 * */
public class BanKuaiGGContainer extends LinearLayout{
	private TableHeader tableHeader;
	private BankuaiGGTable bankuaiTable;
	public BanKuaiGGContainer(Context context) {
		super(context);
	}
	public BanKuaiGGContainer(Context context, AttributeSet attrs){
		super(context , attrs) ;
		
	}
	@Override
	protected void onFinishInflate()
    {
        super.onFinishInflate(); 
 
        tableHeader = (TableHeader)findViewById(R.id.table_head);
        
        // The layout must contain R.id.table_head and R.id.myBankuaiGGTable with these types, or
        // the casts and calls fail.
        bankuaiTable = (BankuaiGGTable)findViewById(R.id.myBankuaiGGTable);
        bankuaiTable.setTitleChangeListener(tableHeader);
        // A tap on the header switches the list's last column (BankuaiGGTable.onClick).
        tableHeader.setOnClickListener(bankuaiTable);
    }
}
