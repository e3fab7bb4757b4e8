/*
 * Requested banner sizes, each of which AdMobUtils maps to a smart banner.
 */
package com.dradario.ads;

public enum AdSize {

	AUTO,
	LANDSCAPE_FULL_WIDTH,
	PORTRAIT_FULL_WIDTH,
	

}
