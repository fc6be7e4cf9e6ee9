/*
 * Callback contract for paging events: setup finished, page released, page selected.
 */
package com.mirato.editor.adapter;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
