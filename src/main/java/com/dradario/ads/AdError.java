/*
 * Error kinds that ads report to listeners when a load fails.
 */
package com.dradario.ads;

public enum AdError {

	UNKNOWN_ERROR,
	INTERNAL_ERROR,
	REQUEST_ERROR,
	NETWORK_ERROR,
	NO_FILL,
	NOT_ACTIVE

}
