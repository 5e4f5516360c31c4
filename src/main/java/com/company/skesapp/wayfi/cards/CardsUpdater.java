/*
 * Adjusts each slider card's look as it scrolls, on top of the base updater's work. Cards left of
 * center (negative diff) take the alpha the base update left on the card, move it onto the child
 * views and reset the card itself to opaque. Before Lollipop it also sets card elevation from the
 * card's position.
 */
package com.company.skesapp.wayfi.cards;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;

import com.company.skesapp.wayfi.cardslider.CardSliderLayoutManager;
import com.company.skesapp.wayfi.cardslider.DefaultViewUpdater;

public class CardsUpdater extends DefaultViewUpdater {

    @Override
    public void updateView(@NonNull final View view, final float itemPositionToCenterDiff) {
        super.updateView(view, itemPositionToCenterDiff);
        final CardView cardView = (CardView) view;

        // The cast above needs a CardView, with the image as child 0 and the dim overlay as child
        // 1.
        final View dimView = cardView.getChildAt(1);
        final View imageView = cardView.getChildAt(0);

        if (itemPositionToCenterDiff < 0) {
            // Example: a card alpha of 0.4 gives the dim layer 0.5 and the image 0.7.
            final float progress = ViewCompat.getAlpha(view);
            ViewCompat.setAlpha(view, 1f);
            ViewCompat.setAlpha(dimView, 0.9f - progress);
            ViewCompat.setAlpha(imageView, 0.3f + progress);

        } else {
            ViewCompat.setAlpha(dimView, 0f);
            ViewCompat.setAlpha(imageView, 1f);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final CardSliderLayoutManager lm = getLayoutManager();
            // For left cards, elevation follows this ratio of the card's left edge to the active
            // card's left edge. A negative edge gives a negative value, which the max call below
            // clamps to 0.
            final float deltaX = lm.getDecoratedLeft(view) / (float) lm.getActiveCardLeft();
            float elevation = 0;
            if (itemPositionToCenterDiff < 0) {
                elevation = deltaX * 12f;
            } else if (itemPositionToCenterDiff < 0.5f) {
                elevation = 12f;
            } else if (itemPositionToCenterDiff < 1f) {
                elevation = 16f;
            } else {
                elevation = 8f;
            }
            cardView.setCardElevation(Math.max(0, elevation));
        }
    }
}
