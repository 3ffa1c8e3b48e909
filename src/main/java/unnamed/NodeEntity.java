package unnamed;

import android.text.TextUtils;

/**
 * One node of the stock app's first page, as the node configuration (NodeConfigManager) gives it:
 * its type and place, when it shows, its title and content, and where it links. The nodes name it
 * under several names (FirstpageEntity, FirstpageNodeEntity, NodeConfig); those are this class.
 */
public class NodeEntity {

    /** The node type (FirstpageNodeCreator.KEY_*). */
    public int type;
    public int order;
    public int id;
    public int nodeId;
    /** Seconds of the server's time: shown from, hidden from, and shown until (0: no end). */
    public int showFromTime;
    public int hideFromTime;
    public int deadlineTime;
    public String title;
    /** The node's own content (JSON text: a list of items for most node types). */
    public String content;
    /** The node's items where its content is a list that the node parses itself. */
    public String data;
    public String extraData;
    /** The address that the node loads its content from, or that its header opens. */
    public String url;
    public String jumpUrl;
    public String iconUrl;
    public String rsid;
    public String tjid;
    public String seat;
    public String statName;
    public boolean isShortcut;

    /** A node needs a type; a node of the first page's entry list or a link needs its content. */
    public boolean isValid() {
        return type > 0 && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(data));
    }
}
