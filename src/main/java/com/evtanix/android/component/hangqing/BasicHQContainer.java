/*
 * A FrameLayout that owns one StockTypePresenter. Callers register a StockTypeReceiver, then call
 * requestStockType. The presenter creates and reuses a StockInfoRequester that reports back to it
 * through both listener interfaces. The presenter forwards the stock type and the stock info to
 * whichever receiver is set at that moment. removeStockTypeReceiver detaches the receiver and
 * releases the requester.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.StockInfoRequester;
import unnamed.StockTypeReceiver;

/**
 * The stock page's quote container (R.id.hqContainer_view): its presenter asks for the type of the
 * stock that the title shows and hands the answer to the title (AnimationLabel).
 */
public class BasicHQContainer extends FrameLayout {

    /**
     * Created with the container and kept for its whole life.
     */
    private final StockTypePresenter stockTypePresenter = new StockTypePresenter();

    public BasicHQContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockTypePresenter getmIStockTypePresenter() {
        return stockTypePresenter;
    }

    /** Asks for a stock's type (StockInfoRequester) and tells the receiver its type and name. */
    public static class StockTypePresenter implements StockInfoRequester.StockTypeListener,
            StockInfoRequester.OnStockInfoListener {

        private StockTypeReceiver receiver;
        private StockInfoRequester requester;

        public void setStockTypeReceiver(StockTypeReceiver receiver) {
            this.receiver = receiver;
        }

        /**
         * Clearing the receiver stops further answers from being forwarded. Releasing the
         * requester means the next requestStockType builds a fresh one.
         */
        public void removeStockTypeReceiver() {
            receiver = null;
            if (requester != null) {
                requester.release();
                requester = null;
            }
        }

        public void requestStockType(EQBasicStockInfo stockInfo) {
            // No request is made for a null stock or one whose market id is not valid.
            if (stockInfo == null || !stockInfo.isMarketIdValiable()) {
                return;
            }
            // Created lazily and then reused. The presenter registers itself as both the type
            // listener and the info listener.
            if (requester == null) {
                requester = new StockInfoRequester();
                requester.setStockTypeListener(this);
                requester.setListener(this);
            }
            requester.request(stockInfo);
        }

        @Override
        public void onStockTypeReceive(String stockType, EQBasicStockInfo stockInfo) {
            // The field is read once, so the null check and the call both see the same receiver
            // even if it is removed in between. Only the type string is passed on.
            StockTypeReceiver current = receiver;
            if (current != null) {
                current.receiveStockType(stockType);
            }
        }

        @Override
        public void dispathStockInfo(EQBasicStockInfo stockInfo) {
            StockTypeReceiver current = receiver;
            if (current != null) {
                current.dispathStockInfo(stockInfo);
            }
        }
    }
}
