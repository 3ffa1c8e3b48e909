/*
 * Renders one post's comments as a vertical stack of TextViews, followed by one footer picked by a
 * state code: collapse and look-more buttons, a loading view, or a tap-to-retry text. showComments
 * reuses the existing rows, adds rows when more are needed and hides rows that are not needed.
 * Loading more comments starts a worker thread that queues a 10-second timeout message, fetches a
 * URL and posts the body as message 3. handleMessage then parses the body into the shared
 * CommentDataModel, sets the post's comment state and asks the listener to refresh. The footer
 * buttons act on the post at the position field, so setDataModel and setPosition must be called
 * before those buttons are used.
 */
package com.evtanix.android.bank.lungutang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import unnamed.CommentApi;
import unnamed.CommentDataModel;
import unnamed.Logger;
import unnamed.PostItem;
import unnamed.PostItem.CommentItem;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 单个PostView下方的评论列表
 */
public class CommentView extends LinearLayout implements Handler.Callback, View.OnClickListener {

	public static final String TAG = "CommentView";
	/** 保存评论文件的根目录 */
	public static String BASE_FOLDER;
	/** 每次请求的评论条数 */
	public static final int COMMENT_REQUEST_COUNT = 20;

	/** 收到点击事件的下标值 */
	private int position;
	/** 处理网络请求回调 */
	private Handler handler;
	private CommentDataModel dataModel;
	private int contentColor;
	/** 评论列表默认显示的评论条数 */
	private int defaultShowNum = 4;

	/** 调用需要刷新ListView */
	private OnCommentLoadFinishedListener commentLoadFinishedListener;
	/** 评论的点击监听 */
	private OnCommentClickListener commentClickListener;

	private View loadingView;
	/** 查看更多评论，收起评论布局 */
	private LookMoreLayout lookMoreLayout;
	/** 加载失败布局 */
	private TextView loadFailedView;

	public void setDefaultShowNum(int defaultShowNum) {
		this.defaultShowNum = defaultShowNum;
	}

