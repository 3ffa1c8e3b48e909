/*
 * Shows a fund's discussion board as a pull-to-refresh list of posts with inline comments, and
 * lets a logged-in user write posts, replies and a nickname. Post, comment and user requests are
 * queued as Messages to a worker HandlerThread through workHandler. Each result comes back as a
 * Message to mainHandler, whose handleMessage updates the shared pageData model and redraws the
 * list through PostAdapter. The host must call parseRuntimeParam or initData, which set the fund
 * and load the URL templates, before any refresh, and then drive onPause, onForeground and release
 * from its own lifecycle. release saves unsent text to SharedPreferences under the keys that the
 * three inputs later look up through ViewUtils.getLastContent.
 */
package com.evtanix.android.bank.lungutang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.fund.file.MelretorSPConfig;

import java.net.URLEncoder;
import java.util.List;

import unnamed.CommentApi;
import unnamed.CommentDataModel;
import unnamed.FundInfoPoster;
import unnamed.ImageCache;
import unnamed.Logger;
import unnamed.NicknamePopup;
import unnamed.PostInputPopup;
import unnamed.PostItem;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.UserAccount;
import unnamed.UserInfoProvider;
import unnamed.UserInfoUtil;
import unnamed.UserProfile;
import unnamed.ViewUtils;

