/*
 * Shows a swipeable introduction of full-screen images and ends it through
 * GesturePwdHelper.finishIntroduction. It ends either when the last image is tapped or when the
 * user swipes on past it. The "ADType" argument selects the first-run images (1001, the default)
 * or the update images. Bitmaps are decoded on demand and held per position only by weak
 * references, so a page is decoded again once its bitmap has been collected. PageChangeListener
 * records whether the last page is selected and whether the latest scroll callback moved zero
 * pixels; when scrolling then goes idle with both true, the introduction ends.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;

/**
 * 引导页Fragment
 * 
 */
public class IntroductionFragment extends BaseFragment {
    private ViewPager mIntroductionPager = null;
    /**
     * Set by onPageSelected, read when scrolling settles.
     */
    private boolean mIsLastPage = false;
    /**
     * True when the latest onPageScrolled reported the same pixel offset as the one before.
     */
    private boolean mGoNext = false;
    private int mLastOffset = 0;

    private int[] mImgRes = {ResourceIds.Drawable2.introduction_page1, ResourceIds.Drawable2.introduction_page2,
            ResourceIds.Drawable2.introduction_page3};

    private int[] mUpdateImgRes = { ResourceIds.Drawable2.update_introduction1, ResourceIds.Drawable2.update_introduction2,
            ResourceIds.Drawable2.update_introduction3};

    private List<ImageView> mViewList = null;
    /**
     * Weak per-position bitmap cache filled by getBitmap.
     */
    private SparseArray<WeakReference<Bitmap>> mBitmapReferenceArray = null;
    /**
     * 1001 selects mImgRes; any other value selects mUpdateImgRes.
     */
    private int type = 1001;

    public IntroductionFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(ResourceIds.Layout2.fragment_introduction, null);
        // Must run before the adapter is set, because getCount reads type. initViewList must also
        // come first, because instantiateItem indexes mViewList.
        getBundleData();
        initViewList();
        mBitmapReferenceArray = new SparseArray<WeakReference<Bitmap>>();
        mIntroductionPager = (ViewPager)convertView.findViewById(ResourceIds.Id.vpIntroduction);
        mIntroductionPager.setAdapter(new ImagePagerAdapter());
        mIntroductionPager.setOnPageChangeListener(new PageChangeListener());
        return convertView;
    }

    public void getBundleData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getInt("ADType", 1001);
        }
    }

    private void initViewList() {
        mViewList = new ArrayList<ImageView>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        int imgResLength = mImgRes.length;
        // One reusable ImageView per entry in mImgRes. Only the last one gets a click listener
        // that ends the introduction.
        for (int i = 0; i < imgResLength; i++) {
            ImageView iView = new ImageView(getActivity());
            iView.setLayoutParams(layoutParams);
            iView.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewList.add(iView);
            if (i == imgResLength - 1 ) {
                iView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GesturePwdHelper.finishIntroduction(getActivity());
                    }
                });
            }
        }
    }

    class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The last page is judged by mImgRes length, whichever image set is shown.
            if (position == (mImgRes.length - 1)) {
                mIsLastPage = true;
            } else {
                mIsLastPage = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A zero difference, as when dragging against the end of the last page where the
            // offset stays 0, sets mGoNext.
            int offset = positionOffsetPixels - mLastOffset;
            if (offset == 0) {
                mGoNext = true;
            } else {
                mGoNext = false;
            }
            mLastOffset = positionOffsetPixels;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && mIsLastPage && mGoNext) {
                GesturePwdHelper.finishIntroduction(getActivity());
            }
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count follows the selected image set.
            return type == 1001 ? mImgRes.length : mUpdateImgRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView img = mViewList.get(position);
            // The bitmap is set when the page is attached; destroyItem clears it so only the weak
            // reference remains.
            img.setImageBitmap(getBitmap(position));
            ((ViewPager)container).addView(img);
            return img;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ImageView img = mViewList.get(position);
            img.setImageBitmap(null);
            ((ViewPager)container).removeView(img);
        }
    }

    private Bitmap getBitmap(int position) {
        // Positions past mImgRes get no bitmap.
        if (position >= mImgRes.length) {
            return null;
        }

        WeakReference<Bitmap> refImg = mBitmapReferenceArray.get(position);
        Bitmap bmp = refImg == null ? null : refImg.get();
        // Decodes again when nothing is cached, the weak reference was cleared, or the bitmap was
        // recycled, then stores a fresh weak reference.
        if (bmp == null || bmp.isRecycled()) {
            if (type == 1001) {
                bmp = BitmapFactory.decodeResource(getResources(), mImgRes[position]);
            } else
            {
                bmp = BitmapFactory.decodeResource(getResources(), mUpdateImgRes[position]);
            }

            refImg = new WeakReference<Bitmap>(bmp);
            mBitmapReferenceArray.put(position, refImg);
        }
        return bmp;
    }
}
