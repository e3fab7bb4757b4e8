// Stand-in for the Presage ad handler type; nothing is called on it.
package io.presage.utils;

public interface IADHandler {
}
