/*
 * Receives the ShelfCard on which a touch was released.
 */
package com.dradario.shop.card;

public interface ShelfCardListener {
    void onCardTouched(ShelfCard card);
}
