package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.lungutang.FundPostView;

import java.net.URLEncoder;

/**
 * The user's community id that the personal menu shows: the signed-in account's id; and what the
 * stock talk page (FundLgtContent) builds its requests and views with.
 */
public class ViewUtils {

    public static String getThsId(Context context) {
        return UserInfoUtil.getUserId(context);
    }

    /** The id the community's requests carry for the signed-in fund account ("" when none). */
    public static String getEncryptUserId() {
        return UserInfoUtil.getUserId(BankFinancingApplication.getContext());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    /** A post's comments after comment cid, at most limit of them. */
    public static String buildCommentListUrl(int pid, int cid, int limit) {
        if (pid < 0 || cid < 0 || limit < 0) {
            return null;
        }
        return BankFinancingApplication.getContext().getString(ResourceIds.string.lgt_request_comment_base_url)
                + "&pid=" + pid + "&cid=" + cid + "&limit=" + limit;
    }

    /** A new nickname of the user; null without a nickname or a signed-in user. */
    public static String buildNicknameUrl(String nickname, String userId, String encryptUserId) {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(encryptUserId)) {
            return null;
        }
        return "/mysns/index.php?app=lgt&act=setNick&nickname=" + encode(nickname) + "&user_id=" + encode(encryptUserId);
    }

    /** A comment on post postId (a reply to comment replyId of targetId); null without text or user. */
    public static String buildSendCommentUrl(String fundCode, int postId, int replyId, int authorId, int targetId,
            String content, String encryptUserId) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(encryptUserId) || postId <= 0) {
            return null;
        }
        return "/mysns/index.php?app=lgt&act=comment&weiba_id=" + encode(String.valueOf(fundCode)) + "&post_id=" + postId
                + "&to_reply_id=" + replyId + "&to_uid=" + targetId + "&content=" + encode(content)
                + "&user_id=" + encode(encryptUserId);
    }

    /** The draft saved under key when the page was left (FundLgtContent.release), or null. */
    public static String getLastContent(String key) {
        return BankFinancingApplication.getContext().getSharedPreferences("lgt_save_last_content", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /** The post row that view is in, or null. */
    public static FundPostView findPostView(View view) {
        View current = view;
        while (current != null && !(current instanceof FundPostView)) {
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return (FundPostView) current;
    }

    /** The shown child of parent under the touch, the one on top first; null when none. */
    public static View findTouchedView(ViewGroup parent, MotionEvent event) {
        Rect rect = new Rect();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            child.getHitRect(rect);
            if (child.getVisibility() == View.VISIBLE && rect.contains((int) event.getX(), (int) event.getY())) {
                return child;
            }
        }
        return null;
    }

    public static void toggleSoftInput(boolean show, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The head picture at url, kept under key: the cached one, or null while it is fetched; when it
     * has come, handler gets message what. No url: null.
     */
    public static Bitmap loadHeadImage(final Handler handler, final int what, final Object url, final Object key, boolean round) {
        if (url == null || TextUtils.isEmpty(url.toString()) || "null".equals(url.toString())) {
            return null;
        }
        final String cacheKey = String.valueOf(key);
        Bitmap cached = ImageCache.getInstance().get(cacheKey);
        if (cached == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = HttpClient.execute(new RequestParams(StringUtils.buildUrl(url.toString())));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            ImageCache.getInstance().put(cacheKey, bitmap);
                            if (handler != null) {
                                handler.sendEmptyMessage(what);
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("ViewUtils", "head picture failed: " + url + " " + e);
                    }
                }
            }).start();
        }
        return cached;
    }
}
