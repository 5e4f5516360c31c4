package com.company.skesapp.wayfi.cardslider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the cards in one horizontal row, each cardWidth wide. Scrolling moves the row sideways; the
 * card at the active position has its left edge at activeCardLeft.
 */
public class CardSliderLayoutManager extends RecyclerView.LayoutManager {

    private final int activeCardLeft;
    private final int cardWidth;
    private final DefaultViewUpdater viewUpdater;
    //HOW FAR THE ROW IS SCROLLED, 0 SHOWS THE FIRST CARD AS THE ACTIVE ONE
    private int scrollX;

    public CardSliderLayoutManager(int activeCardLeft, int cardWidth, @NonNull DefaultViewUpdater viewUpdater) {
        this.activeCardLeft = activeCardLeft;
        this.cardWidth = cardWidth;
        this.viewUpdater = viewUpdater;
        viewUpdater.onLayoutManagerAttached(this);
    }

    public int getActiveCardLeft() {
        return activeCardLeft;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollX = Math.min(scrollX, maxScrollX(state));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //KEEP THE FIRST AND THE LAST CARD FROM LEAVING THE ACTIVE POSITION
        int newScrollX = Math.max(0, Math.min(scrollX + dx, maxScrollX(state)));
        int consumed = newScrollX - scrollX;
        scrollX = newScrollX;
        fill(recycler);
        return consumed;
    }

    private int maxScrollX(RecyclerView.State state) {
        return Math.max(0, (state.getItemCount() - 1) * cardWidth);
    }

    /**
     * Lays out the cards that are on screen, then lets the view updater style each one by its
     * offset from the active position.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int position = 0; position < getItemCount(); position++) {
            int left = activeCardLeft + position * cardWidth - scrollX;
            if (left + cardWidth <= 0 || left >= getWidth()) continue;
            View view = recycler.getViewForPosition(position);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, bottom - top), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cardWidth, bottom);
            viewUpdater.updateView(view, (left - activeCardLeft) / (float) cardWidth);
        }
        //RECYCLE THE CARDS THAT LEFT THE SCREEN
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }
}
