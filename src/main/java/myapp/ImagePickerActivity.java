/*
 * Start screen where the user picks a picture from the gallery or takes a new photo, then hands
 * its file path to EditingActivity under the "picture" extra. The camera path first fixes a
 * timestamped file under the public Pictures folder in currentPhotoPath, which survives process
 * death through the saved instance state, and onActivityResult() checks that this file exists. The
 * gallery path turns the returned content Uri into a file path through MediaStore. onCreate() also
 * loads a banner ad, animates the two layouts in, and 500 ms later asks for storage and camera
 * permissions on API 23+. Back presses show a rating dialog until the user accepts it, tracked by
 * the "ratingGiven" flag in the "MyPrefs" preferences.
 */
package myapp;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import my.jassica.werewolf.R;

public class ImagePickerActivity extends AppCompatActivity {

    TextView mainText;
    RelativeLayout layout1;
    RelativeLayout layout2;
    ImageView cameraImageView;
    ImageView galleryImageView;
    /**
     * Request codes passed to startActivityForResult() and matched again in onActivityResult().
     */
    final int requestGallery = 1;
    final int requestCamera = 2;
    boolean isProcessing = false;
    /**
     * Set only on API 16 and above; the permission check reads indexes 0 and 1, and it only runs
     * on API 23+.
     */
    String[] permissions;
    ImageView shareButton;
    RelativeLayout buttonLayout;
    SharedPreferences prefs;
    /**
     * Holds a path only after launchCamera() has run or after onCreate() restores it from saved
     * state.
     */
    private String currentPhotoPath = "";
    AdView adView;

    private void launchCamera() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution, so two captures in the same second share one file name
        // and path.
        String imageFileName = timeStamp + ".jpg";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Stored before the intent starts because the camera app writes to this path, and
        // onActivityResult() gets the path back only from this field.
        currentPhotoPath = storageDir.getAbsolutePath() + "/" + imageFileName;

        // A file Uri is passed as EXTRA_OUTPUT, so the camera writes the full-size image straight
        // to that file instead of returning a thumbnail in the result data.
        Uri uri = Uri.fromFile(new File(currentPhotoPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, requestCamera);
    }

    public void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    public void showRatingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Rate " + getResources().getString(R.string.app_name));
        dialogBuilder.setMessage("If you Enjoyed using app, would you mind taking a moment to rate it? Thanks for your support!");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is written before the store is opened, so the dialog stops appearing
                // whether or not the store opens.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ratingGiven", true);
                editor.commit();
                try {
                    // Tries the Play Store app's market: scheme first and falls back to the web
                    // page when no app can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "my.example.werewolf")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "my.example.werewolf")));
                }

            }
        });

        dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Later ends the activity but leaves ratingGiven false, so the dialog appears
                // again on the next back press in a later session.
                finish();
            }
        });

        dialogBuilder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestGallery
                && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // Reads the DATA column, which holds the picked image's file path on disk.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // moveToFirst() returns false on an empty cursor, and a missing column gives index -1.
            boolean found = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Without a row or a path column there is no picture to open.
            String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath != null) {
                Intent intent = new Intent(getApplicationContext(), EditingActivity.class);
                intent.putExtra("picture", picturePath);
                startActivity(intent);
            }
        } else if (requestCode == requestCamera) {
            File imageFile = new File(currentPhotoPath);
            if (imageFile.exists()) {
                Intent intent = new Intent(getApplicationContext(), EditingActivity.class);
                intent.putExtra("picture",
                        imageFile.getAbsolutePath());
                startActivity(intent);
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera return after the system has ended the process.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onBackPressed() {
        // Ask for a rating until one has been given
        if (!prefs.getBoolean("ratingGiven", false)) {
            showRatingDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the path saved in onSaveInstanceState() before onActivityResult() runs, and
            // keeps the current value when the key is absent.
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath", currentPhotoPath);
        }
        setContentView(R.layout.images_picker_activity);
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
        // Mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences("MyPrefs", 0);
        mainText = (TextView) findViewById(R.id.maintext);
        cameraImageView = (ImageView) findViewById(R.id.cemera_img);
        galleryImageView = (ImageView) findViewById(R.id.galary_img);
        shareButton = (ImageView) findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.menu_share_link) + "my.example.werewolf");
                startActivity(Intent.createChooser(shareIntent, "Share link using"));
            }
        });

        buttonLayout = (RelativeLayout) findViewById(R.id.btnLayout);
        layout1 = (RelativeLayout) findViewById(R.id.r1);
        layout2 = (RelativeLayout) findViewById(R.id.r2);
        layout1.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.up));
        layout1.setVisibility(View.VISIBLE);
        // The second layout starts its animation 50 ms after the first, which gives a staggered
        // entrance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout2.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.up));
                layout2.setVisibility(View.VISIBLE);
            }
        }, 50);

        if (Build.VERSION.SDK_INT >= 16) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runtime permissions exist only from API 23, and permissions is set there, so
                // below that level the array is never read.
                if (Build.VERSION.SDK_INT >= 23) {
                    // The request is made when either permission is not granted yet.
                    if (ContextCompat.checkSelfPermission(ImagePickerActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(ImagePickerActivity.this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermissions();
                    }
                }
            }
        }, 500);
        cameraImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //StartActivity for camera.
                launchCamera();
            }
        });
        galleryImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection returns a content Uri that
                // onActivityResult() turns into a path.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, requestGallery);
            }
        });
    }

}
