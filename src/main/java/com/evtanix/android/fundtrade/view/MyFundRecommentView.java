/*
 * Shows three recommended funds, each with a checkbox that adds the fund to or removes it from the
 * "financing" store. requestRecommentDataAndRefreshUi loads the list through
 * MyFundRecommendRequest, caches it in fundList, and binds the first three entries to the slot
 * containers. Each container and its checkbox carry the FundInfo as their tag, and onClick sends
 * taps by view: the sync button, a checkbox, or a slot layout. Store callbacks set the checkbox's
 * final state and report adds or removes to the optional result listener. Views are looked up in
 * onFinishInflate, so the panel must be inflated from XML before use.
 */
package com.evtanix.android.fundtrade.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.MyFundRecommendRequest;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;

import java.util.List;

import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.UserInfoUtil;

public class MyFundRecommentView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Slot order: index i of the fund list goes to CONTAINERIDS[i], and trackLayoutClick tells the
     * slots apart by these same ids.
     */
    public static final int[] CONTAINERIDS = { ResourceIds.IdRes.myfund_recommend_layout1,
            ResourceIds.IdRes.myfund_recommend_layout2,
            ResourceIds.IdRes.myfund_recommend_layout3 };

    private ImageView syncButton = null;
    private TextView syncText = null;
    private TextView recommendTitle = null;

    /**
     * Optional; every callback checks it for null first.
     */
    private OnMyFundRecommendResultListener resultListener;

    /**
     * The last list that loaded successfully, reused by requestAndRefreshRecommentUI when no
     * refresh is forced.
     */
    private List<FundInfo> fundList = null;

    private Handler handler = new Handler();

    public MyFundRecommentView(Context context)
    {
        super(context);
    }

    public MyFundRecommentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    private void initViews()
    {
        syncButton = (ImageView) this.findViewById(ResourceIds.IdRes.my_fund_recommend_btn);
        syncText = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_recommend_synchronize_text);
        recommendTitle = (TextView) this.findViewById(ResourceIds.IdRes.myfund_recommend_title2);
        syncButton.setOnClickListener(this);
        syncText.setOnClickListener(this);

    }

    public void setOnMyFundRecommendResultListener(OnMyFundRecommendResultListener listener)
    {
        resultListener = listener;
    }

    public void onClick(View v)
    {
        int viewId = v.getId();
        // The sync button is checked first. Checkboxes are checked before layouts, and a slot
        // click reaches onFundLayoutClick only if its container is a LinearLayout.
        if (v == syncButton)
        {
            StatisticsTracker.track(getContext(), "928");
            UserInfoUtil.openPage(getContext());
        }
        else if (v instanceof CheckBox)
        {
            onOptionalCheckChanged((CheckBox) v);
        }
        else if (v instanceof LinearLayout)
        {
            onFundLayoutClick((LinearLayout) v);
        }
        else if (viewId == ResourceIds.IdRes.my_fund_recommend_synchronize_text)
        {
        }
    }

    private void onFundLayoutClick(LinearLayout layout)
    {
        trackLayoutClick(layout);
        FundInfo fundInfo = (FundInfo) layout.getTag();
        // Starting the detail screen needs an Activity context and a tagged fund; it passes the
        // fund id as "code" and the name as "name".
        if (fundInfo != null && getContext() instanceof Activity)
        {
            Intent intent = new Intent(getContext(), PersonalFundActivity.class);
            intent.putExtra("code", fundInfo.getId());
            intent.putExtra("name", fundInfo.getFundName());
            getContext().startActivity(intent);
        }
    }

    private void trackLayoutClick(View v)
    {
        int viewId = v.getId();
        if (viewId == ResourceIds.IdRes.myfund_recommend_layout1)
        {
            StatisticsTracker.track(getContext(), "917");
        }
        else if (viewId == ResourceIds.IdRes.myfund_recommend_layout2)
        {
            StatisticsTracker.track(getContext(), "918");
        }
        else if (viewId == ResourceIds.IdRes.myfund_recommend_layout3)
        {
            StatisticsTracker.track(getContext(), "919");
        }
    }

    private void onOptionalCheckChanged(final CheckBox checkBox)
    {
        final FundInfo fundInfo = (FundInfo) checkBox.getTag();
        if (fundInfo != null)
        {
            // A CheckBox has already toggled by the time onClick runs, so isChecked is the state
            // the user asked for: checked means add, unchecked means remove.
            if (checkBox.isChecked())
            {
                StatisticsTracker.track(getContext(), "920");
                MiddleProxy.fundDataBase.saveObjectToDb(getContext(), "financing", fundInfo,
                        fundInfo.getId(),
                        new SynchronizeFundUtil.SynchronizeFundAddListener()
                        {

                            @Override
                            public void addSynchronizeFundSuccess()
                            {
                                // Success confirms the requested state, and the matching fail
                                // callback sets it back, so the box ends up showing what the store
                                // holds.
                                checkBox.setChecked(true);
                                if (resultListener != null)
                                {
                                    resultListener.onMyFundChanged(true,
                                            fundInfo);
                                }
                            }

                            @Override
                            public void addSynchronizeFundFail()
                            {
                                checkBox.setChecked(false);
                            }
                        });
            }
            else
            {
                StatisticsTracker.track(getContext(), "921");
                MiddleProxy.fundDataBase.deleteObjectById(getContext(),
                        "financing", FundInfo.class, fundInfo.getId(), "fund_info",
                        new SynchronizeFundUtil.SynchronizeFundDelListener()
                        {
                            @Override
                            public void delSynchronizeFundSuccess()
                            {
                                checkBox.setChecked(false);
                                if (resultListener != null)
                                {
                                    resultListener.onMyFundChanged(false, fundInfo);
                                }
                            }

                            @Override
                            public void delSynchronizeFundFail()
                            {
                                // A failed delete puts the tick back, since the fund is still
                                // stored.
                                checkBox.setChecked(true);
                            }
                        });
            }
        }
    }

    public void requestAndRefreshRecommentUI(int sortField, boolean forceRefresh)
    {
        // Cached, non-empty data with no forced refresh is only redrawn. Otherwise the slots are
        // reset to placeholders and a request is forced; for example, fundList null with
        // forceRefresh false still leads to a request.
        if (fundList != null && fundList.size() > 0 && !forceRefresh)
        {
            refreshRecommendUI(fundList, sortField);
        }
        else
        {
            refreshRecommendUI(null, sortField);
            forceRefresh = true;
        }

        if (forceRefresh)
        {
            requestRecommentDataAndRefreshUi(sortField);
        }
    }

    /**
     * 查询基金推荐数据并刷新界面
     */
    public void requestRecommentDataAndRefreshUi(final int sortField)
    {
        // Success caches the list, redraws and reports true; failure only reports false and leaves
        // the slots as they are. Both run through the handler.
        MyFundRecommendRequest.readWeb(sortField, new MyFundRecommendRequest.MyFundRecommendListener()
        {
            @Override
            public void readWebSuccess(final List<FundInfo> fundList)
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        // The list is cached before the redraw so that later calls without a
                        // forced refresh can reuse it.
                        MyFundRecommentView.this.fundList = fundList;
                        refreshRecommendUI(MyFundRecommentView.this.fundList, sortField);
                        if (resultListener != null)
                        {
                            resultListener.onRreFreshRecommendResult(true);
                        }
                    }
                });
            }

            @Override
            public void readWebFail()
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        if (resultListener != null)
                        {
                            resultListener.onRreFreshRecommendResult(false);
                        }
                    }
                });
            }
        });
    }

    public void refreshRecommendUI(List<FundInfo> fundList, int sortField)
    {
        // At least three entries are needed, and only the first three are shown. With fewer than
        // three, all slots become placeholders with disabled checkboxes, and a null entry leaves
        // its slot as it was.
        if (fundList != null && fundList.size() > 2)
        {
            for (int i = 0; i < 3; i++)
            {
                FundInfo fundInfo = fundList.get(i);
                if (fundInfo != null)
                {
                    bindFundItem(CONTAINERIDS[i], fundInfo, true);
                }
            }
        }
        else
        {
            for (int i = 0; i < 3; i++)
            {
                bindFundItem(CONTAINERIDS[i], null, false);
            }
        }
        // sortField 0 gives the year_rate title; any other value gives qrnh_str.
        recommendTitle.setText(sortField == 0 ? getResources().getString(
                ResourceIds.StringRes.year_rate) : getResources().getString(ResourceIds.StringRes.qrnh_str));
    }

    /**
     * A null fund shows default_str for both name and value, and its container and checkbox are
     * tagged null.
     */
    private void bindFundItem(int layoutResId, FundInfo fundInfo, boolean optionEnable)
    {
        ViewGroup itemContainer = (ViewGroup) this.findViewById(layoutResId);
        if (itemContainer != null)
        {
            itemContainer.setTag(fundInfo);
            itemContainer.setOnClickListener(this);

            String fundName = null;
            String fundNet = null;
            if (fundInfo != null)
            {
                fundName = fundInfo.getFundName();
                fundNet = fundInfo.getNav1();
            }

            if (fundName == null)
            {
                fundName = getResources().getString(ResourceIds.StringRes.default_str);
            }

            if (fundNet == null)
            {
                fundNet = getResources().getString(ResourceIds.StringRes.default_str);
            }

            TextView nameTv = (TextView) itemContainer.findViewById(ResourceIds.IdRes.myfund_recommend_fund_name);
            nameTv.setText(fundName);

            TextView fundNetTv = (TextView) itemContainer.findViewById(ResourceIds.IdRes.myfund_recommend_fund_net);
            // rate_unit is appended to the value even when the value is the default placeholder.
            fundNetTv.setText(fundNet + getResources().getString(ResourceIds.StringRes.rate_unit));

            setNavColor(fundNet, fundNetTv);

            CheckBox addBox = (CheckBox) itemContainer.findViewById(ResourceIds.IdRes.myfund_recommend_optional);
            addBox.setOnClickListener(this);
            addBox.setTag(fundInfo);

            // Each rebind clears the tick, and the checkbox is enabled only when a real fund is
            // bound.
            addBox.setChecked(false);
            addBox.setEnabled(optionEnable);
        }
    }

    private void setNavColor(String fundNet, TextView fundNetTv)
    {
        // Values starting with "-" are green, for example "-1.2"; any other non-empty value except
        // "--" is red, for example "3.4"; null, empty or "--" is black.
        if (fundNet != null && fundNet.length() > 0 && !fundNet.equals("--"))
        {
            if (fundNet.startsWith("-"))
            {
                fundNetTv.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_green));
            }
            else
            {
                fundNetTv.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_red));
            }
        }
        else
        {
            fundNetTv.setTextColor(getResources().getColor(ResourceIds.ColorRes.black));
        }

    }

    /**
     * Reports panel results to the host: whether a recommendation refresh succeeded, and each fund
     * added to or removed from the store.
     */
    public interface OnMyFundRecommendResultListener
    {
        /**
         * 推荐基金刷新结果
         */
        public void onRreFreshRecommendResult(boolean isOk);

        /**
         * 自选基金移除或添加结果
         */
        public void onMyFundChanged(boolean isAdd, FundInfo fundInfo);
    }

}
