/*
 * A notice bar that shows a scrolling title. `showMarquee` with a non-null info makes the bar
 * visible and rebinds two click handlers. Tapping the text logs a statistics event and opens the
 * notice URL; tapping close logs a separate event, hides the bar and tells the listener. The
 * `closed` flag is shared between `showMarquee` and `close`, and `isClosed` reports it.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;

import unnamed.SalesDepartmentData;
import unnamed.StatHelper;

/**
 * Description:营业部列表跑马灯item（旧版）
 */
public class SalesDepartmentMarqueeItemOld extends RelativeLayout {

    private OnCloseListener closeListener;

    private TextView marqueeText;

    /**
     * Starts true, so `isClosed` reports closed until the first `showMarquee` with a non-null
     * info.
     */
    private boolean closed = true;

    public SalesDepartmentMarqueeItemOld(Context context) {
        super(context);
    }

    public SalesDepartmentMarqueeItemOld(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesDepartmentMarqueeItemOld(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCloseListener(OnCloseListener l) {
        this.closeListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        marqueeText = (TextView) findViewById(R.id.marquee_text);
        marqueeText.setTextColor(ThemeManager.getColor(getContext(),R.color.edit_text_color));
        ((ImageView)findViewById(R.id.close_marquee)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.close_marquee));
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.horn_icon_bg));
        findViewById(R.id.marquee_item_top_divider).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.keyboard_content_divide_line));
    }

    public void showMarquee(final SalesDepartmentData.MarqueeInfo info) {
        // A null info leaves the visibility, the flag and the existing handlers unchanged.
        if (info != null) {
            setVisibility(VISIBLE);
            closed = false;

            // The text is replaced only when the title differs, so showing the same notice again
            // does not restart the scroll.
            if (!marqueeText.getText().equals(info.getTitle())) {
                marqueeText.setText(info.getTitle());
            }

            // A TextView set to marquee ellipsizing scrolls only while it is selected.
            marqueeText.setSelected(true);

            // Both handlers are rebound on every call and capture the latest info.
            marqueeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = info.getUrl();
                    String title = info.getTitle();
                    // The event key is built from the notice id: an id of 7 gives "notice.7" here
                    // and "notice.7.close" on close.
                    StatHelper.onEvent("notice." + info.getId(), true);
                    new HxURLIntent().urlLoading(
                            null,
                            url,
                            null,
                            null,
                            (Activity) getContext(),
                            null,
                            true,
                            title);
                }
            });

            findViewById(R.id.close_marquee_text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatHelper.onEvent("notice." + info.getId() + ".close", true);
                    // `close` runs before the listener is notified, so the listener already sees
                    // `isClosed()` as true.
                    close();
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }
    }

    public void close() {
        closed = true;
        setVisibility(GONE);
    }

    public boolean isClosed() {
        return closed;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
