// Stand-in for the ad service's AdListener (no ad service here): the callbacks the screens
// override. Only onAdFailedToLoad is ever called, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad has loaded. */
    public void a() {
    }

    /** An ad has opened. */
    public void b() {
    }

    /** An ad has closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
