/*
 * Row view for the country-code list, holding a country name, a dialing code, a section header
 * label, a popular-group icon and a divider. Once inflated it applies theme colors and the icon,
 * and CountryCodeAdapter.getView later decides which parts each row shows.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.landevex.theme.CommonThemeManager;

public class MobileCountryCodeItem extends LinearLayout{
    public MobileCountryCodeItem(Context context) {
        super(context);
    }

    public MobileCountryCodeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unlike the other views in this package, there is no isInEditMode() check here, so
        // theming also runs in layout previews.
        initViews();
    }

    private void initViews() {
        TextView name = (TextView) findViewById(R.id.country_name);
        TextView code = (TextView) findViewById(R.id.country_code);
        TextView header = (TextView) findViewById(R.id.header);
        ImageView headerRenqi = (ImageView) findViewById(R.id.header_renqi);
        View divider = findViewById(R.id.divider);
        name.setTextColor(ThemeManager.getColor(getContext(), R.color.lgn_input_text_color));
        code.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        headerRenqi.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.ic_renqi));
        header.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        setBackgroundColor(CommonThemeManager.getColor(getContext(), R.color.transparent));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bottom_bg_header_night));
    }
}
