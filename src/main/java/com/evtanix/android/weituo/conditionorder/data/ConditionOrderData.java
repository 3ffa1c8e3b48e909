/*
 * Wraps a server Condition so the lists never meet a null Condition: a null one becomes an empty
 * Condition, the type and expire date read 0 when missing, and the extend JSON is parsed on first
 * use and kept. setStatus writes through to the wrapped Condition, so the server object and this
 * row always agree on status.
 */
package com.evtanix.android.weituo.conditionorder.data;

import unnamed.JsonUtils;

/** A row of the my-orders lists: the order that the server sent (Condition), its extend read. */
public class ConditionOrderData {

    private final Condition condition;
    private ExtendsBean extend;

    public ConditionOrderData(Condition condition) {
        this.condition = condition == null ? new Condition() : condition;
    }

    public Condition getCondition() {
        return condition;
    }

    public String getConditionNo() {
        return condition.getConditionNo();
    }

    public String getStockcode() {
        return condition.getStockcode();
    }

    public String getMarketcode() {
        return condition.getMarketcode();
    }

    public Long getConditiontype() {
        // A missing type reads as 0 and not null, so callers can unbox it safely into a long.
        return condition.getConditiontype() == null ? Long.valueOf(0) : condition.getConditiontype();
    }

    public String getConditioninfo() {
        return condition.getConditioninfo();
    }

    /** The order's type as a number (1 buy, 2 sell, 3 both, 16 the smart order's buy); 0 when unknown. */
    public Long getEntrusttype() {
        try {
            // Long.valueOf throws NumberFormatException on null, empty or text such as "1.0", and
            // each of these gives 0; "16" gives 16.
            return Long.valueOf(condition.getEntrusttype());
        } catch (NumberFormatException e) {
            return Long.valueOf(0);
        }
    }

    public long getStrategyid() {
        return condition.getStrategyid();
    }

    public String getEntrustprice() {
        return condition.getEntrustprice();
    }

    public String getEntrustamount() {
        return condition.getEntrustamount();
    }

    public String getEntrustMode() {
        return condition.getEntrustMode();
    }

    public String getStatus() {
        return condition.getStatus();
    }

    public void setStatus(String status) {
        condition.setStatus(status);
    }

    public String getTriggerdate() {
        return condition.getTriggerdate();
    }

    public Long getExpiredate() {
        return condition.getExpiredate() == null ? Long.valueOf(0) : condition.getExpiredate();
    }

    public String getRemainValidDays() {
        return condition.getRemainValidDays();
    }

    public ExtendsBean getExtend() {
        // Parsed once and kept; a null extend string, or a parse that yields null, leaves this
        // null and is tried again on the next call.
        if (extend == null && condition.getExtend() != null) {
            extend = JsonUtils.fromJson(condition.getExtend(), ExtendsBean.class);
        }
        return extend;
    }
}
