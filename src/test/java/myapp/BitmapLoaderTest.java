/*
 * Checks BitmapLoader.loadScaledBitmap on JPEGs written by TestImages.jpeg. The decoded picture
 * must fit a bounding box with its aspect ratio kept, and it must be turned by its EXIF
 * orientation, judged by where the red left half ends up.
 */
package myapp;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import myapp.Utils.BitmapLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    private static Bitmap load(int width, int height, int orientation) throws Exception {
        File file = TestImages.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg"), width, height, orientation);
        return BitmapLoader.getInstance().loadScaledBitmap(file.getAbsolutePath());
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    /**
     * A loose test for red that allows for JPEG compression: a strong red channel and a weak blue
     * one.
     */
    private static boolean red(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    @Test
    public void fitsTheBoxKeepingTheShape() throws Exception {
        // 1500 x 3000 is scaled by 1080 / 3000 = 0.36 to 540 x 1080. 3000 x 1000 is scaled by 1024
        // / 3000 to 341.3, expected as 341. 500 x 400 already fits and is not enlarged.
        assertSize(540, 1080, load(1500, 3000, 0));
        assertSize(1024, 341, load(3000, 1000, 0));
        assertSize(500, 400, load(500, 400, 0));
    }

    @Test
    public void turnsByExifOrientation() throws Exception {
        Bitmap upsideDown = load(200, 100, 3);
        assertSize(200, 100, upsideDown);
        assertTrue("red, the left half, is on the right", red(upsideDown.getPixel(150, 50)));

        Bitmap left = load(200, 100, 8);
        assertSize(100, 200, left);
        assertTrue("red, the left half, is at the bottom", red(left.getPixel(50, 150)));

        // Orientation 2 is a mirror in the EXIF standard, and the loader is expected to leave it
        // as is, with red still on the left.
        Bitmap unknown = load(200, 100, 2);
        assertSize(200, 100, unknown);
        assertTrue(red(unknown.getPixel(50, 50)));
    }
}
