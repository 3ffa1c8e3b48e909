/*
 * Builds the home screen, fills its head cards, middle operation tiles, bottom message list,
 * hot-investor block and a bottom download-guide banner, and reacts to taps on them. onCreateView
 * binds every view, draws whatever each section's local config already holds, then starts one
 * network read per section, and finally decides whether to fetch the download-guide banner.
 * Network results come back through listener objects, which may run off the UI thread, so each
 * refresh method has a wrapper that posts to mHandler when not on the main looper. A pull-down
 * gesture reruns the network reads. The refresh spinner is stopped by the message and hot-investor
 * renders.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshScrollView;
import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppUpgradeService;
import com.melretor.hexin.android.manager.AsyncImageLoader;
import com.melretor.hexin.android.manager.HomeHeadAndNotice;
import com.melretor.hexin.android.manager.HomePageHotInvestor;
import com.melretor.hexin.android.manager.HomePageMessages;
import com.melretor.hexin.android.manager.HomePageOperation;
import com.melretor.hexin.android.manager.HomePageOperations;
import com.melretor.hexin.android.manager.OperationProtocol;
import com.wbtech.ums.UmsAgent;

import java.util.List;

import unnamed.DialToBankClickListener;
import unnamed.RefreshLoadApkRunnable;
import unnamed.RefreshMessagesRunnable;
import unnamed.RefreshHotInvestorsRunnable;
import unnamed.MessageItemClickListener;
import unnamed.HotInvestorTitleClickListener;
import unnamed.HotItemClickListener;
import unnamed.HotSaleItemClickListener;
import unnamed.HotSaleButtonClickListener;
import unnamed.HeadOperationClickListener;
import unnamed.MiddleOperationFirstClickListener;
import unnamed.CancelDialogClickListener;
import unnamed.MiddleOperationSecondClickListener;
import unnamed.MiddleOperationThirdClickListener;
import unnamed.OperationFirstClickListener;
import unnamed.OperationSecondClickListener;
import unnamed.OperationThirdClickListener;
import unnamed.OperationFourthClickListener;
import unnamed.MiddleOperationImageCallback;
import unnamed.OperationImageCallback;
import unnamed.RefreshCompleteRunnable;
import unnamed.LoadApkGuideCallback;
import unnamed.HeadAndNoticeListener;
import unnamed.HomePageOperationsListener;
import unnamed.HomePageMessageListener;
import unnamed.HotInvestorListener;
import unnamed.RefreshHeadOperationRunnable;
import unnamed.RefreshMiddleOperationsRunnable;
import unnamed.CustomToast;
import unnamed.LoadingDialogHelper;
import unnamed.PreferenceHelper;
import unnamed.ResponseCodes;
import unnamed.ViewStyleUtil;
import unnamed.DensityUtil;
import unnamed.StringUtils2;

/**
 * Fragment for the home page; it also acts as the pull-to-refresh listener, but only pull-down
 * does any work because the scroll view is set to PULL_FROM_START in onCreateView.
 */
