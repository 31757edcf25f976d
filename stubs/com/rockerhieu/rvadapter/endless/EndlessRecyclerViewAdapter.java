/*
 * Binding the loading row asks the listener for more data only once per load: loadRequested stays
 * set until onDataReady clears it, so a row bound again while data is pending makes no second
 * callback.
 */
package com.rockerhieu.rvadapter.endless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/*
 * Stand-in for EndlessRecyclerViewAdapter (rv-adapter-endless, not served by the registry): wraps
 * an adapter, shows a loading row after its items while more data may come, and asks the listener
 * to load more when that row is bound. onDataReady says whether to keep the row.
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PENDING = Integer.MIN_VALUE;

    private final Context context;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private final RequestToLoadMoreListener requestToLoadMoreListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean keepOnAppending;
    private boolean loadRequested;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped,
                                      RequestToLoadMoreListener requestToLoadMoreListener) {
        this(context, wrapped, requestToLoadMoreListener, true);
    }

    @SuppressWarnings("unchecked")
    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped,
                                      RequestToLoadMoreListener requestToLoadMoreListener, boolean keepOnAppending) {
        this.context = context;
        this.wrapped = wrapped;
        this.requestToLoadMoreListener = requestToLoadMoreListener;
        this.keepOnAppending = keepOnAppending;
        wrapped.registerAdapterDataObserver(new ForwardingObserver());
    }

    /**
     * Called when a requested load has finished: true keeps the loading row (and so further
     * requests), false removes it.
     */
    public void onDataReady(boolean keepOnAppending) {
        this.keepOnAppending = keepOnAppending;
        loadRequested = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == wrapped.getItemCount() ? TYPE_PENDING : wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PENDING) {
            return new PendingViewHolder(createPendingView(parent));
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PENDING) {
            requestMore();
        } else {
            wrapped.onBindViewHolder(holder, position);
        }
    }

    // Posted, because the listener may change the data while the RecyclerView is laying out.
    private void requestMore() {
        if (!loadRequested) {
            loadRequested = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestToLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    private View createPendingView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    public interface RequestToLoadMoreListener {
        void onLoadMoreRequested();
    }

    static class PendingViewHolder extends RecyclerView.ViewHolder {
        PendingViewHolder(View itemView) {
            super(itemView);
        }
    }

    // The wrapped items keep their positions here, so its notifications pass through unchanged.
    private class ForwardingObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
