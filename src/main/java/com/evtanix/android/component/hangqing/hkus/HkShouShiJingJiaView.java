/*
 * A quote panel that requests closing-auction (cas) or volatility-control (vcm) data for one stock
 * and shows whichever kind is active. setStockInfoAndRequest, request or requestNow send a request
 * with stock and market codes. receive parses the reply on the calling thread, then posts the UI
 * update to the view's thread. parseStuffTable reads one value array per FIELD_IDS entry,
 * classifies the reply, and stores the school link and report key for the info icon. The view is
 * hidden when the reply is empty or matches neither kind, and the embedded expandable panel is
 * folded whenever the stock changes.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.CbasReporter;
import unnamed.DataReceiver2;
import unnamed.DataStruct;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.ProductStatInfo;
import unnamed.StringResources;
import unnamed.StockInfo;
import unnamed.UrlHelper;

/**
 * 分时组件港股收市竞价/市场波动调节数据展示组件
 */
public class HkShouShiJingJiaView extends LinearLayout implements DataReceiver2 {

    private TextView titleView;
    private LinearLayout casContainer;
    private LinearLayout vcmContainer;

    private ImageView iconView;

    // cas
    private TextView tradeTimeTitle;
    private TextView tradeTimeValue;
    private TextView lowPriceTitle;
    private TextView lowPriceValue;
    private TextView topPriceTitle;
    private TextView topPriceValue;
    private TextView referencePriceTitle;
    private TextView referencePriceValue;
    private TextView imbalanceDirectionTitle;
    private TextView imbalanceDirectionValue;
    private TextView imbalanceNumTitle;
    private TextView imbalanceNumValue;

    // vcm
    private TextView vcmReferenceTitle;
    private TextView vcmReferenceValue;
    private TextView priceLimitTitle;
    private TextView priceLimitValue;
    private TextView priceFloorTitle;
    private TextView priceFloorValue;
    private TextView startTimeTitle;
    private TextView startTimeValue;
    private TextView endTimeTitle;
    private TextView endTimeValue;

    // vcm and cas share
    private HkShouShiJingJiaExpandableView expandableView;
    private View bottomLine;
    private StockInfo stockInfo;
    /**
     * Report key for the info icon click, set by parseStuffTable to the cas or vcm variant.
     */
    private String descKey = null;
    /**
     * The previous stock, compared with the next one to decide whether to fold the expandable
     * panel.
     */
    private StockInfo lastStockInfo;
    /**
     * Link opened by the info icon, read from string resources when a reply is classified.
     */
    private String schoolTitle;
    /**
     * The order matters: the display code reads values by position in this array (0 trade time, 1
     * reference price, 2 upper price, 3 imbalance quantity, 4 lower price, 5 status flags, 6 and 7
     * vcm start and end, 8 vcm reference, 9 imbalance direction).
     */
    private static final int[] FIELD_IDS = { 282, 10, 69, 278, 70, 271, 276, 277, 51, 34345 };

    /**
     * Only the two-argument constructor inflates the layout; this one leaves every view field
     * null.
     */
    public HkShouShiJingJiaView(Context context) {
        super(context);
    }

