package com.dradario.carousel;

import com.dradario.shop.card.ShelfCard;

/**
 * Receives card taps from the carousels.
 */
public interface ItemSelectionListener {

    /**
     * Reports the carousel, the tapped card and whether the carousel shows a custom card.
     */
    void onItemSelected(BasePageCarousel carousel, ShelfCard card, boolean hasCustomItem);
}
