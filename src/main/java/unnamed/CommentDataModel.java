package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the fund community's stock talk as CommentApi parsed it: the server's code (0 posts
 * came, -4 / -8 none), the posts in list order and the users that wrote them, with the JSON text.
 */
public class CommentDataModel {
    private final List<PostItem> posts = new ArrayList<>();
    private final Map<Integer, UserProfile> users = new HashMap<>();
    private int code;
    private String json;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getJson() { return json; }
    void setJson(String json) { this.json = json; }
    public List<PostItem> getPosts() { return posts; }

    /** A new post goes to the top of the list. */
    public void addPost(PostItem post) {
        posts.add(0, post);
    }

    void appendPost(PostItem post) {
        posts.add(post);
    }

    public void addUser(UserProfile user) {
        users.put(user.getUserId(), user);
    }

    /** A comment just sent, to its post. */
    public void addComment(PostItem.CommentItem comment) {
        PostItem post = findPostById(comment.getPostId());
        if (post != null) {
            post.addComment(comment);
        }
    }

    /** The next page: its posts after these (one already here is not repeated), and its users. */
    public void append(CommentDataModel page) {
        for (PostItem post : page.posts) {
            if (findPostById(post.getPostId()) == null) {
                posts.add(post);
            }
        }
        users.putAll(page.users);
    }

    public void clear() {
        posts.clear();
        users.clear();
    }

    public PostItem findPostById(int postId) {
        for (PostItem post : posts) {
            if (post.getPostId() == postId) {
                return post;
            }
        }
        return null;
    }

    public PostItem getPostAt(int position) {
        return position >= 0 && position < posts.size() ? posts.get(position) : null;
    }

    public UserProfile getUser(int userId) {
        return users.get(userId);
    }

    public String getNickName(int userId) {
        UserProfile user = users.get(userId);
        return user == null ? null : user.getNickName();
    }
}
