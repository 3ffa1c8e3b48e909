/*
 * Holds one customer's gesture password record: customer id, password string, a step counter, a
 * completion flag and a failure count. It only stores values through getters and setters and does
 * no validation or counting itself.
 */
package com.evtanix.android.fundtrade.obj;

import unnamed.DbColumn;

public class GesturePwdBean {
    /**
     * Only custId carries the DbColumn annotation, with the value custId; the other four fields
     * have none.
     */
    @DbColumn(value="custId")
    private String custId;
    private String password;
    private int gestureStep;
    private boolean isCompleted;
    private int failCount;
    
    /**
     * Leaves custId and password null, both counters 0 and isCompleted false.
     */
    public GesturePwdBean(){}
    public GesturePwdBean(String custId, String password, int gestureStep, boolean isCompleted,int failCount) {
        super();
        this.custId = custId;
        this.password = password;
        this.gestureStep = gestureStep;
        this.isCompleted = isCompleted;
        this.failCount = failCount;
    }
    public String getCustId() {
        return custId;
    }
    public void setCustId(String custId) {
        this.custId = custId;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public int getGestureStep() {
        return gestureStep;
    }
    public void setGestureStep(int gestureStep) {
        this.gestureStep = gestureStep;
    }
    public boolean isCompleted() {
        return isCompleted;
    }
    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }
    
    public int getFailCount() {
        return failCount;
    }
    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
    @Override
    public String toString() {
        // Prints all five fields, the password value included.
        return "GesturePwdBean [custId=" + custId + ", password=" + password + ", gestureStep=" + gestureStep
                + ", isCompleted=" + isCompleted + ", failCount=" + failCount + "]";
    }
    
    
}
