package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.tab.FirstPageTab;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.io.File;

import unnamed.FileUtils;
import unnamed.FirstPageState;

/**
 * The first page's title bar (layout layout_firstpage_navi_bar, set as its TitleStruct's view by
 * FirstPageContainer): the logo (VIP or not), the stock and fund tabs with the fund tab's tip, the
 * search entry, and the user's head picture (the saved avatar, else the default head).
 */
public class FirstPageNaviBar extends RelativeLayout {

    private FirstPageTab tab;
    private View searchView;
    private ImageView logoView;
    private ImageView headView;
    private Bitmap headBitmap;

    public FirstPageNaviBar(Context context) {
        super(context);
    }

    public FirstPageNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tab = (FirstPageTab) findViewById(R.id.firstpage_tab);
        searchView = findViewById(R.id.firstpage_search);
        logoView = (ImageView) findViewById(R.id.firstpage_logo);
        headView = (ImageView) findViewById(R.id.firstpage_head_img);
        changeBackground();
    }

    /** The tabs' titles: the stock tab's, then the fund tab's. */
    public void initTab(String[] titles) {
        ((TextView) tab.findViewById(R.id.firstpage_tab_stock)).setText(titles[0]);
        ((TextView) tab.findViewById(R.id.firstpage_tab_licai)).setText(titles[1]);
    }

    public void setTabClickListener(FirstPageTab.OnTabClickListener listener) {
        tab.setTabClickListener(listener);
    }

    public void setTabSelect(int index) {
        tab.setSelect(index);
    }

    public void setTipVisible(boolean visible) {
        tab.setTipVisible(visible);
    }

    public void showSearchView(boolean show) {
        searchView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLogoVip() {
        logoView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_logo_vip));
    }

    public void showLogoNotVip() {
        logoView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_logo));
    }

    /** The user's saved avatar as the head picture, else the default head. */
    public void setActionBarHeadImg() {
        File avatar = new File(FileUtils.getAvatarFilePath());
        Bitmap bitmap = avatar.isFile() ? BitmapFactory.decodeFile(avatar.getPath()) : null;
        if (bitmap != null) {
            recycleHeadBitmap();
            headBitmap = bitmap;
            headView.setImageBitmap(bitmap);
        } else if (headBitmap == null) {
            headView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_head_default));
        }
    }

    /** Lets the avatar's picture go (the page left the front): the default head shows. */
    public void recycleHeadBitmap() {
        if (headBitmap != null) {
            Drawable shown = headView.getDrawable();
            headView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_head_default));
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == headBitmap) {
                headBitmap.recycle();
            }
            headBitmap = null;
        }
    }

    /** The page came to the front: the fund tab's tip shows until the user opened that tab. */
    public void onForeground() {
        setTipVisible(tab.getSelectIndex() == FirstPageTab.INDEX_STOCK && new FirstPageState().isTipShown());
    }

    public void changeBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_navi_bar_bg));
    }
}
