/*
 * Builds the option page's contract search window. The constructor wires the contract list and the
 * dismiss handling, then sends the request. receive groups the answer by underlying name and, on
 * the main thread, fills the strip and shows the group of the page's underlying. A scroll of the
 * strip swaps the shown group through showContracts. contracts and shown are shared by these
 * steps, and shown holds the adapter's rows in the same order, so a tapped position finds its
 * contract.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.ggqq.StockOptionQqhyHorizontalScroll;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The option trading page's contract search (StockOptionTransaction): a window over the page with
 * the underlyings in a strip (StockOptionQqhyHorizontalScroll) and the picked underlying's
 * contracts below, opened on the underlying of the contract that the page shows. It asks for the
 * contracts under frame 3616, page 22072 (table 3950 contract code, 3951 its name, 10 its price,
 * 2102 / 2103 the underlying's code and name). A picked contract goes to the select listener; on
 * closing, the close listener hears 1 when one was picked, else 0.
 */
public class StockSearchPopup implements DataReceiver2, StockOptionQqhyHorizontalScroll.ScrollChangeListener {

    public interface SelectListener {
        void onQqhyPopupWindowItemClick(StockItem stock);
    }

    public interface CloseListener {
        void onPopWindowDismiss(int updateType);
    }

    private final PopupWindow window;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StockOptionQqhyHorizontalScroll underlyingStrip;
    private final ListView contractList;
    private final ArrayAdapter<String> adapter;
    /** The contracts ({code, name}) by underlying name, as answered. */
    private final Map<String, List<String[]>> contracts = new LinkedHashMap<>();
    /**
     * The contracts of the underlying in view, in adapter row order, so the click handler can
     * index it by position.
     */
    private final List<String[]> shown = new ArrayList<>();
    private final OptionInfo underlying;
    private CloseListener closeListener;
    /**
     * Set on a tap before the window closes; the dismiss listener turns it into 1 or 0.
     */
    private boolean picked;

    public StockSearchPopup(Context context, OptionInfo underlying, final SelectListener selectListener) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_stock_option_search, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.underlying = underlying;
        underlyingStrip = content.findViewById(R.id.qqhy_underlying_scroll);
        underlyingStrip.init(content.findViewById(R.id.qqhy_underlying_content), 0, this);
        contractList = content.findViewById(R.id.qqhy_contract_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        contractList.setAdapter(adapter);
        contractList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] contract = shown.get(position);
                // Must be set before dismiss, because dismiss runs the dismiss listener, which
                // reads this flag.
                picked = true;
                if (selectListener != null) {
                    // Each contract is {code, name, price}, so this passes the name first and then
                    // the code.
                    selectListener.onQqhyPopupWindowItemClick(new StockItem(contract[1], contract[0]));
                }
                window.dismiss();
            }
        });
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the registration that the constructor made for the request.
                InstanceManager.unregister(StockSearchPopup.this);
                if (closeListener != null) {
                    closeListener.onPopWindowDismiss(picked ? 1 : 0);
                }
            }
        });
        // The request goes out while the window is built, before showAtLocation; its answer is
        // routed back by the id that register returns.
        MiddlewareProxy.request(3616, 22072, InstanceManager.register(this), "");
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void receive(DataStruct data) {
        if (!(data instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        String[] codes = table.getData(3950);
        String[] names = table.getData(3951);
        String[] prices = table.getData(10);
        String[] underlyingCodes = table.getData(2102);
        String[] underlyingNames = table.getData(2103);
        // codes, names and underlyingNames share one row index and are all needed to build a
        // group. prices is optional and falls back to "--"; without underlyingCodes, start stays
        // 0.
        if (codes == null || names == null || underlyingNames == null) {
            return;
        }
        // Keeps underlying names in first-seen order, so a name's place in keySet matches its
        // group's place in values(), which showContracts relies on.
        final Map<String, List<String[]>> answered = new LinkedHashMap<>();
        int start = 0;
        for (int i = 0; i < codes.length; i++) {
            List<String[]> group = answered.get(underlyingNames[i]);
            if (group == null) {
                group = new ArrayList<>();
                answered.put(underlyingNames[i], group);
            }
            if (underlying != null && underlyingCodes != null && underlyingCodes[i].equals(underlying.stockCode)) {
                // For example, rows with underlying names A, A, B, with the page's underlying code
                // on the B row, give start 1.
                start = new ArrayList<>(answered.keySet()).indexOf(underlyingNames[i]);
            }
            group.add(new String[] { codes[i], names[i], prices == null ? "--" : prices[i] });
        }
        final int selected = start;
        // The new groups are applied on the main looper, so contracts, shown and the views all
        // change on that thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                contracts.clear();
                contracts.putAll(answered);
                underlyingStrip.setList(new ArrayList<>(contracts.keySet()));
                underlyingStrip.show();
                // An empty answer leaves the strip empty and the contract list as it was.
                if (!contracts.isEmpty()) {
                    underlyingStrip.scrollToPosition(selected);
                    showContracts(selected);
                }
            }
        });
    }

    @Override
    public void onScrollChange(int selectIndex, int parentId, int tagId) {
        showContracts(selectIndex);
    }

    private void showContracts(int index) {
        shown.clear();
        // index is a position in the strip, whose list was built from the same keySet order.
        shown.addAll(new ArrayList<>(contracts.values()).get(index));
        adapter.clear();
        for (String[] contract : shown) {
            // Row text is name, code and price, two spaces apart; a missing price shows as "--".
            adapter.add(contract[1] + "  " + contract[0] + "  " + contract[2]);
        }
        adapter.notifyDataSetChanged();
    }
}
