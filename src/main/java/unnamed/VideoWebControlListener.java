package unnamed;

import org.json.JSONObject;

/** Hears the live video page's messages from its web page (PLBrowser hands on all but "support_video"). */
public interface VideoWebControlListener {

    void onWebControlListener(JSONObject data);
}
