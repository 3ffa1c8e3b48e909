/*
 * One row of the bind list, showing a logo, a name, a masked account number and an rzrqLogo marker
 * for account types 2 and 6. The right side shows either a bind button or a bound/binding status.
 * The constructors load the marker drawable and the magnification factor, and onFinishInflate then
 * finds the children and sizes the marker. AccountBindListPage calls initData and then initTheme
 * for each row, then attaches its own handler to getBindButton.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountItem;
import unnamed.AccountUtil;
import unnamed.LogoLoader;

public class BindAccountItemView extends RelativeLayout {
    public static final String DEFAULTVALUE = "--";
    private ImageView logoImage;
    private ImageView checkIcon;
    private TextView nameText;
    private TextView accountText;
    private View boundLayout;
    private Button bindButton;
    private TextView checkText;
    private RotateAnimation rotateAnim;
    private View bottomLine;
    private Drawable rzrqLogo;
    private String accountFormat = "";
    /**
     * Parsed with Float.valueOf from a string resource, so the resource must hold a number. The
     * marker's size is divided by it.
     */
    float imgMagnification;

    public BindAccountItemView(Context context) {
        super(context);
        rzrqLogo = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
        String value = getResources().getString(R.string.img_magnification);
        imgMagnification = Float.valueOf(value);
    }

    public BindAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rzrqLogo = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
        String value = getResources().getString(R.string.img_magnification);
        imgMagnification = Float.valueOf(value);
    }

    public BindAccountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rzrqLogo = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
        String value = getResources().getString(R.string.img_magnification);
        imgMagnification = Float.valueOf(value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        accountFormat = getResources().getString(R.string.bind_login_list_item_accountstr);
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // here. Example: a 60×30 minimum size with a factor of 1.5 becomes 40×20.
        rzrqLogo.setBounds(0, 0, (int) (rzrqLogo.getMinimumWidth() / imgMagnification),
                (int) (rzrqLogo.getMinimumHeight() / imgMagnification));
    }

    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.qs_img);
        nameText = (TextView) findViewById(R.id.txt_qsname);
        accountText = (TextView) findViewById(R.id.txt_account);
        boundLayout = findViewById(R.id.hasbindview);
        bindButton = (Button) findViewById(R.id.bindbtn);
        bottomLine = findViewById(R.id.bind_item_bottom_line);
        checkIcon = (ImageView) findViewById(R.id.check_icon);
        checkText = (TextView) findViewById(R.id.check_txt);

        // A half turn about the icon's centre over 250 ms at constant speed. fillAfter keeps the
        // icon at 180° once the turn ends.
        rotateAnim = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(250);
        rotateAnim.setFillAfter(true);
    }

    public Button getBindButton() {
        return bindButton;
    }

    /**
     * A null item changes nothing, so a recycled row keeps its previous content. A null account
     * shows "--" instead of a masked number.
     */
    public void initData(AccountItem item, boolean binding, LogoLoader.LogoCallback logoCallback) {
        if (item != null) {
            String accountNo = item.account == null ? DEFAULTVALUE : AccountUtil.maskAccount(item.account.getAccount());
            updateContent(item.qsName, item.qsId, accountNo, item.accountType, logoCallback);
            updateBindState(item.bound, item.bindable, binding);
        }
    }

    /**
     * No bind control is shown unless the item is bindable. A bindable item that is neither bound
     * nor binding shows the button; otherwise the status area shows the binding text with the
     * spinning icon, or the bound text in red.
     */
    private void updateBindState(boolean isBound, boolean isRegister, boolean isBinding) {
        if (isRegister) {
            boolean showBindButton = !isBound && !isBinding;
            if (showBindButton) {
                boundLayout.setVisibility(View.GONE);
                bindButton.setVisibility(View.VISIBLE);
            } else {
                boundLayout.setVisibility(View.VISIBLE);
                bindButton.setVisibility(View.GONE);
                if (isBinding) {
                    checkIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yingyebu_location_right_icon));
                    checkText.setText(R.string.wtyk_weituo_binding_ing_btnstr);
                    checkText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    checkIcon.startAnimation(rotateAnim);
                } else {
                    // Clearing matters because the view may be reused after the binding state, and
                    // fillAfter would leave the icon rotated.
                    checkIcon.clearAnimation();
                    checkIcon.setImageResource(R.drawable.switch_account_login_img);
                    checkText.setText(R.string.wtyk_weituo_hasbd_btnstr);
                    checkText.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red));
                }
            }
        } else {
            boundLayout.setVisibility(View.GONE);
            bindButton.setVisibility(View.GONE);
        }
    }

    private void updateContent(String qsName, String qsCode, String accountNo, int accountType,
                               LogoLoader.LogoCallback logoCallback) {
        if (logoImage != null) {
            // The LogoLoader result is tried first with the caller's callback, so the page is told
            // when a download finishes. A null result falls back to the bundled logo for qsCode.
            Bitmap qsLogo = ThemeManager.getTransformedBitmap(LogoLoader.getInstance().loadLogo(getContext(), qsCode, logoCallback));
            if (qsLogo != null) {
                logoImage.setImageBitmap(qsLogo);
            } else {
                int resId = HexinUtils.getQSLogoResourceId(getContext(), qsCode);
                logoImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), resId));
            }
        }
        if (nameText != null) {
            nameText.setText(qsName);
        }
        if (accountText != null) {
            // accountFormat comes from a resource in onFinishInflate, so calling this earlier
            // would format with the empty default.
            accountText.setText(String.format(accountFormat, accountNo));
        }
        if (accountType == 2 || accountType == 6) {
            nameText.setCompoundDrawables(null, null, rzrqLogo, null);
        } else {
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Reapplies every theme colour and drawable. It runs after initData for each row, so theme
     * changes reach recycled rows.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_yk_bg));
        if (accountText != null) {
            accountText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (nameText != null) {
            nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        if (bindButton != null) {
            bindButton.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red));
            bindButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_red_btn_bg));
        }
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
    }
}
