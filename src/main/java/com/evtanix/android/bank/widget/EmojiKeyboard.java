/*
 * An emoji keyboard panel that pages grids of emoji icons through a ViewPager, with dot
 * indicators. After inflation, buildPages splits the emoji list from EmojiUtils into GridViews of
 * 23 icons plus a cancel key, and these pages back the pager adapter. buildIndicators then adds
 * one dot per page when there are two or more, and onPageSelected moves the highlight between the
 * dots. The pages list is filled once and shared by the pager adapter and setOnItemClick, so click
 * listeners only reach pages built during inflation.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.fundtrade.obj.EmojiChat;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmojiUtils;
import unnamed.ResourceIds;

/**
 * 表情键盘
 */
public class EmojiKeyboard extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * Filled once by buildPages; each GridView is both a pager page and a click target for
     * setOnItemClick.
     */
    private List<GridView> pages = new ArrayList<GridView>();

    private ViewPager pager;

    private EmojiPagerAdapter pagerAdapter;

    private LinearLayout indicatorLayout;

    /**
     * Dot that is currently highlighted; with fewer than two pages no dots exist and it stays
     * null.
     */
    private Button selectedIndicator;

    /**
     * Page count computed in buildPages, also used as the number of dots to build.
     */
    private int pageCount = 0;

    public EmojiKeyboard(Context context) {
        super(context);
    }

    public EmojiKeyboard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiKeyboard(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Dots exist only with two or more pages, so with one page the lookup in the empty
        // indicator row is skipped.
        if (pages.size() >= 2) {
            if (selectedIndicator != null) {
                selectedIndicator.setBackgroundResource(ResourceIds.Drawable2.emoji_indicator_shape);
            }
            if (indicatorLayout != null) {
                // The dot index equals the page index because buildIndicators adds exactly
                // pageCount dots in page order.
                Button resetItem = (Button) indicatorLayout.getChildAt(position);
                resetItem.setBackgroundResource(ResourceIds.Drawable2.emoji_indicator_selected_shape);
                selectedIndicator = resetItem;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    private void initViews() {
        // Pages must exist before the adapter is attached, since its getCount reads pages.size().
        buildPages();

        indicatorLayout = (LinearLayout) findViewById(ResourceIds.Id.indicator);
        pager = (ViewPager) findViewById(ResourceIds.Id.emoji_pager);
        pagerAdapter = new EmojiPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        buildIndicators(pageCount);
        // With two or more pages the first dot is marked selected up front.
        if (pageCount >= 2) {
            pager.setCurrentItem(0);
            indicatorLayout.getChildAt(0).setBackgroundResource(ResourceIds.Drawable2.emoji_indicator_selected_shape);
            selectedIndicator = (Button) indicatorLayout.getChildAt(0);
        } else {
            pager.setCurrentItem(0);
        }
    }

    /**
     * 制造表情页
     */
    private void buildPages() {

        EmojiUtils.load();
        ArrayList<EmojiChat> emojiChatsResource = EmojiUtils.getEmojiList();
        // Ceiling division by 23 icons per page: 50 emojis give 50 / 23 = 2 with remainder 4, so 3
        // pages holding 23, 23 and 4 icons. An empty list gives no pages.
        pageCount = emojiChatsResource.size() / 23;
        if (emojiChatsResource.size() % 23 != 0)
            pageCount += 1;

        // A single cancel entry, appended as the last cell of every page; all pages share this
        // same object.
        EmojiChat accentsEmojiChat = new EmojiChat();
        accentsEmojiChat.setResId(ResourceIds.Drawable2.emoji_cancel);
        accentsEmojiChat.setResValue("[cancel]");

        for (int i = 0; i < pageCount; i++) {
            GridView emojiPage = new GridView(getContext());

            List<EmojiChat> currentPageGallerys = new ArrayList<EmojiChat>();
            // The last page takes whatever remains, so it can hold fewer than 23 icons.
            if (i == pageCount - 1) {
                currentPageGallerys.addAll(emojiChatsResource.subList(i * 23, emojiChatsResource.size()));
            } else {
                currentPageGallerys.addAll(emojiChatsResource.subList(i * 23, i * 23 + 23));
            }
            currentPageGallerys.add(accentsEmojiChat);
            emojiPage.setAdapter(new EmojiChatAdapter(currentPageGallerys, getContext()));
            emojiPage.setClipChildren(false);
            // With 23 icons plus cancel, a full page has 24 cells, which fill three rows of eight.
            emojiPage.setNumColumns(8);
            emojiPage.setHorizontalSpacing(1);
            emojiPage.setVerticalSpacing(1);
            emojiPage.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.emoji_backgroud));
            emojiPage.setCacheColorHint(0);
            // Padding and spacing are given in raw pixels, not scaled by screen density.
            emojiPage.setPadding(15, 15, 15, 15);
            emojiPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
            emojiPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emojiPage.setGravity(Gravity.CENTER);
            pages.add(emojiPage);
        }
    }

    /**
     * 创建表情小圆点按钮
     *
     * @param pageCount
     */
    private void buildIndicators(final int pageCount) {
        // With one page or none, the dot row is hidden and stays empty.
        if (pageCount <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                Button indicator = new Button(getContext());
                // Each dot is a 12 by 12 pixel Button with a 12 pixel gap on its right.
                indicator.setLayoutParams(new LinearLayout.LayoutParams(12, 12));
                ((LinearLayout.LayoutParams) indicator.getLayoutParams()).setMargins(0, 0, 12, 0);
                indicator.setBackgroundResource(ResourceIds.Drawable2.emoji_indicator_shape);
                indicatorLayout.addView(indicator);
            }
        }
    }

    /**
     * Serves the prebuilt GridViews by index; destroyItem removes a page from the container so
     * that instantiateItem can add the same view again later.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }
    }

    public void setOnItemClick(final AdapterView.OnItemClickListener onItemClickListener) {
        // The same listener goes to every page, and a null listener is ignored instead of clearing
        // earlier ones. Reported positions are within one page, where the last cell is the cancel
        // entry.
        if (onItemClickListener != null) {
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).setOnItemClickListener(onItemClickListener);
            }
        }
    }

    /**
     * Backs one page's grid with its slice of emojis plus the cancel entry.
     */
    class EmojiChatAdapter extends BaseAdapter {

        List<EmojiChat> chats;

        Context context;

        EmojiChatAdapter(final List<EmojiChat> chats, final Context context) {
            this.chats = chats;
            this.context = context;
        }

        @Override
        public int getCount() {
            return (chats == null) ? 0 : chats.size();
        }

        @Override
        public Object getItem(final int position) {
            return chats == null ? null : chats.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids come from the EmojiChat hash code, so the shared cancel entry has the same id on
            // every page.
            return chats == null ? 0 : chats.get(position).hashCode();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            IconHolder holder;
            View v = convertView;
            // A new cell is inflated, with its icon cached in an IconHolder tag, only when no
            // reusable view is given; otherwise the cached holder is read back.
            if (v == null) {
                holder = new IconHolder();
                v = LayoutInflater.from(context).inflate(ResourceIds.Layout2.weigt_emoji_item, null);
                holder.icon = (ImageView) v.findViewById(ResourceIds.Id.demoji_item_icon);
                v.setTag(holder);
            } else {
                holder = (IconHolder) v.getTag();
            }

            if (getItem(position) != null) {
                EmojiChat emoji = (EmojiChat) getItem(position);
                if (null != emoji) {
                    holder.icon.setImageResource(emoji.getResId());
                }
            }

            return v;
        }

    }

    class IconHolder {

        ImageView icon;

        private IconHolder() {
        }
    }
}
