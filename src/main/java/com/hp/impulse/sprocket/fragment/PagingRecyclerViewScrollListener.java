/*
 * Scroll listener for endless paging with a LinearLayoutManager. On each scroll it compares the
 * item count with the count recorded at the last load and with the last visible position. It calls
 * onLoadMore with a rising page number when the user is within VISIBLE_THRESHOLD items of the end.
 * The loading flag blocks further calls until the item count grows.
 */
package com.hp.impulse.sprocket.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract  class PagingRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first items to appear are recorded as the already-loaded page.
     */
    private boolean loading = true;
    private static final int VISIBLE_THRESHOLD = 15;
    private final LinearLayoutManager mLayoutManager;

    PagingRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // A shrinking count, such as a replaced list, restarts at page 0; an emptied list then
        // waits for new items.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = 0;
            this.previousTotalItemCount = 0;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // Growth means the last requested page has arrived, so a further load is allowed again.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With 40 items and the last visible position at 25, 25 + 15 >= 40, so page 1 is
        // requested; nothing more fires until the count exceeds 40.
        if (!loading && (lastVisibleItemPosition + VISIBLE_THRESHOLD) >= totalItemCount) {
            this.currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    /**
     * loading is left unchanged, so a pending request still blocks further loads until the count
     * grows.
     */
    public void resetState() {
        this.currentPage = 0;
        this.previousTotalItemCount = 0;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
