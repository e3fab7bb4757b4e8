/*
 * Kinds of failure when reading, saving or scaling, including empty paths.
 */
package com.dradario.game;

public enum ErrorType {
  READING_ERROR, EMPTY_PATH_ERROR,
  EMPTY_PATH_SAVE_ERROR, SCALE_ERROR, SAVE_ERROR
}
