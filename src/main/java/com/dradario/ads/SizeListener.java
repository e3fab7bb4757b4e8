/*
 * Receives a banner's width and height, which are 0x0 when hidden.
 */
package com.dradario.ads;

public interface SizeListener {
	
	public void onSizeChanged(final int w, final int h);	
}
