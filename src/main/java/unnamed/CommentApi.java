package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The community's answers. A post's content marks its pieces as {type:data|text} (a fund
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
}
