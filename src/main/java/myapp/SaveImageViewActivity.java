/*
 * Displays the image the editor has just saved and lets the user share it or close the screen. The
 * file is found by rebuilding its path from the app name and ImageCounter.lastImageId, then
 * decoded with BitmapFactory and shown in savedImageView. A full-screen interstitial starts
 * loading on start; tapping the toolbar shows it if it is ready, and the screen finishes either at
 * once or when the ad is closed. A banner ad is shown or hidden according to its load result.
 */
package myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import my.jassica.werewolf.R;

import myapp.Utils.ImageCounter;

public class SaveImageViewActivity extends Activity {
    String imagePath;
    File imageFile;
    ImageView savedImageView;
    ImageView shareButton;
    private InterstitialAd interstitialAd;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the content view is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveimageview);

        //create the interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full));
        AdRequest fadRequest = new AdRequest.Builder().build();
        // Loading starts in onCreate(), and isLoaded() is checked at tap time, so the ad is shown
        // only if it is ready by then.
        interstitialAd.loadAd(fadRequest);

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });
        savedImageView = (ImageView) findViewById(R.id.save_img_view);
        shareButton = (ImageView) findViewById(R.id.share);
        // The path is rebuilt from the app name and ImageCounter.lastImageId. For example, 3 gives
        // <external storage>/<app_name>/Img3.png. It must match where the image was saved.
        imageFile = new File(new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name)), "Img" + ImageCounter.lastImageId + ".png");
        // The share button reuses imagePath, so the preview and the shared file are always the
        // same PNG.
        imagePath = imageFile.getAbsolutePath().toString();

        // decodeFile() returns null if the file is missing or cannot be decoded, which leaves the
        // view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        savedImageView.setImageBitmap(bitmap);
        findViewById(R.id.save_view_toolbar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //SHOW the interstitial ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // With no ad to show, the screen closes at once, and the listener set below
                    // never fires.
                    finish();
                }
                // The listener is attached after show(). Its onAdClosed() is the only path that
                // finishes when an ad was shown.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        });
    }

}
