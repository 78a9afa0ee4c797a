/*
 * Splash screen that starts loading an interstitial ad, waits on a background thread, then moves
 * to ImagePickerActivity on the UI thread. The wait is 5 s when a network is connected and 1 s
 * otherwise. If the ad is ready it is shown and the move happens when it is closed; otherwise the
 * move happens at once.
 */
package myapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import my.jassica.werewolf.R;

public class SplashActivity extends Activity {
    TextView mainText;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Sets a 32-bit RGBA pixel format for the splash window.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_screen);
        mainText = (TextView) findViewById(R.id.mainTxt);
        //create the interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        new SplashThread().start();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when no network is active, so both checks are
        // needed.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    class SplashThread extends Thread {
        @Override
        public void run() {
            try {
                if (isNetworkAvailable()) {
                    // The thread only sleeps and does not poll, so an ad that loads early still
                    // waits out the full delay.
                    sleep(5000);
                } else {
                    sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so navigation happens even if the sleep is interrupted;
                // runOnUiThread() moves show(), finish() and startActivity() onto the UI thread.
                runOnUiThread(new NavigateRunnable());
            }
        }

        class NavigateRunnable implements Runnable {
            @Override
            public void run() {
                //show the interstitial ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // With no ad loaded, the app goes straight to the picker. Otherwise the
                    // listener's onAdClosed() does the same move later.
                    finish();
                    startActivity(new Intent(SplashActivity.this, ImagePickerActivity.class));
                }
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                        startActivity(new Intent(SplashActivity.this, ImagePickerActivity.class));
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // System.exit(0) ends the whole process, so the background thread never reaches navigation
        // after back is pressed.
        System.exit(0);
    }

}
