/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund community's posting (PostActivity) and
 * its stock talk (FundLgtActivity), kept in memory while the server runs, all on /mysns/index.php by act:
 *   doPost    weiba_id (the board: a fund), user_id, content: a new post -> {"status": 0, "post_id": N}
 *   comment   post_id, user_id, content (to_reply_id, to_uid: a reply to a comment): a comment on a post
 *             -> {"status": 0, "reply_id": N}
 *   newPosts  weiba_id, pid (0: from the newest; else the posts older than pid): 10 posts of the board, newest first
 *   hotPosts  weiba_id, index: the board's page index (10 a page) of posts by most comments, then newest
 *             -> {"status": 0, "posts": [{pid, uid, content, time, from, replies}], "users": [{uid, nickname}]};
 *             no posts: status -4 on the first page, -8 after it
 *   comments  pid, cid, limit: the post's comments after comment cid, at most limit
 *             -> {"status": 0, "comments": [{cid, pid, uid, nickname, content, time, reply_id, to_uid, to_nickname}]};
 *             none: status -8
 *   user      uid -> {"status": 0, "nickname"} (a user without a nickname is named by the id)
 *   setNick   user_id, nickname -> {"status": 0}; a nickname another user has: status -10
 * No user, no content, an unknown post or another act: {"status": -1, "info": the reason}.
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FundCommunityStandIn {

    private static final int PAGE = 10;

    /**
     * The posts (board, author, text, time) and comments (post, author, text, time, comment answered, its
     * author), by their ids from 1; the nicknames users gave themselves.
     */
    private static final List<String[]> POSTS = new ArrayList<>();
    private static final List<String[]> COMMENTS = new ArrayList<>();
    private static final Map<String, String> NICKNAMES = new HashMap<>();

    private FundCommunityStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/mysns/index.php");
    }

    public static synchronized JsonObject answer(Map<String, String> form) {
        String user = form.getOrDefault("user_id", "").trim();
        String content = form.getOrDefault("content", "").trim();
        String act = form.getOrDefault("act", "");
        String board = form.getOrDefault("weiba_id", "");
        if (act.equals("newPosts") || act.equals("hotPosts")) {
            return posts(board, act.equals("hotPosts"), number(form.get("index")), number(form.get("pid")));
        } else if (act.equals("comments")) {
            return comments(number(form.get("pid")), number(form.get("cid")), number(form.get("limit")));
        } else if (act.equals("user")) {
            JsonObject json = new JsonObject();
            json.addProperty("status", 0);
            json.addProperty("nickname", nickname(form.getOrDefault("uid", "")));
            return json;
        } else if (act.equals("setNick")) {
            return setNickname(user, form.getOrDefault("nickname", "").trim());
        }
        if (user.isEmpty() || user.equals("null")) {
            return refusal("用户未登录");
        }
        if (content.isEmpty()) {
            return refusal("内容不能为空");
        }
        JsonObject json = new JsonObject();
        if (act.equals("doPost")) {
            POSTS.add(new String[] {board, user, content, now()});
            json.addProperty("status", 0);
            json.addProperty("post_id", POSTS.size());
        } else if (act.equals("comment")) {
            int post = number(form.get("post_id"));
            if (post < 1 || post > POSTS.size()) {
                return refusal("帖子不存在");
            }
            COMMENTS.add(new String[] {String.valueOf(post), user, content, now(),
                    String.valueOf(number(form.get("to_reply_id"))), String.valueOf(number(form.get("to_uid")))});
            json.addProperty("status", 0);
            json.addProperty("reply_id", COMMENTS.size());
        } else {
            return refusal("不支持的操作：" + act);
        }
        return json;
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String nickname(String user) {
        return NICKNAMES.getOrDefault(user, user);
    }

    private static int commentCount(int post) {
        int count = 0;
        for (String[] comment : COMMENTS) {
            if (comment[0].equals(String.valueOf(post))) {
                count++;
            }
        }
        return count;
    }

    /** A page of the board's posts: newest first after the post before (0: from the top), or by comments. */
    private static JsonObject posts(String board, boolean hot, int index, int before) {
        List<Integer> ids = new ArrayList<>();
        for (int id = POSTS.size(); id >= 1; id--) {
            if (POSTS.get(id - 1)[0].equals(board) && (hot || before <= 0 || id < before)) {
                ids.add(id);
            }
        }
        if (hot) {
            ids.sort((a, b) -> commentCount(b) - commentCount(a));
        }
        int from = hot ? index * PAGE : 0;
        JsonObject json = new JsonObject();
        JsonArray posts = new JsonArray();
        JsonArray users = new JsonArray();
        List<String> named = new ArrayList<>();
        for (int i = from; i < ids.size() && i < from + PAGE; i++) {
            String[] post = POSTS.get(ids.get(i) - 1);
            JsonObject p = new JsonObject();
            p.addProperty("pid", ids.get(i));
            p.addProperty("uid", post[1]);
            p.addProperty("content", post[2]);
            p.addProperty("time", Long.parseLong(post[3]));
            p.addProperty("from", "android");
            p.addProperty("replies", commentCount(ids.get(i)));
            posts.add(p);
            if (!named.contains(post[1])) {
                named.add(post[1]);
                JsonObject u = new JsonObject();
                u.addProperty("uid", post[1]);
                u.addProperty("nickname", nickname(post[1]));
                users.add(u);
            }
        }
        boolean firstPage = hot ? index == 0 : before <= 0;
        json.addProperty("status", posts.size() > 0 ? 0 : firstPage ? -4 : -8);
        json.add("posts", posts);
        json.add("users", users);
        return json;
    }

    /** The post's comments after comment after, at most limit of them. */
    private static JsonObject comments(int post, int after, int limit) {
        if (post < 1 || post > POSTS.size()) {
            return refusal("帖子不存在");
        }
        JsonArray list = new JsonArray();
        for (int id = after + 1; id <= COMMENTS.size() && list.size() < limit; id++) {
            String[] comment = COMMENTS.get(id - 1);
            if (!comment[0].equals(String.valueOf(post))) {
                continue;
            }
            JsonObject c = new JsonObject();
            c.addProperty("cid", id);
            c.addProperty("pid", post);
            c.addProperty("uid", comment[1]);
            c.addProperty("nickname", nickname(comment[1]));
            c.addProperty("content", comment[2]);
            c.addProperty("time", Long.parseLong(comment[3]));
            c.addProperty("reply_id", Integer.parseInt(comment[4]));
            c.addProperty("to_uid", comment[5]);
            c.addProperty("to_nickname", nickname(comment[5]));
            list.add(c);
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", list.size() > 0 ? 0 : -8);
        json.add("comments", list);
        return json;
    }

    private static JsonObject setNickname(String user, String nickname) {
        if (user.isEmpty() || user.equals("null")) {
            return refusal("用户未登录");
        }
        if (nickname.isEmpty()) {
            return refusal("昵称不能为空");
        }
        for (Map.Entry<String, String> entry : NICKNAMES.entrySet()) {
            if (entry.getValue().equals(nickname) && !entry.getKey().equals(user)) {
                JsonObject json = refusal("昵称已被占用");
                json.addProperty("status", -10);
                return json;
            }
        }
        NICKNAMES.put(user, nickname);
        JsonObject json = new JsonObject();
        json.addProperty("status", 0);
        return json;
    }

    private static JsonObject refusal(String info) {
        JsonObject json = new JsonObject();
        json.addProperty("status", -1);
        json.addProperty("info", info);
        return json;
    }
}
