/*
 * Shared names kept as compile-time constants: request paths under "/hx/", value keys, action
 * names and payload keys, pipe-separated field lists, and "g_watch" tags. Every field is a static
 * final String or int set from a literal, so javac copies the values into each class that reads
 * them, and changing one needs those classes recompiled.
 */
package com.pelvora.net.mobile;

public class WConstant {
    public static final String COLUMNORDER = "columnorder";
    public static final String CONNECT = "connect";
    public static final int CONSTANT = 1;
    public static final String COUNT = "rowcount";
    public static final String DATAID = "dataid";
    /**
     * Every action and key value in this group begins with the DATA_PREFIX text.
     */
    public static final String DATA_ACTION_BITMAP = "data.com.hexin.bitmap";
    public static final String DATA_ACTION_ORDER = "data.com.hexin.stock.update";
    public static final String DATA_ACTION_TOTALCOUNT = "data.com.hexin.stock.tocal";
    public static final String DATA_BYTES_BITMAP_KEY = "data.bytes.bitmap";
    public static final String DATA_ORDER_KEY = "data.bytes.update";
    public static final String DATA_PREFIX = "data";
    public static final String DATA_TOTAL_KEY = "data.bytes.total";
    public static final String DISCONNECT = "disconnect";
    public static final String EXIT = "/hx/exit";
    public static final String FROM = "from";
    public static final String FROM_PUSH = "frompush";
    /**
     * ID and SHUNXU hold the same pipe-separated list, but as separate fields, so editing one
     * leaves the other unchanged.
     */
    public static final String ID = "55|10|34818|34821|4|34338";
    public static final String IDFENSHI = "55|10|34315|34318|7|8|9|34312";
    public static final String ISNOTIFICATION = "isNotification";
    public static final String MARKETID = "marketid";
    /**
     * These action and key values all begin with the MESSAGE_PREFIX text.
     */
    public static final String MEESAGE_ACTION_ERROR = "message.com.hexin.error";
    public static final String MESSAGE_ACTION_MY_STOCK = "message.com.hexin.mystock";
    public static final String MESSAGE_ACTION_PRICE = "message.com.hexin.price";
    public static final String MESSAGE_BYTES_MY_STOCK_KEY = "message.bytes.mystock";
    public static final String MESSAGE_BYTES_PRICE_KEY = "message.bytes.price";
    public static final String MESSAGE_ERROR_KEY = "message.error";
    public static final String MESSAGE_PREFIX = "message";
    public static final String MSGTIP = "/hx/msgtip";
    public static final String ORDER = "/hx/selfcode_order";
    public static final String PAGEPATH = "/hx/request/selfcode";
    public static final String PAGEPATHFENSHI = "/hx/request/fenshi";
    public static final String PATH = "path";
    /**
     * Both paths are PAGEPATHFENSHI plus one more segment, written out in full rather than built
     * from it.
     */
    public static final String PATHIMAGE = "/hx/request/fenshi/image";
    public static final String PATHPRICE = "/hx/request/fenshi/price";
    /**
     * ROWCOUNT is the int 20, while COUNT is the string key "rowcount".
     */
    public static final int ROWCOUNT = 20;
    public static final String SCREENOFF = "/hx/screenoff";
    public static final String SHUNXU = "55|10|34818|34821|4|34338";
    public static final String STARTROW = "startrow";
    /**
     * STOCKCODE and STOCK_CODE are equal, so either name reads and writes the same key.
     */
    public static final String STOCKCODE = "stockcode";
    public static final String STOCK_CODE = "stockcode";
    public static final String STOCK_NAME = "stockname";
    /**
     * The push tags extend TJ_PUSH with a dotted suffix, just as this tag extends TJ_OPEN_SELFCODE
     * with ".fenshi".
     */
    public static final String TJ_ENTER_FENSHI = "g_watch_zixuangu.fenshi";
    public static final String TJ_OPEN_SELFCODE = "g_watch_zixuangu";
    public static final String TJ_PUSH = "g_watch_push";
    public static final String TJ_PUSH_ENTER_FENSHI = "g_watch_push.fenshi";
    public static final String TJ_PUSH_OPENONPHONE = "g_watch_push.openonphone";
    public static final String TJ_PUSH_OPEN_SELFCODE = "g_watch_push.zixuangu";
    public static final String TOTALCOUNT = "/hx/selfcode_totalcount";
    public static final String USER_BEHAVIOR = "/hx/statistic";
}
