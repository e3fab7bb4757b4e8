/*
 * Receives the card whose action button was chosen.
 */
package com.dradario.shop.card;

public interface PurchaseItemListener {
    void onItemClicked(PurchaseItemCard card);
}
