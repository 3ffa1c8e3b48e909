package unnamed;

/**
 * A new-share application reminder (WeituoStockApplyNotification): the time of day it rings and
 * whether it is on. StockApplyNotificationManager keeps it under its account's key; the label, the
 * second and the fired flag that the page also gives ("", 0, false) are not kept: it rings on the
 * minute.
 */
public class ApplyNotificationConfig {

    public int hour;
    public int minute;
    public boolean enabled;

    public ApplyNotificationConfig(String label, int hour, int minute, int second, boolean enabled,
            String accountKey, boolean fired) {
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
    }

    public boolean isSameTime(ApplyNotificationConfig other) {
        return other != null && hour == other.hour && minute == other.minute;
    }
}
