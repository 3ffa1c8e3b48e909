/*
 * Applies themed icon, text colours, divider colours and action-area background to a slide list
 * row once it is inflated. The ids it looks up match the ones MoniAccountAdapter reads from its
 * row layout.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

public class WeituoMoniGameItem extends HXMoniSlideView {
    public WeituoMoniGameItem(Context context) {
        super(context);
    }

    public WeituoMoniGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setTheme();
    }

    /**
     * Every view is looked up by id with no null check, so the inflated layout must contain each
     * of these ids.
     */
    private void setTheme() {
        ImageView icon = (ImageView) this.findViewById(2131299846);
        icon.setImageResource(ThemeManager.getDrawableRes(this.getContext(), 2131232794));
        TextView title = (TextView) this.findViewById(2131303746);
        title.setTextColor(ThemeManager.getColor(this.getContext(), 2131101371));
        TextView subtitle = (TextView) this.findViewById(2131303741);
        subtitle.setTextColor(ThemeManager.getColor(this.getContext(), 2131101376));
        View bottomLine = this.findViewById(2131304492);
        bottomLine.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131101238));
        View cornerLine = this.findViewById(2131302519);
        cornerLine.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131101238));
        TextView actionText = (TextView) this.findViewById(2131304310);
        actionText.setTextColor(this.getResources().getColor(2131102226));
        LinearLayout actionLayout = (LinearLayout) this.findViewById(2131296605);
        // The action area gets a background colour here, while the adapter only wires its click
        // listener.
        actionLayout.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102119));
    }
}
