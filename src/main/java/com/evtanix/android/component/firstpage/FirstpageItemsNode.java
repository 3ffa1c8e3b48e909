package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.FirstpageNodeParam;
import unnamed.NodeEntity;

/**
 * A first-page node that shows a title and a list of links: the items of its configuration's
 * content, or, where the configuration names an address, the items that its server answers (a
 * JSON array, or an object whose "data" is one: each item's "title", "subtitle" and "url"). A tap
 * on an item opens its address (a web page in the browser page 2804, or the app's page that a
 * client.html link names).
 */
public abstract class FirstpageItemsNode extends AbsFirstpageNode {

    /** One link of the node. */
    public static class Item {
        String title;
        String subtitle;
        String url;
    }

    private TextView titleView;
    private LinearLayout itemsView;
    protected final List<Item> items = new ArrayList<>();

    public FirstpageItemsNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        itemsView = (LinearLayout) findViewById(R.id.node_items);
        setVisibility(GONE);
    }

    @Override
    public void setEnity(NodeEntity config) {
        super.setEnity(config);
        if (config == null) {
            return;
        }
        titleView.setText(config.title);
        if (!TextUtils.isEmpty(config.content)) {
            showItems(parseItems(config.content));
        }
    }

    /** The node's items from its server, when its configuration names one. */
    @Override
    protected void onDataReady(NodeEntity config, FirstpageNodeParam param) {
        if (!TextUtils.isEmpty(config.url)) {
            String text = HexinUtils.requestJsonString(config.url);
            if (text != null) {
                param.notifyNodeDataArrive(parseItems(text));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void layoutItems(Object data) {
        if (data instanceof List) {
            showItems((List<Item>) data);
        }
    }

    /** The items of a JSON array, or of an object's "data" array; none for other text. */
    static List<Item> parseItems(String text) {
        List<Item> result = new ArrayList<>();
        try {
            String trimmed = text.trim();
            JSONArray array = trimmed.startsWith("{") ? new JSONObject(trimmed).optJSONArray("data")
                    : new JSONArray(trimmed);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null && !TextUtils.isEmpty(object.optString("title"))) {
                    Item item = new Item();
                    item.title = object.optString("title");
                    item.subtitle = object.optString("subtitle");
                    item.url = object.optString("url");
                    result.add(item);
                }
            }
        } catch (org.json.JSONException e) {
            result.clear();
        }
        return result;
    }

    private void showItems(List<Item> newItems) {
        items.clear();
        items.addAll(newItems);
        itemsView.removeAllViews();
        for (final Item item : items) {
            TextView row = new TextView(getContext());
            row.setText(TextUtils.isEmpty(item.subtitle) ? item.title : item.title + "  " + item.subtitle);
            row.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_label_color));
            int padding = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.url)) {
                        new HxURLIntent().urlLoading(null, item.url, null, null,
                                (android.app.Activity) getContext(), null, true, item.title);
                    }
                }
            });
            itemsView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void notifyThemeChanged() {
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_label_color));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_dict_bg_color));
    }
}
