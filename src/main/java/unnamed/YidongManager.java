package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.component.firstpage.feedflow.hs.yidong.YidongFenshiPage;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * The movement (yidong) tags of the stock that a time-share chart (YidongFenshiPage) shows: while
 * not paused it asks for them under its page id (stockcode, marketcode) every REFRESH_MS, keeps
 * the rows of the latest answer (POINT_ID the curve's point, TEXT_ID the tag's text) and hands
 * them to the chart. A tag chosen there goes to the CurveTagListener, unless it is hidden.
 */
public class YidongManager implements DataReceiver {

    private static final int POINT_ID = 1;
    private static final int TEXT_ID = 55;
    private static final long REFRESH_MS = 60_000;

    private final int pageId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = this::refresh;
    private final List<String[]> tags = new ArrayList<>();
    private CurveTagListener curveTagListener;
    private YidongFenshiPage page;
    private boolean paused;

    public YidongManager(int pageId) {
        this.pageId = pageId;
    }

    public void setCurveTagListener(CurveTagListener curveTagListener) {
        this.curveTagListener = curveTagListener;
    }

    /** The chart that shows the tags, and whose stock they are asked for. */
    public void setPage(YidongFenshiPage page) {
        this.page = page;
        page.showTags(tags);
    }

    /** Asks now and again after REFRESH_MS; nothing while paused, hidden or without a stock. */
    public void refresh() {
        handler.removeCallbacks(refreshTask);
        EQBasicStockInfo stock = page == null ? null : page.getStockInfo();
        if (paused || stock == null || (curveTagListener != null && curveTagListener.isHidden())) {
            return;
        }
        MiddlewareProxy.request(MiddlewareProxy.getCurrentPageId(), pageId, EventCenter.register(this),
                "stockcode=" + stock.mStockCode + "\nmarketcode=" + stock.mMarket);
        handler.postDelayed(refreshTask, REFRESH_MS);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void pause() {
        setPaused(true);
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /** Drops the tags from index from on (0: all of them, as a new trading day starts). */
    public void resetData(int from) {
        if (from < tags.size()) {
            tags.subList(from, tags.size()).clear();
        }
        if (page != null) {
            page.showTags(tags);
        }
    }

    public void destroy() {
        stopRefresh();
        paused = true;
        EventCenter.unregister(this);
        curveTagListener = null;
        page = null;
        tags.clear();
    }

    /** The user chose (or let go of) a tag on the chart. */
    public void onTagChange(String tag, boolean selected) {
        if (curveTagListener != null && !curveTagListener.isHidden()) {
            curveTagListener.onCurveTagChange(tag, selected);
        }
    }

    @Override
    public void receive(DataStruct data) {
        if (!(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        String[] points = table.getData(POINT_ID);
        String[] texts = table.getData(TEXT_ID);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; points != null && texts != null && i < Math.min(points.length, texts.length); i++) {
            rows.add(new String[]{points[i], texts[i]});
        }
        handler.post(() -> {
            tags.clear();
            tags.addAll(rows);
            if (page != null) {
                page.showTags(tags);
            }
        });
    }
}
