// Stand-in for the ad service's AdListener (no ad service here): the callbacks the screens
// override. Only onAdFailedToLoad is ever called, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad has loaded. */
    public void onAdLoaded() {
    }

    /** An ad has opened. */
    public void onAdOpened() {
    }

    /** An ad has closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
