// Stand-in for the Play services pending result: await() gives the result at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once, where Play services' await blocks until the result is ready.
     */
    public R await() {
        return result;
    }
}
