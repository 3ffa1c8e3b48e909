package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.galdabex.R;
import com.galdabex.component.PSCurveElementContainer;
import com.galdabex.component.PSSelfStocksView;
import com.galdabex.component.PSStockSearchView;
import com.galdabex.component.PSZhiShuView;
import com.galdabex.view.PSModeSwitchBtnBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter of the pad projection screen (GaldaBexActivity): it finds the screen's panels in
 * the container that the screen hands over (the index tiles, the self-stock list, the mode bar
 * with its stock search and the grid of charts), joins them and runs them with the screen's life
 * cycle. The self-stock list's stocks fill the grid; a tapped index tile, self stock or searched
 * stock opens a chart in the grid's first free cell; the mode bar switches the grid's cell count;
 * a tap on an empty cell opens the search. Every key goes to the mode bar (search) first, then to
 * the chart that shows the cursor.
 */
public class StockListPresenter implements ProjectionContract.Presenter, View.OnClickListener,
        PSZhiShuView.ZhiShuItemClickListener, PSModeSwitchBtnBar.ModeChangeListener,
        PSSelfStocksView.SelfStocksDataListener, PSStockSearchView.StockSearchListener,
        AdapterView.OnItemClickListener {

    private final ProjectionContract.View view;
    private PSZhiShuView zhiShuView;
    private PSSelfStocksView selfStocksView;
    private PSModeSwitchBtnBar modeBar;
    private PSCurveElementContainer curveContainer;
    /** The self-stock list's stocks, in the list's order. */
    private final List<EQBasicStockInfo> stockInfos = new ArrayList<>();
    private boolean gridFilled;

    public StockListPresenter(ProjectionContract.View view) {
        this.view = view;
    }

    @Override
    public void init() {
        ViewGroup container = view.getContainer();
        zhiShuView = container.findViewById(R.id.ps_zhishu_view);
        selfStocksView = container.findViewById(R.id.self_content);
        modeBar = container.findViewById(R.id.ps_mode_bar);
        curveContainer = container.findViewById(R.id.ps_curve_container);

        zhiShuView.setZhiShuItemClickListener(this);
        selfStocksView.setPresenter(this);
        selfStocksView.setSelfStocksDataReceivedListener(this);
        selfStocksView.setSelfStockListItemClickListener(this);
        modeBar.setCurveContainerModeChangeListener(this);
        modeBar.setStockSearchListener(this);
        curveContainer.setDefaultViewOnClickListener(this);

        for (PageLifecycle panel : panels()) {
            panel.onPageFinishInflate();
        }
    }

    private PageLifecycle[] panels() {
        return new PageLifecycle[] {zhiShuView, selfStocksView, curveContainer};
    }

    /** The panels come to the front and ask for their data (index tiles, self stocks, the charts). */
    @Override
    public void resume() {
        for (PageLifecycle panel : panels()) {
            panel.onForeground();
        }
        zhiShuView.request();
        selfStocksView.request();
        curveContainer.request();
        MiddlewareProxy.requestFlush(true);
    }

    @Override
    public void pause() {
        for (PageLifecycle panel : panels()) {
            panel.onBackground();
        }
    }

    @Override
    public void stop() {
        selfStocksView.dismissPop();
    }

    @Override
    public void destroy() {
        for (PageLifecycle panel : panels()) {
            panel.onRemove();
        }
        modeBar.onRemove();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (!modeBar.onKeyDown(keyCode, event)) {
            curveContainer.dispatchKeyEvent(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged() {
        selfStocksView.dismissPop();
    }

    /** The self-stock list shows another group: its stocks fill the grid's free cells. */
    public void onStockListChanged(List<EQBasicStockInfo> stocks) {
        stockInfos.clear();
        if (stocks != null) {
            stockInfos.addAll(stocks);
        }
        curveContainer.updateStockInfos(stockInfos);
    }

    /** The first quotes of the self-stock list: the grid opens with its first stocks, which ask for their data. */
    @Override
    public void onStockDataReceived(List<EQBasicStockInfo> stocks) {
        onStockListChanged(stocks);
        if (!gridFilled) {
            gridFilled = true;
            curveContainer.initContainerView(stockInfos);
            curveContainer.switchPattern(CurveModeConfig.getCurveMode());
            // The new charts' head lines ask for their figures (resume came before the grid).
            requestCharts();
        }
    }

    /** The grid's charts ask for their figures, the new cells' among them. */
    private void requestCharts() {
        curveContainer.request();
        MiddlewareProxy.requestFlush(true);
    }

    /** A tap on an index tile: the selfstock list's selection no longer stands. */
    public void clearSelection() {
        selfStocksView.dismissPop();
    }

    /** A touch on the grid closes the self-stock list's group popup. */
    public void onTouched() {
        selfStocksView.dismissPop();
    }

    /** A tap on the mode bar closes the self-stock list's group popup. */
    public void onModeBarClick() {
        selfStocksView.dismissPop();
    }

    @Override
    public void onModeChanged(int preMode, int curMode) {
        curveContainer.switchPattern(curMode);
        requestCharts();
    }

    @Override
    public void onItemSelected(EQBasicStockInfo info) {
        curveContainer.openACurveElement(info);
        requestCharts();
    }

    @Override
    public void onStockSelected(EQBasicStockInfo info) {
        curveContainer.openACurveElement(info);
        requestCharts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        if (position >= 0 && position < stockInfos.size()) {
            curveContainer.openACurveElement(stockInfos.get(position).cloneStockInfo());
            requestCharts();
        }
    }

    /** A tap on an empty cell of the grid opens the stock search. */
    @Override
    public void onClick(View v) {
        modeBar.handleDefaultCurveViewOnClickEvent();
    }
}
