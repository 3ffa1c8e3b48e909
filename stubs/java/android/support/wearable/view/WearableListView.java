// Stand-in for WearableListView of the wearable support library, which no registry serves: a
// vertical RecyclerView that tells its ClickListener which row was tapped, and its scroll listeners
// the scroll state and the row nearest the list's centre.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WearableListView extends RecyclerView {

    public static final int SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE;
    public static final int SCROLL_STATE_SETTLING = RecyclerView.SCROLL_STATE_SETTLING;

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        /**
         * This stub never calls onTopEmptyRegionClick, unlike the library's WearableListView,
         * which calls it for a tap above the first row.
         */
        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private ClickListener clickListener;
    private int absoluteScroll;
    private int centralPosition = -1;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain LinearLayoutManager lets rows stop anywhere, unlike the library's list, which
        // snaps the row nearest the centre into the centre when a scroll settles.
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                absoluteScroll += dy;
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScroll(dy);
                    listener.onAbsoluteScrollChange(absoluteScroll);
                }
                updateCentralPosition();
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    RecyclerView.ViewHolder holder = getChildViewHolder(v);
                    if (clickListener != null && holder instanceof ViewHolder) {
                        clickListener.onClick((ViewHolder) holder);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** The adapter position of the row nearest the list's vertical centre, told when it changes. */
    private void updateCentralPosition() {
        int centre = getHeight() / 2;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        if (best != NO_POSITION && best != centralPosition) {
            centralPosition = best;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onCentralPositionChanged(best);
            }
        }
    }
}
