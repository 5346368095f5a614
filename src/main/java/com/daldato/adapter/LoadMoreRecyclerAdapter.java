/*
 * Drives page-by-page loading at the end of a RecyclerView through one scroll listener and an
 * isLoading latch. When the last visible position reaches the adapter's item count, the list is
 * non-empty and pages remain, the listener sets the latch and calls onLoading. The caller is
 * expected to append the placeholder with showLoadingView, fetch the page and pass it to
 * loadMoreDataLoaded. That method drops the trailing placeholder, appends the page, refreshes,
 * reports onLoaded and clears the latch. The base class returns no view holders and a count of
 * zero, so a working list overrides these and assigns objects.
 */
package com.daldato.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.daldato.model.Item;
import com.daldato.model.Pagination;
import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base adapter that asks for the next page when the list is scrolled to its last item.
 * A null entry at the end of the list stands for the loading view.
 */
public class LoadMoreRecyclerAdapter<T, R extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<R> {

    /**
     * getItemViewType returns VIEW_TYPE_ITEM for a real entry and VIEW_TYPE_LOADING for the null
     * placeholder.
     */
    static final int VIEW_TYPE_ITEM = 0;
    static final int VIEW_TYPE_LOADING = 1;
    /**
     * Refreshed on each scroll event; only totalItemCount and lastVisibleItem feed the load check.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private int firstVisibleItem;
    /**
     * loadMoreDataLoaded calls onLoaded on this without a check, so it must be set before any page
     * is delivered.
     */
    OnDataLoadListener<T> onDataLoadListener;
    /**
     * Not assigned in this class; it must be set before any scroll, load or view-type call.
     */
    List<T> objects;
    private boolean autoload = true;
    /**
     * Stays null until the first loadMoreDataLoaded, and while it is null scrolling never requests
     * a page.
     */
    Pagination pagination;
    private boolean hasNextPage = true;
    private boolean paginationEnabled = true;
    Context context;
    RecyclerView.OnScrollListener onScrollListener;
    int itemResourceId;

    /**
     * Set when onLoading fires and cleared at the end of loadMoreDataLoaded, so repeated scroll
     * events request only one page at a time.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 5;


    LoadMoreRecyclerAdapter(final Context context, RecyclerView recyclerView, Bus bus, int itemViewResource) {
        this.context = context;
        itemResourceId = itemViewResource;
        // The RecyclerView must already have a LinearLayoutManager, because the listener queries
        // it for positions.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                if (pagination != null) {
                    if (shouldShowPaginationCell() && !isLoading) {
                        // Example: with 20 rows counted by the layout manager and last visible
                        // position 19, 20 <= 20 triggers a load.
                        if ((totalItemCount <= (lastVisibleItem + 1))) {
                            isLoading = true;
                            if (onDataLoadListener != null) {
                                onDataLoadListener.onLoading();
                            }
                        }

                    }
                }
            }
        };

        // Removes every other scroll listener on this RecyclerView, so a new adapter on the same
        // view replaces the previous one's paging.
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

        // Example: totalPages 5 and currentPage 5 mean no next page; any other pair counts as
        // having one.
        if (pagination.getTotalPages() == pagination.getCurrentPage()) {
            hasNextPage = false;
        } else {
            hasNextPage = true;
        }
        // An empty list never triggers paging, so the first page has to arrive by another route.
        return (paginationEnabled && objects.size() > 0 && hasNextPage);
    }

    public void setOnDataLoadListener(OnDataLoadListener<T> onDataLoadListener) {

        this.onDataLoadListener = onDataLoadListener;
    }



    /**
     * Expects showLoadingView to have run first: the last entry is removed as the placeholder
     * before the new page is appended.
     */
    public void loadMoreDataLoaded(List<T> Objects, Pagination pagination) {
        this.pagination = pagination;
        List<T> foundObjects = Objects;

        if (objects.size() > 0) {
            objects.remove(objects.size() - 1);
            // After the removal, size() equals the removed row's old index.
            notifyItemRemoved(objects.size());
        }

        objects.addAll(foundObjects);
        notifyDataSetChanged();

        // The listener gets only the newly fetched page, not the whole list.
        onDataLoadListener.onLoaded(foundObjects);
        isLoading = false;
    }

    /**
     * Removes the last entry without a size check, so the list must hold the placeholder when this
     * runs.
     */
    public void loadMoreDataLoaded(List<T> Objects, Pagination pagination, String sortType) {
        this.pagination = pagination;
        List<T> foundObjects = Objects;

        objects.remove(objects.size() - 1);
        notifyItemRemoved(objects.size());

        objects.addAll(foundObjects);
        // sorts the whole list by ascending distance
        Collections.sort((List<Item>) (List<?>) objects, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                // Example: distances 3 and 1 return 1, so the second item sorts first; equal
                // distances return 0 and keep their order.
                return (o1.getDistance() == o2.getDistance()) ? 0 : (o1.getDistance() < o2.getDistance()) ? -1 : 1;
            }
        });
        notifyDataSetChanged();

        onDataLoadListener.onLoaded(foundObjects);
        isLoading = false;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructed the adapter,
     * so r runs on that thread.
     */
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
     * Appends the loading view at the end of the list.
     */
    public void showLoadingView() {
        objects.add(null);
        // The placeholder's index is the new last position.
        notifyItemInserted(objects.size() - 1);
    }

    private Handler handler = new Handler();

    /**
     * onLoading fires from the scroll listener when the end is reached; onLoaded fires once the
     * new page is in the list.
     */
    public interface OnDataLoadListener<T> {


        void onLoading();

        void onLoaded(List<T> objects);

    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(com.daldato.R.id.progressBar1);
        }
    }
}
