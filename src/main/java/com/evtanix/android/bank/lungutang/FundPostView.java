/*
 * Binds one post row: it finds the child views by id once inflated, switches the body between 5
 * lines and unlimited lines, and forwards comment-button taps with the current post to a listener.
 * The expand flag is kept on the PostItem rather than the view, so a reused row takes back its
 * state from the post. setPost must therefore run before setContentViewText. The content view
 * reports its line count, and that count decides whether the expand/close button is shown and
 * clickable at all.
 */
package com.evtanix.android.bank.lungutang;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.fundtrade.view.GetLineCountTextView;

import unnamed.PostItem;
import unnamed.ResourceIds;

/**
 * 帖子视图
 */
public class FundPostView extends LinearLayout implements View.OnClickListener, GetLineCountTextView.OnLineCountChangedListener {

    private final String tag = "PostView";

    private PostItem post;
    private ImageView headPortrait;
    private TextView username;
    private GetLineCountTextView contentView;
    /**
     * This view is not looked up in onFinishInflate. It stays null until setPostImg is called, so
     * the postImg branch in onClick cannot match before then.
     */
    private ImageView postImg;
    // 展开收起按钮
    private TextView expandOrCloseView;
    private TextView timeAndFrom;
    private CommentView commentView;
    private ImageView commentBtn;

    /** 回帖按钮点击事件 */
    private OnCommentBtnClickListener commentBtnListener;

    public FundPostView(Context context) {
        super(context);
    }

    public FundPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));
        headPortrait = (ImageView) this.findViewById(ResourceIds.Id.headportrait);
        username = (TextView) this.findViewById(ResourceIds.Id.username);
        contentView = (GetLineCountTextView) this.findViewById(ResourceIds.Id.content);
        // The listener is registered before any text is set, so the first layout's line count
        // reaches onLineCountChanged.
        contentView.setLineCountListener(this);
        // 展开、收起按钮
        expandOrCloseView = (TextView) this.findViewById(ResourceIds.Id.closeorexpand);

        timeAndFrom = (TextView) this.findViewById(ResourceIds.Id.timeandrfrom);
        commentView = (CommentView) this.findViewById(ResourceIds.Id.commentview);
        commentBtn = (ImageView) this.findViewById(ResourceIds.Id.commentbtn);
        commentBtn.setOnClickListener(this);
        expandOrCloseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The flag is stored on the post, so the choice survives when this row is rebound to the
        // same post. The collapsed limit of 5 matches the threshold in onLineCountChanged.
        if (v == expandOrCloseView) {
            if (post != null) {
                if (!post.isContentExpanded()) {
                    post.setContentExpanded(true);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandOrCloseView.setText(getContext().getString(ResourceIds.Str.lgt_post_content_close));
                } else {
                    post.setContentExpanded(false);
                    contentView.setMaxLines(5);
                    expandOrCloseView.setText(getContext().getString(ResourceIds.Str.lgt_post_content_expand));
                }
            }
        } else if (v == postImg) {
            // 点击图片不做处理
        } else if (v == commentBtn) {

            if (commentBtnListener != null) {
                // The post passed on is null if setPost was never called.
                commentBtnListener.onCommentBtnClick(v, post);
            }
        }
    }

    public PostItem getPost() {
        return post;
    }

    public void setPost(PostItem post) {
        this.post = post;
    }

    public ImageView getHeadImg() {
        return headPortrait;
    }

    public void setHeadImg(ImageView headImg) {
        this.headPortrait = headImg;
    }

    public TextView getUsername() {
        return username;
    }

    public void setUsername(TextView username) {
        this.username = username;
    }

    public void setContentViewText(SpannableString content) {
        if (contentView != null) {
            // post is used without a null check, so setPost must be called first.
            if (post.isContentExpanded()) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                expandOrCloseView.setText(getContext().getString(ResourceIds.Str.lgt_post_content_close));
            } else {
                contentView.setMaxLines(5);
                expandOrCloseView.setText(getResources().getString(ResourceIds.Str.lgt_post_content_expand));
            }
            // onLineCountChanged may clear this listener again once the new text turns out to fit
            // in 5 lines.
            expandOrCloseView.setOnClickListener(this);
            // The text is set after the line limit, so the layout it triggers already uses the
            // restored limit.
            contentView.setText(content);
        }
    }

    public GetLineCountTextView getContentView() {
        return contentView;
    }

    public void setContentView(GetLineCountTextView contentView) {
        this.contentView = contentView;
    }

    public ImageView getPostImg() {
        return postImg;
    }

    public void setPostImg(ImageView postImg) {
        this.postImg = postImg;
    }

    public TextView getExpandorcloseView() {
        return expandOrCloseView;
    }

    public void setExpandorcloseView(TextView expandorcloseView) {
        this.expandOrCloseView = expandorcloseView;
    }

    public TextView getTimeandfrom() {
        return timeAndFrom;
    }

    public void setTimeandfrom(TextView timeandfrom) {
        this.timeAndFrom = timeandfrom;
    }

    public CommentView getCommentView() {
        return commentView;
    }

    public void setCommentView(CommentView commentView) {
        this.commentView = commentView;
    }

    public void setCommentBtnListener(OnCommentBtnClickListener listener) {
        this.commentBtnListener = listener;
    }

    public interface OnCommentBtnClickListener {

        void onCommentBtnClick(View v, PostItem post);
    }

    @Override
    public void onLineCountChanged(int lineCount) {
        // For example, 7 lines shows the button and keeps it clickable, while 5 lines hides it and
        // removes its listener.
        if (lineCount > 5) {// 大于5行才展示展开收起按钮
            expandOrCloseView.setVisibility(View.VISIBLE);
            expandOrCloseView.setOnClickListener(this);
        } else {
            expandOrCloseView.setVisibility(View.GONE);
            expandOrCloseView.setOnClickListener(null);
        }
    }
}
