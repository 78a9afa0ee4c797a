/*
 * Writes a 60 x 40 image where SaveImageViewActivity looks for the last save,
 * PhotoEditor/Img<lastImageId>.png on external storage, with lastImageId set to -42, and then
 * opens the activity. The test checks that the image is shown, that share sends it through a
 * chooser and that the toolbar closes the screen.
 */
package myapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import my.jassica.werewolf.R;
import myapp.Utils.ImageCounter;

import static myapp.TestImages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveImageViewActivityTest {

    @Test
    public void showsSharesAndCloses() throws Exception {
        ImageCounter.lastImageId = -42;
        File saved = TestImages.jpeg(new File(new File(Environment.getExternalStorageDirectory(), "PhotoEditor"), "Img-42.png"), 60, 40, 0);
        SaveImageViewActivity view = Robolectric.buildActivity(SaveImageViewActivity.class).setup().get();
        run(100);

        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.save_img_view)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());

        view.findViewById(R.id.share).performClick();
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        view.findViewById(R.id.save_view_toolbar).performClick();
        assertTrue(view.isFinishing());
    }
}
