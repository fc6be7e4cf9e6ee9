/*
 * A vertical LinearLayoutManager with a PagerSnapHelper, so every fling settles on a single page.
 * When scrolling goes idle, the snapped page is reported through OnViewPagerListener, but only if
 * it differs from the last page reported. The first child attach fires onInitComplete once, and
 * every child detach fires onPageRelease with the direction of the last scroll. The attach hooks
 * are added in onAttachedToWindow, so setOnViewPagerListener has to be called before the
 * RecyclerView is attached for them to report anything.
 */
package com.mirato.editor.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical full-screen pages: a fling stops on one page, which is reported selected; a page that
 * leaves the screen is reported released.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private int lastDy;
    /**
     * NO_POSITION until the first child attaches, which makes onInitComplete fire once; it
     * afterwards stops onPageSelected repeating for the page already reported.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ViewPagerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                if (listener != null && selectedPosition == RecyclerView.NO_POSITION) {
                    selectedPosition = getPosition(child);
                    listener.onInitComplete();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (listener != null) {
                    // isNext is true when the last scroll moved toward later items or did not move
                    // (dy >= 0).
                    listener.onPageRelease(lastDy >= 0, getPosition(child));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        if (position != selectedPosition) {
            selectedPosition = position;
            // isBottom compares against the item count, so an ad row at the end counts as bottom
            // while the last video before it does not.
            listener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps the latest direction for onPageRelease; a positive dy scrolls toward later items.
        lastDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