	public CommentView(Context context) {
		super(context);
		setupViews();
	}

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	/**
	 * 进行初始化
	 */
	private void setupViews() {
		// Handler(Callback) binds to the looper of the constructing thread, so messages sent from
		// the worker thread are handled there.
		handler = new Handler(this);

		contentColor = getResources().getColor(ResourceIds.ColorRes.lgt_content_color);
		// The field is static, so every new CommentView overwrites it with the same cache path,
		// which ends in a separator.
		BASE_FOLDER = getContext().getCacheDir().getAbsolutePath() + File.separator + "lgt" + File.separator;

		// 初始化加载提示框
		loadingView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.view_lgt_loading, null);
		// 初始化查看更多评论布局
		lookMoreLayout = createLookMoreLayout();
		// 初始化加载失败布局
		loadFailedView = new TextView(getContext());
		loadFailedView.setText("加载失败,点击重试");
		loadFailedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(ResourceIds.Dimen.lgt_comment_text_size));
		loadFailedView.setGravity(Gravity.CENTER);
		loadFailedView.setTextColor(0xff2b90ee);
		loadFailedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry fetches the next page after the post's last loaded comment, the same
				// request that look-more sends.
				PostItem post = getCommentAt(position);
				if (post != null) {
					requestMoreComments(post.getPostId(), post.getLastCommentId(), COMMENT_REQUEST_COUNT);
				}
			}
		});
	}

	/**
	 * 查找指定位置的PostItem
	 * 
	 * @param index
	 *            帖子在列表中的位置
	 * @return 该位置对应的post对象
	 */
	private PostItem getCommentAt(int index) {
		PostItem post = null;
		if (dataModel != null) {
			post = dataModel.getPostAt(index);
		}
		return post;
	}

	/**
	 * 通过pid查找
	 * 
	 * @param pid
	 *            帖子服务器端id
	 * @return post
	 */
	private PostItem findComment(int pid) {
		PostItem post = null;
		if (dataModel != null) {
			post = dataModel.findPostById(pid);
		}
		return post;
	}

	/**
	 * 通知ListView更新
	 * @param position 需要刷新的位置，-1表示全部
	 */
	private void notifyLoadFinished(int position) {
		if (commentLoadFinishedListener != null) {
			commentLoadFinishedListener.onLoadFinished(position);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null)
			return false;
		PostItem post = null;

		// The codes are 3 for a fetch result, 4 for collapse and 5 for expand-all. Any other
		// value, including the timeout codes built in requestMoreComments, falls to the timeout
		// branch.
		switch (msg.what) {

			// 加载更多评论的请求返回
			case 3: {
				removeView(loadingView);
				// Cancels this request's pending timeout, whose code travels in arg2, so a
				// response that arrives in time is not marked as failed afterwards.
				removeTimeOutMsg2(msg);

				String jsonString = (String) msg.obj;
				post = findComment(msg.arg1);

				if (post != null) {

					// A null or empty body sets state 6, the same code that
					// showLookMoreCommentButton renders as the retry view.
					if (jsonString != null && !"".equals(jsonString)) {
						// 请求成功后，改变状态值
						post.setCommentState(7);

						// 解析json数据到post的评论列表中
						int ret = CommentApi.parseComments(dataModel, msg.arg1, jsonString);

						// A return of 0 lets the next render show every parsed comment, 2 marks
						// the post as failed, and -8 (no more comments) caps the loaded count at
						// what is already rendered. Any other return leaves state 7 and sends no
						// refresh.
						if (ret == 0) {
							// 下一次显示的最多数目
							post.setNextNum(post.getCommentNum());
							notifyLoadFinished(-1);
						} else if (ret == 2) {
							post.setCommentState(6);
							notifyLoadFinished(-1);
						} else if (ret == -8) {
							// 找不到更多的评论
							post.setCommentState(7);
							post.setLoadedNum(post.getRenderedNum());
							notifyLoadFinished(-1);
						}
					} else {
						post.setCommentState(6);
						notifyLoadFinished(-1);
						Logger.error("CommentView", "handleMessage():WHAT_NEW_COMMENT_jsonString=" + jsonString);
					}
				} else {
					Logger.error("CommentView", "handleMessage():WHAT_NEW_COMMENT_post is null!");
				}
			}
				break;
			// 收起评论
			case 4: {
				removeView(loadingView);
				// Collapse and expand use the position field, not message arguments. Collapse
				// refreshes only that row, while expand refreshes every row.
				post = getCommentAt(position);
				if (post != null) {
					post.setExpand(false);
					post.setNextNum(defaultShowNum);
					notifyLoadFinished(position);
				}
			}
				break;
			// 展开所有评论
			case 5: {
				removeView(loadingView);
				post = getCommentAt(position);
				if (post != null) {
					post.setExpand(true);
					post.setNextNum(post.getCommentNum());
					notifyLoadFinished(-1);
				}
			}
				break;
			// 请求超时
			default: {
				// Timeout messages carry the post id in arg1. If the fetch result arrives after
				// this branch has run, case 3 still runs and overwrites the state.
				if (dataModel != null) {
					post = dataModel.findPostById(msg.arg1);
					if (post != null) {
						post.setCommentState(6);
						notifyLoadFinished(-1);
						Logger.debug("CommentView", "handleMessage():time out msg");
					}
				}
			}
				break;
		}

		return false;
	}

	/**
	 * Counts only comment rows by subtracting each footer view that is attached. For example, 5
	 * children including the look-more layout gives 4. Footers are always appended last, so the
	 * rows are children 0 to count-1.
	 */
	private int getViewCount() {

		// 只统计评论条目
		int count = getChildCount();
		if (-1 != indexOfChild(lookMoreLayout)) {
			count--;
		}

		if (-1 != indexOfChild(loadingView)) {
			count--;
		}

		if (-1 != indexOfChild(loadFailedView)) {
			count--;
		}

		return count;
	}

	/**
	 * 显示评论
	 * 
	 * @param spanns
	 *            显示评论的列表
	 * @param commentCount
	 *            查看更多评论布局的显示状态
	 * @param isNeedAddLookMore
	 *            是否需要显示评论
	 * @param comments
	 *            评论数据
	 */
	public void showComments(List<SpannableString> spanns, int commentCount, boolean isNeedAddLookMore, List<CommentItem> comments) {
		// A false isNeedAddLookMore, or a null list, hides the whole view without touching its
		// rows.
		if (spanns == null || false == isNeedAddLookMore || comments == null) {
			setVisibility(View.GONE);
			return;
		}
		int viewCount = getViewCount();

		int spannSize = spanns.size();
		int commentSize = comments.size();

		// Extra spans would have no CommentItem to tag, so the method returns and leaves the
		// current rows unchanged.
		if (spannSize > commentSize) {
			Logger.error("CommentView", "spannSize > commentSize");
			return;
		}

		// With 2 rows and 4 spans, rows 0 and 1 are rebound and two new rows are appended. Only
		// new rows get size, colour, padding and link handling, because reused rows were created
		// here already.
		if (viewCount <= spannSize) {
			TextView commendTextView;
			CommentItem item;
			int index = 0;
			while (index < viewCount) {
				commendTextView = (TextView) getChildAt(index);
				commendTextView.setClickable(true);
				commendTextView.setText(spanns.get(index));
				item = comments.get(index);
				commendTextView.setTag(item);
				commendTextView.setOnClickListener(this);
				commendTextView.setVisibility(View.VISIBLE);
				++index;
			}

			// 如果SpannableString的数组数目增多
			while (index < spannSize) {
				TextView textView = new TextView(getContext());
				textView.setClickable(true);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(ResourceIds.Dimen.lgt_comment_text_size));

				textView.setPadding(0, 1, 0, 1);
				textView.setTextColor(contentColor);
				textView.setText(spanns.get(index));
				item = comments.get(index);
				textView.setTag(item);
				textView.setOnClickListener(this);
				textView.setVisibility(View.VISIBLE);

				// LinkMovementMethod makes clickable spans inside the comment text respond to
				// taps.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				// 添加到CommentView中
				this.addView(textView);
				++index;
			}
		} else {
			// With 6 rows and 4 spans, rows 0 to 3 are rebound and rows 4 and 5 are set GONE.
			// Hidden rows stay attached and counted, so a later render can reuse them.
			int index = 0;
			TextView child;
			SpannableString span;

			while (index < spannSize) {
				child = (TextView) getChildAt(index);
				child.setClickable(true);

				span = spanns.get(index);
				child.setText(span);
				child.setVisibility(View.VISIBLE);
				CommentItem item = comments.get(index);
				child.setTag(item);
				child.setOnClickListener(this);
				++index;
			}

			// 隐藏多余的评论条目
			while (index < viewCount) {
				getChildAt(index).setVisibility(View.GONE);
				++index;
			}

		}

		// 显示查看更多评论布局
		showLookMoreCommentButton(commentCount);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Both buttons sit in one LinearLayout, which is horizontal by default. Their clicks go
	 * through the handler so that the state changes run in handleMessage.
	 */
	private LookMoreLayout createLookMoreLayout() {
		LookMoreLayout layout = new LookMoreLayout(getContext());
		final TextView collapseView = new TextView(getContext());
		final TextView lookView = new TextView(getContext());
		// 设置两个Text可点击
		collapseView.setClickable(true);
		lookView.setClickable(true);
		layout.addView(collapseView);
		layout.addView(lookView);

		layout.collapseView = collapseView;
		layout.lookMoreView = lookView;
		// 设置"收起"文本
		String collapseText = "收起";
		collapseView.setText(collapseText);
		collapseView.setPadding(20, 0, 20, 0);

		collapseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(ResourceIds.Dimen.lgt_comment_text_size));
		collapseView.setTextColor(0xff2b90ee);
		collapseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(4);
			}
		});

		// 设置"查看更多"文本
		String showText = "查看更多";
		lookView.setText(showText);
		lookView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(ResourceIds.Dimen.lgt_comment_text_size));
		lookView.setPadding(20, 0, 20, 0);
		lookView.setTextColor(0xff2b90ee);
		lookView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PostItem post = getCommentAt(position);
				if (post != null) {
					// 有更多评论时请求加载，否则展开当前所有评论
					if (post.hasMoreComments()) {
						requestMoreComments(post.getPostId(), post.getLastCommentId(), COMMENT_REQUEST_COUNT);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			}
		});
		return layout;
	}

	/**
	 * 根据状态显示评论下方的布局
	 * 
	 * @param needLookMore
	 *            1表示同时显示收起和查看更多；2表示只显示收起；3表示只显示查看更多；
	 *            4、5表示显示加载进度框；6表示显示加载失败布局；其他值不显示
	 */
	public void showLookMoreCommentButton(int needLookMore) {
		// Removing all three first leaves at most one footer attached after the switch. Removing a
		// view that is not a child has no effect.
		removeView(lookMoreLayout);
		removeView(loadingView);
		removeView(loadFailedView);

		switch (needLookMore) {
			// 加载失败，点击重试
			case 6: {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				loadFailedView.setLayoutParams(params);
				addView(loadFailedView);
			}
				break;
			// 显示收起和查看更多
			case 1: {
				addView(lookMoreLayout);
				// This replaces the 20-pixel left padding set at creation with right padding only.
				lookMoreLayout.collapseView.setPadding(0, 0, 20, 0);
				lookMoreLayout.setViewVisibility(lookMoreLayout.collapseView, View.VISIBLE);

				lookMoreLayout.lookMoreView.setPadding(0, 0, 20, 0);
				lookMoreLayout.setViewVisibility(lookMoreLayout.lookMoreView, View.VISIBLE);
			}
				break;
			// 只显示收起
			case 2: {
				addView(lookMoreLayout);
				lookMoreLayout.collapseView.setPadding(0, 0, 20, 0);
				lookMoreLayout.setViewVisibility(lookMoreLayout.collapseView, View.VISIBLE);
				lookMoreLayout.setViewVisibility(lookMoreLayout.lookMoreView, View.GONE);
			}
				break;
			// 只显示查看更多
			case 3: {
				addView(lookMoreLayout);
				lookMoreLayout.setViewVisibility(lookMoreLayout.collapseView, View.GONE);
				lookMoreLayout.lookMoreView.setPadding(0, 0, 20, 0);
				lookMoreLayout.setViewVisibility(lookMoreLayout.lookMoreView, View.VISIBLE);
			}
				break;
			// 显示加载进度框
			case 4:
			case 5: {
				addView(loadingView);
			}
				break;
			default:
				break;
		}
	}

	/**
	 * 显示加载进度框
	 */
	public void showLoadingView() {
		if (-1 != indexOfChild(lookMoreLayout)) {
			removeView(lookMoreLayout);
		}
		if (-1 != indexOfChild(loadFailedView)) {
			removeView(loadFailedView);
		}
		// Adding a view that already has a parent throws, so the loading view is added only when
		// it is absent.
		if (-1 == indexOfChild(loadingView)) {
			addView(loadingView);
		}
	}

	/**
	 * 移除超时消息
	 * 
	 * @param msg
	 *            请求返回的消息，arg2为超时消息的what
	 */
	private void removeTimeOutMsg2(Message msg) {
		if (msg != null) {
			final int timeOutWhat = msg.arg2;

			if (handler != null) {
				handler.removeMessages(timeOutWhat);
				Logger.debug("CommentView", "removeTimeOutMsg():remove timeout msg,what=" + timeOutWhat);
			}
		}
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 *            context
	 * @return 是否能连接
	 */
	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();

			if (netWorkInfo != null) {
				return netWorkInfo.isConnectedOrConnecting();
			}
		}
		return false;
	}

	/**
	 * 构造加载更多评论的连接
	 * 
	 * @param pid
	 *            帖子服务器端id
	 * @param cid
	 *            最后一个评论服务器端id
	 * @param limit
	 *            请求评论条数
	 * @return 加载更多评论的连接
	 */
	private String buildRequestUrl(int pid, int cid, int limit) {
		String requestUrl = null;
		// Returns null if any argument is negative. For example, pid 12, cid 340 and limit 20 give
		// base + "&pid=12&cid=340&limit=20".
		if (pid >= 0 && cid >= 0 && limit >= 0) {
			StringBuilder sb = new StringBuilder(getResources().getString(ResourceIds.Str.lgt_request_comment_base_url));
			sb.append("&pid=").append(pid).append("&cid=").append(cid).append("&limit=").append(limit);
			requestUrl = sb.toString();
		}
		return requestUrl;
	}

	/**
	 * 加载更多评论
	 * 
	 * @param pid
	 *            帖子服务器端id
	 * @param cid
	 *            最后一个评论服务器端id
	 * @param limit
	 *            请求评论条数
	 */
	public void requestMoreComments(final int pid, final int cid, final int limit) {
		// When offline, only a toast is shown and the post's state is left unchanged.
		if (isConnected(getContext())) {
			final PostItem post = findComment(pid);
			if (post != null) {
				showLoadingView();
				// State 4 and the loading footer are set before the thread starts, so a refresh
				// during the fetch shows loading.
				post.setCommentState(4);
				final String url = buildRequestUrl(pid, cid, limit);
				new Thread(new Runnable() {

					@Override
					public void run() {

						// 超时消息，请求返回时移除
						Message timeoutMessage = Message.obtain();
						// For pid 123: 123 % 10000 + 10000 = 10123, so the string "11410123" gives
						// what 11410123. This is distinct from 3, 4 and 5, so the message goes to
						// the timeout branch. Posts whose ids are equal modulo 10000 share this
						// code.
						int what = Integer.parseInt("114" + (pid % 10000 + 10000));
						timeoutMessage.what = what;
						timeoutMessage.arg1 = pid;
						timeoutMessage.arg2 = what;
						// The timeout is queued before the blocking fetch, so a fetch longer than
						// 10 s is reported as a timeout first.
						handler.sendMessageDelayed(timeoutMessage, 10 * 1000);

						String jsonString = StringUtils.getUrlContent(url);

						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = jsonString;
						msg.arg1 = pid;
						// The timeout code rides along in arg2 so that case 3 can cancel it.
						msg.arg2 = what;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				Logger.error(TAG, "requestMoreComments():post is null!");
			}

		} else {
			ToastUtil.makeText(getContext(), "网络连接失败,请检查您的网络", 3000, 1).show();
		}
	}

	/** 用于收起或展开评论，与查看更多组成LookMoreLayout布局 */
	static class LookMoreLayout extends LinearLayout {

		TextView collapseView;
		TextView lookMoreView;

		public LookMoreLayout(Context context) {
			super(context);
		}

		public void setViewVisibility(View myView, int visible) {

			if (myView != null) {
				myView.setVisibility(visible);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only comment rows carry a CommentItem tag, set in showComments, so taps on other views
		// are ignored.
		if (null != v && v instanceof TextView) {
			Object tag = v.getTag();
			if (null != tag && tag instanceof CommentItem) {
				CommentItem item = (CommentItem) tag;
				int position = this.position;

				if (commentClickListener != null) {
					commentClickListener.onCommentClick(position, item, v);
				}
			}
		}
	}

	public void setCommentLoadFinishedListener(OnCommentLoadFinishedListener commentLoadFinishedListener) {
		this.commentLoadFinishedListener = commentLoadFinishedListener;
	}

	public CommentDataModel getDataModel() {
		return dataModel;
	}

	public void setDataModel(CommentDataModel dataModel) {
		this.dataModel = dataModel;
	}

	/** ListView中不同的post */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** 评论点击事件的回调接口 */
	public interface OnCommentClickListener {
		/**
		 * 评论被点击时回调
		 * @param position 帖子在列表中的位置
		 * @param commentItem 评论的详细数据
		 * @param view 点击的View
		 */
		public void onCommentClick(int position, CommentItem commentItem, View view);
	}

	/** 画面刷新回调接口 */
	public interface OnCommentLoadFinishedListener {
		/**
		 * 调用刷新回调
		 * @param pos 需要刷新的位置，-1表示全部
		 */
		public void onLoadFinished(int pos);
	}

	/**
	 * 设置评论点击监听
	 * @param l 评论点击的监听
	 */
	public void onCommentClickListener(OnCommentClickListener l) {
		this.commentClickListener = l;
	}
}
