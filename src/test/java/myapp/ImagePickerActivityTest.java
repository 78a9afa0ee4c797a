/*
 * Tests how ImagePickerActivity opens the editor from the camera or the gallery, shares the app,
 * asks for a rating on exit and requests permissions. A ContentProvider registered under
 * MediaStore.AUTHORITY answers the picker's media store queries and calls. Each test reads the
 * intents the picker starts, in order, with nextStarted.
 */
package myapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import my.jassica.werewolf.R;

import static myapp.TestImages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    private ActivityController<ImagePickerActivity> controller;
    private ImagePickerActivity picker;

    /**
     * The system's media store, which Robolectric lacks: one image row, whose DATA column is the
     * picked file's path, and the scan Android runs on a camera's output file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * When path is null, query returns a cursor with no rows.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // addRow throws unless the projection has exactly one column, since the row holds a
            // single value.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any call with the file URI of the path given as arg, stored under
            // EXTRA_STREAM.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void openPicker() {
        // The provider is registered before the picker is built and set up, and run(1000) follows.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        controller = Robolectric.buildActivity(ImagePickerActivity.class).setup();
        picker = controller.get();
        run(1000);
    }

    private Intent nextStarted() {
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        nextStarted(); // the permission request
        picker.findViewById(R.id.cemera_img).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is asked to write into the public Pictures folder, and the test reads that
        // path back from EXTRA_OUTPUT.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());

        // A result of OK with no file at the path opens nothing. Once a 40 x 30 JPEG exists there,
        // the same result opens the editor with that path.
        photo.delete();
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertNull("no file, no editor", nextStarted());

        TestImages.jpeg(photo, 40, 30, 0);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = nextStarted();
        assertEquals(EditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("picture"));

        // The system ends the process while the camera is in front: the picker is made anew.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The new picker is built from the saved bundle, so the photo path must come back from
        // there. The result is then delivered with the picker's requestCamera code.
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup(state).get();
        shadowOf(picker).callOnActivityResult(picker.requestCamera, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), nextStarted().getStringExtra("picture"));
    }

    @Test
    public void galleryPickOpensTheEditor() {
        nextStarted();
        // The provider will answer the picked URI with this path as its single row.
        MediaProvider.path = "/sdcard/DCIM/picked.jpg";
        picker.findViewById(R.id.galary_img).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A content URI for image 7; only how it resolves through the provider matters here.
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, picked);
        assertNull("a cancelled pick opens nothing", nextStarted());

        // OK with the picked URI opens the editor with the DATA path. With path set to null, the
        // cursor is empty and nothing opens.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("/sdcard/DCIM/picked.jpg", nextStarted().getStringExtra("picture"));

        MediaProvider.path = null;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, picked);
        assertNull("no row for the picked image, no editor", nextStarted());
    }

    @Test
    public void shareSendsTheLink() {
        nextStarted();
        picker.findViewById(R.id.btnShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the menu_share_link string followed by the package id.
        assertEquals(picker.getString(R.string.menu_share_link) + "my.example.werewolf", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksForARatingUntilOneIsGiven() {
        nextStarted();
        // Back first shows a rating dialog instead of finishing. The dialog's positive button
        // stores ratingGiven in MyPrefs and opens the store page.
        picker.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(picker.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(picker.getSharedPreferences("MyPrefs", 0).getBoolean("ratingGiven", false));
        assertEquals("market://details?id=my.example.werewolf", nextStarted().getDataString());

        // Once ratingGiven is stored, back shows no new dialog and finishes the picker.
        Dialog shown = ShadowDialog.getLatestDialog();
        picker.onBackPressed();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void asksForStorageAndCamera() {
        // Storage and camera are asked for in one request, with storage first.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(picker).getLastRequestedPermission().requestedPermissions));

        // Granting only the camera still leaves storage to be asked for by a newly built picker.
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        run(1000);
        assertNotNull("storage is still asked for", shadowOf(picker).getLastRequestedPermission());
    }
}
