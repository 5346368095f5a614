/*
 * Mirrors the bottom-loading adapter for lists that grow at the top. Its scroll listener sets the
 * isLoading latch and calls onLoading when row 0 is completely visible, the list is non-empty and
 * pages remain. The caller inserts the placeholder at the start with showLoadingView, fetches the
 * page and passes it to loadMoreDataLoaded. That method replaces the placeholder with the page at
 * the front, refreshes, reports onLoaded and clears the latch. As in the other adapter, the base
 * supplies no view holders and a zero count, and objects must be assigned outside it.
 */
package com.daldato.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daldato.model.Pagination;
import com.squareup.otto.Bus;

import java.util.List;

/**
 * Base adapter that asks for the next page when the list is scrolled to its first item.
 * A null entry at the start of the list stands for the loading view.
 */
public class LoadMoreTopRecyclerAdapter<T, R extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<R> {

    static final int VIEW_TYPE_ITEM = 0;
    static final int VIEW_TYPE_LOADING = 1;
    private int totalItemCount;
    private int lastVisibleItem;
    private int firstVisibleItem;
    OnDataLoadListener<T> onDataLoadListener;
    /**
     * Not assigned here; it must be set before scrolling or loading.
     */
    List<T> objects;
    private boolean autoload = true;
    Pagination pagination;
    private boolean hasNextPage = true;
    private boolean paginationEnabled = true;
    Context context;
    RecyclerView.OnScrollListener onScrollListener;
    int itemResourceId;

    /**
     * Prevents a second onLoading while row 0 stays in view during further scroll events.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 5;


    LoadMoreTopRecyclerAdapter(final Context context, RecyclerView recyclerView, Bus bus, int itemViewResource) {
        this.context = context;
        itemResourceId = itemViewResource;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Completely visible means row 0 must be fully on screen; when no row is fully
                // visible this returns -1, so no load fires.
                firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                if (pagination != null) {
                    if (shouldShowPaginationCell() && !isLoading) {
                        if (firstVisibleItem == 0) {
                            isLoading = true;
                            if (onDataLoadListener != null) {
                                onDataLoadListener.onLoading();
                            }
                        }

                    }
                }
            }
        };

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(onScrollListener);

    }

    @Override
    public R onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(R holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    private int getPaginationCellRow() {
        return objects.size();
    }

    private boolean shouldShowPaginationCell() {

        // Example: totalPages 3 and currentPage 3 stop paging; any other pair continues.
        if (pagination.getTotalPages() == pagination.getCurrentPage()) {
            hasNextPage = false;
        } else {
            hasNextPage = true;
        }
        return (paginationEnabled && objects.size() > 0 && hasNextPage);
    }

    public void setOnDataLoadListener(OnDataLoadListener<T> onDataLoadListener) {

        this.onDataLoadListener = onDataLoadListener;
    }



    /**
     * Index 0 must hold the placeholder from showLoadingView; on an empty list the removal throws.
     */
    public void loadMoreDataLoaded(List<T> Objects, Pagination pagination) {
        this.pagination = pagination;
        List<T> foundObjects = Objects;

            objects.remove(0);
            notifyItemRemoved(0);

        // Keeps the page's order ahead of existing rows: [a, b] with page [x, y] becomes [x, y, a,
        // b].
        objects.addAll(0, foundObjects);
        notifyDataSetChanged();

        onDataLoadListener.onLoaded(foundObjects);
        // Cleared last, so the next time row 0 comes into view a further page can be requested.
        isLoading = false;
    }

    public void runOnUiThread(Runnable r) {
        handler.post(r);
    }


    /***
     * Call this method to load first page of objects
     */
    public void loadObjects() {
        loadObjects(0);
    }

    private void loadObjects(int page) {

    }

    /**
     * Inserts the loading view at the start of the list.
     */
    public void showLoadingView() {
        // Inserting at 0 shifts every existing row down by one position.
        objects.add(0, null);
        notifyItemInserted(0);
    }

    private Handler handler = new Handler();

    public interface OnDataLoadListener<T> {


        void onLoading();

        void onLoaded(List<T> objects);

    }

    /**
     * A non-static inner class, so creating one needs an enclosing adapter instance, unlike the
     * static holder in LoadMoreRecyclerAdapter.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(com.daldato.R.id.progressBar1);
        }
    }
}
