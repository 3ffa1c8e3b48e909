package com.evtanix.android.weituo.apply.autoApply;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ActionRequest;
import unnamed.ApplyUtils;
import unnamed.SelectChangeListener;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.VerifyStockInfo;

/**
 * The base of the timed new-share application's pages (AutoApplyStockQueryPage): the shares of
 * the application, a row each (AutoApplyStockSelectItem), the time of day that it applies at (a
 * click picks another: onApplyTimeConfirm), the days it still runs (countText) with its stop
 * button (onStopApply), the renewal of its last day (loadData), a hint, and the page's buttons
 * (actionButton leaves the page, applyButton stops the application). The picked time is kept per
 * trading account.
 */
public abstract class AutoApplyStockBasePage extends LinearLayout implements View.OnClickListener, SelectChangeListener {

    protected String logTag = "AutoApplyStockBasePage";
    protected TextView countText;
    protected TextView hintText;
    protected TextView actionButton;
    protected TextView applyButton;
    protected View stopButton;
    private TextView timeText;
    private View expireDateButton;
    private LinearLayout stockList;
    private int selectedHour = 9;
    private int selectedMinute = 30;

    public AutoApplyStockBasePage(Context context) {
        super(context);
        initLogTag();
    }

    public AutoApplyStockBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLogTag();
    }

    public AutoApplyStockBasePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLogTag();
    }

    protected abstract void initLogTag();

    /** The application's new time of day, as picked. */
    protected abstract void onApplyTimeConfirm(String hour, String minute);

    protected abstract void onStopApply();

    /** The page's own texts and colours of the buttons and the hint. */
    protected void setupViews() {
    }

    /** Loads the page's data when it shows; the base asks for nothing. */
    protected void loadData() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = (TextView) findViewById(R.id.auto_apply_count);
        hintText = (TextView) findViewById(R.id.auto_apply_hint);
        actionButton = (TextView) findViewById(R.id.auto_apply_action);
        applyButton = (TextView) findViewById(R.id.apply_button);
        stopButton = findViewById(R.id.auto_apply_stop);
        timeText = (TextView) findViewById(R.id.auto_apply_time);
        expireDateButton = findViewById(R.id.auto_apply_expire_date);
        stockList = (LinearLayout) findViewById(R.id.auto_apply_list);
        for (View view : new View[]{actionButton, applyButton, stopButton, timeText, expireDateButton}) {
            view.setOnClickListener(this);
        }
        setupViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            MiddlewareProxy.executorAction(new ActionRequest(1, -1));
        } else if (v == applyButton || v == stopButton) {
            onStopApply();
        } else if (v == expireDateButton) {
            loadData();
        } else if (v == timeText) {
            new TimePickerDialog(getContext(), (picker, hour, minute) ->
                    onApplyTimeConfirm(String.valueOf(hour), String.valueOf(minute)),
                    selectedHour, selectedMinute, true).show();
        }
    }

    /** Shows the time of day that the application applies at, and keeps it for the account. */
    protected void setSelectedTime(final int hour, final int minute) {
        selectedHour = hour;
        selectedMinute = minute;
        SpHelper.putInt("sp_weituo", ApplyUtils.getSpKey("sp_key_apply_order_select_hour"), hour);
        SpHelper.putInt("sp_weituo", ApplyUtils.getSpKey("sp_key_apply_order_select_minute"), minute);
        UiThreadHelper2.runOnUiThread(() -> timeText.setText(String.format("%02d:%02d", hour, minute)));
    }

    protected void setModifyExpiredDateClickable(final boolean clickable) {
        UiThreadHelper2.runOnUiThread(() -> expireDateButton.setClickable(clickable));
    }

    /** The shares of the application, a row each; none for null. */
    protected void setData(final List<VerifyStockInfo> stocks) {
        UiThreadHelper2.runOnUiThread(() -> {
            stockList.removeAllViews();
            if (stocks != null) {
                for (VerifyStockInfo stock : stocks) {
                    AutoApplyStockSelectItem item = (AutoApplyStockSelectItem) LayoutInflater.from(getContext())
                            .inflate(R.layout.auto_apply_stock_select_item, stockList, false);
                    item.setData(stock);
                    item.setOnStockItemClickListener(this);
                    stockList.addView(item);
                }
            }
        });
    }

    @Override
    public void onSelectChange(VerifyStockInfo stock) {
    }

    protected void showErrorMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            UiThreadHelper2.runOnUiThread(() -> ApplyUtils.showToast(getContext(), message));
        }
    }
}
