/*
 * Action a purchase card offers; also given to its progress view.
 */
package com.dradario.shop.card;

public enum PurchaseState {
    DOWNLOAD,
    RESTORE,
    DELETE
}
