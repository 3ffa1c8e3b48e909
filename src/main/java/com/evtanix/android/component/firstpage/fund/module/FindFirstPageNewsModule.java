/*
 * Builds a news block from a FundNewsModel parsed in initModule. The block has one headline story
 * (label, title, image and summary), a list of further headlines and an optional bottom link.
 * Every tap sends an ActionTracker event and then opens the matching jump action. The event's
 * ".hotnews." suffix names the slot: 1 for the headline title and image, the story's own index for
 * its summary, position plus two for list rows, and 0 for the bottom link. Colours come from
 * getSkinColor and are reapplied in refreshTheme, which also redraws the list rows through the
 * adapter.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstpageBitmapManager;
import com.evtanix.android.component.firstpage.fund.AbsFundLinearLayout;
import com.evtanix.android.component.firstpage.fund.model.FundNewsModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.FundModule;
import unnamed.UiThreadHelper;
import unnamed.Statistics;
import unnamed.FundTextUtils;

/**
 * 发现页基金头条
 */

public class FindFirstPageNewsModule extends AbsFundLinearLayout implements AdapterView.OnItemClickListener, FundModule {

    private TextView titleView;
    private TextView sourceView;
    private TextView summaryView;
    private ImageView imageView;
    private ListView newsList;
    private LinearLayout bottomContainer;
    private ImageView bottomImageView;
    private TextView bottomTitleView;
    private NewsAdapter adapter;

    private FundNewsModel model;
    private String moduleId;

    public FindFirstPageNewsModule(Context context) {
        super(context);
    }

