package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The community's answers: the stock talk's post lists ({"status", "posts": [{pid, uid, content,
 * time, from, replies}], "users": [{uid, nickname, head}]}), a post's comments ({"status",
 * "comments": [{cid, pid, uid, nickname, content, time, reply_id, to_uid, to_nickname}]}), a user's
 * nickname ({"status", "nickname"}) and the result of a post, comment or nickname sent ({"status",
 * "info", "post_id" / "reply_id"}); status 0 is success. A post's content marks its pieces as {type:data|text} (a fund
 * {fund:000001|Fund A}, a link {url:http://...|here}): parseContent gives the plain text and adds
 * one Segment per marked piece, at the piece's place in that text.
 */
public class CommentApi {
    private static final Pattern MARK = Pattern.compile("\\{([A-Za-z]+):([^|{}]*)\\|([^{}]*)\\}");

    public static String parseContent(String content, ArrayList<PostItem.Segment> segments) {
        if (content == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        Matcher matcher = MARK.matcher(content);
        int last = 0;
        while (matcher.find()) {
            text.append(content, last, matcher.start());
            int start = text.length();
            text.append(matcher.group(3));
            segments.add(new PostItem.Segment(start, text.length(), matcher.group(1), matcher.group(2)));
            last = matcher.end();
        }
        text.append(content.substring(last));
        return text.toString();
    }

    /** What a comment is sent with: its post, the comment it answers, author, target and text; then the answer. */
    public static class CommentDraft {
        public int postId;
        public int replyId;
        public int authorId;
        public int targetId;
        public String content;
        public String response;
        public String userId;
    }

    /** A post or nickname sent: its text, the user and the server's answer. */
    public static class SendRequest {
        public String content;
        public String response;
        public String userId;
    }

    /** The server's status (-1 when there was no readable answer), its message and the new id. */
    public static class ResponseResult {
        public int code = -1;
        public String message;
        public int id;
    }

    private static JSONObject read(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.e("CommentApi", "unreadable answer: " + e);
            return null;
        }
    }

    /** A page of posts with their users, or null when the answer is unreadable. */
    public static CommentDataModel parsePostList(int type, String json) {
        JSONObject object = read(json);
        if (object == null) {
            return null;
        }
        CommentDataModel model = new CommentDataModel();
        model.setJson(json);
        model.setCode(object.optInt("status", -1));
        JSONArray users = object.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            UserProfile user = new UserProfile();
            user.setUserId(u.optInt("uid"));
            user.setNickName(u.optString("nickname", null));
            user.setHeadUrl(u.optString("head", null));
            model.addUser(user);
        }
        JSONArray posts = object.optJSONArray("posts");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject p = posts.optJSONObject(i);
            PostItem post = new PostItem();
            post.setPostId(p.optInt("pid"));
            post.setUserId(p.optInt("uid"));
            post.setContent(p.optString("content"));
            post.setTime(p.optLong("time"));
            post.setSource(p.optString("from", null));
            PostItem.ReplyInfo reply = new PostItem.ReplyInfo();
            reply.setPostId(post.getPostId());
            reply.setReplyCount(p.optInt("replies"));
            post.setReplyInfo(reply);
            model.appendPost(post);
        }
        return model;
    }

    /**
     * Adds the answer's comments to post postId of model: 0 when some came, -8 when there are no
     * more, 2 when the answer is unreadable or refused.
     */
    public static int parseComments(CommentDataModel model, int postId, String json) {
        JSONObject object = read(json);
        PostItem post = model == null ? null : model.findPostById(postId);
        if (object == null || post == null) {
            return 2;
        }
        int status = object.optInt("status", -1);
        JSONArray comments = object.optJSONArray("comments");
        if (status == -8 || (status == 0 && (comments == null || comments.length() == 0))) {
            return -8;
        }
        if (status != 0) {
            return 2;
        }
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.optJSONObject(i);
            PostItem.CommentItem comment = new PostItem.CommentItem();
            comment.setPostId(postId);
            comment.setCommentId(c.optInt("cid"));
            comment.setAuthorId(c.optInt("uid"));
            comment.setAuthorName(c.optString("nickname", null));
            comment.setContent(c.optString("content"));
            comment.setTime(c.optLong("time"));
            comment.setReplyId(c.optInt("reply_id"));
            comment.setTargetId(c.optInt("to_uid"));
            comment.setTargetName(c.optString("to_nickname", null));
            post.addLoadedComment(comment);
        }
        return 0;
    }

    /** The user's nickname, or null. */
    public static String parseNickname(String json) {
        JSONObject object = read(json);
        return object == null || object.optInt("status", -1) != 0 ? null : object.optString("nickname", null);
    }

    /** The answer to a post (operation 1) or a comment (2) sent. */
    public static ResponseResult parseSendResult(String json, int operation) {
        ResponseResult result = parseNicknameResult(json);
        JSONObject object = read(json);
        if (object != null) {
            result.id = object.optInt(operation == 1 ? "post_id" : "reply_id");
        }
        return result;
    }

    public static ResponseResult parseNicknameResult(String json) {
        ResponseResult result = new ResponseResult();
        JSONObject object = read(json);
        if (object != null) {
            result.code = object.optInt("status", -1);
            result.message = object.optString("info", null);
        }
        return result;
    }
}
