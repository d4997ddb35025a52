// Stand-in for Google Play Games services, which no registry here serves: status codes the
// stand-in service reports to room callbacks.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;

    private GamesStatusCodes() {
    }
}