    public FindFirstPageNewsModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews has to run first, because refreshTheme colours the views it finds and notifies
        // the adapter it creates.
        initViews();
        refreshTheme();
    }

    private void initViews() {
        titleView = (TextView) findViewById(2131300973);
        imageView = (ImageView) findViewById(2131300952);
        sourceView = (TextView) findViewById(2131300939);
        summaryView = (TextView) findViewById(2131300945);
        newsList = (ListView) findViewById(2131302790);
        bottomContainer = (LinearLayout) findViewById(2131302405);
        bottomTitleView = (TextView) findViewById(2131297493);
        bottomImageView = (ImageView) findViewById(2131297492);
        // Starting with an empty list lets the ListView query the adapter before any data arrives.
        adapter = new NewsAdapter(new ArrayList<FundNewsModel.NewsItem>());
        newsList.setAdapter(adapter);
        newsList.setOnItemClickListener(this);
    }

    private void refreshTheme() {
        this.setBackgroundColor(getSkinColor(2131100633));
        // isDayTheme picks which of two images the bottom link shows.
        bottomImageView.setImageResource(isDayTheme() ? 2131232277 : 2131232278);
        titleView.setTextColor(getSkinColor(2131100639));
        sourceView.setTextColor(getSkinColor(2131100635));
        summaryView.setTextColor(getSkinColor(2131100637));
        bottomTitleView.setTextColor(getSkinColor(2131100660));
        // Rows take their text colour in getView, so the adapter is notified after a theme
        // change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged() {
        refreshTheme();
    }


    @Override
    public void initModule(JSONObject data, String moduleId) {
        // Null data, or a model that fails to parse, hides the whole block. On success, the model
        // and id are stored for the click handlers before binding.
        if (data == null) {
            setVisibility(View.GONE);
        } else {
            FundNewsModel newsModel = FundNewsModel.parse(data);
            if(newsModel == null) {
                setVisibility(View.GONE);
                return;
            }

            this.model = newsModel;
            this.moduleId = moduleId;
            bindModel(newsModel);
        }
    }

    private void bindModel(FundNewsModel model) {
        bindTopNews(model.getTopNews());
        bindList(model.getNewsList());
        bindBottomBanner(model);
    }

    private void bindTopNews(final FundNewsModel.TopNews news) {
        String title = news.getLabel();
        // Labels longer than two characters are cut to their first two plus "...", so "Market"
        // becomes "Ma..."; empty labels pass through unchanged.
        if (!MelreTorUtil.isTextEmpty(title) && title.length() > 2) {
            title = title.substring(0, 2) + "...";
        }

        // The shortened label and the title are formatted into one string resource as its two
        // arguments.
        titleView.setText(getResources().getString(2131822551, title, news.getTitle()));
        // One listener serves both the title and the image, so both report slot 1 and open the
        // title action.
        TopicClickListener topicClickListener = new TopicClickListener(news.getTitleAction());
        titleView.setOnClickListener(topicClickListener);
        imageView.setOnClickListener(topicClickListener);

        summaryView.setText(news.getSummary());
        summaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the title, the summary reports the story's own index and opens its
                // summary action.
                ActionTracker.build(moduleId, model, ".hotnews." + news.getIndex()).send();
                MelreTorUtil.gotoIjijinWithAction(getContext(), news.getSummaryAction(), Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
            }
        });

        loadImage(imageView, news.getImageUrl());
    }

    private void bindList(List<FundNewsModel.NewsItem> news) {
        // An empty list leaves the ListView's visibility and the adapter's current rows as they
        // were.
        if(news.size() > 0) {
            newsList.setVisibility(VISIBLE);
            adapter.updateItems(news);
        }
    }

    private void bindBottomBanner(final FundNewsModel banner) {
        // The link is shown only when both the title and the content are non-empty; the content
        // string is what gets opened as the jump action.
        if (!TextUtils.isEmpty(banner.getBottomTitle()) && !TextUtils.isEmpty(banner.getBottomContent())) {
            bottomContainer.setVisibility(VISIBLE);

            bottomTitleView.setText(banner.getBottomTitle());
            bottomContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionTracker.build(moduleId, banner, ".hotnews.0").send();
                    MelreTorUtil.gotoIjijinWithAction(getContext(), banner.getBottomContent(), Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                }
            });

        } else {
            bottomContainer.setVisibility(GONE);
        }
    }

    private void loadImage(final ImageView imageView, final String url) {
        FirstpageBitmapManager manager = FirstpageBitmapManager.getInstance();
        Bitmap bitmap = manager.get(getContext(), url, new FirstpageBitmapManager.BitmapDownloadListener() {
            @Override
            public void onBitmapDownloadComplete() {
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(imageView, url);
                    }
                });
            }
        }, true);


        if (bitmap == null) {
            imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131233002));
        } else {
            // Each non-null bitmap goes through getTransformedBitmap. While the manager returns
            // null, the placeholder shows, and the call repeated after onBitmapDownloadComplete
            // sets the image again.
            imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FundNewsModel.NewsItem news = (FundNewsModel.NewsItem) adapterView.getItemAtPosition(position);
        // List rows report position + 2, so the first row is slot 2, after the headline's slot 1.
        ActionTracker.build(moduleId, model, ".hotnews." + (position + 2)).send();
        MelreTorUtil.gotoIjijinWithAction(getContext(), news.getJumpAction(), Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
    }

    /**
     * Adapter over the headline list; each row is a single TextView showing the label and title in
     * the same format as the headline.
     */
    class NewsAdapter extends BaseAdapter {

        private List<FundNewsModel.NewsItem> items;

        public NewsAdapter(List<FundNewsModel.NewsItem> items) {
            setItems(items);
        }

        private void setItems(List<FundNewsModel.NewsItem> items) {
            // The list reference itself is kept, not a copy.
            this.items = items;
        }

        public void updateItems(List<FundNewsModel.NewsItem> items) {
            setItems(items);
            FundTextUtils.resetListHeight(newsList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public FundNewsModel.NewsItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not used, so each row takes
            // the current skin colour as it is built.
            TextView titleView = (TextView) LayoutInflater.from(getContext())
                    .inflate(2131493551, null);
            FundNewsModel.NewsItem news = items.get(position);
            String title = news.getLabel();
            // Same two-character label cut as in bindTopNews.
            if (!MelreTorUtil.isTextEmpty(title) && title.length() > 2) {
                title = title.substring(0, 2) + "...";
            }
            titleView.setText(getResources().getString(2131822551, title, news.getTitle()));
            titleView.setTextColor(FindFirstPageNewsModule.this.getSkinColor(2131100639));
            return titleView;
        }
    }

    class TopicClickListener implements OnClickListener {

        private String jumpUrl;

        public TopicClickListener(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        @Override
        public void onClick(View v) {
            // Tracking always reports slot 1 for the headline, whichever of its views was tapped.
            ActionTracker.build(moduleId, model, ".hotnews.1").send();
            MelreTorUtil.gotoIjijinWithAction(getContext(), this.jumpUrl, Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
        }
    }
}
