/*
 * Builds the emoji list lazily from two resource arrays, pairing value i with icon i. Once the
 * list is built, load returns at once. getEmojiList triggers it and hands each caller its own
 * copy, so no caller can change the kept list.
 */
package unnamed;

import android.app.ActivityThread;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.evtanix.android.fundtrade.obj.EmojiChat;

import java.util.ArrayList;

/**
 * The post page's emoji (res/values/arrays_fund.xml: emoji_values, the text that stands in the
 * post, and emoji_icons, its picture), read once.
 */
public class EmojiUtils {

    private static ArrayList<EmojiChat> emojiList;

    public static synchronized void load() {
        if (emojiList != null) {
            return;
        }
        // Reads through the current application's resources, so callers need no Context.
        Resources res = ActivityThread.currentApplication().getResources();
        String[] values = res.getStringArray(ResourceIds.Array.emoji_values);
        TypedArray icons = res.obtainTypedArray(ResourceIds.Array.emoji_icons);
        ArrayList<EmojiChat> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            EmojiChat chat = new EmojiChat();
            chat.setResValue(values[i]);
            // An icon entry that is not a resource yields id 0.
            chat.setResId(icons.getResourceId(i, 0));
            list.add(chat);
        }
        icons.recycle();
        // Assigned only once the list is complete, so a failure part way leaves it null and the
        // next call tries again.
        emojiList = list;
    }

    public static synchronized ArrayList<EmojiChat> getEmojiList() {
        load();
        return new ArrayList<>(emojiList);
    }
}
