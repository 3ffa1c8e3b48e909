/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund community's posting (PostActivity),
 * kept in memory while the server runs:
 *   /mysns/index.php?app=wap&mod=Post&act=doPost   weiba_id, user_id, content: a new post of the board
 *                                 -> {"status": 0, "post_id": N}
 *   /mysns/index.php?app=wap&mod=Post&act=comment  post_id, user_id, content (to_reply_id, to_uid: a reply to
 *                                 a comment): a comment on a post -> {"status": 0, "reply_id": N}
 * No user, no content, an unknown post or another act: {"status": -1, "info": the reason}.
 */
package stubs.server.fund;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FundCommunityStandIn {

    /** The posts (board, author, text) and comments (post, author, text), by their ids from 1. */
    private static final List<String[]> POSTS = new ArrayList<>();
    private static final List<String[]> COMMENTS = new ArrayList<>();

    private FundCommunityStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/mysns/index.php");
    }

    public static synchronized JsonObject answer(Map<String, String> form) {
        String user = form.getOrDefault("user_id", "").trim();
        String content = form.getOrDefault("content", "").trim();
        String act = form.getOrDefault("act", "");
        if (user.isEmpty() || user.equals("null")) {
            return refusal("No user signed in");
        }
        if (content.isEmpty()) {
            return refusal("Nothing written");
        }
        JsonObject json = new JsonObject();
        if (act.equals("doPost")) {
            POSTS.add(new String[] {form.getOrDefault("weiba_id", ""), user, content});
            json.addProperty("status", 0);
            json.addProperty("post_id", POSTS.size());
        } else if (act.equals("comment")) {
            int post;
            try {
                post = Integer.parseInt(form.getOrDefault("post_id", ""));
            } catch (NumberFormatException e) {
                post = 0;
            }
            if (post < 1 || post > POSTS.size()) {
                return refusal("No such post");
            }
            COMMENTS.add(new String[] {String.valueOf(post), user, content});
            json.addProperty("status", 0);
            json.addProperty("reply_id", COMMENTS.size());
        } else {
            return refusal("No such act: " + act);
        }
        return json;
    }

    private static JsonObject refusal(String info) {
        JsonObject json = new JsonObject();
        json.addProperty("status", -1);
        json.addProperty("info", info);
        return json;
    }
}
