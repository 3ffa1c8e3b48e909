/*
 * A plain mutable holder for an action's name, type, open time, target id, source action, target
 * page and a string map. Values go in through setters, and the class does no checks or
 * conversions.
 */
package com.evtanix.android.fundtrade.obj;

public class AnalysisDataInfo {
    private java.lang.String actionName;
    private java.lang.String actionType;
    private java.lang.String openTime;
    private java.lang.String targId;
    private java.lang.String fromAction;
    private java.lang.String toPage;
    /**
     * getLogmapParam returns this same HashMap, not a copy, so entries a caller adds or removes
     * change this object; it stays null until setLogmapParam is called.
     */
    private java.util.HashMap<java.lang.String,java.lang.String> logmapParam;
    public java.lang.String getActionName() { return actionName; }
    public java.lang.String getActionType() { return actionType; }
    public java.util.HashMap<java.lang.String,java.lang.String> getLogmapParam() { return logmapParam; }
    public java.lang.String getTargId() { return targId; }
    public java.lang.String getToPage() { return toPage; }
    public void setActionName(java.lang.String actionName) { this.actionName = actionName; }
    public void setActionType(java.lang.String actionType) { this.actionType = actionType; }
    public void setFromAction(java.lang.String fromAction) { this.fromAction = fromAction; }
    public void setLogmapParam(java.util.HashMap<java.lang.String,java.lang.String> logmapParam) { this.logmapParam = logmapParam; }
    public void setOpenTime(java.lang.String openTime) { this.openTime = openTime; }
    public void setTargId(java.lang.String targId) { this.targId = targId; }
    public void setToPage(java.lang.String toPage) { this.toPage = toPage; }
}
