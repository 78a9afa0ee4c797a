/*
 * Drives EditingActivity under Robolectric: a 400 x 300 photo is opened through the "picture"
 * extra before each test, then the tests click the tool buttons, touch stickers and check the
 * shown bitmap, which panels are visible and the canvas size. Much of what is checked is static on
 * EditingActivity (mainBitmap, mainImageView, backgroundLayout, currentSticker,
 * fragmentContainer), so the tests read it from there rather than through the activity instance.
 * Colours are compared with a tolerance because the pictures pass through JPEG and filters.
 */
package myapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

import my.jassica.werewolf.R;
import myapp.Utils.ImageCounter;
import myapp.drawable.StickerView;

import static myapp.TestImages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    private EditingActivity editor;

    /**
     * Builds the activity with the photo's absolute path as the "picture" extra and takes it
     * through setup to resumed. It then calls run(100) before handing the editor back.
     */
    private static EditingActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class).putExtra("picture", photo.getAbsolutePath());
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        run(100);
        return editor;
    }

    @Before
    public void openPicture() throws Exception {
        editor = open(TestImages.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 400, 300, 0));
    }

    private Bitmap shown() {
        // The cast throws ClassCastException if mainImageView holds anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) EditingActivity.mainImageView.getDrawable()).getBitmap();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        run(500);
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /**
     * Each of red, green and blue must be within 40 of the expected value, and alpha is ignored.
     * For example 0xFFE53935 (229, 57, 53) matches a pixel of (200, 80, 40).
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private static ViewGroup.LayoutParams canvas() {
        // The canvas size is read from the layout params of backgroundLayout, which
        // fitImageToScreen sets.
        return EditingActivity.backgroundLayout.getLayoutParams();
    }

    @Test
    public void largeTurnedPhotoIsScaledIntoTheBoxAndFitted() throws Exception {
        // 2400 x 1800 with orientation 6 is turned to 1800 x 2400, then scaled by 1024 / 2400 to
        // 768 x 1024.
        EditingActivity editor = open(TestImages.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg"), 2400, 1800, 6));
        Bitmap picture = EditingActivity.mainBitmap;
        assertEquals(768, picture.getWidth());
        assertEquals(1024, picture.getHeight());
        assertTrue("the left (red) half is turned to the top", near(picture.getPixel(384, 100), Color.RED));
        assertTrue(near(picture.getPixel(384, 900), Color.BLUE));
        // 470 - 120 px of height is free on Robolectric's 320x470 mdpi screen: 350 * 100 / 1024 = 34 %.
        assertEquals(348, canvas().height);
        // The same whole percent applies to the width: 768 x 34 / 100 = 261.12, kept as 261.
        assertEquals(261, canvas().width);
        // The oversized, turned photo is accepted and the editor stays open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void fitTakesTheHeightOrTheWidthThatLimits() {
        // A tall 100 x 400 picture is limited by the height: 350 x 100 / 400 = 87.5, kept as 87 %,
        // which gives 87 x 348.
        EditingActivity.mainBitmap = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        EditingActivity.fitImageToScreen();
        assertEquals(87, canvas().width);
        assertEquals(348, canvas().height);

        // A wide 400 x 100 picture is limited by the width instead, and the expected 300 x 75 is
        // 75 % of it.
        EditingActivity.mainBitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        EditingActivity.fitImageToScreen();
        assertEquals(300, canvas().width);
        assertEquals(75, canvas().height);
    }

    @Test
    public void filterItemAppliesItsFilterAndGetsTheBorder() {
        // Opening the filter strip shows bottomtoplayout, which holds 16 filter items.
        click(R.id.rel_btn_filter);
        assertEquals(View.VISIBLE, visibility(R.id.bottomtoplayout));
        RecyclerView strip = editor.findViewById(R.id.filter_recycleview);
        assertEquals(16, strip.getAdapter().getItemCount());
        // Item 3 yields a new bitmap of the same width rather than mainBitmap itself. Its
        // thumbnail then gets a background as the selection border, while item 0 has none.
        strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycleImage).performClick();
        run(500);
        Bitmap blurred = shown();
        assertNotSame(EditingActivity.mainBitmap, blurred);
        assertEquals(EditingActivity.mainBitmap.getWidth(), blurred.getWidth());
        assertNotNull(strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycleImage).getBackground());
        assertNull(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleImage).getBackground());

        // Item 0 puts mainBitmap itself back on screen, not a filtered copy, so assertSame holds.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleImage).performClick();
        run(500);
        assertSame("Original shows the picture itself", EditingActivity.mainBitmap, shown());
    }

    @Test
    public void colourToolPreviewsRendersAndCancelsOrApplies() {
        click(R.id.rel_color);
        assertEquals(View.VISIBLE, visibility(R.id.color_adjust_layout));
        // before is kept so that the test can check cancel restores the very same bitmap object.
        Bitmap before = shown();
        // Choosing grain renders a preview at once and shows both its seek bar and the opacity
        // row.
        click(R.id.rel_grain);
        SeekBar grain = editor.findViewById(R.id.grain_seekbar);
        assertEquals(View.VISIBLE, grain.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.color_adjust_opacity_layout));
        Bitmap preview = shown();
        assertNotSame(before, preview);

        // onStopTrackingTouch is called by hand, as a release of the thumb would call it, and a
        // new render is expected at that point.
        grain.setProgress(50);
        shadowOf(grain).getOnSeekBarChangeListener().onStopTrackingTouch(grain);
        assertNotSame("the release renders", preview, shown());

        // Cancel drops the preview, puts back before and returns to the main toolbar. Apply, used
        // below for brightness, keeps the preview as the shown bitmap.
        click(R.id.filter_cancle);
        assertSame(before, shown());
        assertEquals(View.VISIBLE, visibility(R.id.bottomlayout));

        click(R.id.rel_britness);
        Bitmap brighter = shown();
        assertNotSame(before, brighter);
        click(R.id.filter_apply);
        assertSame(brighter, shown());
        assertEquals(View.VISIBLE, visibility(R.id.bottomlayout));
    }

    @Test
    public void stickerPanelListsCategoriesAndATapAddsTheSticker() throws Exception {
        // The sticker panel lists 7 categories, and category 2 holds 2 stickers.
        click(R.id.rel_btn_sticker);
        assertEquals(View.VISIBLE, visibility(R.id.stickerlayout));
        RecyclerView categories = editor.findViewById(R.id.stickercategoryrecycleview);
        assertEquals(7, categories.getAdapter().getItemCount());
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        run(100);
        RecyclerView grid = editor.findViewById(R.id.stickerrecycleview);
        // The grid is measured and laid out at 320 x 280 by hand so that
        // findViewHolderForAdapterPosition finds bound holders.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 280);
        assertEquals(2, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        ImageView thumbnail = cell.findViewById(R.id.categoryimg22);
        // The thumbnail arrives asynchronously. The loop waits up to 40 rounds of a 50 ms real
        // sleep plus run(50), about 2 s in all, until a drawable appears.
        for (int i = 0; i < 40 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(50);
            run(50);
        }
        assertNotNull("Glide shows the sticker", thumbnail.getDrawable());

        // A tap on the cell adds a StickerView as child 1 of backgroundLayout. It also hides the
        // panel (INVISIBLE, not GONE) and brings back the main toolbar.
        cell.findViewById(R.id.rel).performClick();
        run(500);
        assertTrue(EditingActivity.backgroundLayout.getChildAt(1) instanceof StickerView);
        assertEquals(View.VISIBLE, visibility(R.id.bottomlayout));
        assertEquals(View.INVISIBLE, visibility(R.id.stickerlayout));

        // After switching to landscape, rebinding position 0 must still give the cell a positive
        // height.
        RuntimeEnvironment.setQualifiers("+land");
        grid.getAdapter().onBindViewHolder(grid.findViewHolderForAdapterPosition(0), 0);
        assertTrue("a landscape screen still gets visible cells", cell.findViewById(R.id.rel).getLayoutParams().height > 0);
    }

    /** A 120x80 sticker, left half green, right half yellow, on the canvas; drawn once. */
    private StickerView addSticker() {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(bitmap).drawRect(0, 0, 60, 80, green);
        // addStickerView places the bitmap on backgroundLayout, and the new sticker is read back
        // from the static currentSticker.
        editor.addStickerView(bitmap, EditingActivity.backgroundLayout);
        run(500);
        return EditingActivity.currentSticker;
    }

    private static Bitmap draw(View view) {
        // Renders the view into a bitmap of its current size. The view must already be laid out,
        // because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Where the sticker's point (x, y) is on the screen. */
    private static float[] at(StickerView sticker, float x, float y) {
        // mapPoints changes the array in place, turning the sticker's own coordinates into screen
        // coordinates. With a translation of (20, 10) alone, (60, 40) maps to (80, 50).
        float[] point = {x, y};
        sticker.getmatrix().mapPoints(point);
        return point;
    }

    private static boolean touch(StickerView sticker, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0. The event is recycled right
        // after dispatch, so it must not be kept.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        boolean handled = sticker.onTouchEvent(event);
        event.recycle();
        return handled;
    }

    private static float scale(StickerView sticker) {
        float[] values = new float[9];
        sticker.getmatrix().getValues(values);
        // The uniform scale is the length of the matrix's first column, which a rotation does not
        // change. For example, scale 2 turned by 90 degrees gives MSCALE_X 0 and MSKEW_Y 2, and
        // hypot gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Test
    public void stickerDragsFlipsFadesAndDeletes() {
        // The sticker is drawn once before any touch. Each handle is found by mapping its corner
        // through the current matrix.
        StickerView sticker = addSticker();
        draw(sticker);
        float[] middle = at(sticker, 60, 40);
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, middle));
        // A drag of (20, 10) must move the middle point by exactly that much, which is a pure
        // translation.
        touch(sticker, MotionEvent.ACTION_MOVE, new float[]{middle[0] + 20, middle[1] + 10});
        touch(sticker, MotionEvent.ACTION_UP, new float[]{middle[0] + 20, middle[1] + 10});
        assertEquals(middle[0] + 20, at(sticker, 60, 40)[0], 0.01);
        assertEquals(middle[1] + 10, at(sticker, 60, 40)[1], 0.01);
        float[] topRight = at(sticker, 120, 0);
        // After a touch, the top-right corner shows the delete handle in 0xFFE53935.
        assertTrue("touched, it draws its delete handle", near(draw(sticker).getPixel((int) topRight[0], (int) topRight[1]), 0xFFE53935));

        // left is fixed in screen space before the flip. The bottom-left handle mirrors the
        // sticker, so the same spot turns from green to yellow.
        float[] left = at(sticker, 20, 40);
        assertTrue(near(draw(sticker).getPixel((int) left[0], (int) left[1]), Color.GREEN));
        touch(sticker, MotionEvent.ACTION_DOWN, at(sticker, 0, 80));
        assertTrue("the flip handle mirrors it", near(draw(sticker).getPixel((int) left[0], (int) left[1]), Color.YELLOW));

        // The top-left handle shows opacitylayout. Its seek bar, the second child of its first
        // child, runs from 0 to 255 and sets the bitmap alpha directly.
        touch(sticker, MotionEvent.ACTION_DOWN, at(sticker, 0, 0));
        run(500);
        assertEquals(View.VISIBLE, visibility(R.id.opacitylayout));
        SeekBar opacity = (SeekBar) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.opacitylayout)).getChildAt(0)).getChildAt(1);
        assertEquals(255, opacity.getMax());
        opacity.setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());

        // The top-right handle removes the sticker from backgroundLayout, so indexOfChild returns
        // -1.
        touch(sticker, MotionEvent.ACTION_DOWN, at(sticker, 120, 0));
        assertEquals(-1, EditingActivity.backgroundLayout.indexOfChild(sticker));
    }

    @Test
    public void stickerTouchZonesAndScaleLimits() {
        StickerView sticker = addSticker();
        draw(sticker);
        float[] corner = at(sticker, 120, 80);
        // A down 60 px to the right of and 40 px above the bottom-right corner falls outside the
        // sticker and is not handled.
        assertFalse("outside the sticker", touch(sticker, MotionEvent.ACTION_DOWN, new float[]{corner[0] + 60, corner[1] - 40}));

        float[] topLeft = at(sticker, 0, 0);
        float scale = scale(sticker);
        // The bottom-right corner is the scale handle.
        touch(sticker, MotionEvent.ACTION_DOWN, corner);
        // Outward along the diagonal: the finger keeps its angle, so the handle only scales.
        touch(sticker, MotionEvent.ACTION_MOVE, new float[]{corner[0] + (corner[0] - topLeft[0]) / 4, corner[1] + (corner[1] - topLeft[1]) / 4});
        float larger = scale(sticker);
        assertTrue(larger > scale * 1.2f);
        // A second move three diagonals further out leaves the scale at its previous value, within
        // 0.001.
        touch(sticker, MotionEvent.ACTION_MOVE, new float[]{corner[0] + 3 * (corner[0] - topLeft[0]), corner[1] + 3 * (corner[1] - topLeft[1])});
        assertEquals("past the largest scale nothing grows", larger, scale(sticker), 0.001);
    }

    @Test
    public void cropAppliesTheSquareOrGoesBackUnchanged() {
        // picture is the loaded photo before cropping, and the crop view must show this very
        // object.
        Bitmap picture = EditingActivity.mainBitmap;
        StickerView sticker = addSticker();
        draw(sticker);
        // A sticker is selected first, with its opacity bar showing, and then crop is opened.
        touch(sticker, MotionEvent.ACTION_DOWN, at(sticker, 0, 0));
        run(500);
        assertEquals("a selected sticker shows its opacity bar", View.VISIBLE, visibility(R.id.opacitylayout));
        click(R.id.rel_crop);
        assertEquals(View.VISIBLE, EditingActivity.fragmentContainer.getVisibility());
        CropImageView crop = editor.findViewById(R.id.cropImageView);
        assertSame(picture, ((BitmapDrawable) crop.getDrawable()).getBitmap());
        // Going back from crop keeps mainBitmap unchanged and hides fragmentContainer.
        click(R.id.btn_crop_back);
        assertSame(picture, EditingActivity.mainBitmap);
        assertEquals(View.GONE, EditingActivity.fragmentContainer.getVisibility());

        click(R.id.rel_crop);
        // 1:1 on the 400 x 300 photo is expected to give 300 x 300, the shorter side, and the
        // canvas follows at 300 x 300.
        click(R.id.btn_1_1);
        click(R.id.crop_apply);
        assertEquals(300, EditingActivity.mainBitmap.getWidth());
        assertEquals(300, EditingActivity.mainBitmap.getHeight());
        assertEquals(300, canvas().width);
        assertEquals(300, canvas().height);
        assertEquals(View.GONE, EditingActivity.fragmentContainer.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.bottomlayout));
    }

    @Test
    public void saveWritesTheCanvasAndOpensTheSavedView() throws Exception {
        StickerView sticker = addSticker();
        // The sticker's green point is taken in screen coordinates first and later looked up at
        // the same place in the saved image.
        float[] green = at(sticker, 20, 40);
        click(R.id.rel_btn_filter);
        // While the filter strip is open, save only closes the strip and writes nothing.
        click(R.id.rel_save);
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoEditor");
        assertFalse("with the strip open, save only closes it", folder.exists());
        assertEquals(View.GONE, visibility(R.id.bottomtoplayout));

        // A plain file named PhotoEditor sits where the folder would go, so no folder can be made.
        // In that case nothing is started and nothing is scanned.
        new FileOutputStream(folder).close();
        click(R.id.rel_save);
        assertNull("no folder to write to, nothing shown as saved", shadowOf(editor).getNextStartedActivity());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        folder.delete();

        // The third save writes Img<lastImageId>.png at the canvas width, passes it to the media
        // scanner and starts SaveImageViewActivity. The photo's red and blue bottom corners and
        // the sticker's green point must all appear in the saved image.
        click(R.id.rel_save);
        File saved = new File(folder, "Img" + ImageCounter.lastImageId + ".png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        Bitmap image = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(canvas().width, image.getWidth());
        assertTrue(near(image.getPixel(5, image.getHeight() - 5), Color.RED));
        assertTrue(near(image.getPixel(image.getWidth() - 5, image.getHeight() - 5), Color.BLUE));
        assertTrue(near(image.getPixel((int) green[0], (int) green[1]), Color.GREEN));
        assertEquals(SaveImageViewActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPictureOpensThePickerOnAClearedTask() {
        // The picker must be started with exactly FLAG_ACTIVITY_NEW_TASK |
        // FLAG_ACTIVITY_CLEAR_TASK and no other flags.
        click(R.id.rel_btn_img_picker);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, picker.getFlags());
    }

    @Test
    public void backClosesAnOpenPanelThenTheEditor() {
        // The first back closes the filter strip and leaves the editor open, and the second back
        // finishes it.
        click(R.id.rel_btn_filter);
        editor.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.bottomtoplayout));
        assertEquals(View.VISIBLE, visibility(R.id.bottomlayout));
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