    public HkShouShiJingJiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Must run after initViews, since it recolors the views found there.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.cas_bg_color));
        int titleContentColor = ThemeManager.getColor(getContext(), R.color.cas_content_font_color);
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.cas_title_font_color));
        tradeTimeTitle.setTextColor(titleContentColor);
        lowPriceTitle.setTextColor(titleContentColor);
        topPriceTitle.setTextColor(titleContentColor);
        referencePriceTitle.setTextColor(titleContentColor);
        imbalanceDirectionTitle.setTextColor(titleContentColor);
        imbalanceNumTitle.setTextColor(titleContentColor);
        vcmReferenceTitle.setTextColor(titleContentColor);
        priceLimitTitle.setTextColor(titleContentColor);
        priceFloorTitle.setTextColor(titleContentColor);
        startTimeTitle.setTextColor(titleContentColor);
        endTimeTitle.setTextColor(titleContentColor);

        int strokeColor = ThemeManager.getColor(getContext(), R.color.cas_divider_line_color);
        bottomLine.setBackgroundColor(strokeColor);
        iconView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hk_shoushijingjia_info));
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout is inflated into this view, so these lookups search the whole panel,
        // including the embedded expandable view.
        View v = inflater.inflate(R.layout.fenshi_hk_shoushijingjia, this);
        //title
        titleView = (TextView) v.findViewById(R.id.shoushijingjia_title);
        //展开收缩view
        expandableView = (HkShouShiJingJiaExpandableView) v.findViewById(R.id.hk_cas_vcm);

        // cas
        casContainer = (LinearLayout) v.findViewById(R.id.shoushijingjia);
        tradeTimeTitle = (TextView) v.findViewById(R.id.jiaoyitime_title);
        lowPriceTitle = (TextView) v.findViewById(R.id.lowprice_title);
        topPriceTitle = (TextView) v.findViewById(R.id.toprice_title);
        tradeTimeValue = (TextView) v.findViewById(R.id.jiaoyitime_content);
        lowPriceValue = (TextView) v.findViewById(R.id.lowprice_content);
        topPriceValue = (TextView) v.findViewById(R.id.toprice_content);
        referencePriceTitle = (TextView) v.findViewById(R.id.refrenceprice_title);
        imbalanceDirectionTitle = (TextView) v.findViewById(R.id.unblanceoriention_title);
        imbalanceNumTitle = (TextView) v.findViewById(R.id.unblancenum_title);
        referencePriceValue = (TextView) v.findViewById(R.id.refrenceprice_content);
        imbalanceDirectionValue = (TextView) v.findViewById(R.id.unblanceoriention_content);
        imbalanceNumValue = (TextView) v.findViewById(R.id.unblancenum_content);
        // vcm
        vcmContainer = (LinearLayout) v.findViewById(R.id.shichangtiaojie);
        vcmReferenceValue = (TextView) v.findViewById(R.id.ckj_content);
        priceLimitValue = (TextView) v.findViewById(R.id.jgsx_content);
        priceFloorValue = (TextView) v.findViewById(R.id.jgxx_content);
        startTimeValue = (TextView) v.findViewById(R.id.kssj_content);
        endTimeValue = (TextView) v.findViewById(R.id.jssj_content);

        vcmReferenceTitle = (TextView) v.findViewById(R.id.ckj_title);
        priceLimitTitle = (TextView) v.findViewById(R.id.jgsx_title);
        priceFloorTitle = (TextView) v.findViewById(R.id.jgxx_title);
        startTimeTitle = (TextView) v.findViewById(R.id.kssj_title);
        endTimeTitle = (TextView) v.findViewById(R.id.jssj_title);

        bottomLine = v.findViewById(R.id.bottom_line);

        iconView = (ImageView) v.findViewById(R.id.icon_cas_or_vcm);
        iconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only when a school link is stored and isHttpHeader accepts it does the click
                // report the jump and open the link.
                if (schoolTitle != null && !schoolTitle.equals("")) {
                    String url = schoolTitle;
                    HxURLIntent intent = new HxURLIntent();
                    if (intent.isHttpHeader(url)) {
                        CbasReporter.reportJumpAction(1, descKey, true,
                                null, stockInfo, new ProductStatInfo(String.valueOf(2804)));
                        UrlHelper.openUrl(url, "股民学校文章教学", 2804);
                    }
                }
            }
        });
    }

    /**
     * Folds the expandable panel when a different stock replaces the previous one, then sends a
     * buffered request.
     */
    public void setStockInfoAndRequest(StockInfo stockInfo, int requestId) {
        this.stockInfo = stockInfo;
        expandableView.setStockInfo(stockInfo);
        // Both stocks must be non-null to compare them; lastStockInfo is overwritten even with
        // null, so after a null the next stock is not compared.
        if (this.stockInfo != null && this.lastStockInfo != null
                && !this.stockInfo.isSameStock(this.lastStockInfo)) {
            expandableView.needFoldCasOrVcmView();
        }
        this.lastStockInfo = this.stockInfo;
        requestQuotes(requestId);
    }

    private void requestQuotes(int pageId) {
        // No request is sent unless both the stock code and the market code are non-empty.
        if (stockInfo != null) {
            String code = stockInfo.stockCode;
            if (code != null && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(stockInfo.marketCode)) {
                // With stock code "00700" and market code "M", the field list is
                // "\r\nstockcode=00700\r\nmarketcode=M".
                String fieldList = "\r\nstockcode=" + code + "\r\nmarketcode=" + stockInfo.marketCode;
                MiddlewareProxy.addRequestToBuffer(pageId, 1270, getInstanceId(),
                        fieldList);
            }
        }
    }

    @Override
    public void receive(final DataStruct struct) {
        // Replies of any other type are ignored and leave the view unchanged.
        if (struct != null && struct instanceof StuffTableStruct) {
            // Parsing runs on the calling thread; only the view changes are posted.
            final QuoteData quoteData = parseStuffTable((StuffTableStruct) struct);
            this.post(new Runnable() {

                @Override
                public void run() {
                    if (quoteData != null) {
                        // cas is checked before vcm, and showing one container hides the other.
                        if (quoteData.isCas) {
                            setCASValuesAndColor(quoteData);
                            casContainer.setVisibility(VISIBLE);
                            vcmContainer.setVisibility(GONE);
                        } else if (quoteData.isVcm) {
                            setVCMValuesAndColor(quoteData);
                            vcmContainer.setVisibility(VISIBLE);
                            casContainer.setVisibility(GONE);
                        }
                        // Hides the whole panel when the reply matches neither kind.
                        if (quoteData.isVcm || quoteData.isCas) {
                            setVisibility(View.VISIBLE);
                        } else {
                            setVisibility(View.GONE);
                        }
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 解析cas vcm数据
     */
    private QuoteData parseStuffTable(StuffTableStruct struct) {
        QuoteData data = null;
        // Fills texts and colors in FIELD_IDS order, counting fields with no text. Returns null if
        // every field is missing or the reply is neither cas nor vcm. On a match it also stores
        // schoolTitle and descKey, which the icon click reads later.
        if (FIELD_IDS != null && FIELD_IDS.length > 0) {
            StringResources mStringResources = StringResources.getInstance();
            data = new QuoteData();

            String[][] texts = new String[FIELD_IDS.length][];
            int[][] colors = new int[FIELD_IDS.length][];
            int textNullCount = 0;
            for (int i = 0; i < FIELD_IDS.length; i++) {
                texts[i] = struct.getData(FIELD_IDS[i]);
                colors[i] = struct.getDataColor(FIELD_IDS[i]);
                if (texts[i] == null) {
                    textNullCount++;
                }
            }
            // A reply with no text for any field is treated as no data.
            if (textNullCount == FIELD_IDS.length) {
                data = null;
            } else {
                // cas is tested first, so a reply that passes both tests is shown as cas.
                if (isCasData(texts)) {
                    data.isCas = true;
                    data.colors = colors;
                    data.texts = texts;
                    schoolTitle = mStringResources.getString(R.string.guming_school_cas);
                    descKey = "notice.cas.des";
                } else if (isVcmData(texts)) {
                    data.isVcm = true;
                    data.colors = colors;
                    data.texts = texts;
                    schoolTitle = mStringResources.getString(R.string.guming_school_vcm);
                    descKey = "notice.vcm.des";
                } else {
                    data = null;
                }
            }
        }
        return data;
    }

    /**
     * 判断是否是vcm数据
     */
    private boolean isVcmData(String[][] texts) {
        // Both the start and end values (positions 6 and 7) must be digit-only strings greater
        // than zero; for example "0" and "120" fails because the start is 0.
        boolean isVcm = false;
        if (texts != null && texts[6] != null && texts[7] != null
                && !TextUtils.isEmpty(texts[6][0]) && !TextUtils.isEmpty(texts[7][0])
                && TextUtils.isDigitsOnly(texts[6][0]) && TextUtils.isDigitsOnly(texts[7][0])) {
            Long star = Long.parseLong(texts[6][0]);
            Long end = Long.parseLong(texts[7][0]);
            if (star > 0 && end > 0) {
                isVcm = true;
            }
        }
        return isVcm;
    }

    /**
     * 判断是否是cas 数据
     */
    private boolean isCasData(String[][] texts) {
        // The status value at position 5 must be digits only; it is read as bit flags.
        if (texts != null && texts[5] != null && !TextUtils.isEmpty(texts[5][0])
                && TextUtils.isDigitsOnly(texts[5][0])) {
            int status = Integer.parseInt(texts[5][0]);
            // Status 6 gives 6 & 4 = 4, so it counts as cas; status 3 gives 0, so it does not.
            if ((status & 4) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加到请求队列
     */
    @Override
    public void request() {
        // Uses the current page id, whereas setStockInfoAndRequest takes the id from its caller.
        requestQuotes(MiddlewareProxy.getCurrentPageId());
    }

    private int getInstanceId() {
        // Falls back to -1 when InstanceManager throws QueueFullException; the request is still
        // sent with that id.
        int instanceid = -1;
        try {
            instanceid = InstanceManager.getInstanceId(this);
        } catch (QueueFullException e) {
            Logger.logException(e);
        }
        return instanceid;
    }

    /**
     * Parsed reply: one of the two flags is set, and texts and colors hold one array per FIELD_IDS
     * entry, in the same order.
     */
    class QuoteData {
        boolean isCas;
        boolean isVcm;
        String[][] texts;
        int[][] colors;
    }

    /**
     * 收市竞价数据
     */
    public void setCASValuesAndColor(QuoteData data) {
        // Nothing is updated unless both arrays have an entry for every field id.
        if (data != null && data.texts.length >= FIELD_IDS.length
                && data.colors.length >= FIELD_IDS.length) {
            titleView.setText("当前处于收市竞价阶段");
            // Each value follows the same pattern: its text is set only when the first entry is
            // non-empty, and its color whenever the array has any entry. An empty first entry
            // therefore keeps the old text but takes the new color.
            if (hasText(tradeTimeValue, data, 0)) {
                tradeTimeValue.setText(data.texts[0][0]);
            }
            if (hasContent(tradeTimeValue, data, 0)) {
                tradeTimeValue.setTextColor(HexinUtils
                        .getTransformedColor(data.colors[0][0], getContext()));
            }
            if (hasText(lowPriceValue, data, 4)) {
                lowPriceValue.setText(data.texts[4][0]);
            }
            if (hasContent(lowPriceValue, data, 4)) {
                lowPriceValue.setTextColor(HexinUtils.getTransformedColor(data.colors[4][0],
                        getContext()));
            }
            if (hasText(topPriceValue, data, 2)) {
                topPriceValue.setText(data.texts[2][0]);
            }
            if (hasContent(topPriceValue, data, 2)) {
                topPriceValue.setTextColor(HexinUtils
                        .getTransformedColor(data.colors[2][0], getContext()));
            }
            if (hasText(referencePriceValue, data, 1)) {
                referencePriceValue.setText(data.texts[1][0]);
            }
            if (hasContent(referencePriceValue, data, 1)) {
                referencePriceValue.setTextColor(HexinUtils.getTransformedColor(data.colors[1][0],
                        getContext()));
            }
            if (hasText(imbalanceNumValue, data, 3)) {
                imbalanceNumValue.setText(data.texts[3][0]);
            }
            if (hasContent(imbalanceNumValue, data, 3)) {
                imbalanceNumValue.setTextColor(HexinUtils.getTransformedColor(data.colors[3][0],
                        getContext()));
            }
            // The imbalance direction comes from the last field id, not from a position next to
            // the imbalance quantity.
            if (hasText(imbalanceDirectionValue, data, 9)) {
                imbalanceDirectionValue.setText(data.texts[9][0]);
            }
            if (hasContent(imbalanceDirectionValue, data, 9)) {
                imbalanceDirectionValue.setTextColor(HexinUtils.getTransformedColor(
                        data.colors[9][0], getContext()));
            }
        }
    }

    /**
     * 市场调节数据
     */
    public void setVCMValuesAndColor(QuoteData data) {
        // Unlike the cas method, this one does not check the array lengths first.
        titleView.setText("当前处于市场波动调节阶段");
        if (hasText(vcmReferenceValue, data, 8)) {
            vcmReferenceValue.setText(data.texts[8][0]);
        }
        if (hasContent(vcmReferenceValue, data, 8)) {
            vcmReferenceValue.setTextColor(HexinUtils.getTransformedColor(data.colors[8][0],
                    getContext()));
        }
        // The upper and lower price limits reuse positions 2 and 4, which the cas display shows as
        // its upper and lower prices.
        if (hasText(priceLimitValue, data, 2)) {
            priceLimitValue.setText(data.texts[2][0]);
        }
        if (hasContent(priceLimitValue, data, 2)) {
            priceLimitValue.setTextColor(HexinUtils.getTransformedColor(data.colors[2][0],
                    getContext()));
        }
        if (hasText(priceFloorValue, data, 4)) {
            priceFloorValue.setText(data.texts[4][0]);
        }
        if (hasContent(priceFloorValue, data, 4)) {
            priceFloorValue.setTextColor(HexinUtils.getTransformedColor(data.colors[4][0],
                    getContext()));
        }
        if (hasText(startTimeValue, data, 6)) {
            // Start and end times arrive as seconds and are shown as clock times.
            startTimeValue.setText(formatTime(data.texts[6][0]));
        }
        if (hasContent(startTimeValue, data, 6)) {
            startTimeValue.setTextColor(HexinUtils.getTransformedColor(data.colors[6][0],
                    getContext()));
        }
        if (hasText(endTimeValue, data, 7)) {
            endTimeValue.setText(formatTime(data.texts[7][0]));
        }
        if (hasContent(endTimeValue, data, 7)) {
            endTimeValue.setTextColor(HexinUtils.getTransformedColor(data.colors[7][0],
                    getContext()));
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(String time) {
        String realTime = null;
        if (!(time == null && TextUtils.isDigitsOnly(time))) {
            // The value is read as seconds since the epoch and formatted in GMT+00:00; for
            // example, "3600" becomes "01:00:00".
            Date date = new Date(Long.parseLong(time) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // 日期时间
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));// 时区
            realTime = sdf.format(date);
        }
        return realTime;
    }

    /**
     * text 有值
     */
    private boolean hasText(TextView view, QuoteData data, int index) {
        // True only when the field has at least one entry and the first one is non-empty.
        return (view != null && data.texts[index] != null && data.texts[index].length != 0 && !TextUtils
                .isEmpty(data.texts[index][0]));
    }

    // 数据不为空
    private boolean hasContent(TextView view, QuoteData data, int index) {
        // Weaker than hasText: a single empty entry is enough to pass.
        return (view != null && data.texts[index] != null && data.texts[index].length != 0);
    }

    /** 
     *  清除请求client
     */
    public void removeRequestClient() {
        // Removes this view from InstanceManager; the id from getInstanceId is tied to that
        // registration.
        InstanceManager.removeInstance(this);
    }

    /** 
     *  清除数据
     */
    public void clearData() {
        // Resets every value field to "--" and leaves the titles, container visibility and stored
        // links unchanged.
        if (tradeTimeValue != null) {
            tradeTimeValue.setText("--");
        }
        if (lowPriceValue != null) {
            lowPriceValue.setText("--");
        }
        if (topPriceValue != null) {
            topPriceValue.setText("--");
        }
        if (referencePriceValue != null) {
            referencePriceValue.setText("--");
        }
        if (imbalanceDirectionValue != null) {
            imbalanceDirectionValue.setText("--");
        }
        if (imbalanceNumValue != null) {
            imbalanceNumValue.setText("--");
        }
        if (vcmReferenceValue != null) {
            vcmReferenceValue.setText("--");
        }
        if (priceLimitValue != null) {
            priceLimitValue.setText("--");
        }
        if (priceFloorValue != null) {
            priceFloorValue.setText("--");
        }
        if (startTimeValue != null) {
            startTimeValue.setText("--");
        }
        if (endTimeValue != null) {
            endTimeValue.setText("--");
        }
    }

    /**
     * Sends the same field list as requestQuotes, but for the stock passed in, through
     * MiddlewareProxy.request rather than addRequestToBuffer, and without changing stockInfo or
     * folding the panel.
     */
    public void requestNow(StockInfo info, int requestId) {
        if (info != null) {
            String code = info.stockCode;
            if (code != null && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(info.marketCode)) {
                String fieldList = "\r\nstockcode=" + code + "\r\nmarketcode=" + info.marketCode;
                MiddlewareProxy.request(requestId, 1270, getInstanceId(),
                        fieldList);
            }
        }
    }
}
