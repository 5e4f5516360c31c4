package com.company.skesapp.wayfi.cardslider;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Called by CardSliderLayoutManager for each card after a layout or scroll. A card left of the
 * active one is left with its progress toward the active position as its alpha; the others are
 * plain.
 */
public class DefaultViewUpdater {

    private CardSliderLayoutManager layoutManager;

    void onLayoutManagerAttached(@NonNull CardSliderLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public CardSliderLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * itemPositionToCenterDiff is the card's offset from the active position in card widths: -0.6
     * gives progress 0.4, one card width or more to the left gives 0.
     */
    public void updateView(@NonNull View view, float itemPositionToCenterDiff) {
        if (itemPositionToCenterDiff < 0) {
            ViewCompat.setAlpha(view, Math.max(0f, 1f + itemPositionToCenterDiff));
        } else {
            ViewCompat.setAlpha(view, 1f);
        }
    }
}
