/*
 * A swipeable account row built on SlideView that shows a logo, brokerName, a masked account
 * number and an rzrqLogo marker for account types 2 and 6. The bind button shows only for bindable
 * items. The last account type is remembered so that initTheme can rebuild the marker after a
 * theme change.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.plat.android.R;

import unnamed.AccountItem;
import unnamed.AccountUtil;
import unnamed.LogoLoader;

public class BindAccountSlideView extends SlideView {
    public static final String DEFAULTVALUE = "--";
    private ImageView logoImage;

    private TextView nameText;
    private TextView accountText;
    private View topLine;
    private Button bindButton;
    private String accountFormat = "";
    /**
     * Stays at -1 until updateContent runs, so initTheme before initData shows no marker.
     */
    private int accountType = -1;
    /**
     * Parsed from a string resource and used to divide the marker's size.
     */
    float imgMagnification;

    public BindAccountSlideView(Context context) {
        super(context);
        String value = getResources().getString(R.string.img_magnification);
        imgMagnification = Float.valueOf(value);
    }

    public BindAccountSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String value = getResources().getString(R.string.img_magnification);
        imgMagnification = Float.valueOf(value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
        accountFormat = getResources().getString(R.string.bind_login_list_item_accountstr);
    }

    private void initViews() {
        bindButton = (Button) findViewById(R.id.bindbtn);
        logoImage = (ImageView) findViewById(R.id.qs_img);
        nameText = (TextView) findViewById(R.id.txt_qsname);
        accountText = (TextView) findViewById(R.id.txt_account);
        topLine = findViewById(R.id.bind_item_top_line);
    }

    /**
     * A null item or account shows "--" placeholders with an empty logo code and type 1, and
     * leaves the bind button's visibility as it was. Otherwise the name shown is brokerName, not
     * qsName.
     */
    public void initData(AccountItem item) {
        if (item == null || item.account == null) {
            updateContent(DEFAULTVALUE, "", DEFAULTVALUE, 1);
        } else {
            bindButton.setVisibility(item.bindable ? View.VISIBLE : View.GONE);
            updateContent(item.brokerName, item.account.getQsId(), AccountUtil.maskAccount(item.account.getAccount()), item.accountType);
        }
    }

    private void updateContent(String qsName, String qsCode, String accountNo, int accountType) {
        this.accountType = accountType;
        if (logoImage != null) {
            // No callback is passed, so no one is notified when a logo arrives, and unlike
            // BindAccountItemView there is no bundled-logo fallback.
            Bitmap qsLogo = ThemeManager.getTransformedBitmap(LogoLoader.getInstance().loadLogo(getContext(), qsCode, null));
            logoImage.setImageBitmap(qsLogo);
        }
        if (nameText != null) {
            nameText.setText(qsName);
        }
        if (accountText != null) {
            // Accounts of type 9 show no account number
            if (accountType == 9) {
                accountText.setVisibility(GONE);
            } else {
                accountText.setVisibility(VISIBLE);
                accountText.setText(String.format(accountFormat, accountNo));
            }
        }
        setRzrqTipsLogoByAccountType(accountType);
    }

    /**
     * Builds a new drawable on each call and sizes it by the magnification factor before attaching
     * it, because compound drawables draw with their preset bounds.
     */
    private void setRzrqTipsLogoByAccountType(int accountType) {
        if (accountType == 2 || accountType == 6) {
            Drawable rzrqLogo = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
            rzrqLogo.setBounds(0, 0, (int) (rzrqLogo.getMinimumWidth() / imgMagnification),
                    (int) (rzrqLogo.getMinimumHeight() / imgMagnification));
            nameText.setCompoundDrawables(null, null, rzrqLogo, null);
        } else {
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void initTheme() {
        // The colour is stored in the SlideView field backgroundColor as well as applied to this
        // view.
        backgroundColor = ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color);
        setBackgroundColor(backgroundColor);
        if (accountText != null) {
            accountText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (nameText != null) {
            nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // The marker is rebuilt here so that it picks up the current theme's drawable for the
            // remembered account type.
            setRzrqTipsLogoByAccountType(accountType);
        }
        if (bindButton != null) {
            bindButton.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red));
            bindButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_red_btn_bg));
        }
        topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    public Button getBindButton() {
        return bindButton;
    }
}
