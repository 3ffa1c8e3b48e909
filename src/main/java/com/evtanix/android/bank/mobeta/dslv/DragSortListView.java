package com.evtanix.android.bank.mobeta.dslv;

public class DragSortListView extends android.view.View {
    private com.evtanix.android.bank.melretor.activity.FundManagerActivity dropListener;
    private com.evtanix.android.bank.melretor.activity.FundManagerActivity removeListener;
    private com.evtanix.android.bank.melretor.activity.FundManagerActivity onItemClickListener;
    private int visibility;
    private com.evtanix.android.bank.melretor.activity.FundManagerActivity.FundListAdapter adapter;
    public void clearChoices() { }
    public boolean isItemChecked(int arg0) { return false; }
    public Object moveCheckState(int arg0, int arg1) { return null; }
    public void setAdapter(com.evtanix.android.bank.melretor.activity.FundManagerActivity.FundListAdapter adapter) { this.adapter = adapter; }
    public void setDropListener(com.evtanix.android.bank.melretor.activity.FundManagerActivity dropListener) { this.dropListener = dropListener; }
    public void setItemChecked(int arg0, boolean arg1) { }
    public void setOnItemClickListener(com.evtanix.android.bank.melretor.activity.FundManagerActivity onItemClickListener) { this.onItemClickListener = onItemClickListener; }
    public void setRemoveListener(com.evtanix.android.bank.melretor.activity.FundManagerActivity removeListener) { this.removeListener = removeListener; }
    public void setVisibility(int visibility) { this.visibility = visibility; }
    public interface DropListener {
    }
    public interface RemoveListener {
    }
}