public class HomeFragment
    extends BaseFragment
    implements PullToRefreshBase.OnRefreshListener2
{

    /**
     * All view fields start null and are bound in onCreateView, so the refresh methods must not
     * run before the view exists. The handler is tied to the main looper so that posts from worker
     * threads run on the UI thread.
     */
    public HomeFragment()
    {
        mScrollView = null;
        mHeadOperationContainer = null;
        mOperationFristBtn = null;
        mOperationSecondBtn = null;
        mOperationThirdBtn = null;
        mOperationFourthBtn = null;
        mMidOperationFirstLayout = null;
        mMidOperationFirstText = null;
        mMidOperationFirstSubText = null;
        mMidOperationFirstImg = null;
        mMidOperationSecondLayout = null;
        mMidOperationSecondText = null;
        mMidOperationSecondSubText = null;
        mMidOperationSecondImg = null;
        mMidOperationThirdLayout = null;
        mMidOperationThirdText = null;
        mMidOperationThirdSubText = null;
        mMidOperationThirdImg = null;
        mBottomContainer = null;
        mMessageContainer = null;
        mHotInvestorLayout = null;
        mHotInvestorTitleItem = null;
        mHotInvestorMoreBtn = null;
        mHotInvestorItemsLayout = null;
        mHotSaleLayout = null;
        mHotSaleContainer = null;
        mFeedbackLayout = null;
        mSalePhoneLayout = null;
        mLoadApkLayout = null;
        mLoadApkCloseImg = null;
        mLoadApkContentOneText = null;
        mLoadApkContentTwoText = null;
        mLoadApkTitleText = null;
        mLoadApkBean = null;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Both TranslateAnimation coordinates use type 1, Animation.RELATIVE_TO_SELF, so Y goes from 0
     * to 1.0 of the view's own height: the view slides down by its full height over 500 ms.
     */
    private void closeAniimation(View view)
    {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation translateanimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
        translateanimation.setDuration(500L);
        animationset.addAnimation(translateanimation);
        view.startAnimation(animationset);
    }

    /**
     * With a non-empty jumpurl the title row becomes tappable and the more arrow shows (0 is
     * View.VISIBLE). With an empty one the arrow is removed (8 is View.GONE) and the row stops
     * reacting to taps. A listener set by an earlier refresh is not cleared here, only made
     * inactive by setClickable(false).
     */
    private void dealWithHotInvestorItemJump(Context context, HomePageHotInvestor.HomeHotInvestorItem homehotinvestoritem)
    {
        if (!"".equals(homehotinvestoritem.jumpurl))
        {
            mHotInvestorMoreBtn.setVisibility(0);
            mHotInvestorTitleItem.setClickable(true);
            mHotInvestorTitleItem.setOnClickListener(new HotInvestorTitleClickListener(this, homehotinvestoritem, context));
            return;
        } else
        {
            mHotInvestorMoreBtn.setVisibility(8);
            mHotInvestorTitleItem.setClickable(false);
            return;
        }
    }

    /**
     * Rebuilds the hot-item grid from scratch on each refresh, so repeated refreshes replace the
     * block rather than stacking copies. One layout with fixed slots is inflated and filled slot
     * by slot.
     */
    private void dealWithHotItems(Context context, HomePageHotInvestor.HomeHotInvestorItem homehotinvestoritem)
    {
        if (mHotInvestorItemsLayout.getChildCount() > 0)
        {
            mHotInvestorItemsLayout.removeAllViews();
        }
        List list = homehotinvestoritem.hotItems;
        if (list != null && list.size() > 0)
        {
            View view = LayoutInflater.from(context).inflate(2130903423, null);
            int j;
            // At most four slots are filled: a list of 6 items gives j = 4 and drops items 4 and
            // 5, while a list of 2 gives j = 2 and leaves the last two slots as the layout defines
            // them.
            if (list.size() >= 4)
            {
                j = 4;
            } else
            {
                j = list.size();
            }
            for (int i = 0; i < j; i++)
            {
                HomePageHotInvestor.HomeHotItem homehotitem = (HomePageHotInvestor.HomeHotItem)list.get(i);
                // each hot item occupies three consecutive view ids
                LinearLayout ll = (LinearLayout)view.findViewById(i * 3 + 2131167225);
                TextView tvTitle = (TextView)view.findViewById(i * 3 + 2131167226);
                TextView tvDesc = (TextView)view.findViewById(i * 3 + 2131167227);
                ll.setVisibility(0);
                tvTitle.setVisibility(0);
                tvTitle.setText(homehotitem.content);
                tvDesc.setVisibility(0);
                tvDesc.setText(homehotitem.discrib);
                String s = homehotitem.jumpurl;
                ViewStyleUtil.setPressedBackground(ll, -2500135, ll.getBackground());
                ll.setOnClickListener(new HotItemClickListener(this, s, context, homehotitem));
            }

            // The whole grid gets full width (-1 is MATCH_PARENT) and a fixed height of 110 dp
            // converted to pixels for the device density.
            view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, DensityUtil.dip2px(context, 110F)));
            mHotInvestorItemsLayout.addView(view);
        }
    }

    /**
     * Clears old rows, then adds one 80 dp row per hot-sale item. The section is hidden when the
     * list is null or empty, which also leaves the container empty.
     */
    private void dealWithHotSale(Context context, HomePageHotInvestor.HomeHotInvestorItem homehotinvestoritem)
    {
        if (mHotSaleContainer.getChildCount() > 0)
        {
            mHotSaleContainer.removeAllViews();
        }
        List list = homehotinvestoritem.hotSaleItems;
        if (list != null && list.size() > 0)
        {
            mHotSaleLayout.setVisibility(0);
            int i = 0;
            while (i < list.size()) 
            {
                boolean flag;
                // Only the final row gets flag true, which makes dealwithHomeHotSale hide that
                // row's arrow. With 3 items, rows 0 and 1 show the arrow and row 2 does not.
                if (i == list.size() - 1)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                View view = dealwithHomeHotSale(context, (HomePageHotInvestor.HomeHotSaleItem)list.get(i), flag);
                if (view != null)
                {
                    view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, DensityUtil.dip2px(context, 80F)));
                    mHotSaleContainer.addView(view);
                }
                i++;
            }
        } else
        {
            mHotSaleLayout.setVisibility(8);
        }
    }

    /**
     * Returns null for a null item, and dealWithHotSale then skips that row. Otherwise the whole
     * row opens the item through one listener, and the buy button has its own listener.
     */
    private View dealwithHomeHotSale(Context context, HomePageHotInvestor.HomeHotSaleItem homehotsaleitem, boolean flag)
    {
        View view = null;
        if (homehotsaleitem != null)
        {
            view = LayoutInflater.from(context).inflate(2130903424, null);
            TextView tvTitle = (TextView)view.findViewById(2131167239);
            TextView tvDesc = (TextView)view.findViewById(2131167238);
            TextView tvResponse = (TextView)view.findViewById(2131167237);
            TextView tvContent = (TextView)view.findViewById(2131167241);
            Button btnBuy = (Button)view.findViewById(2131167240);
            ImageView ivArrow = (ImageView)view.findViewById(2131167242);
            tvTitle.setText(homehotsaleitem.title);
            tvContent.setText(homehotsaleitem.content);
            tvDesc.setText(homehotsaleitem.description);
            tvResponse.setText(homehotsaleitem.data);
            int i;
            // The colour depends only on the leading character of data: "-1.20%" gets the first
            // colour, and "3.40%" or "0.00%" get the second. data must be non-null here.
            if (homehotsaleitem.data.startsWith("-"))
            {
                i = -10709208;
            } else
            {
                i = -46007;
            }
            tvResponse.setTextColor(i);
            view.setOnClickListener(new HotSaleItemClickListener(this, homehotsaleitem, context));
            btnBuy.setOnClickListener(new HotSaleButtonClickListener(this, homehotsaleitem, context));
            if (flag)
            {
                ivArrow.setVisibility(8);
            } else
            {
                ivArrow.setVisibility(0);
            }
        }
        return view;
    }

    /**
     * Builds a row only for messages whose type is "0". Any other type, or a null bean, returns
     * null and refreshBottomMessages skips it.
     */
    private View dealwithHomeMessage(Context context, HomePageMessages.HomePageMessageBean homepagemessagebean, boolean flag)
    {
        View view = null;
        if (homepagemessagebean != null && "0".equals(homepagemessagebean.type))
        {
            view = LayoutInflater.from(context).inflate(2130903420, null);
            ImageView imageview = (ImageView)view.findViewById(2131167218);
            ((TextView)view.findViewById(2131167217)).setText(homepagemessagebean.content);
            view.setOnClickListener(new MessageItemClickListener(this, homepagemessagebean, context));
            // flag comes from the item's position in the full list, not among rows actually built.
            // If the last list entry is skipped for its type, the last visible row still shows its
            // image.
            if (flag)
            {
                imageview.setVisibility(8);
            } else
            {
                imageview.setVisibility(0);
            }
        }
        return view;
    }

    /**
     * Cuts the text at the first percent sign, so "3.25%" becomes "3.25" and "1.5%/day" becomes
     * "1.5". Text without "%" and null are returned unchanged.
     */
    private String formatContent(String s)
    {
        String s1 = s;
        if (s != null)
        {
            s1 = s;
            if (s.contains("%"))
            {
                s1 = s.substring(0, s.indexOf("%"));
            }
        }
        return s1;
    }

    /**
     * Hands the URL to AppUpgradeService through the "download" extra. It uses getActivity, so the
     * fragment must still be attached.
     */
    private void gotoDownLoad(String s)
    {
        Intent intent = new Intent(getActivity(), AppUpgradeService.class);
        intent.putExtra("download", s);
        getActivity().startService(intent);
    }

    /**
     * Opens the Browser activity with the boolean extra "feedback" set, instead of a title and
     * URL.
     */
    private void gotoFeedBack()
    {
        Intent intent = new Intent(getActivity(), Browser.class);
        intent.putExtra("feedback", true);
        startActivity(intent);
    }

    /**
     * Does nothing for an empty URL or a null context. Otherwise it asks StringUtils2 to open the
     * app for that URL; if that returns false, it shows the second toast and starts the download
     * service with the same URL.
     */
    private void gotoIjijin(String s, Context context)
    {
        if (!StringUtils2.isEmpty(s) && context != null)
        {
            if (StringUtils2.openAppIfInstalled(s, context))
            {
                showToast("\u6B63\u5728\u6253\u5F00\u7231\u57FA\u91D1");
                return;
            } else
            {
                showToast("\u5F00\u59CB\u4E0B\u8F7D");
                gotoDownLoad(s);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Maps the three known image keys to their bundled drawables. Any other key, including an
     * empty one, gets the same default drawable that the network loaders use as their placeholder.
     */
    private int loadResOperation(String s)
    {
        if ("home_operation_fifth_img".equals(s))
        {
            return 2130838441;
        }
        if ("home_operation_sixth_img".equals(s))
        {
            return 2130838439;
        }
        return !"home_operation_seventh_img".equals(s) ? 2130838423 : 2130838442;
    }

    /**
     * The banner is offered only when all three hold: it has not been tapped in this process
     * (ResponseCodes.loadApkClicked), the app named by MELRETOR_PAGKAGE_NAME is not installed, and
     * the last close time is outside the remember window. For example, closed 10 hours ago gives
     * elapsed 36000000, below 259200000, so it stays hidden. A stored time in the future makes
     * elapsed negative and shows it again.
     */
    private boolean needShowLoadApkGuide()
    {
        long l = PreferenceHelper.getLong(getActivity(), "sp_hexin_new", "home_loadapk_guide");
        long elapsed = System.currentTimeMillis() - l;
        // shown again once the remember period has passed or the clock went backwards
        return !ResponseCodes.loadApkClicked && (elapsed > REMEMBER_APKLOAD_TIME || elapsed < 0L) && !StringUtils2.isAppInstalled(getActivity(), MELRETOR_PAGKAGE_NAME);
    }

    /**
     * Resets LoadingDialogHelper before the four network reads start again; the spinner is stopped
     * later by the section renders.
     */
    private void pullDownToRefresh()
    {
        LoadingDialogHelper.reset();
        request(getActivity());
    }

    /**
     * Shows the banner only when the bean's isShow is "0" and isBeanValid passes; any other bean
     * hides it. A null bean or a detached fragment leaves the banner as it was.
     */
    public final void refreshBottomLoadApkUI(Context context, AppInitDate.LoadApkBean loadapkbean)
    {
        if (loadapkbean == null || !isAdded())
        {
            return;
        }
        if (!"0".equals(loadapkbean.getIsShow()) || !loadapkbean.isBeanValid())
        {
            mLoadApkLayout.setVisibility(8);
            return;
        }
        // Kept so that onClick can read the URL of the banner currently on screen. It is only
        // replaced when a new banner is shown.
        mLoadApkBean = loadapkbean;
        mLoadApkTitleText.setText(loadapkbean.getTitle());
        String contentOne = loadapkbean.getContentOne();
        String contentTwo = loadapkbean.getContentTwo();
        // A null or empty content line is removed from the layout, so a banner with only
        // contentOne shows one line with no gap.
        if (contentOne != null && !"".equals(contentOne))
        {
            mLoadApkContentOneText.setText(contentOne);
            mLoadApkContentOneText.setVisibility(0);
        } else
        {
            mLoadApkContentOneText.setVisibility(8);
        }
        if (contentTwo != null && !"".equals(contentTwo))
        {
            mLoadApkContentTwoText.setText(contentTwo);
            mLoadApkContentTwoText.setVisibility(0);
        } else
        {
            mLoadApkContentTwoText.setVisibility(8);
        }
        mLoadApkLayout.setVisibility(0);
        // Slides the banner up from one own-height below into place, the reverse of
        // closeAniimation.
        showAniimation(mLoadApkLayout);
    }

    /**
     * Starts four independent network reads. Their results arrive through separate listeners in no
     * fixed order, and each section renders on its own. A null context is only logged, and the
     * reads still start.
     */
    private void request(Context context)
    {
        if (context == null)
        {
            Log.e("HomeFragment", "home first request context is null");
        }
        requestHeadAndNotice(context);
        requesMiddOperation(context);
        requestBottomMessage(context);
        requestHomePageHotInvestor(context);
    }

    /**
     * Either starts reading the guide data, with the result coming back through
     * LoadApkGuideCallback, or hides the banner at once.
     */
    private void requestApkLoadGuide(Context context)
    {
        if (needShowLoadApkGuide())
        {
            AppInitDate.readLoadApkGuideData(context, new LoadApkGuideCallback(this));
            return;
        } else
        {
            mLoadApkLayout.setVisibility(8);
            return;
        }
    }

    /**
     * A new HomePageMessages is created for each request and is not kept in a field. The listener
     * is built with this fragment and the context, and is registered after readWebConfig is
     * started.
     */
    private void requestBottomMessage(Context context)
    {
        HomePageMessages homepagemessages = new HomePageMessages();
        homepagemessages.readWebConfig(context);
        homepagemessages.setHomePageMessageListener(new HomePageMessageListener(this, context));
    }

    /**
     * Same pattern as requestBottomMessage, for the head cards and notice, with
     * HeadAndNoticeListener.
     */
    private void requestHeadAndNotice(Context context)
    {
        HomeHeadAndNotice homeheadandnotice = new HomeHeadAndNotice();
        homeheadandnotice.readWebConfig(context);
        homeheadandnotice.setRequestHeadAndNoticeListener(new HeadAndNoticeListener(this, context));
    }

    /**
     * Same pattern as requestBottomMessage, for the hot-investor block, with HotInvestorListener.
     */
    private void requestHomePageHotInvestor(Context context)
    {
        HomePageHotInvestor homepagehotinvestor = new HomePageHotInvestor();
        homepagehotinvestor.readWebConfig(context);
        homepagehotinvestor.setHomeHotInvestorListener(new HotInvestorListener(this, context));
    }

    /**
     * Slides the view up from a Y offset of 1.0 of its own height to its place over 500 ms,
     * because type 1 is RELATIVE_TO_SELF.
     */
    private void showAniimation(View view)
    {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation translateanimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        translateanimation.setDuration(500L);
        animationset.addAnimation(translateanimation);
        view.startAnimation(animationset);
    }

    /**
     * The message is a resource string followed by the number and a newline. The positive button
     * gets a DialToBankClickListener holding the number; the negative button gets a cancel
     * listener.
     */
    private void showDialToBankDialog(String s)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage((new StringBuilder()).append(getResources().getString(2131362758)).append(s).append("\n").toString());
        builder.setPositiveButton(2131362783, new DialToBankClickListener(this, s));
        builder.setNegativeButton(2131362784, new CancelDialogClickListener(this));
        builder.create().show();
    }

    /**
     * URLs starting with "action" go to OperationProtocol. Anything else opens in the Browser
     * activity with the operation title as "title" and the URL as "html". A null operation or a
     * null URL does nothing.
     */
    public final void jumpByOperationAction(HomePageOperation homepageoperation, Context context)
    {
        if (homepageoperation != null && homepageoperation.jumpurl != null)
        {
            if (homepageoperation.jumpurl.startsWith("action"))
            {
                (new OperationProtocol(context)).protocolUrl(homepageoperation.jumpurl);
                return;
            } else
            {
                Intent intent = new Intent(context, Browser.class);
                intent.putExtra("title", homepageoperation.title);
                intent.putExtra("html", homepageoperation.jumpurl);
                context.startActivity(intent);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Handles the four views registered with this fragment in onCreateView, matched by id: the
     * banner's close image, the banner itself, the feedback row and the sale phone row.
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        int id = view.getId();
        if (id == 2131167216)
        {
            // Stores the close time under the key that needShowLoadApkGuide reads, so the banner
            // stays away for REMEMBER_APKLOAD_TIME.
            PreferenceHelper.putValue(getActivity(), "home_loadapk_guide", Long.valueOf(System.currentTimeMillis()), "sp_hexin_new");
            closeAniimation(mLoadApkLayout);
            mLoadApkLayout.setVisibility(8);
            postEvent("home_download_apk_close_onclick");
        } else if (id == 2131166920)
        {
            // A null bean or a null URL skips the open or download step, but the banner is still
            // closed below.
            if (mLoadApkBean != null && mLoadApkBean.getUrl() != null)
            {
                // Set before leaving, so needShowLoadApkGuide returns false for later checks while
                // this flag stays true.
                ResponseCodes.loadApkClicked = true;
                gotoIjijin(mLoadApkBean.getUrl(), getActivity());
            }
            closeAniimation(mLoadApkLayout);
            mLoadApkLayout.setVisibility(8);
            postEvent("home_download_apk_load_onclick");
        } else if (id == 2131167213)
        {
            gotoFeedBack();
            postEvent("2757");
        } else if (id == 2131167214)
        {
            showDialToBankDialog(IJIJIN_PHONE_NUM);
            postEvent("2758");
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    /**
     * Order matters: every view is bound and the listeners are set before any refresh method runs,
     * because those methods use the fields directly. Then cached content is drawn, the network
     * reads start, and the banner check runs.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(2130903419, null);
        mScrollView = (PullToRefreshScrollView)view.findViewById(2131167198);
        mHeadOperationContainer = (LinearLayout)view.findViewById(2131167199);
        mOperationFristBtn = (TextView)view.findViewById(2131167200);
        mOperationSecondBtn = (TextView)view.findViewById(2131167201);
        mOperationThirdBtn = (TextView)view.findViewById(2131167202);
        mOperationFourthBtn = (TextView)view.findViewById(2131167203);
        mMidOperationFirstLayout = (LinearLayout)view.findViewById(2131167243);
        mMidOperationFirstText = (TextView)view.findViewById(2131167244);
        mMidOperationFirstSubText = (TextView)view.findViewById(2131167245);
        mMidOperationFirstImg = (ImageView)view.findViewById(2131167246);
        mMidOperationSecondLayout = (LinearLayout)view.findViewById(2131167247);
        mMidOperationSecondText = (TextView)view.findViewById(2131167248);
        mMidOperationSecondSubText = (TextView)view.findViewById(2131167249);
        mMidOperationSecondImg = (ImageView)view.findViewById(2131167250);
        mMidOperationThirdLayout = (LinearLayout)view.findViewById(2131167251);
        mMidOperationThirdText = (TextView)view.findViewById(2131167252);
        mMidOperationThirdSubText = (TextView)view.findViewById(2131167253);
        mMidOperationThirdImg = (ImageView)view.findViewById(2131167254);
        mMessageContainer = (LinearLayout)view.findViewById(2131167205);
        mBottomContainer = (LinearLayout)view.findViewById(2131167204);
        mHotInvestorLayout = (LinearLayout)view.findViewById(2131167206);
        mHotInvestorTitleItem = (RelativeLayout)view.findViewById(2131167207);
        mHotInvestorMoreBtn = (ImageView)view.findViewById(2131167209);
        mHotInvestorItemsLayout = (LinearLayout)view.findViewById(2131167210);
        mHotSaleLayout = (LinearLayout)view.findViewById(2131167211);
        mHotSaleContainer = (LinearLayout)view.findViewById(2131167212);
        mFeedbackLayout = (RelativeLayout)view.findViewById(2131167213);
        mSalePhoneLayout = (RelativeLayout)view.findViewById(2131167214);
        mLoadApkLayout = (RelativeLayout)view.findViewById(2131166920);
        mLoadApkCloseImg = (ImageView)view.findViewById(2131167216);
        mLoadApkTitleText = (TextView)view.findViewById(2131166922);
        mLoadApkContentOneText = (TextView)view.findViewById(2131166923);
        mLoadApkContentTwoText = (TextView)view.findViewById(2131166924);
        mLoadApkLayout.setOnClickListener(this);
        mLoadApkCloseImg.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mSalePhoneLayout.setOnClickListener(this);
        // Only pulls from the top start a refresh. The list stays scrollable, and the content
        // stays visible while the refresh runs.
        mScrollView.setCustomPaddingTop(true);
        mScrollView.setMode(com.handmark.pulltorefresh.library2.PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(this);
        mScrollView.setScrollingWhileRefreshingEnabled(true);
        mScrollView.setShowViewWhileRefreshing(true);
        // Local config is drawn first, so the page has content before the network results replace
        // it.
        refreshLocalUI(getActivity());
        request(getActivity());
        requestApkLoadGuide(getActivity());
        return view;
    }

    /**
     * Empties the head-card container when the fragment is destroyed; the other sections are left
     * as they are.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mHeadOperationContainer != null && mHeadOperationContainer.getChildCount() > 0)
        {
            mHeadOperationContainer.removeAllViews();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Reports the pause to UmsAgent under the page id "1003".
        UmsAgent.onPause(getActivity(), "1003");
    }

    /**
     * A detached fragment returns at once. Without a network connection it shows a 3000 ms toast
     * and stops the spinner right away, because no section render will arrive to stop it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase)
    {
        if (!isAdded() || getActivity() == null)
        {
            return;
        }
        if (StringUtils2.isNetworkAvailable(getActivity()))
        {
            pullDownToRefresh();
            return;
        } else
        {
            CustomToast.makeText(getActivity(), getActivity().getString(2131362689), 3000, 4).show();
            onRefreshComplete();
            return;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase)
    {
    }

    /**
     * The scroll view must be changed on the UI thread, so calls from other threads are posted to
     * the main-looper handler.
     */
    public final void onRefreshComplete()
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            mScrollView.onRefreshComplete();
            return;
        } else
        {
            mHandler.post(new RefreshCompleteRunnable(this));
            return;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Runs refreshBottomLoadApkUI directly on the main thread; from any other thread it posts a
     * runnable built from the same arguments to mHandler.
     */
    public final void refreshBottomLoadApk(Context context, AppInitDate.LoadApkBean loadapkbean)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            refreshBottomLoadApkUI(context, loadapkbean);
            return;
        } else
        {
            mHandler.post(new RefreshLoadApkRunnable(this, context, loadapkbean));
            return;
        }
    }

    /**
     * Does nothing if the fragment is detached. It makes the bottom block visible, rebuilds the
     * message rows, each 40 dp high and full width, and then stops the refresh spinner.
     */
    public final void refreshBottomMessages(Context context, List list)
    {
        if (isAdded())
        {
            mBottomContainer.setVisibility(0);
            if (mMessageContainer.getChildCount() > 0)
            {
                mMessageContainer.removeAllViews();
            }
            // A null or empty list hides the whole bottom block, even though it was just made
            // visible above. The old rows are already removed at this point.
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    boolean flag;
                    if (i == list.size() - 1)
                    {
                        flag = true;
                    } else
                    {
                        flag = false;
                    }
                    View view = dealwithHomeMessage(context, (HomePageMessages.HomePageMessageBean)list.get(i), flag);
                    if (view != null)
                    {
                        view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, DensityUtil.dip2px(context, 40F)));
                        mMessageContainer.addView(view);
                    }
                }

            } else
            {
                mBottomContainer.setVisibility(8);
            }
            // Both this method and refreshHotInvestors stop the spinner, so the first of the two
            // results to arrive ends the pull-to-refresh. The head and middle sections may still
            // be loading at that point.
            onRefreshComplete();
        }
    }

    /**
     * Thread-dispatching wrapper for refreshBottomMessages: it calls it directly on the main
     * looper, and otherwise posts a runnable carrying the context and list.
     */
    public final void refreshBottomMessages(Context context, List list, boolean flag)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            refreshBottomMessages(context, list);
            return;
        } else
        {
            mHandler.post(new RefreshMessagesRunnable(this, context, list));
            return;
        }
    }

    /**
     * Rebuilds the head cards, each 80 dp high with layout weight 1, so they share the row width
     * equally. A null or empty list, or a detached fragment, leaves the existing cards untouched.
     */
    public final void refreshHeadOperation(Context context, List list)
    {
        if (isAdded() && list != null && list.size() > 0)
        {
            if (mHeadOperationContainer.getChildCount() > 0)
            {
                mHeadOperationContainer.removeAllViews();
            }
            for (int i = 0; i < list.size(); i++)
            {
                HomeHeadAndNotice.HomeHeadBean homeheadbean = (HomeHeadAndNotice.HomeHeadBean)list.get(i);
                View view = LayoutInflater.from(context).inflate(2130903422, null);
                view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, DensityUtil.dip2px(context, 80F), 1.0F));
                mHeadOperationContainer.addView(view);
                // A 0.5 dp divider goes only after the first card, so three items give card,
                // divider, card, card.
                if (i == 0)
                {
                    View view1 = LayoutInflater.from(context).inflate(2130903421, null);
                    view1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(DensityUtil.dip2px(context, 0.5F), DensityUtil.dip2px(context, 80F)));
                    mHeadOperationContainer.addView(view1);
                }
                LinearLayout ll = (LinearLayout)view.findViewById(2131167220);
                TextView tvTitle = (TextView)view.findViewById(2131167222);
                TextView tvDesc = (TextView)view.findViewById(2131167221);
                TextView tvPerToday = (TextView)view.findViewById(2131167223);
                TextView tvDesLabel = (TextView)view.findViewById(2131167224);
                int drawableId;
                // The first card gets one background drawable and all later cards another. The
                // same drawable is passed to ViewStyleUtil together with the pressed colour.
                if (i == 0)
                {
                    drawableId = 2130838416;
                } else
                {
                    drawableId = 2130838417;
                }
                Drawable drawable = context.getResources().getDrawable(drawableId);
                ll.setBackgroundDrawable(drawable);
                ViewStyleUtil.setPressedBackground(ll, -2500135, drawable);
                tvTitle.setText(formatContent(homeheadbean.contentsub));
                tvDesc.setText(homeheadbean.content);
                // The extra label appears only when contentsub has a percent sign. The title above
                // shows the same text with the "%" and everything after it removed by
                // formatContent.
                if (homeheadbean.contentsub != null && homeheadbean.contentsub.contains("%"))
                {
                    tvPerToday.setVisibility(0);
                } else
                {
                    tvPerToday.setVisibility(8);
                }
                if (!StringUtils2.isEmpty(homeheadbean.title))
                {
                    tvDesLabel.setText(homeheadbean.title);
                    tvDesLabel.setVisibility(0);
                } else
                {
                    tvDesLabel.setVisibility(8);
                }
                view.setOnClickListener(new HeadOperationClickListener(this, homeheadbean));
            }

        }
    }

    /**
     * Thread-dispatching wrapper for refreshHeadOperation, same as the other wrappers.
     */
    public final void refreshHeadOperation(Context context, List list, boolean flag)
    {
        if (android.os.Looper.getMainLooper() == Looper.myLooper())
        {
            refreshHeadOperation(context, list);
            return;
        } else
        {
            mHandler.post(new RefreshHeadOperationRunnable(this, context, list));
            return;
        }
    }

    /**
     * The block is shown when either the hot items or the hot-sale items are non-empty. Each
     * helper then handles its own empty list. The item itself must not be null, since its lists
     * are read directly. The spinner is stopped whether or not the block shows.
     */
    public final void refreshHotInvestors(Context context, HomePageHotInvestor.HomeHotInvestorItem homehotinvestoritem)
    {
        if (isAdded())
        {
            if (homehotinvestoritem.hotItems != null && homehotinvestoritem.hotItems.size() != 0 || homehotinvestoritem.hotSaleItems != null && homehotinvestoritem.hotSaleItems.size() != 0)
            {
                mHotInvestorLayout.setVisibility(0);
                dealWithHotInvestorItemJump(context, homehotinvestoritem);
                dealWithHotItems(context, homehotinvestoritem);
                dealWithHotSale(context, homehotinvestoritem);
            } else
            {
                mHotInvestorLayout.setVisibility(8);
            }
            onRefreshComplete();
        }
    }

    /**
     * Thread-dispatching wrapper for refreshHotInvestors, used by refreshLocalUI and the network
     * listeners.
     */
    public final void refreshHotInvestors(Context context, HomePageHotInvestor.HomeHotInvestorItem homehotinvestoritem, boolean flag)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            refreshHotInvestors(context, homehotinvestoritem);
            return;
        } else
        {
            mHandler.post(new RefreshHotInvestorsRunnable(this, context, homehotinvestoritem));
            return;
        }
    }

    /**
     * Reads each section's local config and draws any section that has data. Sections with empty
     * data are left as the layout defines them until the network results arrive.
     */
    private void refreshLocalUI(Context context)
    {
        if (context == null)
        {
            Log.e("HomeFragment", "refreshLocalUI context is null");
            return;
        }
        HomeHeadAndNotice homeheadandnotice = new HomeHeadAndNotice();
        homeheadandnotice.readLocalConfig(context);
        List list = homeheadandnotice.getHomePageHeadOperations();
        if (list != null && list.size() > 0)
        {
            // Head cards and messages go through the thread-checking wrappers, while the middle
            // operations are drawn directly; onCreateView already runs on the main thread.
            refreshHeadOperation(context, list, true);
        }
        HomePageOperations homepageoperations = new HomePageOperations();
        homepageoperations.readLocalConfig(context);
        list = homepageoperations.getHomePageOperations();
        if (list != null && list.size() > 0)
        {
            refreshMiddleOperations(context, list);
        }
        HomePageMessages homepagemessages = new HomePageMessages();
        homepagemessages.readLocalConfig(context);
        list = homepagemessages.getHomePageMessages();
        if (list != null && list.size() > 0)
        {
            // Made visible before the render so cached messages appear. refreshBottomMessages
            // hides the block again if no row applies.
            mBottomContainer.setVisibility(0);
            refreshBottomMessages(context, list, true);
        }
        HomePageHotInvestor homepagehotinvestor = new HomePageHotInvestor();
        homepagehotinvestor.readLocalConfig(context);
        HomePageHotInvestor.HomeHotInvestorItem homehotinvestoritem = homepagehotinvestor.getHomeHotInvestorItem();
        if (homehotinvestoritem != null)
        {
            refreshHotInvestors(context, homehotinvestoritem, true);
            return;
        }
    }

    /**
     * Fills one middle tile: text, sub text and an image. The image comes either from the bundled
     * default or from the network, with the default as placeholder.
     */
    private void refreshMiddleOperation(HomePageOperation homepageoperation, ImageView imageview, TextView textview, TextView textview1, boolean flag)
    {
        if (homepageoperation == null)
        {
            Log.e("HomePageFragment", "loadOperationImage homePageNew is null");
            return;
        }
        // An operation with an empty image URL is marked with isRead "1" on the shared bean, which
        // changes the object held in the list.
        if ("".equals(homepageoperation.imgurl))
        {
            homepageoperation.isRead = "1";
        }
        String s;
        if (homepageoperation.content == null)
        {
            s = "";
        } else
        {
            s = homepageoperation.content.trim();
        }
        // Only tiles with flag true are shortened, and only beyond six characters: "ABCDEFGH"
        // becomes "ABCDE..", while "ABCDEF" stays as it is.
        if (flag && s.length() > 6)
        {
            s = (new StringBuilder()).append(s.substring(0, 5)).append("..").toString();
        }
        textview.setText(s);
        textview1.setText(homepageoperation.contentSub);
        if (!homepageoperation.imgurl.contains("http://"))
        {
            imageview.setImageResource(2130838423);
            return;
        } else
        {
            AsyncImageLoader.loadDrawable(homepageoperation.imgurl, new MiddleOperationImageCallback(this, imageview), getResources(), 2130838423, true);
            return;
        }
    }

    /**
     * Needs at least seven operations, since indexes 0 to 6 are read. With six or fewer nothing
     * changes. Entries 0 to 2 fill the middle tiles and 3 to 6 fill the four buttons. Each
     * listener receives the whole list and the context.
     */
    public final void refreshMiddleOperations(Context context, List list)
    {
        if (isAdded() && list != null && list.size() > 6)
        {
            refreshMiddleOperation((HomePageOperation)list.get(0), mMidOperationFirstImg, mMidOperationFirstText, mMidOperationFirstSubText, false);
            refreshMiddleOperation((HomePageOperation)list.get(1), mMidOperationSecondImg, mMidOperationSecondText, mMidOperationSecondSubText, true);
            refreshMiddleOperation((HomePageOperation)list.get(2), mMidOperationThirdImg, mMidOperationThirdText, mMidOperationThirdSubText, false);
            refreshOperation((HomePageOperation)list.get(3), mOperationFristBtn);
            refreshOperation((HomePageOperation)list.get(4), mOperationSecondBtn);
            refreshOperation((HomePageOperation)list.get(5), mOperationThirdBtn);
            refreshOperation((HomePageOperation)list.get(6), mOperationFourthBtn);
            mMidOperationFirstLayout.setOnClickListener(new MiddleOperationFirstClickListener(this, list, context));
            mMidOperationSecondLayout.setOnClickListener(new MiddleOperationSecondClickListener(this, list, context));
            mMidOperationThirdLayout.setOnClickListener(new MiddleOperationThirdClickListener(this, list, context));
            mOperationFristBtn.setOnClickListener(new OperationFirstClickListener(this, list, context));
            mOperationSecondBtn.setOnClickListener(new OperationSecondClickListener(this, list, context));
            mOperationThirdBtn.setOnClickListener(new OperationThirdClickListener(this, list, context));
            mOperationFourthBtn.setOnClickListener(new OperationFourthClickListener(this, list, context));
            return;
        } else
        {
            return;
        }
    }

    /**
     * Thread-dispatching wrapper for refreshMiddleOperations, used for network results.
     */
    public final void refreshMiddleUIOperations(Context context, List list)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            refreshMiddleOperations(context, list);
            return;
        } else
        {
            mHandler.post(new RefreshMiddleOperationsRunnable(this, context, list));
            return;
        }
    }

    /**
     * Fills one operation button: its text, and an icon drawn above the text.
     */
    private void refreshOperation(HomePageOperation homepageoperation, TextView textview)
    {
        if (homepageoperation == null)
        {
            Log.e("HomePageFragment", "loadOperationImage homePageNew is null");
            return;
        }
        if ("".equals(homepageoperation.imgurl))
        {
            homepageoperation.isRead = "1";
        }
        textview.setText(homepageoperation.content);
        if (!homepageoperation.imgurl.contains("http://"))
        {
            // Non-http image values are treated as keys for loadResOperation, so unknown keys fall
            // back to the default drawable.
            textview.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(loadResOperation(homepageoperation.imgurl)), null, null);
            return;
        } else
        {
            AsyncImageLoader.loadDrawable(homepageoperation.imgurl, new OperationImageCallback(this, textview), getResources(), 2130838423, true);
            return;
        }
    }

    private void requesMiddOperation(Context context)
    {
        HomePageOperations homepageoperations = new HomePageOperations();
        homepageoperations.readWebConfig(context);
        homepageoperations.setHomePageOperationsListener(new HomePageOperationsListener(this, context));
    }

    /**
     * Package checked by needShowLoadApkGuide; once it is installed the download banner is no
     * longer offered.
     */
    private static final String MELRETOR_PAGKAGE_NAME = "com.evtanix.android.bank";
    /**
     * Number shown in, and dialled from, the sale phone dialog.
     */
    private static final String IJIJIN_PHONE_NUM = "4000-123-456";
    /**
     * Remember window for a closed banner in milliseconds: 259200000 ms is 72 hours.
     */
    private static final long REMEMBER_APKLOAD_TIME = 259200000L;
    /**
     * Bound to the main looper in the constructor; every thread-dispatching wrapper posts through
     * it.
     */
    public Handler mHandler;
    private RelativeLayout mFeedbackLayout;
    private LinearLayout mHeadOperationContainer;
    private ImageView mHotInvestorMoreBtn;
    private LinearLayout mHotInvestorItemsLayout;
    private LinearLayout mHotInvestorLayout;
    private RelativeLayout mHotInvestorTitleItem;
    private LinearLayout mHotSaleContainer;
    private LinearLayout mHotSaleLayout;
    /**
     * Bean of the banner currently shown, or null if none has been shown yet.
     */
    private AppInitDate.LoadApkBean mLoadApkBean;
    private ImageView mLoadApkCloseImg;
    private TextView mLoadApkContentOneText;
    private TextView mLoadApkContentTwoText;
    public RelativeLayout mLoadApkLayout;
    private TextView mLoadApkTitleText;
    private LinearLayout mMessageContainer;
    private LinearLayout mMidOperationFirstLayout;
    private ImageView mMidOperationFirstImg;
    private TextView mMidOperationFirstSubText;
    private TextView mMidOperationFirstText;
    private LinearLayout mMidOperationSecondLayout;
    private ImageView mMidOperationSecondImg;
    private TextView mMidOperationSecondSubText;
    private TextView mMidOperationSecondText;
    private LinearLayout mMidOperationThirdLayout;
    private ImageView mMidOperationThirdImg;
    private TextView mMidOperationThirdSubText;
    private TextView mMidOperationThirdText;
    private TextView mOperationFristBtn;
    private TextView mOperationFourthBtn;
    private TextView mOperationSecondBtn;
    private TextView mOperationThirdBtn;
    /**
     * Pull-to-refresh container. Its spinner is stopped only through onRefreshComplete.
     */
    public PullToRefreshScrollView mScrollView;
    private RelativeLayout mSalePhoneLayout;
    /**
     * Wraps the message container and is hidden whenever there are no messages to show.
     */
    private LinearLayout mBottomContainer;
}
