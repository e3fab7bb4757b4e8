/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.dradario.mosaic;

public class ImageProcessingException extends Exception {

    public ImageProcessingException(String message) {
        super(message);
    }

}