public class FundLgtContent extends RelativeLayout implements Handler.Callback, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG_TEST = "test";
    private String userId;
    private String fundCode;
    private PostAdapter adapter;
    private Handler mainHandler;
    private Handler workHandler;
    /**
     * Zero-based page counter for load-more requests. Only onPageLoaded advances it, and only when
     * it appends to an existing model; initData and resetListState set it back to 0.
     */
    private int pageIndex = 0;
    private HandlerThread workThread;
    private ReFreshCompleteInfoLayout infoLayout;
    private TextView titleText;
    private PostInputPopup postPopup;
    private PopupWindow postTypePopup;
    /**
     * 1 selects the newest-posts URL and 2 the hot-posts URL. Any other value makes requestPost
     * build no URL and send nothing.
     */
    private int postType = 1;
    private String hotPostUrl;
    private String newPostUrl;
    private View focusView;
    private long lastNewPostRefreshTime;
    private long lastHotRefreshTime;
    private RelativeLayout commentSendLayout;
    private CommentEditText commentEdit;
    private Button sendButton;
    /**
     * While true, dispatchTouchEvent intercepts touches outside the comment bar, and the back key
     * closes the bar instead of reaching the activity.
     */
    private boolean commentBoxShown = false;
    /**
     * The single model that the adapter, comment views and result handlers all read. It is only
     * replaced or changed on the main thread; the worker thread parses into separate objects and
     * hands them over in Messages.
     */
    private CommentDataModel pageData;
    private ListView listView;
    /**
     * These three flags make each saved draft load at most once per instance, the first time its
     * input is shown, so later openings keep whatever the user typed since.
     */
    private boolean restoreCommentDraft = true;
    private boolean restorePostDraft = true;
    private boolean restoreNickDraft = true;
    private ImageView titleImage;
    private String fundName;
    private CommentContentList pullRefreshList;
    /**
     * Cleared when the server reports no more posts; onRefresh then answers pull-up without
     * sending a request until a reset sets it true again.
     */
    private boolean hasMore = true;
    private RelativeLayout addNewPostLayout;
    private String userNick;
    private NicknamePopup nicknamePopup;
    /**
     * Nickname fetched by the worker thread in requestUserInfo. While it is null, getUserNickName
     * falls back to userNick and asks the worker to fetch it.
     */
    private String cachedNick;
    private boolean userInfoLoaded = false;
    /**
     * Set after a successful nickname change, so later successful posts and comments stop
     * scheduling the nickname popup; onPause clears it.
     */
    private boolean nickUpdated = false;

    public FundLgtContent(Context context) {
        super(context);
    }

    public FundLgtContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lastHotRefreshTime = lastNewPostRefreshTime = System.currentTimeMillis();
        initView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the comment bar is open, a touch that lands on neither the comment bar nor the
        // add-post bar closes it and is consumed, so that tap does not also reach the list below.
        if (commentBoxShown) {
            View touchView = ViewUtils.findTouchedView(this, ev);
            if (touchView == null || (touchView.getId() != ResourceIds.id.commentsendlayout && touchView.getId() != ResourceIds.id.addnewpost)) {
                hideCommentBox(false);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks up the inflated children, wires every click handler, and creates both handlers.
     * mainHandler is bound to the calling thread, which is the UI thread during inflation.
     * workHandler runs on a new HandlerThread that release later quits.
     */
    public void initView() {
        infoLayout = (ReFreshCompleteInfoLayout) findViewById(ResourceIds.id.show_info_layout);
        titleText = (TextView) findViewById(ResourceIds.id.title_bar);
        titleImage = (ImageView) findViewById(ResourceIds.id.title);
        ImageView backImage = (ImageView) findViewById(ResourceIds.id.backimg);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        });
        RelativeLayout titleClickLayout = (RelativeLayout) findViewById(ResourceIds.id.page_title_middle);
        titleClickLayout.setBackgroundResource(ResourceIds.drawable.titlebar_item_bg);
        titleClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post-type menu cannot open while a refresh is running, so the type cannot
                // change under a request that is still in flight.
                if (view != null && !isRefreshing()) {
                    showPostTypeMenu(view);
                }
            }
        });

        commentSendLayout = (RelativeLayout) findViewById(ResourceIds.id.commentsendlayout);
        commentEdit = (CommentEditText) findViewById(ResourceIds.id.fund_comment_edit);
        sendButton = (Button) findViewById(ResourceIds.id.comment_sendmsg);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isNetworkAvailable()) {
                    showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
                } else {
                    if (commentEdit != null) {
                        // The tag holds the CommentDraft that showCommentBox stored for the post
                        // or comment being answered. With no tag, or with empty text, nothing is
                        // sent and the failure message is shown.
                        Object tagObj = commentEdit.getTag();
                        if (tagObj != null) {
                            CommentApi.CommentDraft draft = (CommentApi.CommentDraft) tagObj;
                            String text = commentEdit.getText().toString();
                            if (workHandler != null && !TextUtils.isEmpty(text)) {
                                // The typed text is copied into the draft before it goes to the
                                // worker thread, and the bar is hidden at once; the reply appears
                                // later, from handleCommentResult.
                                draft.content = text;
                                Message msg = Message.obtain();
                                msg.what = WHAT_SEND_COMMENT;
                                msg.obj = draft;
                                workHandler.sendMessage(msg);
                                hideCommentBox(false);
                                return;
                            }
                        }
                        showMessage(getResources().getString(ResourceIds.string.lgt_send_comment_fail));
                    }
                }
            }
        });
        // The send button starts disabled and is only enabled by the text watcher once the field
        // has at least one character.
        sendButton.setEnabled(false);
        addNewPostLayout = (RelativeLayout) findViewById(ResourceIds.id.addnewpost);

        setupCommentWatcher();
        pullRefreshList = (CommentContentList) findViewById(ResourceIds.id.pull_refresh_list);
        pullRefreshList.setRequestTimeBefore(System.currentTimeMillis());
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setRequestTimeBefore(lastNewPostRefreshTime);
        listView = pullRefreshList.getRefreshableView();


        Button addNewPostBtn = (Button) findViewById(ResourceIds.id.addnewpostbtn);
        addNewPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean logined = checkLoginForPost();
                if (logined) {
                    showNewPostPopup();
                }
            }
        });

        // An always-focusable dummy view. initData moves focus to it so that the comment field
        // does not hold focus or keep the keyboard up.
        focusView = findViewById(ResourceIds.id.focusview);
        focusView.setFocusable(true);

        mainHandler = new Handler(this);
        adapter = new PostAdapter();
        listView.setAdapter(adapter);
        workThread = new HandlerThread("Comment Requst Thread");
        workThread.start();
        // Runs all blocking requests off the UI thread in arrival order; each case forwards its
        // result to mainHandler. requestUserInfo reads the userId field at the moment it runs, not
        // the value current when the message was sent.
        workHandler = new Handler(workThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case WHAT_INIT_COMMENT:
                            Logger.debug("LgtContent", "handleMessage() in work Thread loop:pid=" + msg.arg1);
                            requestInitComment(msg.arg1, mainHandler);
                            break;
                        case WHAT_SEND_COMMENT:
                            sendNewComment((CommentApi.CommentDraft) msg.obj, mainHandler);
                            break;
                        case WHAT_SEND_NEW_POST:
                            sendNewPost((String) msg.obj, mainHandler);
                            break;
                        case WHAT_LOAD_PAGE:
                            sendPageRequest((String) msg.obj, msg.arg1);
                            break;
                        case WHAT_REQUEST_USER_INFO:
                            requestUserInfo(userId);
                            break;
                        case WHAT_SEND_NEW_NICKNAME:
                            sendNewNickname((String) msg.obj, mainHandler);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Does nothing if the info layout was not found in the inflated layout.
     */
    private void showMessage(String text) {
        if (infoLayout != null) {
            infoLayout.show(text);
        }
    }

    private void setupCommentWatcher() {
        if (commentEdit != null) {
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int len = commentEdit.getText().length();
                    if (len <= 0) {
                        sendButton.setEnabled(false);
                        sendButton.setTextColor(getResources().getColor(ResourceIds.color.lgt_post_send_default_color));
                    } else {
                        sendButton.setEnabled(true);
                        sendButton.setTextColor(getResources().getColor(ResourceIds.color.lgt_post_close_color));
                    }
                }
            });

            commentEdit.setOnBackKeyListener(new CommentEditText.OnBackKeyListener() {
                @Override
                public void onBackKey() {
                    if (commentBoxShown) {
                        hideCommentBox(false);
                    }
                }
            });
        }
    }

    /**
     * Shows or hides a bar by height: WRAP_CONTENT shows it and 0 collapses it. The cast needs the
     * view to be a direct child of this RelativeLayout; any other LayoutParams type throws
     * ClassCastException.
     */
    private void setViewHeight(View view, boolean requestFocus) {
        if (view != null) {
            LayoutParams parm = (LayoutParams) view.getLayoutParams();
            if (requestFocus) {
                parm.height = LayoutParams.WRAP_CONTENT;
            } else {
                parm.height = 0;
            }
            view.setLayoutParams(parm);
        }
    }

    /**
     * Restores the closed-menu arrow and the focus target after the page returns, since the
     * popup's dismiss listener may not have run.
     */
    private void resetPostArrow() {
        focusView.setFocusable(true);
        titleImage.setBackgroundResource(ResourceIds.drawable.lgt_post_type_arrow_down);
    }

    /**
     * A postTypeCode of -1 means the default type 1. Name and code only replace the stored values
     * when non-empty, so a caller can pass empty strings to keep what parseRuntimeParam set. The
     * URL templates that requestPost needs are loaded only here.
     */
    public void initData(int postTypeCode, String name, String code) {
        focusView.requestFocus();
        pageIndex = 0;
        if (postTypeCode != -1) {
            postType = postTypeCode;
        } else {
            postType = 1;
        }
        if (!TextUtils.isEmpty(name)) {
            fundName = name;
        }
        if (!TextUtils.isEmpty(code)) {
            fundCode = code;
        }
        setTitle(true);

        hotPostUrl = getResources().getString(ResourceIds.string.lgt_hotpost_url);
        newPostUrl = getResources().getString(ResourceIds.string.lgt_newpost_url);
        // When offline, the message is shown and neither the refresh indicator nor a request is
        // started.
        if (!StringUtils.isNetworkAvailable()) {
            showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
        } else {
            startRefresh();
            requestPost(1);
        }
    }

    /**
     * refreshUserInfo only posts its work, so the requestPost inside initData still sees the user
     * id from before this call.
     */
    public void onResume(int postTypeCode, String name, String code) {
        resetPostArrow();
        refreshUserInfo();
        initData(postTypeCode, name, code);
    }

    private void refreshUserInfo() {
        // Reads the account only when the id or the nickname is missing. The read runs later on
        // the UI thread through post, not inside this call.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userNick)) {
            post(new Runnable() {
                @Override
                public void run() {
                    UserAccount userAccount = UserInfoProvider.getAccount(getContext());
                    if (userAccount != null) {
                        userId = userAccount.getUserId();
                        userNick = userAccount.getNickName();
                    }
                }
            });
        }
    }

    /**
     * Collapses the comment bar at once, with no 200 ms delay as in hideCommentBox, and clears the
     * nickname cache so the next foreground fetches it again.
     */
    public void onPause() {
        userInfoLoaded = false;
        nickUpdated = false;
        cachedNick = null;
        dismissPopup(postTypePopup);
        dismissPopup(postPopup);
        dismissPopup(nicknamePopup);
        if (commentBoxShown) {
            ViewUtils.toggleSoftInput(false, commentEdit);
            setViewHeight(commentSendLayout, false);
            commentEdit.setFocusable(false);
            commentEdit.setFocusableInTouchMode(false);
            commentBoxShown = false;
            setViewHeight(addNewPostLayout, true);
        }
    }

    /**
     * Returns the id of the last post in the current model, or 0 when there is no model or it has
     * no posts. Load-more requests send it as the paging cursor.
     */
    private int getLastPostId() {
        if (pageData != null) {
            List<PostItem> list = pageData.getPosts();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    return list.get(size - 1).getPostId();
                }
            }
        }
        return 0;
    }

    /**
     * Runs on the worker thread. The local pageData shadows the field, so the parsed page is only
     * handed to the main thread and never touches the shared model here. A requestType other than
     * 1 or 2 leaves what at 0, which is FEEDBACK_INIT_DATA.
     */
    private void sendPageRequest(String pageUrl, int requestType) {
        Logger.info("LgtContent", "requesturl:" + pageUrl + " type:" + requestType);
        CommentDataModel pageData = CommentApi.parsePostList(0, StringUtils.requestData(pageUrl));
        Message msg = Message.obtain();
        if (requestType == 1) {
            msg.what = FEEDBACK_INIT_DATA;
        } else if (requestType == 2) {
            msg.what = FEEDBACK_LOAD_PAGE;
        }
        msg.obj = pageData;
        Handler handler = mainHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the worker thread. It fetches the user's profile and keeps the nickname from it in
     * cachedNick, which getUserNickName prefers from then on.
     */
    private void requestUserInfo(String userId) {
        if (userId != null && userId.length() > 0) {
            String userUrl = String.format(getResources().getString(ResourceIds.string.lgt_request_user_info_url), userId);
            String encodeUrl = StringUtils.requestData(userUrl);
            String nicknameStr = CommentApi.parseNickname(encodeUrl);
            if (nicknameStr != null && nicknameStr.trim().length() >= 0) {
                cachedNick = nicknameStr;
                userInfoLoaded = true;
            }
        }
    }

    /**
     * Runs on the worker thread. A null URL from ViewUtils.buildNicknameUrl reports failure
     * without any request; otherwise the raw response goes back in a SendRequest for
     * handleNicknameResult to parse.
     */
    private void sendNewNickname(String nickname, Handler handler) {
        if (handler != null) {
            String encryptUserId = ViewUtils.getEncryptUserId();
            String url = ViewUtils.buildNicknameUrl(nickname, userId, encryptUserId);
            if (url == null) {
                Message msg = Message.obtain();
                msg.what = WHAT_SEND_NEW_NICKNAME_FAIL;
                handler.sendMessage(msg);
            } else {
                String encodeUrl = StringUtils.requestData(url);
                Message msg = Message.obtain();
                msg.what = FEEDBACK_SEND_NEW_NICKNAME;
                CommentApi.SendRequest request = new CommentApi.SendRequest();
                request.content = nickname;
                request.response = encodeUrl;
                request.userId = userId;
                msg.obj = request;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Type 1 reloads from the start with index 0 and cursor 0. Type 2 asks for the next page; for
     * example, with pageIndex 2 and a last post id of 4567 it sends index 3 and cursor 4567. The
     * hot-post template has no cursor slot. Precondition: initData has loaded newPostUrl and
     * hotPostUrl.
     */
    public void requestPost(int requestDataType) {
        if (!TextUtils.isEmpty(fundCode)) {
            int lastPostid = getLastPostId();
            int index = 0;
            String userIdUsed = "";
            if (requestDataType == 1) {
                index = 0;
                lastPostid = 0;
            } else if (requestDataType == 2) {
                index = pageIndex + 1;
                hasMore = true;
            }
            // A null userId is sent as an empty string, so the URL is still built for users who
            // are not logged in.
            if (userId != null) {
                userIdUsed = userId;
            }
            String url = null;
            if (postType == 1) {
                url = String.format(newPostUrl, index, fundCode, lastPostid, userIdUsed);
            } else if (postType == 2) {
                url = String.format(hotPostUrl, index, fundCode, userIdUsed);
            }
            if (!TextUtils.isEmpty(url)) {
                if (workHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = WHAT_LOAD_PAGE;
                    msg.obj = url;
                    msg.arg1 = requestDataType;
                    workHandler.sendMessage(msg);
                } else {
                    if (mainHandler != null) {
                        Message feedbackMsg = Message.obtain();
                        if (requestDataType == 1) {
                            feedbackMsg.what = FEEDBACK_INIT_DATA;
                        } else if (requestDataType == 2) {
                            feedbackMsg.what = FEEDBACK_LOAD_PAGE;
                        }
                        feedbackMsg.obj = null;
                        if (mainHandler != null) {
                            mainHandler.sendMessage(feedbackMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the type label changes when needTitleNmae is false; resetListState uses that form
     * because the fund name stays the same.
     */
    private void setTitle(boolean needTitleNmae) {
        String title = getResources().getString(ResourceIds.string.lgt_new_post);
        if (postType == 2) {
            title = getResources().getString(ResourceIds.string.lgt_hot_post);
        }
        titleText.setText(title);
        if (needTitleNmae) {
            TextView fundNameText = (TextView) findViewById(ResourceIds.id.lgt_title_stock_name);
            fundNameText.setText(fundName);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            // Messages with what 1 or 2 carry no data and only redraw the list.
            case 1:
            case 2:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Result of requestInitComment for the post in arg1. The pending timeout for that post
            // is removed first. If the model was replaced or the post is gone, the response is
            // dropped and the timeout stays queued.
            case FEEDBACK_INIT_COMMENT:
                String responseResult = (String) msg.obj;
                if (pageData != null) {
                    PostItem item = pageData.findPostById(msg.arg1);
                    if (item != null) {
                        removeTimeoutMessage(msg);
                        item.clearComments();
                        if (responseResult != null && !"".equals(responseResult)) {
                            // State 7 is set before parsing. parseComments returning 0 applies the
                            // item's own result state, 2 marks failure with state 6, and any other
                            // value leaves state 7 without a redraw.
                            item.setCommentState(7);
                            int over = CommentApi.parseComments(pageData, msg.arg1, responseResult);
                            if (over == 0) {
                                item.setCommentState(item.getResultState());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (over == 2) {
                                item.setCommentState(6);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Logger.error("LgtContent", "handleMessage():WHAT_INIT_COMMENT_jsonString=" + responseResult);
                            item.setCommentState(6);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;

            case FEEDBACK_SEND_COMMENT:
                handleCommentResult(OPERATION_NEW, (CommentApi.CommentDraft) msg.obj);
                break;
            case FEEDBACK_LOAD_PAGE:
                onPageLoaded((CommentDataModel) msg.obj);
                break;
            case WHAT_SEND_NEW_POST_PARAM_ERROR:
                String failText = getResources().getString(ResourceIds.string.lgt_send_new_post_fail);
                showMessage(failText);
                break;
            case WHAT_SEND_COMMENT_PARAM_ERROR:
                String commentFailText = getResources().getString(ResourceIds.string.lgt_send_comment_fail);
                showMessage(commentFailText);
                break;
            case FEEDBACK_SEND_NEW_POST:
                handleNewPostResult(OPERATION_NEW, (CommentApi.SendRequest) msg.obj);
                break;
            // Replaces the whole model with the first page. A null result gives code -111, which
            // onLoadFinished shows as a refresh failure.
            case FEEDBACK_INIT_DATA:
                pageData = (CommentDataModel) msg.obj;
                int code = -111;
                if (pageData != null) {
                    code = pageData.getCode();
                    pageData.getJson();
                }
                onLoadFinished(code);
                break;
            case FEEDBACK_SEND_NEW_NICKNAME:
                handleNicknameResult((CommentApi.SendRequest) msg.obj);
                break;
            case WHAT_SEND_NEW_NICKNAME_FAIL:
                String nicknameFailText = getResources().getString(ResourceIds.string.lgt_send_new_nick_fail);
                showMessage(nicknameFailText);
                scheduleNicknamePopup();
                break;

            // Also reached by any what that no case names, so every unknown what is treated as a
            // timeout for the post id in arg1.
            default:
                // timeout of a comment request, sent with the what built in requestInitComment
                Logger.info("LgtContent", "超时消息：" + msg.arg2);
                if (pageData != null) {
                    PostItem item = pageData.findPostById(msg.arg1);
                    if (item != null) {
                        item.setCommentState(6);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The response is parsed here on the main thread. Code 0 with a positive id inserts the post
     * locally without reloading the list; -4, -9 and -99 show the server's text or a matching
     * fallback string; anything else shows the server's text or the generic failure text.
     */
    private void handleNewPostResult(int operation, CommentApi.SendRequest request) {
        CommentApi.ResponseResult info = CommentApi.parseSendResult(request.response, OPERATION_NEW);
        String msgResult = info.message;
        int success = info.code;
        if (success == 0) {
            int newpostid = info.id;
            // The local copy is only built for a logged-in user. userId must be numeric, because
            // Integer.valueOf throws NumberFormatException otherwise.
            if (newpostid > 0 && !TextUtils.isEmpty(userId)) {
                PostItem newPost = new PostItem();
                newPost.setContent(request.content);
                // The post time is stored in whole seconds since the epoch.
                newPost.setTime(System.currentTimeMillis() / 1000);
                newPost.setSource("android");
                newPost.setPostId(newpostid);
                Logger.info("LgtContent", "afterSendNewPost:newpostid:" + newpostid);
                int uid = 0;
                if (userId != null) {
                    uid = Integer.valueOf(userId);
                }
                newPost.setUserId(uid);
                PostItem.ReplyInfo reply = new PostItem.ReplyInfo();
                reply.setPostId(newpostid);
                reply.setReplyCount(0);
                newPost.setReplyInfo(reply);
                // A first post on an empty board creates a model with code 0 so that the adapter
                // has something to show.
                if (pageData == null) {
                    pageData = new CommentDataModel();
                    pageData.setCode(0);
                }
                if (pageData != null) {
                    // Adds a profile for the author when the model lacks one, so the new row shows
                    // a nickname and not a blank name.
                    UserProfile post = pageData.getUser(uid);
                    if (post == null) {
                        post = new UserProfile();
                        post.setUserId(uid);
                        post.setNickName(getUserNickName());
                        pageData.addUser(post);
                    }
                    pageData.addPost(newPost);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        if (postPopup != null)
                            postPopup.clearText();
                        // Scrolls after 250 ms, once the list has laid out the changed data, to
                        // the position just before the first row after the headers.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listView != null)
                                    listView.setSelection(listView.getHeaderViewsCount() - 1);
                            }
                        }, 250);
                        if (TextUtils.isEmpty(msgResult)) {
                            msgResult = getResources().getString(ResourceIds.string.lgt_send_new_post_success);
                        }
                        showMessage(msgResult);
                        if (!nickUpdated) {
                            scheduleNicknamePopup();
                        }
                    }
                }
            }
        } else if (success == -4) {
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_refresh_no_posts);
            }
            showMessage(msgResult);
        } else if (success == -9) {
            // For -9 and -99 the popup text is cleared; for -4 it is kept so the user can send it
            // again.
            if (postPopup != null)
                postPopup.clearText();
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_posts_checking);
            }
            showMessage(msgResult);
        } else if (success == -99) {
            if (postPopup != null)
                postPopup.clearText();
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_bind_mobile_dialog_title);
            }
            showMessage(msgResult);
        } else {
            String failText = getResources().getString(ResourceIds.string.lgt_send_new_post_fail);
            showMessage(TextUtils.isEmpty(msgResult) ? failText : msgResult);
        }
    }

    /**
     * Checks again after one second, and only opens the popup if it is wanted, the post popup is
     * not showing and no refresh is running. resetListState and release drop this pending runnable
     * with the rest of mainHandler's queue.
     */
    private void scheduleNicknamePopup() {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldShowNicknamePopup() && (postPopup == null || !postPopup.isShowing()) && !isRefreshing()) {
                        showNicknamePopup();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Creates the popup once and reuses it; the saved nickname draft is applied only on that first
     * creation.
     */
    private void showNicknamePopup() {
        if (nicknamePopup == null) {
            nicknamePopup = new NicknamePopup(getContext());
            if (restoreNickDraft) {
                String lastNickText = ViewUtils.getLastContent("last_nick_key");
                if (!TextUtils.isEmpty(lastNickText)) {
                    nicknamePopup.setText(lastNickText);
                }
                restoreNickDraft = false;
            }
            TextView nicknameSendLayout = nicknamePopup.getSendButton();
            if (nicknameSendLayout != null) {
                nicknameSendLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only counts while the popup's own logic has enabled the
                        // button. Empty text shows the failure message and keeps the popup open.
                        if (v.isEnabled()) {
                            if (!StringUtils.isNetworkAvailable()) {
                                showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
                            } else {
                                if (nicknamePopup != null) {
                                    String content = nicknamePopup.getText();
                                    if (workHandler != null && !TextUtils.isEmpty(content)) {
                                        Message msg = Message.obtain();
                                        msg.what = WHAT_SEND_NEW_NICKNAME;
                                        msg.obj = content;
                                        workHandler.sendMessage(msg);
                                        if (nicknamePopup != null) {
                                            nicknamePopup.hideKeyboard();
                                            nicknamePopup.dismiss();
                                        }
                                        return;
                                    }
                                }
                                showMessage(getResources().getString(ResourceIds.string.lgt_send_new_nick_fail));
                            }
                        }
                    }
                });
            }
        }
        if (!nicknamePopup.isShowing()) {
            nicknamePopup.show(this);
        }
    }

    private boolean shouldShowNicknamePopup() {
        return false;
    }

    /**
     * Returns the fetched nickname when there is one. Otherwise it asks the worker thread to fetch
     * it and returns userNick for now, so an early call can return null while a later call gets
     * the fetched value.
     */
    private String getUserNickName() {
        String nickname = null;
        if (cachedNick == null) {
            if (workHandler != null) {
                workHandler.sendEmptyMessage(WHAT_REQUEST_USER_INFO);
            }
            nickname = userNick;
        } else {
            nickname = cachedNick;
        }
        return nickname;
    }

    /**
     * Code 0 records the change time in the "sp_file_lgt" preferences and stops further nickname
     * prompts. Code -10 picks the name-taken text. Every failure shows the server's text if
     * present, else the fallback, and schedules the popup again.
     */
    private void handleNicknameResult(CommentApi.SendRequest request) {
        CommentApi.ResponseResult info = CommentApi.parseNicknameResult(request.response);
        String msgResult = info.message;
        int success = info.code;
        if (success == 0) {
            nickUpdated = true;
            MelretorSPConfig.saveValue("lgt_update_nickname_time", Long.valueOf(System.currentTimeMillis()), "sp_file_lgt");
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_send_new_nick_success);
            }
            if (nicknamePopup != null)
                nicknamePopup.clearText();
            showMessage(msgResult);
        } else {
            String failText = getResources().getString(ResourceIds.string.lgt_send_new_nick_fail);
            if (success == -10) {
                failText = getResources().getString(ResourceIds.string.lgt_send_new_nick_exist);
            }
            showMessage(!TextUtils.isEmpty(msgResult) ? msgResult : failText);
            scheduleNicknamePopup();
        }
    }

    /**
     * Parsed as operation 2. On code 0 with a positive id the reply is added to the model locally
     * and the field is emptied. Codes -4, -9 and -99 map to the same fallback texts as posts, and
     * nothing is cleared for them.
     */
    private void handleCommentResult(int operation, CommentApi.CommentDraft draft) {
        CommentApi.ResponseResult info = CommentApi.parseSendResult(draft.response, OPERATION_NEW_COMMENT);
        String msgResult = info.message;
        int success = info.code;
        if (success == 0) {
            int newcommentid = info.id;
            if (newcommentid > 0 && !TextUtils.isEmpty(userId)) {
                PostItem.CommentItem newComment = new PostItem.CommentItem();
                newComment.setPostId(draft.postId);
                newComment.setAuthorId(draft.authorId);
                newComment.setCommentId(newcommentid);
                // The comment time is stored in milliseconds since the epoch.
                newComment.setTime(System.currentTimeMillis());
                newComment.setContent(draft.content);
                newComment.setReplyId(draft.replyId);
                newComment.setTargetId(draft.targetId);
                Logger.info("LgtContent", "afterSendNewComment:newCommenId:" + newcommentid + "pid:" + draft.postId + " aid:" + draft.authorId + " rid:" + draft.replyId + " tid:" + draft.targetId);
                String authorName = null;
                String targetName = null;
                if (pageData != null) {
                    authorName = pageData.getNickName(draft.authorId);
                    // The author name falls back from the model's nickname to getUserNickName and
                    // then to the numeric id. For example, author 42 with no nickname anywhere is
                    // shown as "42"; the target falls back to its id the same way.
                    if (authorName == null || authorName.trim().length() <= 0) {
                        authorName = getUserNickName();
                    }
                    targetName = pageData.getNickName(draft.targetId);
                }
                if (authorName == null) {
                    authorName = draft.authorId + "";
                }
                if (targetName == null) {
                    targetName = draft.targetId + "";
                }
                newComment.setAuthorName(authorName);
                newComment.setTargetName(targetName);
                // With no model the reply is built but neither added nor announced.
                if (pageData != null) {
                    pageData.addComment(newComment);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        if (commentEdit != null)
                            commentEdit.setText("");
                        if (TextUtils.isEmpty(msgResult)) {
                            msgResult = getResources().getString(ResourceIds.string.lgt_send_comment_success);
                        }
                        showMessage(msgResult);
                        if (!nickUpdated) {
                            scheduleNicknamePopup();
                        }
                    }
                }
            }
        } else if (success == -4) {
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_refresh_no_posts);
            }
            showMessage(msgResult);
        } else if (success == -9) {
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_posts_checking);
            }
            showMessage(msgResult);
        } else if (success == -99) {
            if (TextUtils.isEmpty(msgResult)) {
                msgResult = getResources().getString(ResourceIds.string.lgt_bind_mobile_dialog_title);
            }
            showMessage(msgResult);
        } else {
            String failText = getResources().getString(ResourceIds.string.lgt_send_comment_fail);
            showMessage(TextUtils.isEmpty(msgResult) ? failText : msgResult);
        }
    }

    /**
     * arg2 carries the what that requestInitComment chose for that post's timeout, so only that
     * post's pending timeout is removed.
     */
    private void removeTimeoutMessage(Message msg) {
        if (msg != null) {
            //移除对应的超时消息
            int timeoutWhat = msg.arg2;
            if (mainHandler != null) {
                mainHandler.removeMessages(timeoutWhat);
                Logger.debug("LgtContent", "handleMessage():WHAT_INIT_COMMENT()_remove timeout msg,what=" + timeoutWhat);
            }
        }
    }

    /**
     * Ends the indicator, maps the first-page code to a message (0 success, -4 sets hasMore false,
     * -8 no posts, anything else failure), jumps to the top, and records the refresh time for the
     * current post type.
     */
    private void onLoadFinished(int code) {
        completeRefresh();
        if (code == 0) {
            showMessage(getResources().getString(ResourceIds.string.lgt_refresh_success));
        } else if (code == -4) {
            hasMore = false;
            showMessage(getResources().getString(ResourceIds.string.lgt_refresh_no_posts));
        } else if (code == -8) {
            showMessage(getResources().getString(ResourceIds.string.lgt_no_posts));
        } else {
            showMessage(getResources().getString(ResourceIds.string.lgt_refresh_fail));
        }

        if (adapter != null && listView != null) {
            adapter.notifyDataSetChanged();
            listView.setSelectionAfterHeaderView();
            if (pullRefreshList != null) {
                if (postType == 1) {
                    lastNewPostRefreshTime = System.currentTimeMillis();
                    pullRefreshList.setRequestTimeBefore(lastNewPostRefreshTime);
                } else {
                    lastHotRefreshTime = System.currentTimeMillis();
                    pullRefreshList.setRequestTimeBefore(lastHotRefreshTime);
                }
            }
        }
    }

    /**
     * A null model or an unknown code keeps the generic error text. On code 0, a model that
     * already exists absorbs the page and pageIndex advances, for example from 0 to 1 so that the
     * next request asks for index 2; with no model the page becomes the model and pageIndex stays
     * put.
     */
    private void onPageLoaded(CommentDataModel newModel) {
        completeRefresh();
        String message = getContext().getString(ResourceIds.string.data_request_error);
        if (newModel != null) {
            int code = newModel.getCode();
            if (code == 0) {
                if (pageData != null) {
                    pageData.append(newModel);
                    pageIndex++;
                } else {
                    pageData = newModel;
                }
                if (adapter != null && listView != null) {
                    adapter.notifyDataSetChanged();
                }
                message = getContext().getString(ResourceIds.string.lgt_load_more_success);
            } else if (code == -8) {
                hasMore = false;
                message = getContext().getString(ResourceIds.string.lgt_no_more_post);
            } else if (code == -4) {
                message = getContext().getString(ResourceIds.string.lgt_refresh_no_posts);
            }
        }
        showMessage(message);
    }

    /**
     * Returns null unless code, content and user id are all non-empty; sendNewPost turns that null
     * into a parameter error. The content is URL-encoded as UTF-8, for example "a b" becomes
     * "a+b", and stays raw if encoding throws.
     */
    private String buildNewPostUrl(String code, String content, String userId) {
        String originUrl = null;
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(userId)) {
            originUrl = getResources().getString(ResourceIds.string.fund_lgt_send_newpost_url);
            try {
                content = URLEncoder.encode(content, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            originUrl = String.format(originUrl, code, content, userId);
        }
        return originUrl;
    }

    /**
     * Runs on the worker thread. It queues a 10 second timeout, then makes the blocking request,
     * then queues the result. The timeout what is "110" followed by postId % 10000 + 10000, for
     * example post 123 gives 11010123. It is never below 1101, so it never matches a named what.
     * Post ids that differ by a multiple of 10000 share one timeout what.
     */
    public void requestInitComment(int postId, Handler handler) {
        if (handler != null) {
            String url = ViewUtils.buildCommentListUrl(postId, 0, 4);
            if (url != null && !"".equals(url)) {
                Message msg = Message.obtain();
                int what = Integer.parseInt("110" + (postId % 10000 + 10000));
                Logger.debug("LgtContent", "requestInitComment():url=" + url + "what:" + what);
                msg.what = what;
                msg.arg1 = postId;
                msg.arg2 = what;
                //延时十秒,如果没有收到结果，则执行超时任务。
                handler.sendMessageDelayed(msg, 10 * 1000);
                // If this request takes longer than 10 seconds, the timeout is handled first and
                // marks state 6. The late result still arrives afterwards and overwrites that
                // state.
                String feedback_url = StringUtils.requestData(url);
                Message msg2 = Message.obtain();
                msg2.what = FEEDBACK_INIT_COMMENT;
                msg2.obj = feedback_url;
                msg2.arg1 = postId;
                msg2.arg2 = what;
                handler.sendMessage(msg2);
            }
        }
    }

    /**
     * Runs on the worker thread and sends the encrypted user id, not userId. A URL that cannot be
     * built reports a parameter error without any request.
     */
    public void sendNewPost(String content, Handler handler) {
        if (handler != null) {
            String encryptUserId = ViewUtils.getEncryptUserId();
            String url = buildNewPostUrl(fundCode, content, encryptUserId);
            if (url == null) {
                Message msg = Message.obtain();
                msg.what = WHAT_SEND_NEW_POST_PARAM_ERROR;
                CommentApi.SendRequest request = new CommentApi.SendRequest();
                request.content = content;
                msg.obj = request;
                handler.sendMessage(msg);
            } else {
                String feedback_url = StringUtils.requestData(url);
                Logger.info("LgtContent", "sendNewPostUrl:" + url);
                Message msg = Message.obtain();
                msg.what = FEEDBACK_SEND_NEW_POST;
                CommentApi.SendRequest request = new CommentApi.SendRequest();
                request.content = content;
                request.response = feedback_url;
                request.userId = userId;
                msg.obj = request;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the worker thread and fills the response and userId into the same draft object the
     * UI created, then passes it back for handleCommentResult.
     */
    public void sendNewComment(CommentApi.CommentDraft draft, Handler handler) {
        if (handler != null) {
            String encryptUserId = ViewUtils.getEncryptUserId();
            String url = ViewUtils.buildSendCommentUrl(fundCode, draft.postId, draft.replyId, draft.authorId, draft.targetId, draft.content, encryptUserId);
            if (url == null) {
                Message msg = Message.obtain();
                msg.what = WHAT_SEND_COMMENT_PARAM_ERROR;
                draft.content = draft.content;
                msg.obj = draft;
                handler.sendMessage(msg);
            } else {
                String feedback_url = StringUtils.requestData(url);
                Logger.info("LgtContent", "sendNewCommentUrl:" + url);
                Message msg = Message.obtain();
                msg.what = FEEDBACK_SEND_COMMENT;
                draft.response = feedback_url;
                draft.userId = userId;
                msg.obj = draft;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Swaps the add-post bar for the comment bar, labels the field with the reply target, keeps
     * the draft as the field's tag for the send button, and opens the keyboard. Setting
     * commentBoxShown turns on touch interception in dispatchTouchEvent.
     */
    private void showCommentBox(String commentName, CommentApi.CommentDraft draft) {
        if (commentSendLayout != null && commentEdit != null) {
            if (restoreCommentDraft) {
                String lastContent = ViewUtils.getLastContent("last_comment_key");
                if (!TextUtils.isEmpty(lastContent)) {
                    commentEdit.setText(lastContent);
                    int selection = lastContent.length();
                    commentEdit.setSelection(selection);
                }
                restoreCommentDraft = false;
            }
            setViewHeight(addNewPostLayout, false);
            setViewHeight(commentSendLayout, true);
            if (commentName != null) {
                commentEdit.setHint("回复：" + commentName);
            }
            commentEdit.setTag(draft);
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);
            commentEdit.requestFocus();
            ViewUtils.toggleSoftInput(true, commentEdit);
            commentBoxShown = true;
        }
    }

    /**
     * Closes the keyboard and collapses the comment bar at once; the add-post bar comes back 200
     * ms later in a posted runnable. The field's tag is left in place; the next showCommentBox
     * replaces it.
     */
    private void hideCommentBox(boolean clearText) {
        if (commentSendLayout != null && commentEdit != null) {
            if (clearText) {
                commentEdit.setText("");
            }
            ViewUtils.toggleSoftInput(false, commentEdit);
            setViewHeight(commentSendLayout, false);
            commentEdit.setFocusable(false);
            commentEdit.setFocusableInTouchMode(false);
            commentBoxShown = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setViewHeight(addNewPostLayout, true);
                }
            }, 200);
        }
    }

    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Creates the menu on first use. It is placed just below the title bar: for example, a visible
     * frame top of 50 px and a title height of 96 px give y = 146. BadTokenException, which is
     * thrown when the window cannot be added, is caught so the page keeps running.
     */
    private void showPostTypeMenu(View view) {
        if (postTypePopup == null) {
            createPostTypeMenu();
        }
        if (postTypePopup != null && !postTypePopup.isShowing()) {
            try {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int y = rect.top + getResources().getDimensionPixelSize(ResourceIds.dimen.page_home_title_height);
                postTypePopup.showAtLocation(view, Gravity.TOP | Gravity.CENTER, 0, y);
                titleImage.setBackgroundResource(ResourceIds.drawable.lgt_post_type_arrow_up);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the popup once and reuses it. The add-post bar is collapsed while the popup shows
     * and restored by the dismiss listener.
     */
    private void showNewPostPopup() {
        if (postPopup == null) {
            postPopup = new PostInputPopup(getContext());
            if (restorePostDraft) {
                String lastPostText = ViewUtils.getLastContent("last_post_key");
                if (!TextUtils.isEmpty(lastPostText)) {
                    postPopup.setText(lastPostText);
                }
                restorePostDraft = false;
            }
            postPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setViewHeight(addNewPostLayout, true);
                }
            });
            TextView lgtSendLayout = postPopup.getSendButton();
            if (lgtSendLayout != null) {
                lgtSendLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isEnabled()) {
                            if (!StringUtils.isNetworkAvailable()) {
                                showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
                            } else {
                                if (postPopup != null) {
                                    String content = postPopup.getText();
                                    if (workHandler != null && !TextUtils.isEmpty(content)) {
                                        Message msg = Message.obtain();
                                        msg.what = WHAT_SEND_NEW_POST;
                                        msg.obj = content;
                                        workHandler.sendMessage(msg);
                                        if (postPopup != null) {
                                            postPopup.hideKeyboard();
                                            postPopup.dismiss();
                                        }
                                        return;
                                    }
                                }
                                showMessage(getResources().getString(ResourceIds.string.lgt_send_new_post_fail));
                            }
                        }
                    }
                });
            }
        }
        if (!postPopup.isShowing()) {
            setViewHeight(addNewPostLayout, false);
            postPopup.show(this);
        }
    }

    /**
     * Pull-down reloads the first page; pull-up asks for the next page through onRefresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void startRefresh() {
        if (pullRefreshList != null) {
            pullRefreshList.setRefreshing();
        }
    }

    private boolean isRefreshing() {
        boolean refresh = false;
        if (pullRefreshList != null) {
            refresh = pullRefreshList.isRefreshing();
        }
        return refresh;
    }

    private void completeRefresh() {
        if (pullRefreshList != null)
            pullRefreshList.onRefreshComplete();
    }

    /**
     * Inflated with the application context and wired once. Each item closes the menu and, if no
     * refresh is running and the network is up, switches type and reloads the first page; picking
     * the type already in use does nothing.
     */
    private void createPostTypeMenu() {
        Context applicationContext = BankFinancingApplication.getContext();
        LayoutInflater inflater = LayoutInflater.from(applicationContext);
        View contentView = inflater.inflate(ResourceIds.layout.popupwin_view_posttype, null);
        contentView.setBackgroundResource(ResourceIds.drawable.lgt_post_type_poup_bg);
        contentView.findViewById(ResourceIds.id.posttype_new).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(postTypePopup);
                if (!isRefreshing()) {
                    if (!StringUtils.isNetworkAvailable()) {
                        showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
                    } else {
                        if (postType != 1) {
                            postType = 1;
                            resetListState();
                            requestPost(1);
                        }
                    }
                }
            }
        });
        contentView.findViewById(ResourceIds.id.posttype_hot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(postTypePopup);
                if (!isRefreshing()) {
                    if (!StringUtils.isNetworkAvailable()) {
                        showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
                    } else {
                        if (postType != 2) {
                            postType = 2;
                            resetListState();
                            requestPost(1);
                        }
                    }
                }
            }
        });
        postTypePopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        postTypePopup.setFocusable(true);
        postTypePopup.setOutsideTouchable(true);
        // A PopupWindow needs a background drawable to dismiss on outside touches on older Android
        // versions, so an empty BitmapDrawable is set.
        postTypePopup.setBackgroundDrawable(new BitmapDrawable());
        postTypePopup.setOutsideTouchable(true);
        postTypePopup.setFocusable(true);
        postTypePopup.setTouchable(true);
        // Touches that reach the content view itself, and not one of the two items, close the
        // menu.
        postTypePopup.getContentView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(postTypePopup);
                return true;
            }
        });
        postTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (titleImage != null) {
                    titleImage.setBackgroundResource(ResourceIds.drawable.lgt_post_type_arrow_down);
                }
            }
        });
    }

    /**
     * Drops every queued message and runnable on both handlers: pending page loads, comment
     * timeouts and delayed nickname prompts. A request already running on the worker thread still
     * delivers its result. The model is not cleared here; the following first-page result replaces
     * it.
     */
    private void resetListState() {
        hasMore = true;
        setTitle(false);
        pageIndex = 0;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        startRefresh();
    }

    /**
     * A user who needs to log in, or has no encrypted id, is logged out locally. The fund is
     * handed to FundInfoPoster as pending, with the "f" prefix removed, for example "f000001"
     * becomes "000001", and the login screen opens. In that case the method returns false and the
     * caller does not open any input.
     */
    private boolean checkLoginForPost() {
        boolean needLogin = UserInfoUtil.needLogin(getContext());
        boolean isEmpty = TextUtils.isEmpty(ViewUtils.getEncryptUserId());
        if (needLogin || isEmpty) {
            cachedNick = null;
            UserInfoUtil.clearLoginInfo(getContext());
            FundInfoPoster poster = FundInfoPoster.getInstance();
            if (poster != null && fundCode != null && fundName != null) {
                FundInfo info = new FundInfo();
                info.setFundName(fundName);
                info.setId(fundCode.replaceFirst(FUNDCODE_PREFIX, ""));
                poster.setFundInfo(info);
                poster.setPending(true);
            }
            UserInfoUtil.gotoLogin(getContext());
            return false;
        }
        refreshUserInfo();
        return true;
    }

    /**
     * Binds pageData posts to FundPostView rows and also receives the rows' comment-click,
     * comment-button and comment-load callbacks.
     */
    class PostAdapter extends BaseAdapter implements CommentView.OnCommentLoadFinishedListener, CommentView.OnCommentClickListener, FundPostView.OnCommentBtnClickListener {
        private PostAdapter() {
        }

        @Override
        public int getCount() {
            return pageData != null && pageData.getPosts() != null ? pageData.getPosts().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return pageData == null ? null : pageData.getPostAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are not enabled as list items, so all interaction goes through the buttons and
         * comment views inside each row.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FundPostView view = null;
            // Listeners are attached only when a row is inflated. Recycled rows keep the adapter
            // as their listener, so every row reports to this one adapter.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = (FundPostView) inflater.inflate(ResourceIds.layout.lgt_list_item, null);
                view.getCommentView().setCommentLoadFinishedListener(this);
                view.setCommentBtnListener(this);
            } else {
                view = (FundPostView) convertView;
            }
            if (pageData != null) {
                PostItem item = pageData.getPostAt(position);
                if (item != null) {
                    view.setPost(item);
                    TextView username = view.getUsername();
                    String nickName = pageData.getNickName(item.getUserId());
                    username.setText(nickName);
                    view.setContentViewText(item.getContent());
                    TextView timeFrom = view.getTimeandfrom();
                    timeFrom.setText(item.getTimeAndFrom());
                    UserProfile userInfo = pageData.getUser(item.getUserId());
                    if (userInfo != null) {
                        // Uses the cached head bitmap when loadHeadImage returns one, and the
                        // default head image otherwise, including when the post's author has no
                        // profile.
                        Bitmap userHead = ViewUtils.loadHeadImage(mainHandler, 1, userInfo.getHeadUrl(), userInfo.getHeadUrl(), false);
                        if (userHead != null) {
                            view.getHeadImg().setImageBitmap(userHead);
                        } else {
                            view.getHeadImg().setImageResource(ResourceIds.drawable.melretor_default_user_head);
                        }
                    } else {
                        view.getHeadImg().setImageResource(ResourceIds.drawable.melretor_default_user_head);
                    }
                    view.getCommentView().setDataModel(pageData);
                    view.getCommentView().setPosition(position);
                    List<SpannableString> commentList = item.getCommentSpans();
                    int state = item.getCommentState();
                    boolean showState = true;
                    // A post whose count says it has comments, but that has no comment spans yet,
                    // starts loading them when its state is 5. Switching to state 4 first means
                    // later redraws of the same row do not queue the request again. A count of 0
                    // hides the state line.
                    if (commentList.size() <= 0) {
                        int commentNum = item.getCommentNum();
                        if (commentNum > 0) {
                            if (workHandler != null && state == 5) {
                                item.setCommentState(4);
                                Message msg = Message.obtain();
                                msg.what = WHAT_INIT_COMMENT;
                                msg.arg1 = item.getPostId();
                                workHandler.sendMessage(msg);
                            }
                        } else {
                            showState = false;
                        }
                    }
                    view.getCommentView().onCommentClickListener(this);
                    view.getCommentView().showComments(commentList, state, showState, item.getComments());
                }
            }
            return view;
        }

        /**
         * Redraws and then moves the list to the reported position, except for -1 and the last
         * row.
         */
        @Override
        public void onLoadFinished(int position) {
            this.notifyDataSetChanged();
            if (position != -1 && position != getCount() - 1 && Build.VERSION.SDK_INT >= 8) {
                listView.setSelection(position);
            }
        }

        /**
         * Starts a reply to the post itself, with replyId 0 and the post author as target. indexOf
         * gives -1 for a post not in the model, and scrollToComment then does not scroll. The
         * offset used is the post view's height minus 3.
         */
        @Override
        public void onCommentBtnClick(View anchor, PostItem item) {
            if (!isRefreshing()) {
                boolean logined = checkLoginForPost();
                if (logined) {
                    listView.requestFocus();
                    if (item != null) {
                        int currentPosition = pageData == null || pageData.getPosts() == null ? 0 : pageData.getPosts().indexOf(item);
                        CommentApi.CommentDraft draft = new CommentApi.CommentDraft();
                        draft.authorId = userId == null ? 0 : Integer.valueOf(userId);
                        draft.postId = item.getPostId();
                        draft.replyId = 0;
                        draft.targetId = item.getUserId();
                        String targetName = null;
                        if (pageData != null) {
                            targetName = pageData.getNickName(item.getUserId());
                        }
                        if (targetName == null) {
                            targetName = item.getUserId() + "";
                        }
                        showCommentBox(targetName, draft);
                        FundPostView postview = ViewUtils.findPostView(anchor);
                        int translateY = postview.getHeight();
                        final View targetView = anchor;
                        final int position = currentPosition;
                        final int commentViewTranslateY = translateY - 3;
                        // wait for the comment box layout before scrolling the post into view
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToComment(targetView, position, commentViewTranslateY);
                            }
                        }, 400);
                    }
                }
            }
        }

        /**
         * Starts a reply to one comment, with that comment as replyId and its author as target.
         * The offset is the distance from the post view's top to the clicked comment's bottom,
         * plus 2. For example, a post top at 400 and a comment at 520 that is 40 px high give 160,
         * sent as 162.
         */
        @Override
        public void onCommentClick(int position, PostItem.CommentItem item, View commentAnchorView) {
            if (item != null) {
                if (!isRefreshing()) {
                    boolean logined = checkLoginForPost();
                    if (logined) {
                        CommentApi.CommentDraft draft = new CommentApi.CommentDraft();
                        draft.authorId = userId == null ? 0 : Integer.valueOf(userId);
                        draft.targetId = item.getAuthorId();
                        draft.postId = item.getPostId();
                        draft.replyId = item.getCommentId();
                        String targetName = null;
                        if (pageData != null) {
                            targetName = pageData.getNickName(draft.targetId);
                        }
                        if (targetName == null) {
                            targetName = "";
                        }
                        FundPostView postView = ViewUtils.findPostView(commentAnchorView);
                        int[] postviewLocation = new int[2];
                        postView.getLocationInWindow(postviewLocation);
                        int[] anchorLocation = new int[2];
                        commentAnchorView.getLocationInWindow(anchorLocation);
                        // distance from the top of the post view to the bottom of the clicked comment
                        int translateY = anchorLocation[1] + commentAnchorView.getHeight() - postviewLocation[1];
                        Logger.debug(TAG_TEST, "translateY:" + translateY + "anchor.getHeight():" + commentAnchorView.getHeight() + "postviewLocation[1]:" + postviewLocation[1]);

                        showCommentBox(targetName, draft);
                        final View targetView = commentAnchorView;
                        final int targetPosition = position;
                        final int commentViewTranslateY = translateY + 2;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToComment(targetView, targetPosition, commentViewTranslateY);
                            }
                        }, 400);

                    }
                }
            }
        }
    }

    /**
     * Turns the offset into a top offset that puts the offset point near the list's bottom edge.
     * For example, a list 800 high and a post 300 high in onCommentBtnClick give 800 - 297 - 3 =
     * 500, so the post's bottom meets the list's bottom just above the comment bar. Positions of
     * -1 or past the end are ignored.
     */
    private void scrollToComment(View anchor, int position, int listViewTranslateY) {
        if (anchor != null && listView != null && adapter != null) {
            int listViewH = listView.getHeight();
            Logger.info(TAG_TEST, "position:" + position + " translateY:" + listViewTranslateY + "listViewH:" + listViewH);
            int listDataCount = adapter.getCount();
            if (position != -1 && position < listDataCount) {
                smoothScrollToPosition(listView, position, listViewH - listViewTranslateY - 3);
            }
        }
    }

    @SuppressLint("NewApi")
    private void smoothScrollToPosition(final ListView listView, final int position, final int offset) {
        Logger.info(TAG_TEST, "smoothScrollToPositionFromTop position:" + position + " offset:" + offset);
        if (listView != null) {
            final int targetPosition = listView.getHeaderViewsCount() + position;
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 19) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            listView.setOnScrollListener(null);
                            listView.setSelectionFromTop(targetPosition, offset);

                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                    }
                });
                // Perform scrolling to position
                listView.smoothScrollToPositionFromTop(targetPosition, offset);
            } else {
                listView.setSelectionFromTop(targetPosition, offset);
            }
        }
    }

    /**
     * Pull-up with no more pages, or any pull while offline, only ends the indicator and shows a
     * message; otherwise it requests page type 1 for pull-down or 2 for pull-up.
     */
    public void onRefresh(PullToRefreshBase.Mode mode) {
        int requestType = 1;
        boolean isLoading = true;
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            requestType = 2;
        }
        if (!hasMore && requestType == 2) {
            completeRefresh();
            showMessage(getContext().getString(ResourceIds.string.lgt_no_more_post));
            isLoading = false;
        }
        if (isLoading) {
            if (!StringUtils.isNetworkAvailable()) {
                completeRefresh();
                showMessage(getResources().getString(ResourceIds.string.network_connect_fail));
                isLoading = false;
            }
        }
        if (isLoading) {
            requestPost(requestType);
        }
    }

    /**
     * Ends the instance for good: the adapter is detached, both queues are emptied, the worker
     * thread quits and mainHandler becomes null, so no method that posts work can be used
     * afterwards.
     */
    public void release() {
        adapter = null;
        pullRefreshList.removeAllViewsInLayout();
        listView.setAdapter(null);
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;

        if (pageData != null) {
            pageData.clear();
            pageData = null;
        }
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
        String postTextDraft = null;
        if (postPopup != null) {
            postTextDraft = postPopup.getText();
            dismissPopup(postPopup);
            postPopup = null;
        }
        String nickTextDraft = null;
        if (nicknamePopup != null) {
            nickTextDraft = nicknamePopup.getText();
            dismissPopup(nicknamePopup);
            nicknamePopup = null;
        }
        if (postTypePopup != null) {
            dismissPopup(postTypePopup);
        }
        String commentDraft = null;
        if (commentEdit != null) {
            commentDraft = commentEdit.getText().toString();
        }
        // Only non-empty drafts are written, so an empty input keeps whatever draft was saved
        // before. commit writes the values synchronously before release goes on.
        if (!TextUtils.isEmpty(commentDraft)
                || !TextUtils.isEmpty(postTextDraft)
                || !TextUtils.isEmpty(nickTextDraft)) {
            SharedPreferences.Editor editor = getContext().getSharedPreferences("lgt_save_last_content", Context.MODE_PRIVATE).edit();
            if (!TextUtils.isEmpty(postTextDraft)) {
                editor.putString("last_post_key", postTextDraft);
            }
            if (!TextUtils.isEmpty(commentDraft)) {
                editor.putString("last_comment_key", commentDraft);
            }
            if (!TextUtils.isEmpty(nickTextDraft)) {
                editor.putString("last_nick_key", nickTextDraft);
            }
            editor.commit();
        }
        postTypePopup = null;
        postPopup = null;
        ImageCache.getInstance().clear(2);
    }

    /**
     * Going to the background does the same as onPause.
     */
    public void onBackground() {
        onPause();
    }

    /**
     * After 500 ms the list is moved to row 10 past the headers. hasMore is reset, the keyboard
     * closed and the board reloaded with the current type, name and code; the nickname is fetched
     * again if it is not cached.
     */
    public void onForeground() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.requestFocusFromTouch();
                listView.setSelection(listView.getHeaderViewsCount() + 10);
            }
        }, 500);
        hasMore = true;
        ViewUtils.toggleSoftInput(false, focusView);
        onResume(postType, fundName, fundCode);
        if (cachedNick == null) {
            if (workHandler != null) {
                workHandler.sendEmptyMessage(WHAT_REQUEST_USER_INFO);
            }
        }
    }

    public void onRemove() {
        release();
    }

    /**
     * The code is trimmed and given the "f" prefix, for example " 000001 " becomes "f000001". A
     * missing code sets fundCode to null. The post type goes back to 1 for newest posts.
     */
    public void parseRuntimeParam(Intent intent) {
        if (intent != null) {
            String code = intent.getStringExtra("code");
            if (code != null) {
                code = FUNDCODE_PREFIX + code.trim();
            }
            fundCode = code;
            fundName = intent.getStringExtra("name");
            postType = 1;
        }
    }

    /**
     * Prefix added to fund codes by parseRuntimeParam and stripped again in checkLoginForPost
     * before the code is handed to the login flow.
     */
    public static final String FUNDCODE_PREFIX = "f";
    public static final String REQUEST_NEEDPID_PARAM = "&needpid=1";
    public final static String USER_MX = "mx_";
    public final static String USER_MO = "mo_";
    /**
     * The two OPERATION values tell CommentApi.parseSendResult whether a response belongs to a
     * post (1) or a comment (2).
     */
    private static final int OPERATION_NEW_COMMENT = 2;
    private static final int FEEDBACK_INIT_COMMENT = 6;
    private static final int FEEDBACK_SEND_COMMENT = 15;
    private static final int FEEDBACK_SEND_NEW_POST = 14;
    /**
     * FEEDBACK_INIT_DATA is 0, which is also the what of a fresh Message.obtain(), so a page
     * result without an explicit what is handled as first-page data.
     */
    private static final int FEEDBACK_INIT_DATA = 0;
    private static final int FEEDBACK_LOAD_PAGE = 9;
    private static final int WHAT_SEND_NEW_POST_PARAM_ERROR = 12;
    private static final int WHAT_SEND_COMMENT_PARAM_ERROR = 13;
    /**
     * WHAT values are handled by workHandler and FEEDBACK values by mainHandler. The WHAT error
     * codes 12, 13 and 20 are sent to mainHandler.
     */
    private static final int WHAT_INIT_COMMENT = 8;
    private static final int WHAT_LOAD_PAGE = 22;
    private static final int OPERATION_NEW = 1;
    private static final int WHAT_SEND_NEW_POST = 10;
    private static final int WHAT_SEND_COMMENT = 11;
    private static final int WHAT_REQUEST_USER_INFO = 16;
    private static final int FEEDBACK_SEND_NEW_NICKNAME = 19;
    private static final int WHAT_SEND_NEW_NICKNAME = 18;
    private static final int WHAT_SEND_NEW_NICKNAME_FAIL = 20;
}
