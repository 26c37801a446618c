package com.bravador.monshat.interfaces;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once when scrolling brings the last visible row near the end of the list, then
 * waits for the list to grow before it asks again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // How close to the end, in rows, the last visible row must come before the next page is asked for.
    private int visibleThreshold = 2;
    /**
     * Starts at 1, so the first onLoadMore call is given page 2; page 1 is taken as already shown.
     */
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = false;
    private LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // There is no position to measure before any row is laid out.
        if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        // Only a larger item count ends a load, so if a page adds no rows, loading stays true and
        // no further page is asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
        }
        // With 5 rows and a threshold of 2, last visible position 3 is near enough, since 3 + 2 >=
        // 5.
        if (!loading && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            loading = true;
            previousTotalItemCount = totalItemCount;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
