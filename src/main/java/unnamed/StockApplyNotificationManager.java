package unnamed;

import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The new-share application reminders (WeituoStockApplyNotification), by account key: each is
 * the account's plan that ApplyStockManager keeps (and the application page shows), and, while it
 * is on, a daily alarm. When the alarm rings the manager asks for today's new shares (as
 * ApplyPresenter does) and, where there are any, posts a notification that names them. It asks
 * the same when a page starts to listen to NoticeManager's tip, which counts them.
 */
public class StockApplyNotificationManager {

    private static final StockApplyNotificationManager INSTANCE = new StockApplyNotificationManager();
    private static final int NOTIFICATION_ID = 2667;

    private final Map<String, AlarmManager.OnAlarmListener> alarms = new HashMap<>();
    private StockApplyData stockApplyData;

    public static StockApplyNotificationManager getInstance() {
        return INSTANCE;
    }

    /** The reminders of all accounts, by account key. */
    public Map<String, ApplyNotificationConfig> getConfigMap() {
        Map<String, ApplyNotificationConfig> configs = new HashMap<>();
        for (String key : SpHelper.prefs(null, ApplyStockManager.SP_NAME).getAll().keySet()) {
            ApplyPlan plan = ApplyStockManager.getInstance().getApplyPlan(key);
            if (plan != null) {
                configs.put(key, new ApplyNotificationConfig("", plan.hour, plan.minute, 0, plan.isOpened, key, false));
            }
        }
        return configs;
    }

    /** The current account's reminder, null where it has none. */
    public ApplyNotificationConfig getDefaultConfig() {
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        return account == null ? null : getConfigMap().get(account.getAccountKey());
    }

    public void addConfig(AccountInfo account, ApplyNotificationConfig config) {
        saveConfig(account.getAccountKey(), config);
    }

    public void updateConfig(AccountInfo account, ApplyNotificationConfig config) {
        saveConfig(account.getAccountKey(), config);
    }

    /** Keeps the reminder and sets its alarm, or takes the alarm away when it is off. */
    public void saveConfig(String key, ApplyNotificationConfig config) {
        ApplyStockManager.getInstance().saveApplyPlan(key, new ApplyPlan(config.hour, config.minute, config.enabled));
        removeAlarm(key);
        if (config.enabled) {
            setAlarm(key, config.hour, config.minute);
        }
    }

    public void removeConfig(String key) {
        SpHelper.remove(ApplyStockManager.SP_NAME, key);
    }

    public void removeAlarm(String key) {
        AlarmManager.OnAlarmListener listener = alarms.remove(key);
        if (listener != null) {
            alarmManager().cancel(listener);
        }
    }

    public void removeNotification(String key) {
        notificationManager().cancel(key, NOTIFICATION_ID);
    }

    public StockApplyData getStockApplyData() {
        return stockApplyData;
    }

    /** Today's new shares arrived: the trading pages' tip counts them (NoticeManager). */
    public void setStockApplyData(StockApplyData data) {
        stockApplyData = data;
        NoticeManager.getInstance().setApplyTip("今日有新股<red>" + data.stockList.size() + "</red>只");
    }

    /** The next hour:minute from now on (today's, else tomorrow's). */
    static long nextTime(int hour, int minute, Calendar now) {
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    private void setAlarm(final String key, final int hour, final int minute) {
        AlarmManager.OnAlarmListener listener = () -> {
            alarms.remove(key);
            requestTodayShares(key);
            setAlarm(key, hour, minute);
        };
        alarms.put(key, listener);
        alarmManager().setExact(AlarmManager.RTC_WAKEUP, nextTime(hour, minute, Calendar.getInstance()),
                "apply_reminder", listener, null);
    }

    /** Asks for today's new shares; where key names an account, its reminder names them. */
    void requestTodayShares(final String key) {
        DataReceiver receiver = new DataReceiver() {
            @Override
            public void receive(DataStruct data) {
                InstanceManager.removeInstance(this);
                if (data instanceof DataMessage) {
                    String[] codes = ((DataMessage) data).getData(2102);
                    String[] names = ((DataMessage) data).getData(2103);
                    List<ApplyStockModel> list = new ArrayList<>();
                    for (int i = 0; codes != null && i < codes.length; i++) {
                        ApplyStockModel model = new ApplyStockModel();
                        model.stockCode = codes[i];
                        model.stockName = names != null && i < names.length ? names[i] : codes[i];
                        list.add(model);
                    }
                    setStockApplyData(new StockApplyData(list));
                    if (key != null) {
                        showNotification(key, list);
                    }
                }
            }
        };
        MiddlewareProxy.request(ApplyPresenter.FRAME_ID, ApplyPresenter.PAGE_LIST, InstanceManager.getInstanceId(receiver),
                "ctrlcount=1\nctrlid_0=2093\nctrlvalue_0=1");
    }

    private void showNotification(String key, List<ApplyStockModel> list) {
        if (list.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (ApplyStockModel model : list) {
            names.add(model.stockName);
        }
        Context context = ActivityThread.currentApplication();
        PushHelper.init(context);
        Notification notification = new Notification.Builder(context, PushHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.apply_notification_title))
                .setContentText(context.getString(R.string.apply_notification_text, TextUtils.join(", ", names)))
                .setAutoCancel(true)
                .build();
        notificationManager().notify(key, NOTIFICATION_ID, notification);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) ActivityThread.currentApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) ActivityThread.currentApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
