package com.evtanix.android.weituo.conditionorder.utils.recycleview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ResourceUtil;

/** A row of CommonAdapter: sets its views by id; each setter returns the holder for chaining. */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public CommonViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /** The text and its colour resource, as setTextWithColor. */
    public CommonViewHolder setText(int id, CharSequence text, int colorRes) {
        return setTextWithColor(id, text, colorRes);
    }

    /** A text that carries its own styles (spans). */
    public CommonViewHolder setStyledText(int id, CharSequence text) {
        return setText(id, text);
    }

    /** The text colour itself (not a resource). */
    public CommonViewHolder setColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    /** The text and its colour, a colour resource that follows the theme. */
    public CommonViewHolder setTextWithColor(int id, CharSequence text, int colorRes) {
        TextView view = getView(id);
        view.setText(text);
        view.setTextColor(ResourceUtil.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public CommonViewHolder setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
        return this;
    }

    public CommonViewHolder setImageRes(int id, int drawableRes) {
        ((ImageView) getView(id)).setImageResource(drawableRes);
        return this;
    }

    public CommonViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
