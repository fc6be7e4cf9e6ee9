/*
 * Turns scroll events on a grid into page requests. Each onScrolled compares the adapter's item
 * count and the last visible position with the count kept from earlier calls, and the subclass's
 * onLoadMore does the fetch. The loading flag blocks a second request until the count rises past
 * previousTotalItemCount.
 */
package app;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the grid is scrolled near its last item, and not again until the list has
 * grown. A list that shrinks (a refresh cleared it) starts the paging over.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /** How many items may remain below the last visible one before the next page is asked for. */
    private final int visibleThreshold;
    private final GridLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so that nothing is asked for before the first items arrive.
     */
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Five rows' worth of cells: with 2 spans the threshold is 10, with 4 it is 20.
        this.visibleThreshold = 5 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // If the list was cleared to zero, paging waits for the first page again; if it shrank to
        // some items, loading turns false and paging may fire on this same call.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With a threshold of 10, 20 items and the last visible item at position 11, 11 + 10 = 21
        // > 20, so page 1 is requested.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after the call, so later scrolls stay quiet until the count grows, even if
            // onLoadMore fetched nothing.
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
