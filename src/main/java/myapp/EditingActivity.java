/*
 * Runs a one-screen photo editor. A picture loaded from the "picture" extra or from a gallery
 * result is shown on a canvas that fitImageToScreen sizes. The user can then lay asset stickers
 * over it, apply GPUImage preset filters, preview and commit colour adjustments, crop it in
 * CropFragment, and save the canvas as a PNG. onClick routes every toolbar button by view id, and
 * each branch first closes the panels it conflicts with, so panel visibility is the state the
 * screen runs on. Adjustments render from sourceBitmap and revert to originalBitmap; presets
 * render from mainBitmap.
 */
package myapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.t;

import my.jassica.werewolf.R;
import myapp.Utils.BitmapLoader;
import myapp.Utils.ImageCounter;
import myapp.Utils.StickerAdapter;
import myapp.drawable.StickerView;

public class EditingActivity extends AppCompatActivity implements View.OnClickListener, StickerAdapter.OnStickerClickListener {

    /**
     * Static, so the static helpers setCanvasSize and fitImageToScreen can reach them; onCreate
     * rebinds them on each creation, so they point at the views of the latest activity.
     * backgroundLayout is the canvas that holds the image view and every sticker, and it is what
     * the save button captures.
     */
    public static RelativeLayout fragmentContainer, backgroundLayout, bottomLayout;
    /**
     * Shows the working picture. Its drawable is read back as a BitmapDrawable by the colour
     * tools, crop and apply, so it must hold a bitmap set through setImageBitmap whenever those
     * run, or the cast throws.
     */
    public static ImageView mainImageView;
    /**
     * The sticker that onTouched last moved edit mode to, or the one most recently added; null
     * until the first sticker is added, which is why the save and canvas-touch paths check it
     * before use.
     */
    public static StickerView currentSticker;
    /**
     * The picture as loaded and scaled by BitmapLoader. It fixes the canvas size through
     * fitImageToScreen and is the input for every preset filter, with list position 0 showing it
     * unfiltered. Applying a colour adjustment leaves it unchanged.
     */
    public static Bitmap mainBitmap;
    /**
     * Static list that addStickerView appends each new sticker to, next to the instance list
     * addedStickers.
     */
    public static ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * Parallel to filterNames: index i is the thumbnail for list position i, which applyFilterAt
     * maps to a filter. All three must stay in the same order and the two arrays the same length
     * (16), because bindEffect indexes both with the position and FilterAdapter's count comes from
     * filterNames.
     */
    public static int[] filterThumbnails = {R.drawable.originalfilter, R.drawable.contrasfilter, R.drawable.gammafilter, R.drawable.blurfilter, R.drawable.greyfilter, R.drawable.exposurefilter, R.drawable.huefilter, R.drawable.crosshatchfilter, R.drawable.colorspacefilter, R.drawable.matrixfilter, R.drawable.vignettefilter, R.drawable.dilationfilter, R.drawable.sepiafilter, R.drawable.redfilter, R.drawable.greenfilter, R.drawable.bluefilter};
    public static String[] filterNames = {"Original", "Contrast", "Gamma", "Blur", "Gray", "Exposure", "Hue", "CrossHatch", "ColorSpace", "Matrix", "Vignette", "Dilation", "Sepia", "Red", "Green", "Blue"};
    /**
     * Pixel sizes: imageWidth and imageHeight are those of mainBitmap, scaledWidth and
     * scaledHeight those of the canvas after scalePercent is applied.
     */
    static int imageHeight, imageWidth, scaledHeight, scaledWidth;
    /**
     * Whole-number percentage applied to the bitmap size; integer division truncates, so 84
     * percent of 2000 is 1680 and 84 percent of 1001 is 840.
     */
    static int scalePercent;
    /**
     * Display density factor, set in onCreate and used to turn the 120 dp and 20 dp toolbar
     * allowances into pixels; it is zero until onCreate sets it.
     */
    static float density;
    /**
     * Stickers on this activity's canvas; the delete callback removes the current sticker from it.
     */
    ArrayList<View> addedStickers = new ArrayList<>();
    /**
     * One Animation instance shared by apply, cancel and the canvas touch handler.
     * setAnimationListener replaces any earlier listener, so when a single touch starts it on two
     * panels, only the listener set last is attached when it ends.
     */
    Animation scaleDownAnimation;
    /**
     * Arguments for CropFragment, rebuilt on each crop click; holds the "photo" key only when
     * mainBitmap is set.
     */
    Bundle cropBundle;
    Bundle extras;
    RecyclerView stickerCategoryRecyclerView;
    RecyclerView stickerRecyclerView;
    StickerCategoryAdapter stickerCategoryAdapter;
    /**
     * Folder names under assets/symbol, in the order AssetManager.list returns them; stays null if
     * listing fails in onCreate. Positions in the category bar and selectedCategory index into it.
     */
    String[] stickerCategories;
    RelativeLayout filterLayout, filterButton, cropButton, saveButton, colorButton;
    RecyclerView filterRecyclerView;
    /**
     * Kept as a field so bindEffect can ask it for the first and last visible filter positions.
     */
    MyCustomLayoutManager filterLayoutManager;
    FilterAdapter filterAdapter;
    RelativeLayout imagePickerButton, stickerButton, rootLayout;
    RelativeLayout stickerLayout, opacityLayout;
    ImageView stickerBackButton;
    /**
     * The image the colour tools fall back to: cancel, switching tools, touching the canvas,
     * selecting a sticker and save all show it again. It is set when the colour panel opens and on
     * apply, and stays null before either.
     */
    Bitmap originalBitmap;
    /**
     * Input to every adjustment preview, so moving a slider replaces the preview rather than
     * stacking on it. Assigned together with originalBitmap when the colour panel opens and on
     * apply, so both then refer to the same Bitmap.
     */
    Bitmap sourceBitmap;
    /**
     * Base strength for presets and the hue tool: at 2.0, contrast and gamma are 2.0, exposure
     * 0.5, the matrix intensity 1.0, and the hue tool opens at 20.
     */
    float filterLevel = 2.0f;
    /**
     * Last progress from whichever adjustment slider moved; all six share it, and each slider
     * writes it in onProgressChanged before its own onStopTrackingTouch reads it.
     */
    int seekProgress = 0;
    String picturePath;
    RelativeLayout colorAdjustLayout, adjustValueLayout, brightnessButton, contrastButton, hueButton, saturationButton, temperatureButton, grainButton;
    TextView progressText, adjustNameText;
    SeekBar contrastSeekBar, hueSeekBar, saturationSeekBar, temperatureSeekBar, grainSeekBar, brightnessSeekBar;
    /**
     * One GPUImage renderer for presets and adjustments; each setFilter replaces the previous
     * filter, so getBitmapWithFilterApplied uses whichever filter was set last.
     */
    GPUImage gpuImage;
    ImageView applyButton, cancelButton;
    ImageView adjustIconLeft, adjustIconRight;
    RelativeLayout colorNameLayout;
    String[] stickerCategoryAssets;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Index of the open sticker category; 0 until a category is tapped, and kept across openings
     * of the sticker panel.
     */
    int selectedCategory = 0;

    /**
     * Returns null when the asset can't be opened (the IOException is printed) or when
     * BitmapFactory can't decode the bytes; callers receive that null as is. The
     * try-with-resources block closes the stream in both cases.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {

        Bitmap bitmap = null;
        try (InputStream inputstream = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(inputstream);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Writes bitmap into the app's folder under a random name and returns that File, or null when
     * it could not be written.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        File resultFile;
        // The folder sits at the root of external storage and is named by the app_name string;
        // mkdirs creates it together with any missing parents.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }

        // nextInt can be negative, so a name like Img-123.png is possible. The id is stored in
        // ImageCounter.lastImageId before the write, whatever the write's outcome.
        long n = new Random().nextInt();
        resultFile = new File(file, "Img" + n + ".png");
        ImageCounter.lastImageId = n;

        // A name that clashes with an existing file deletes the old file first, so the new image
        // takes its place.
        if (resultFile.exists()) {
            resultFile.delete();
        }

        boolean written;
        try (FileOutputStream out = new FileOutputStream(resultFile)) {
            // PNG is lossless, so the value 100 has no effect on quality. compress returns false
            // when it can't encode, and any exception from opening or writing also ends with
            // written false and a null return.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            written = false;
        }

        return written ? resultFile : null;
    }

    /**
     * Takes height first, but LayoutParams wants width first, hence (w, h). The new params replace
     * the old object whole, so any layout rules the canvas had are replaced as well;
     * backgroundLayout must be bound before this runs.
     */
    public static void setCanvasSize(int h, int w) {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                w, h);
        backgroundLayout.setLayoutParams(parms);
    }

    /**
     * Plays a 400 ms fade from transparent to opaque. It doesn't change visibility, so callers set
     * that themselves, as the sticker button does, or rely on the view already being shown.
     */
    private void fadeIn(View v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(400);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Clears edit mode on the previous current sticker before replacing it, so the old one is not
     * left in edit mode by this step; the new one also starts with edit mode off.
     */
    private void setCurrentSticker(StickerView v) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = v;
        currentSticker.setInEdit(false);
    }

    /**
     * Builds the filter through its public no-argument constructor and hands it bitmap as the
     * second input. Any failure, such as a class without such a constructor, is printed and yields
     * null.
     */
    private static GPUImageFilter
    createFilterInstance(final Bitmap bitmap,
                                               final Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter gpuImageFilter;

        try {
            gpuImageFilter = filterClass.newInstance();
            gpuImageFilter.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            gpuImageFilter = null;
        }

        return gpuImageFilter;
    }

    /**
     * Sets gpuImage's filter for a list position, where position p uses the FilterType of ordinal
     * p minus 1 (position 3 is GAUSSIAN_BLUR). Position 0 leaves the filter as it is, because
     * bindEffect shows mainBitmap without rendering it, and positions outside 0 to 15 do nothing.
     */
    private void applyFilterAt(int position) {

        switch (position) {

            case 0:


                break;
            case 1:
                gpuImage.setFilter(createFilterForType(FilterType.CONTRAST));
                break;

            case 2:
                gpuImage.setFilter(createFilterForType(FilterType.GAMMA));
                break;

            case 3:
                gpuImage.setFilter(createFilterForType(FilterType.GAUSSIAN_BLUR));
                break;

            case 4:
                gpuImage.setFilter(createFilterForType(FilterType.GRAYSCALE));
                break;


            case 5:
                gpuImage.setFilter(createFilterForType(FilterType.EXPOSURE));
                break;


            case 6:
                gpuImage.setFilter(createFilterForType(FilterType.HUE));
                break;


            case 7:
                gpuImage.setFilter(createFilterForType(FilterType.CROSSHATCH));
                break;

            case 8:
                gpuImage.setFilter(createFilterForType(FilterType.COLORSPACE));
                break;


            case 9:
                gpuImage.setFilter(createFilterForType(FilterType.MATRIX));
                break;

            case 10:
                gpuImage.setFilter(createFilterForType(FilterType.VIGNETTE));
                break;

            case 11:
                gpuImage.setFilter(createFilterForType(FilterType.DILATION));
                break;

            case 12:
                gpuImage.setFilter(createFilterForType(FilterType.SEPIA));
                break;

            case 13:
                gpuImage.setFilter(createFilterForType(FilterType.RED));
                break;


            case 14:
                gpuImage.setFilter(createFilterForType(FilterType.GREEN));
                break;


            case 15:
                gpuImage.setFilter(createFilterForType(FilterType.BLUE));
                break;


        }

    }

    /**
     * Both sizes come from the system Resources, which describe the whole display in pixels rather
     * than this activity's window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Integer math truncates: scalePercent 52 on a 1000 px side gives 520, and on a 1001 px side
     * also 520.
     */
    public static void updateScaledSize() {
        scaledHeight = (scalePercent * imageHeight) / 100;
        scaledWidth = (scalePercent * imageWidth) / 100;
    }

    // Scales the canvas so the main bitmap fits the screen, leaving room for the toolbars
    public static void fitImageToScreen() {

        // Needs mainBitmap non-null with a non-zero height. Worked example at density 2 on a 1080
        // x 1920 screen: the room is 1040 x 1680. A 1000 x 2000 image gets 1680*100/2000 = 84
        // percent, so 840 x 1680, which fits. A 2000 x 1000 image gets 168 percent and 3360 px of
        // width, too wide, so width decides: 1040*100/2000 = 52 percent, and the canvas becomes
        // 1040 x 520.
        imageWidth = mainBitmap.getWidth();
        imageHeight = mainBitmap.getHeight();
        int screenheight = (int) (getScreenHeight() - (120 * density));
        int screenwidth = (int) (getScreenWidth() - (20 * density));
        scalePercent = (screenheight * 100) / imageHeight;
        updateScaledSize();
        if (scaledHeight > screenheight) {
            scalePercent = (screenheight * 100) / imageHeight;
            updateScaledSize();
        } else if (scaledWidth > screenwidth) {
            // Scaling by height can overshoot the width; rescaling by width then shrinks both
            // sides by the same factor, keeping the aspect ratio.
            scalePercent = (screenwidth * 100) / imageWidth;
            updateScaledSize();
        }
        // Only the canvas layout changes here; the bitmap keeps its own pixel size and is drawn
        // into the resized view.
        setCanvasSize(scaledHeight, scaledWidth);
    }

    /**
     * Returns a new filter on each call, with filterLevel read at call time. Every FilterType
     * constant has a case, so the trailing null is reached only by a constant that has none.
     */
    GPUImageFilter createFilterForType(
            final FilterType type) {

        switch (type) {

            case CONTRAST:
                return new GPUImageContrastFilter(filterLevel);

            case GAMMA:
                return new GPUImageGammaFilter(filterLevel);

            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();

            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();

            case EXPOSURE:
                // With filterLevel at 2 the exposure is 0.5, and HUE below gets 20.
                return new GPUImageExposureFilter(filterLevel / 4);

            case HUE:
                return new GPUImageHueFilter(filterLevel * 10);

            case CROSSHATCH:
                return new GPUImageCrosshatchFilter();

            case COLORSPACE:
                return new GPUImageCGAColorspaceFilter();

            case MATRIX:
                // With filterLevel at 2 the intensity is 1.0 and the diagonal reads 1, 2, 2, 1;
                // every off-diagonal entry is zero, so no channel mixes into another.
                return new GPUImageColorMatrixFilter(filterLevel / 2, new float[]
                        {
                                filterLevel / 2, 0.0f, 0.0f, 0.0f,
                                0.0f, filterLevel, 0.0f, 0.0f,
                                0.0f, 0.0f, filterLevel, 0.0f,
                                0.0f, 0.0f, 0.0f, filterLevel / 2
                        });

            case VIGNETTE:
                // With filterLevel at 2 the centre is (0.5, 0.5); the colour is {0.3, 0, 0}, and
                // the vignette runs from 0.1 to 0.7.
                return new GPUImageVignetteFilter(
                        new PointF(filterLevel / 4, filterLevel / 4),
                        new float[]{0.3f, 0.0f, 0.0f},
                        0.1f,
                        0.7f);

            case DILATION:
                return new GPUImageDilationFilter(1);

            case SEPIA:
                return new GPUImageSepiaFilter();

            // Each of the three channel presets multiplies one channel by 1.2 and leaves the other
            // two at 1.0.
            case RED:
                return new GPUImageRGBFilter(1.2f, 1.0f, 1.0f);

            case GREEN:
                return new GPUImageRGBFilter(1.0f, 1.2f, 1.0f);

            case BLUE:
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.2f);
        }

        return null;

    }

    /**
     * Wraps mBitmap in a StickerView on ob, wires its callbacks to this activity's panels, adds it
     * to backgroundLayout and to both sticker lists, fades it in and makes it current. The sticker
     * fills the canvas (MATCH_PARENT); mBitmap is whatever the caller passes, including the null
     * loadBitmapFromAssets returns on failure.
     */
    public void addStickerView(Bitmap mBitmap, RelativeLayout ob) {
        final StickerView sticker = new StickerView(this);
        sticker.setParentLayout(ob);
        sticker.setBitmap(mBitmap);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removes currentSticker from addedStickers and this listener's own sticker from
                // the canvas, then invalidates and relays out the canvas and hides the opacity
                // panel.
                addedStickers.remove(currentSticker);
                backgroundLayout.removeView(sticker);
                backgroundLayout.invalidate();
                backgroundLayout.requestLayout();
                backgroundLayout.postInvalidate();
                opacityLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTransform(StickerView stickerView) {

            }

            @Override
            public void onTouched(StickerView stickerView) {
                // currentSticker is non-null here, because addStickerView makes its sticker
                // current before any of its callbacks can run. Edit mode moves from the previous
                // current sticker to the touched one, which is raised.
                stickerView.bringToFront();
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onDoubleTap(StickerView stickerView) {

            }

            @Override
            public void onSelected(final StickerView stickerView) {
                // An open adjustment preview is dropped first: the view goes back to
                // originalBitmap and the toolbar returns, before the opacity panel takes the
                // slider's place.
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    mainImageView.setImageBitmap(originalBitmap);
                    bottomLayout.setVisibility(View.VISIBLE);
                    colorNameLayout.setVisibility(View.INVISIBLE);

                }
                colorAdjustLayout.setVisibility(View.GONE);
                // Every toolbar and tool icon goes back to its plain, unselected drawable.
                ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                colorsettingicon.setImageResource(R.drawable.ic_image_setting);
                ImageView britnessicon = (ImageView) findViewById(R.id.btn_britness);
                britnessicon.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon = (ImageView) findViewById(R.id.btn_conract);
                conracticon.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon = (ImageView) findViewById(R.id.btn_hue);
                hueicon.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon = (ImageView) findViewById(R.id.btn_grain);
                grainicon.setImageResource(R.drawable.ic_grain);
                ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                filtericon.setImageResource(R.drawable.ic_filter);
                // The panel is rebuilt on each selection; clearing it drops the previous row,
                // whose seek bar was bound to the sticker selected before.
                opacityLayout.removeAllViews();
                opacityLayout.invalidate();
                opacityLayout.postInvalidate();
                opacityLayout.requestLayout();

                // The row holds a label and a seek bar side by side, centred in the panel and
                // filling it.
                final LinearLayout layout = new LinearLayout(getApplicationContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));


                layout.setGravity(Gravity.CENTER);

                final TextView text = new TextView(getApplicationContext());
                text.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.leftMargin = ImageCounter.dpToPx(10);
                text.setLayoutParams(lParams);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.BLACK);
                text.setText(getString(R.string.opacity));
                layout.addView(text);

                final SeekBar seek = new SeekBar(getApplicationContext());
                seek.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The custom thumb applies on every Android version, the custom track only from
                // Android 6.0 (API 23) up.
                seek.setThumb(ContextCompat.getDrawable(getApplicationContext(), R.drawable.thumb_drawable));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    seek.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                }
                // opacity of the sticker, 0..255
                seek.setMax(255);
                // Starts at the sticker's current alpha, for example 128 for a half-transparent
                // sticker, so selecting the sticker again shows its last setting.
                seek.setProgress(stickerView.getBitmapAlpha());
                // The listener is attached after setProgress, so the initial value doesn't write
                // back to the sticker; from then on every change, dragged or not, sets the alpha
                // at once.
                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        stickerView.setBitmapAlpha(progress);

                    }
                });
                layout.addView(seek);

                // The panel scales in with the scal_up animation as it becomes visible.
                Animation zoomIn = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scal_up);
                opacityLayout.startAnimation(zoomIn);
                opacityLayout.setVisibility(View.VISIBLE);

                // The filter list and the adjustment panels close, so only the opacity panel sits
                // above the toolbar.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                }
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.setVisibility(View.GONE);
                    colorAdjustLayout.setVisibility(View.GONE);
                }
                // Fixes the panel at 50 dp tall directly above the bottom toolbar; the params
                // object is changed and then set back to apply the change.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
                params.height = ImageCounter.dpToPx(50);
                params.addRule(RelativeLayout.ABOVE, R.id.bottomlayout);
                opacityLayout.setLayoutParams(params);
                opacityLayout.addView(layout);
                // A 1 dp black line along the bottom edge separates the panel from the toolbar.
                View view = new View(getApplicationContext());
                view.setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ImageCounter.dpToPx(1));
                lpView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.setLayoutParams(lpView);
                opacityLayout.addView(view);
                opacityLayout.invalidate();
                opacityLayout.postInvalidate();
                opacityLayout.requestLayout();
            }
        });
        // params2 is set just before the view is added, so the canvas lays the sticker out full
        // size and vertically centred at once.
        sticker.setLayoutParams(params2);
        backgroundLayout.addView(sticker);
        addedStickers.add(sticker);

        fadeIn(sticker);

        stickerViews.add(sticker);
        sticker.invalidate();
        backgroundLayout.invalidate();
        setCurrentSticker(sticker);
    }

    /**
     * s is read as an asset path; the decoded sticker goes on the canvas, and the picker closes,
     * bringing the toolbar back.
     */
    @Override
    public void onStickerClick(String s) {
        Bitmap icon = loadBitmapFromAssets(getApplicationContext(), s);
        addStickerView(icon, backgroundLayout);
        stickerLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with an OK result and non-null data; any other result leaves
        // the picture as it is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // The projection holds only the DATA column; the cursor is closed as soon as the
                // path string is read.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                // This local shadows the field picturePath, so the field keeps the path from the
                // launch extras.
                String picturePath = c.getString(columnIndex);
                c.close();
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                }


                // originalBitmap and sourceBitmap are not touched here; the colour panel reloads
                // both from the image view the next time it opens.
                mainBitmap = BitmapLoader.getInstance().loadScaledBitmap(picturePath);
                mainImageView.setImageBitmap(mainBitmap);
                fitImageToScreen();

            }
        }
    }

    /**
     * Back with the sticker, crop, filter, colour or adjustment panel showing closes all of them
     * at once, shows the toolbar and resets the icons; only when none of these is showing does it
     * finish the activity. The opacity panel is not among the checked panels, so on its own it
     * lets back finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE || fragmentContainer.getVisibility() == View.VISIBLE || filterLayout.getVisibility() == View.VISIBLE || colorAdjustLayout.getVisibility() == View.VISIBLE || adjustValueLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            colorAdjustLayout.setVisibility(View.GONE);
            adjustValueLayout.setVisibility(View.GONE);
            colorNameLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
            colorsettingicon.setImageResource(R.drawable.ic_image_setting);
            ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
            filtericon.setImageResource(R.drawable.ic_filter);
            ImageView britnessicon = (ImageView) findViewById(R.id.btn_britness);
            britnessicon.setImageResource(R.drawable.ic_brightness);
            ImageView conracticon = (ImageView) findViewById(R.id.btn_conract);
            conracticon.setImageResource(R.drawable.ic_contrast);
            ImageView hueicon = (ImageView) findViewById(R.id.btn_hue);
            hueicon.setImageResource(R.drawable.ic_color_plate);
            ImageView saturationicon = (ImageView) findViewById(R.id.btn_saturation);
            saturationicon.setImageResource(R.drawable.ic_saturation);
            ImageView temperatureicon = (ImageView) findViewById(R.id.btn_temperature);
            temperatureicon.setImageResource(R.drawable.ic_temprature);
            ImageView grainicon = (ImageView) findViewById(R.id.btn_grain);
            grainicon.setImageResource(R.drawable.ic_grain);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Routes every registered button by view id; the branches share the panel fields, so each
        // first hides whatever would overlap the panel it opens.
        switch (v.getId()) {

            // Back arrow in the sticker picker: closes it and brings the toolbar back.
            case R.id.stickerbak:
                bottomLayout.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
                break;

            case R.id.rel_btn_img_picker:

                // Leaving for the image picker closes the filter list and opacity panel first.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                    filtericon.setImageResource(R.drawable.ic_filter);


                }
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                }

                // Leaves only when the crop container is hidden. NEW_TASK together with CLEAR_TASK
                // starts ImagePickerActivity as the root of a fresh task, which finishes this
                // activity along with the rest of its task.
                if (fragmentContainer.getVisibility() == View.GONE) {

                    if (colorAdjustLayout.getVisibility() == View.VISIBLE) {
                        colorAdjustLayout.setVisibility(View.GONE);
                        ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                        colorsettingicon.setImageResource(R.drawable.ic_image_setting);
                    }
                    Intent intent = new Intent(getApplicationContext(), ImagePickerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }

                break;

            case R.id.rel_btn_sticker:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                    filtericon.setImageResource(R.drawable.ic_filter);
                }

                if (colorAdjustLayout.getVisibility() == View.VISIBLE) {
                    colorAdjustLayout.setVisibility(View.INVISIBLE);
                    ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                    colorsettingicon.setImageResource(R.drawable.ic_image_setting);
                }
                // The picker opens only when crop isn't showing. Both adapters are rebuilt on each
                // opening, and the grid shows selectedCategory, so the last chosen category comes
                // back.
                if (fragmentContainer.getVisibility() == View.GONE) {
                    fadeIn(stickerLayout);
                    stickerLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    stickerCategoryAdapter = new StickerCategoryAdapter(stickerCategories);
                    stickerCategoryRecyclerView.setAdapter(stickerCategoryAdapter);
                    // symbols stays null if the category folder can't be listed.
                    String[] symbols = null;
                    try {
                        symbols = getAssets().list("symbol/" + stickerCategories[selectedCategory]);
                    } catch (Exception e) {
                        // the adapter is then created without a sticker list
                    }
                    StickerAdapter adapter = new StickerAdapter(this, stickerCategories[selectedCategory], symbols);
                    stickerRecyclerView.setAdapter(adapter);
                }

                break;

            // Colour-tools button. It closes the opacity panel and filter list, then, with crop
            // hidden, toggles three ways: an open adjustment slider closes and the toolbar
            // returns, an open tool row closes, and otherwise the tool row opens.
            case R.id.rel_color:
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    filterLayout.setVisibility(View.GONE);
                    ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                    filtericon.setImageResource(R.drawable.ic_filter);
                }

                if (fragmentContainer.getVisibility() == View.GONE) {


                    if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                        adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                        adjustValueLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        colorNameLayout.setVisibility(View.INVISIBLE);
                        ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                        colorsettingicon.setImageResource(R.drawable.ic_image_setting);

                    } else if (colorAdjustLayout.getVisibility() == View.VISIBLE) {
                        colorAdjustLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                        colorAdjustLayout.setVisibility(View.INVISIBLE);
                        ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                        colorsettingicon.setImageResource(R.drawable.ic_image_setting);
                    } else {
                        colorAdjustLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                        colorAdjustLayout.setVisibility(View.VISIBLE);
                        ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                        colorsettingicon.setImageResource(R.drawable.ic_image_setting1);
                        // Opening takes the shown picture as originalBitmap and sourceBitmap, the
                        // same Bitmap object, so a preset already on screen becomes the base for
                        // adjustments. The drawable must be a BitmapDrawable, or the cast throws.
                        originalBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                        sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();

                    }
                }


                break;

            case R.id.rel_btn_filter:
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                }
                // Works only with crop hidden: it closes the colour tools, then toggles the filter
                // list. Each opening builds a new FilterAdapter, so thumbnails and the selected
                // border are bound afresh from ImageCounter.selectedFilter.
                if (fragmentContainer.getVisibility() == View.GONE) {
                    if (colorAdjustLayout.getVisibility() == View.VISIBLE) {
                        colorAdjustLayout.setVisibility(View.INVISIBLE);

                        ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                        colorsettingicon.setImageResource(R.drawable.ic_image_setting);

                        colorAdjustLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));

                    }
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                        filterLayout.setVisibility(View.GONE);
                        ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                        filtericon.setImageResource(R.drawable.ic_filter);
                    } else {
                        filterLayout.setVisibility(View.VISIBLE);
                        ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                        filtericon.setImageResource(R.drawable.ic_filter1);
                        filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                        filterAdapter = new FilterAdapter();
                        filterRecyclerView.setAdapter(filterAdapter);
                    }
                }

                break;

            case R.id.rel_crop:

                // Closing the opacity panel here also puts originalBitmap back on screen when it
                // exists.
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.GONE);
                    // originalBitmap is still null when the color tools were never opened.
                    if (originalBitmap != null) {
                        mainImageView.setImageBitmap(originalBitmap);
                    }
                }
                if (colorAdjustLayout.getVisibility() == View.VISIBLE) {
                    colorAdjustLayout.setVisibility(View.INVISIBLE);

                    ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                    colorsettingicon.setImageResource(R.drawable.ic_image_setting);
                }
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                    filtericon.setImageResource(R.drawable.ic_filter);
                }
                // Crop leaves every other panel and the toolbar hidden and shows the container on
                // top.
                fragmentContainer.setVisibility(View.VISIBLE);
                cropBundle = new Bundle();

                // The fragment receives the image view's current bitmap under "photo", so presets
                // and committed adjustments are included but stickers, which are separate views,
                // are not; without mainBitmap the bundle goes out empty.
                if (mainBitmap != null) {
                    cropBundle.putParcelable("photo", ((BitmapDrawable) mainImageView.getDrawable()).getBitmap());
                }
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                CropFragment cropFragment = new CropFragment();
                cropFragment.setArguments(cropBundle);
                // replace swaps out any earlier fragment in the container, with a fade in and a
                // fade out.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.fragmentcontainer, cropFragment);
                transaction.commit();

                break;

            case R.id.rel_save:

                // Save acts in stages. A click with the filter list open only closes it. An open
                // adjustment slider is closed and reverted to originalBitmap first in every other
                // case. With the colour tools open, the click reverts and closes them instead of
                // saving. The image is written only when the filter list and colour tools are
                // closed and crop is hidden.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                    filtericon.setImageResource(R.drawable.ic_filter);
                    filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    filterLayout.setVisibility(View.GONE);

                } else {
                    if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                        adjustValueLayout.setVisibility(View.GONE);
                        mainImageView.setImageBitmap(originalBitmap);
                    }

                    if (colorAdjustLayout.getVisibility() == View.VISIBLE) {
                        mainImageView.setImageBitmap(originalBitmap);
                        colorAdjustLayout.setVisibility(View.INVISIBLE);

                        ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                        colorsettingicon.setImageResource(R.drawable.ic_image_setting);
                        colorAdjustLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));

                    } else {

                        if (fragmentContainer.getVisibility() == View.GONE) {
                            // The opacity panel is cleared and the current sticker is taken out of
                            // edit mode before the capture, so the image records the sticker as it
                            // looks when not being edited.
                            opacityLayout.setVisibility(View.GONE);
                            opacityLayout.removeAllViews();
                            if (currentSticker != null) {
                                currentSticker.setInEdit(false);
                            }
                            if (currentSticker != null) {
                                currentSticker.setInEdit(false);
                            }


                            // The drawing cache holds the canvas as drawn on screen, the image and
                            // stickers together at the canvas's scaled size, not at mainBitmap's
                            // full resolution.
                            backgroundLayout.setDrawingCacheEnabled(true);
                            backgroundLayout.buildDrawingCache();

                            File f = saveBitmapToFile(backgroundLayout.getDrawingCache());
                            // A failed write ends the click here: no media scan and no next
                            // screen.
                            if (f == null) {
                                break;
                            }


                            // scanFile adds the PNG to the media store. The broadcast below also
                            // asks for a scan: of this one file from Android 4.4 (API 19) on, and
                            // of the whole external storage before that.
                            MediaScannerConnection.scanFile(EditingActivity.this,
                                    new String[]{f.getAbsolutePath()}, new String[]{"image/png"}, null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(f);
                                scanIntent.setData(contentUri);
                                sendBroadcast(scanIntent);
                            } else {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                                        .parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            // SaveImageViewActivity opens either directly in the else branch or
                            // from the listener's onAdClosed set below. That listener is attached
                            // only after this check runs.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();

                            } else {
                                Intent intent = new Intent(this, SaveImageViewActivity.class);
                                startActivity(intent);
                            }

                            // A new listener replaces the earlier one on each save; its onAdClosed
                            // opens SaveImageViewActivity, so the saved-image screen follows once
                            // the ad is dismissed.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }

                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(EditingActivity.this,
                                            SaveImageViewActivity.class);
                                    startActivity(intent);
                                }
                            });

                            // Sets a fade for the activity transition just started.
                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                        }
                    }
                }
                break;

            // Each of the six tool buttons follows this shape. It highlights its own icon, then
            // either opens the slider panel at once or, when another tool's slider is open, closes
            // it, shows originalBitmap and reopens 300 ms later with this tool. The preview
            // renders from sourceBitmap at a fixed starting strength, 0.2 for brightness, whatever
            // the slider shows.
            case R.id.rel_britness:
                ImageView britnessicon = (ImageView) findViewById(R.id.btn_britness);
                britnessicon.setImageResource(R.drawable.ic_brightness1);
                ImageView conracticon = (ImageView) findViewById(R.id.btn_conract);
                conracticon.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon = (ImageView) findViewById(R.id.btn_hue);
                hueicon.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon = (ImageView) findViewById(R.id.btn_grain);
                grainicon.setImageResource(R.drawable.ic_grain);
                adjustNameText.setText(getString(R.string.britness));
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.setVisibility(View.INVISIBLE);
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    mainImageView.setImageBitmap(originalBitmap);
                    // Handler() binds to the calling thread's Looper, here the main thread, so the
                    // delayed block runs on the UI thread once the closing animation has had 300
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustValueLayout.setVisibility(View.VISIBLE);
                            adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                            GPUImageBrightnessFilter gpuimagebritness = new GPUImageBrightnessFilter(0.2f);
                            gpuImage.setFilter(gpuimagebritness);
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                            adjustIconLeft.setImageResource(R.drawable.ic_brightness);
                            adjustIconRight.setImageResource(R.drawable.ic_brightness);
                            adjustNameText.setText(getString(R.string.britness));
                            brightnessSeekBar.setVisibility(View.VISIBLE);
                            contrastSeekBar.setVisibility(View.INVISIBLE);
                            hueSeekBar.setVisibility(View.INVISIBLE);
                            saturationSeekBar.setVisibility(View.INVISIBLE);
                            temperatureSeekBar.setVisibility(View.INVISIBLE);
                            grainSeekBar.setVisibility(View.INVISIBLE);
                            ImageView britnessicon = (ImageView) findViewById(R.id.btn_britness);
                            britnessicon.setImageResource(R.drawable.ic_brightness1);
                            ImageView conracticon = (ImageView) findViewById(R.id.btn_conract);
                            conracticon.setImageResource(R.drawable.ic_contrast);
                            ImageView hueicon = (ImageView) findViewById(R.id.btn_hue);
                            hueicon.setImageResource(R.drawable.ic_color_plate);
                            ImageView saturationicon = (ImageView) findViewById(R.id.btn_saturation);
                            saturationicon.setImageResource(R.drawable.ic_saturation);
                            ImageView temperatureicon = (ImageView) findViewById(R.id.btn_temperature);
                            temperatureicon.setImageResource(R.drawable.ic_temprature);
                            ImageView grainicon = (ImageView) findViewById(R.id.btn_grain);
                            grainicon.setImageResource(R.drawable.ic_grain);
                        }

                    }, 300);
                } else {
                    adjustValueLayout.setVisibility(View.VISIBLE);
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                    colorNameLayout.setVisibility(View.VISIBLE);
                    adjustIconLeft.setImageResource(R.drawable.ic_brightness);
                    adjustIconRight.setImageResource(R.drawable.ic_brightness);
                    adjustNameText.setText(getString(R.string.britness));

                    bottomLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);


                    ImageView britnessicon2 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon2.setImageResource(R.drawable.ic_brightness1);
                    ImageView conracticon2 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon2.setImageResource(R.drawable.ic_contrast);
                    ImageView hueicon2 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon2.setImageResource(R.drawable.ic_color_plate);
                    ImageView saturationicon2 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon2.setImageResource(R.drawable.ic_saturation);
                    ImageView temperatureicon2 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon2.setImageResource(R.drawable.ic_temprature);
                    ImageView grainicon2 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon2.setImageResource(R.drawable.ic_grain);
                    // The same 0.2 starting brightness as in the delayed path, so both ways in
                    // show the same first preview.
                    GPUImageBrightnessFilter gpuimagebritness = new GPUImageBrightnessFilter(0.2f);
                    gpuImage.setFilter(gpuimagebritness);
                    mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                }

                break;

            case R.id.rel_contract:

                ImageView britnessicon3 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon3.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon3 = (ImageView) findViewById(R.id.btn_conract);
                conracticon3.setImageResource(R.drawable.ic_contrast1);
                ImageView hueicon3 = (ImageView) findViewById(R.id.btn_hue);
                hueicon3.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon3 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon3.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon3 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon3.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon3 = (ImageView) findViewById(R.id.btn_grain);
                grainicon3.setImageResource(R.drawable.ic_grain);
                adjustNameText.setText(getString(R.string.contract));
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    adjustValueLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    mainImageView.setImageBitmap(originalBitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));

                            adjustValueLayout.setVisibility(View.VISIBLE);
                            // Contrast opens at 2.0, equal to filterLevel's default; the slider
                            // later uses filterLevel plus progress / 8.
                            GPUImageContrastFilter gpuimagecontract = new GPUImageContrastFilter(2.0f);
                            gpuImage.setFilter(gpuimagecontract);
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));

                            ImageView britnessicon1 = (ImageView) findViewById(R.id.btn_britness);
                            britnessicon1.setImageResource(R.drawable.ic_brightness);
                            ImageView conracticon1 = (ImageView) findViewById(R.id.btn_conract);
                            conracticon1.setImageResource(R.drawable.ic_contrast1);
                            ImageView hueicon1 = (ImageView) findViewById(R.id.btn_hue);
                            hueicon1.setImageResource(R.drawable.ic_color_plate);
                            ImageView saturationicon1 = (ImageView) findViewById(R.id.btn_saturation);
                            saturationicon1.setImageResource(R.drawable.ic_saturation);
                            ImageView temperatureicon1 = (ImageView) findViewById(R.id.btn_temperature);
                            temperatureicon1.setImageResource(R.drawable.ic_temprature);
                            ImageView grainicon1 = (ImageView) findViewById(R.id.btn_grain);
                            grainicon1.setImageResource(R.drawable.ic_grain);
                            adjustIconLeft.setImageResource(R.drawable.ic_contrast);
                            adjustIconRight.setImageResource(R.drawable.ic_contrast);
                            adjustNameText.setText(getString(R.string.contract));
                            brightnessSeekBar.setVisibility(View.INVISIBLE);
                            contrastSeekBar.setVisibility(View.VISIBLE);
                            hueSeekBar.setVisibility(View.INVISIBLE);
                            saturationSeekBar.setVisibility(View.INVISIBLE);
                            temperatureSeekBar.setVisibility(View.INVISIBLE);
                            grainSeekBar.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                } else {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                    adjustValueLayout.setVisibility(View.VISIBLE);
                    ImageView britnessicon1 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon1.setImageResource(R.drawable.ic_brightness);
                    ImageView conracticon1 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon1.setImageResource(R.drawable.ic_contrast1);
                    ImageView hueicon1 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon1.setImageResource(R.drawable.ic_color_plate);
                    ImageView saturationicon1 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon1.setImageResource(R.drawable.ic_saturation);
                    ImageView temperatureicon1 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon1.setImageResource(R.drawable.ic_temprature);
                    ImageView grainicon1 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon1.setImageResource(R.drawable.ic_grain);
                    colorNameLayout.setVisibility(View.VISIBLE);
                    adjustIconLeft.setImageResource(R.drawable.ic_contrast);
                    adjustIconRight.setImageResource(R.drawable.ic_contrast);
                    adjustNameText.setText(getString(R.string.contract));

                    bottomLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.VISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);


                    GPUImageContrastFilter gpuimagecontract = new GPUImageContrastFilter(2.0f);
                    gpuImage.setFilter(gpuimagecontract);
                    mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                }

                break;

            case R.id.rel_hue:
                ImageView britnessicon4 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon4.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon4 = (ImageView) findViewById(R.id.btn_conract);
                conracticon4.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon4 = (ImageView) findViewById(R.id.btn_hue);
                hueicon4.setImageResource(R.drawable.ic_color_plate1);
                ImageView saturationicon4 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon4.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon4 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon4.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon4 = (ImageView) findViewById(R.id.btn_grain);
                grainicon4.setImageResource(R.drawable.ic_grain);
                adjustNameText.setText(getString(R.string.hue));
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    adjustValueLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    mainImageView.setImageBitmap(originalBitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                            adjustValueLayout.setVisibility(View.VISIBLE);
                            ImageView britnessicon11 = (ImageView) findViewById(R.id.btn_britness);
                            britnessicon11.setImageResource(R.drawable.ic_brightness);
                            ImageView conracticon11 = (ImageView) findViewById(R.id.btn_conract);
                            conracticon11.setImageResource(R.drawable.ic_contrast);
                            ImageView hueicon11 = (ImageView) findViewById(R.id.btn_hue);
                            hueicon11.setImageResource(R.drawable.ic_color_plate1);
                            ImageView saturationicon11 = (ImageView) findViewById(R.id.btn_saturation);
                            saturationicon11.setImageResource(R.drawable.ic_saturation);
                            ImageView temperatureicon11 = (ImageView) findViewById(R.id.btn_temperature);
                            temperatureicon11.setImageResource(R.drawable.ic_temprature);
                            ImageView grainicon11 = (ImageView) findViewById(R.id.btn_grain);
                            grainicon11.setImageResource(R.drawable.ic_grain);
                            adjustIconLeft.setImageResource(R.drawable.ic_color_plate);
                            adjustIconRight.setImageResource(R.drawable.ic_color_plate);
                            adjustNameText.setText(getString(R.string.hue));
                            brightnessSeekBar.setVisibility(View.INVISIBLE);
                            contrastSeekBar.setVisibility(View.INVISIBLE);
                            hueSeekBar.setVisibility(View.VISIBLE);
                            saturationSeekBar.setVisibility(View.INVISIBLE);
                            temperatureSeekBar.setVisibility(View.INVISIBLE);
                            grainSeekBar.setVisibility(View.INVISIBLE);
                            // Hue opens at filterLevel * 10, which is 20 at the default level; the
                            // slider later uses filterLevel * progress.
                            GPUImageHueFilter gpuimagehue = new GPUImageHueFilter(filterLevel * 10);
                            gpuImage.setFilter(gpuimagehue);
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                        }
                    }, 300);
                } else {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                    adjustValueLayout.setVisibility(View.VISIBLE);
                    ImageView britnessicon11 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon11.setImageResource(R.drawable.ic_brightness);
                    ImageView conracticon11 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon11.setImageResource(R.drawable.ic_contrast);
                    ImageView hueicon11 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon11.setImageResource(R.drawable.ic_color_plate1);
                    ImageView saturationicon11 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon11.setImageResource(R.drawable.ic_saturation);
                    ImageView temperatureicon11 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon11.setImageResource(R.drawable.ic_temprature);
                    ImageView grainicon11 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon11.setImageResource(R.drawable.ic_grain);
                    colorNameLayout.setVisibility(View.VISIBLE);
                    adjustIconLeft.setImageResource(R.drawable.ic_color_plate);
                    adjustIconRight.setImageResource(R.drawable.ic_color_plate);
                    adjustNameText.setText(getString(R.string.hue));
                    bottomLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.VISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    GPUImageHueFilter gpuimagehue = new GPUImageHueFilter(filterLevel * 10);
                    gpuImage.setFilter(gpuimagehue);
                    mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                }


                break;

            case R.id.rel_saturation:
                ImageView britnessicon5 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon5.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon5 = (ImageView) findViewById(R.id.btn_conract);
                conracticon5.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon5 = (ImageView) findViewById(R.id.btn_hue);
                hueicon5.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon5 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon5.setImageResource(R.drawable.ic_saturation1);
                ImageView temperatureicon5 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon5.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon5 = (ImageView) findViewById(R.id.btn_grain);
                grainicon5.setImageResource(R.drawable.ic_grain);
                adjustNameText.setText(getString(R.string.saturation));
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    adjustValueLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    mainImageView.setImageBitmap(originalBitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                            adjustValueLayout.setVisibility(View.VISIBLE);
                            ImageView britnessicon12 = (ImageView) findViewById(R.id.btn_britness);
                            britnessicon12.setImageResource(R.drawable.ic_brightness);
                            ImageView conracticon12 = (ImageView) findViewById(R.id.btn_conract);
                            conracticon12.setImageResource(R.drawable.ic_contrast);
                            ImageView hueicon12 = (ImageView) findViewById(R.id.btn_hue);
                            hueicon12.setImageResource(R.drawable.ic_color_plate);
                            ImageView saturationicon12 = (ImageView) findViewById(R.id.btn_saturation);
                            saturationicon12.setImageResource(R.drawable.ic_saturation1);
                            ImageView temperatureicon12 = (ImageView) findViewById(R.id.btn_temperature);
                            temperatureicon12.setImageResource(R.drawable.ic_temprature);
                            ImageView grainicon12 = (ImageView) findViewById(R.id.btn_grain);
                            grainicon12.setImageResource(R.drawable.ic_grain);
                            adjustIconLeft.setImageResource(R.drawable.ic_saturation);
                            adjustIconRight.setImageResource(R.drawable.ic_saturation);
                            adjustNameText.setText(getString(R.string.saturation));
                            brightnessSeekBar.setVisibility(View.INVISIBLE);
                            contrastSeekBar.setVisibility(View.INVISIBLE);
                            hueSeekBar.setVisibility(View.INVISIBLE);
                            saturationSeekBar.setVisibility(View.VISIBLE);
                            temperatureSeekBar.setVisibility(View.INVISIBLE);
                            grainSeekBar.setVisibility(View.INVISIBLE);
                            // Saturation opens at 0.3; the slider later maps progress p to p /
                            // 100, so progress 30 would give the same preview.
                            GPUImageSaturationFilter gpuimagesaturation = new GPUImageSaturationFilter(0.3f);
                            gpuImage.setFilter(gpuimagesaturation);
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                        }
                    }, 300);
                } else {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                    adjustValueLayout.setVisibility(View.VISIBLE);
                    ImageView britnessicon12 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon12.setImageResource(R.drawable.ic_brightness);
                    ImageView conracticon12 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon12.setImageResource(R.drawable.ic_contrast);
                    ImageView hueicon12 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon12.setImageResource(R.drawable.ic_color_plate);
                    ImageView saturationicon12 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon12.setImageResource(R.drawable.ic_saturation1);
                    ImageView temperatureicon12 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon12.setImageResource(R.drawable.ic_temprature);
                    ImageView grainicon12 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon12.setImageResource(R.drawable.ic_grain);
                    colorNameLayout.setVisibility(View.VISIBLE);
                    adjustIconLeft.setImageResource(R.drawable.ic_saturation);
                    adjustIconRight.setImageResource(R.drawable.ic_saturation);
                    adjustNameText.setText(getString(R.string.saturation));
                    bottomLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.VISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    GPUImageSaturationFilter gpuimagesaturation = new GPUImageSaturationFilter(0.3f);
                    gpuImage.setFilter(gpuimagesaturation);
                    mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                }

                break;

            case R.id.rel_temperature:
                ImageView britnessicon6 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon6.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon6 = (ImageView) findViewById(R.id.btn_conract);
                conracticon6.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon6 = (ImageView) findViewById(R.id.btn_hue);
                hueicon6.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon6 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon6.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon6 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon6.setImageResource(R.drawable.ic_temprature1);
                ImageView grainicon6 = (ImageView) findViewById(R.id.btn_grain);
                grainicon6.setImageResource(R.drawable.ic_grain);
                adjustNameText.setText(getString(R.string.temperature));
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    adjustValueLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    mainImageView.setImageBitmap(originalBitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                            adjustValueLayout.setVisibility(View.VISIBLE);
                            ImageView britnessicon13 = (ImageView) findViewById(R.id.btn_britness);
                            britnessicon13.setImageResource(R.drawable.ic_brightness);
                            ImageView conracticon13 = (ImageView) findViewById(R.id.btn_conract);
                            conracticon13.setImageResource(R.drawable.ic_contrast);
                            ImageView hueicon13 = (ImageView) findViewById(R.id.btn_hue);
                            hueicon13.setImageResource(R.drawable.ic_color_plate);
                            ImageView saturationicon13 = (ImageView) findViewById(R.id.btn_saturation);
                            saturationicon13.setImageResource(R.drawable.ic_saturation);
                            ImageView temperatureicon13 = (ImageView) findViewById(R.id.btn_temperature);
                            temperatureicon13.setImageResource(R.drawable.ic_temprature1);
                            ImageView grainicon13 = (ImageView) findViewById(R.id.btn_grain);
                            grainicon13.setImageResource(R.drawable.ic_grain);
                            adjustIconLeft.setImageResource(R.drawable.ic_temprature);
                            adjustIconRight.setImageResource(R.drawable.ic_temprature);
                            adjustNameText.setText(getString(R.string.temperature));
                            brightnessSeekBar.setVisibility(View.INVISIBLE);
                            contrastSeekBar.setVisibility(View.INVISIBLE);
                            hueSeekBar.setVisibility(View.INVISIBLE);
                            saturationSeekBar.setVisibility(View.INVISIBLE);
                            temperatureSeekBar.setVisibility(View.VISIBLE);
                            grainSeekBar.setVisibility(View.INVISIBLE);
                            // Red and green at 0.9 and blue at 0.4 cut blue the most, which shifts
                            // the picture towards yellow; the slider later raises red and green
                            // from 0.9 by progress / 160.
                            GPUImageRGBFilter gpuimagewhitebalance = new GPUImageRGBFilter(0.9f, 0.9f, 0.4f);
                            gpuImage.setFilter(gpuimagewhitebalance);
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                        }
                    }, 300);
                } else {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                    adjustValueLayout.setVisibility(View.VISIBLE);
                    ImageView britnessicon13 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon13.setImageResource(R.drawable.ic_brightness);
                    ImageView conracticon13 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon13.setImageResource(R.drawable.ic_contrast);
                    ImageView hueicon13 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon13.setImageResource(R.drawable.ic_color_plate);
                    ImageView saturationicon13 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon13.setImageResource(R.drawable.ic_saturation);
                    ImageView temperatureicon13 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon13.setImageResource(R.drawable.ic_temprature1);
                    ImageView grainicon13 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon13.setImageResource(R.drawable.ic_grain);

                    colorNameLayout.setVisibility(View.VISIBLE);
                    adjustIconLeft.setImageResource(R.drawable.ic_temprature);
                    adjustIconRight.setImageResource(R.drawable.ic_temprature);
                    adjustNameText.setText(getString(R.string.temperature));

                    bottomLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.VISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);

                    GPUImageRGBFilter gpuimagewhitebalance = new GPUImageRGBFilter(0.9f, 0.9f, 0.4f);
                    gpuImage.setFilter(gpuimagewhitebalance);
                    mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                }

                break;

            case R.id.rel_grain:
                ImageView britnessicon7 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon7.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon7 = (ImageView) findViewById(R.id.btn_conract);
                conracticon7.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon7 = (ImageView) findViewById(R.id.btn_hue);
                hueicon7.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon7 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon7.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon7 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon7.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon7 = (ImageView) findViewById(R.id.btn_grain);
                grainicon7.setImageResource(R.drawable.ic_grain1);
                adjustNameText.setText(getString(R.string.grain));
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    adjustValueLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.INVISIBLE);
                    mainImageView.setImageBitmap(originalBitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                            adjustValueLayout.setVisibility(View.VISIBLE);
                            ImageView britnessicon14 = (ImageView) findViewById(R.id.btn_britness);
                            britnessicon14.setImageResource(R.drawable.ic_brightness);
                            ImageView conracticon14 = (ImageView) findViewById(R.id.btn_conract);
                            conracticon14.setImageResource(R.drawable.ic_contrast);
                            ImageView hueicon14 = (ImageView) findViewById(R.id.btn_hue);
                            hueicon14.setImageResource(R.drawable.ic_color_plate);
                            ImageView saturationicon14 = (ImageView) findViewById(R.id.btn_saturation);
                            saturationicon14.setImageResource(R.drawable.ic_saturation);
                            ImageView temperatureicon14 = (ImageView) findViewById(R.id.btn_temperature);
                            temperatureicon14.setImageResource(R.drawable.ic_temprature);
                            ImageView grainicon14 = (ImageView) findViewById(R.id.btn_grain);
                            grainicon14.setImageResource(R.drawable.ic_grain1);
                            adjustIconLeft.setImageResource(R.drawable.ic_grain);
                            adjustIconRight.setImageResource(R.drawable.ic_grain);
                            adjustNameText.setText(getString(R.string.grain));
                            brightnessSeekBar.setVisibility(View.INVISIBLE);
                            contrastSeekBar.setVisibility(View.INVISIBLE);
                            hueSeekBar.setVisibility(View.INVISIBLE);
                            saturationSeekBar.setVisibility(View.INVISIBLE);
                            temperatureSeekBar.setVisibility(View.INVISIBLE);
                            grainSeekBar.setVisibility(View.VISIBLE);
                            // 4.0f is the opening value handed to a; the slider later hands 4.0
                            // plus progress / 100.
                            t grainFilter = new t();
                            grainFilter.a(4.0f);

                            List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                            filters.add(grainFilter);
                            // The group runs grainFilter first, then the n.class filter from
                            // createFilterInstance with sourceBitmap as its second input. If
                            // createFilterInstance returns null, that null goes into the list.
                            filters.add(createFilterInstance(sourceBitmap, n.class));
                            // The group becomes gpuImage's filter and renders once over
                            // sourceBitmap.
                            GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
                            gpuImage.setFilter(group);
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                        }
                    }, 300);
                } else {
                    adjustValueLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up));
                    adjustValueLayout.setVisibility(View.VISIBLE);
                    ImageView britnessicon14 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon14.setImageResource(R.drawable.ic_brightness);
                    ImageView conracticon14 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon14.setImageResource(R.drawable.ic_contrast);
                    ImageView hueicon14 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon14.setImageResource(R.drawable.ic_color_plate);
                    ImageView saturationicon14 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon14.setImageResource(R.drawable.ic_saturation);
                    ImageView temperatureicon14 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon14.setImageResource(R.drawable.ic_temprature);
                    ImageView grainicon14 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon14.setImageResource(R.drawable.ic_grain1);

                    adjustIconLeft.setImageResource(R.drawable.ic_grain);
                    adjustIconRight.setImageResource(R.drawable.ic_grain);
                    colorNameLayout.setVisibility(View.VISIBLE);
                    adjustNameText.setText(getString(R.string.grain));
                    bottomLayout.setVisibility(View.INVISIBLE);
                    brightnessSeekBar.setVisibility(View.INVISIBLE);
                    contrastSeekBar.setVisibility(View.INVISIBLE);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                    saturationSeekBar.setVisibility(View.INVISIBLE);
                    temperatureSeekBar.setVisibility(View.INVISIBLE);
                    grainSeekBar.setVisibility(View.VISIBLE);


                    // The same filter group as in the delayed path, built at once because no other
                    // slider had to close first.
                    t grainFilter = new t();
                    grainFilter.a(4.0f);

                    List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                    filters.add(grainFilter);
                    filters.add(createFilterInstance(sourceBitmap, n.class));
                    GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
                    gpuImage.setFilter(group);
                    mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
                }

                break;

            // Apply commits the preview: the shown bitmap becomes both originalBitmap and
            // sourceBitmap, so the next adjustment stacks on this one. mainBitmap is left as it
            // was, so a preset filter picked afterwards starts from mainBitmap without these
            // adjustments.
            case R.id.filter_apply:
                scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel is marked GONE only when the animation ends; this listener
                        // replaces any earlier one on the shared animation.
                        adjustValueLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adjustValueLayout.startAnimation(scaleDownAnimation);
                originalBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                bottomLayout.setVisibility(View.VISIBLE);
                colorNameLayout.setVisibility(View.GONE);

                ImageView britnessicon15 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon15.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon15 = (ImageView) findViewById(R.id.btn_conract);
                conracticon15.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon15 = (ImageView) findViewById(R.id.btn_hue);
                hueicon15.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon15 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon15.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon15 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon15.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon15 = (ImageView) findViewById(R.id.btn_grain);
                grainicon15.setImageResource(R.drawable.ic_grain);

                break;

            // Cancel drops the preview by showing originalBitmap again; sourceBitmap keeps its
            // value, so the next preview renders from the same base.
            case R.id.filter_cancle:
                scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        adjustValueLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adjustValueLayout.startAnimation(scaleDownAnimation);
                mainImageView.setImageBitmap(originalBitmap);
                ImageView britnessicon16 = (ImageView) findViewById(R.id.btn_britness);
                britnessicon16.setImageResource(R.drawable.ic_brightness);
                ImageView conracticon16 = (ImageView) findViewById(R.id.btn_conract);
                conracticon16.setImageResource(R.drawable.ic_contrast);
                ImageView hueicon16 = (ImageView) findViewById(R.id.btn_hue);
                hueicon16.setImageResource(R.drawable.ic_color_plate);
                ImageView saturationicon16 = (ImageView) findViewById(R.id.btn_saturation);
                saturationicon16.setImageResource(R.drawable.ic_saturation);
                ImageView temperatureicon16 = (ImageView) findViewById(R.id.btn_temperature);
                temperatureicon16.setImageResource(R.drawable.ic_temprature);
                ImageView grainicon16 = (ImageView) findViewById(R.id.btn_grain);
                grainicon16.setImageResource(R.drawable.ic_grain);

                bottomLayout.setVisibility(View.VISIBLE);
                colorNameLayout.setVisibility(View.GONE);

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN is added before the content view is set, so the layout is built for a
        // window without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Read before fitImageToScreen below, which turns its dp allowances into pixels with it.
        density = getResources().getDisplayMetrics().density;

        // The interstitial is requested once, here; save shows it only if isLoaded is true at that
        // moment, and otherwise goes straight to the saved-image screen.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The banner loads right away; its listener hides it on failure and shows it on load.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The banner takes no space when no ad loads; onAdLoaded makes it visible
                // again.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The launch intent carries the picture path under "picture"; without extras, mainBitmap
        // keeps whatever value the static field already holds.
        extras = getIntent().getExtras();
        scaleDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.scal_down);
        if (extras != null) {
            picturePath = extras.getString("picture");
            mainBitmap = BitmapLoader.getInstance().loadScaledBitmap(picturePath);
        }

        // The canvas, root and toolbar are bound before fitImageToScreen, which resizes
        // backgroundLayout.
        backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundlayout2);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);

        mainImageView = (ImageView) findViewById(R.id.mainimgeviw);
        // mainBitmap must be non-null here: fitImageToScreen reads its size, and sourceBitmap is
        // read back from this view's drawable further down.
        mainImageView.setImageBitmap(mainBitmap);
        fitImageToScreen();
        stickerLayout = (RelativeLayout) findViewById(R.id.stickerlayout);
        opacityLayout = (RelativeLayout) findViewById(R.id.opacitylayout);
        stickerBackButton = (ImageView) findViewById(R.id.stickerbak);
        stickerBackButton.setOnClickListener(this);

        try {
            // A failed listing leaves both arrays null, and the sticker button indexes
            // stickerCategories when it opens the picker.
            stickerCategories = getAssets().list("symbol");
            stickerCategoryAssets = getAssets().list("stickerCategory");
        } catch (IOException e) {
            e.printStackTrace();
        }

        stickerCategoryRecyclerView = (RecyclerView) findViewById(R.id.stickercategoryrecycleview);
        // Categories scroll in one horizontal row; stickers fill a three-column grid.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerCategoryRecyclerView.setLayoutManager(horizontalLayoutManager);

        stickerRecyclerView = (RecyclerView) findViewById(R.id.stickerrecycleview);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        stickerRecyclerView.setLayoutManager(manager);

        saveButton = (RelativeLayout) findViewById(R.id.rel_save);
        saveButton.setOnClickListener(this);

        imagePickerButton = (RelativeLayout) findViewById(R.id.rel_btn_img_picker);
        stickerButton = (RelativeLayout) findViewById(R.id.rel_btn_sticker);
        imagePickerButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);

        filterLayout = (RelativeLayout) findViewById(R.id.bottomtoplayout);

        filterButton = (RelativeLayout) findViewById(R.id.rel_btn_filter);
        filterButton.setOnClickListener(this);

        filterRecyclerView = (RecyclerView) findViewById(R.id.filter_recycleview);
        // The custom manager slows smooth scrolling and sends scrollToPosition to the start.
        filterLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        filterRecyclerView.setLayoutManager(filterLayoutManager);

        cropButton = (RelativeLayout) findViewById(R.id.rel_crop);
        cropButton.setOnClickListener(this);
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragmentcontainer);
        colorButton = (RelativeLayout) findViewById(R.id.rel_color);
        colorButton.setOnClickListener(this);

        gpuImage = new GPUImage(getApplicationContext());

        colorAdjustLayout = (RelativeLayout) findViewById(R.id.color_adjust_layout);
        adjustValueLayout = (RelativeLayout) findViewById(R.id.color_adjust_opacity_layout);
        brightnessButton = (RelativeLayout) findViewById(R.id.rel_britness);
        contrastButton = (RelativeLayout) findViewById(R.id.rel_contract);
        hueButton = (RelativeLayout) findViewById(R.id.rel_hue);
        saturationButton = (RelativeLayout) findViewById(R.id.rel_saturation);
        temperatureButton = (RelativeLayout) findViewById(R.id.rel_temperature);
        grainButton = (RelativeLayout) findViewById(R.id.rel_grain);
        applyButton = (ImageView) findViewById(R.id.filter_apply);
        cancelButton = (ImageView) findViewById(R.id.filter_cancle);
        // First base for adjustment previews; originalBitmap stays null until the colour panel
        // opens or apply runs.
        sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
        progressText = (TextView) findViewById(R.id.textview);
        brightnessSeekBar = (SeekBar) findViewById(R.id.britness_seekbar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contract_seekbar);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekbar);
        saturationSeekBar = (SeekBar) findViewById(R.id.setuaration_seekbar);
        temperatureSeekBar = (SeekBar) findViewById(R.id.temperature_seekbar);
        grainSeekBar = (SeekBar) findViewById(R.id.grain_seekbar);
        colorNameLayout = (RelativeLayout) findViewById(R.id.color_name_layout);
        adjustIconLeft = (ImageView) findViewById(R.id.icon1);
        adjustIconRight = (ImageView) findViewById(R.id.icon2);
        adjustNameText = (TextView) findViewById(R.id.textname);
        // Custom track drawable on Android 6.0 (API 23) and up only, as for the opacity slider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            brightnessSeekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
            contrastSeekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
            hueSeekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
            saturationSeekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
            temperatureSeekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
            grainSeekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
        }

        // All six sliders share one pattern: onProgressChanged shows the number and stores it in
        // seekProgress, and only releasing the thumb renders a new preview, so dragging does no
        // GPU work until the finger lifts.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.INVISIBLE);

                // Float division: progress 100 gives brightness 0.5, and progress 0 gives 0.0.
                GPUImageBrightnessFilter gpuimagebritness = new GPUImageBrightnessFilter((float) seekProgress / 200);
                gpuImage.setFilter(gpuimagebritness);
                mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                if (progressText.getVisibility() == View.INVISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText("" + progress);
                seekProgress = progress;
            }
        });
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.INVISIBLE);

                // seekProgress / 8 is integer division before the float addition: progress 20
                // gives 2 and contrast 4.0, progress 7 gives 0 and contrast 2.0, so the level
                // moves in steps of eight.
                GPUImageContrastFilter gpuimagecontract = new GPUImageContrastFilter(filterLevel + seekProgress / 8);
                gpuImage.setFilter(gpuimagecontract);
                mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                if (progressText.getVisibility() == View.INVISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText("" + progress);
                seekProgress = progress;
            }
        });
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.INVISIBLE);

                // With the default level, progress 45 gives 90 and progress 0 gives 0.
                GPUImageHueFilter gpuimagehue = new GPUImageHueFilter(filterLevel * seekProgress);
                gpuImage.setFilter(gpuimagehue);
                mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                if (progressText.getVisibility() == View.INVISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText("" + progress);
                seekProgress = progress;
            }
        });
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.INVISIBLE);

                // Progress 150 gives 1.5, 100 gives 1.0 and 0 gives 0.0.
                GPUImageSaturationFilter gpuimagesaturation = new GPUImageSaturationFilter((float) seekProgress / 100);
                gpuImage.setFilter(gpuimagesaturation);
                mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                if (progressText.getVisibility() == View.INVISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText("" + progress);
                seekProgress = progress;
            }
        });
        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.INVISIBLE);

                // Red and green rise together by progress / 160 from 0.9 while blue stays at 0.4:
                // progress 16 gives 1.0, 1.0, 0.4.
                GPUImageRGBFilter gpuimagewhitebalance = new GPUImageRGBFilter(0.9f + (float) seekProgress / 160, 0.9f + (float) seekProgress / 160, 0.4f);
                gpuImage.setFilter(gpuimagewhitebalance);
                mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                if (progressText.getVisibility() == View.INVISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText("" + progress);
                seekProgress = progress;
            }
        });
        grainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.INVISIBLE);

                t grainFilter = new t();
                // Progress 50 hands 4.5 to a; progress 0 hands the opening 4.0.
                grainFilter.a(4.0f + (float) seekProgress / 100);

                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(grainFilter);
                // As when the tool opens, the second input is sourceBitmap itself, so each
                // release replaces the preview instead of adding grain to the last one.
                filters.add(createFilterInstance(sourceBitmap, n.class));
                GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
                gpuImage.setFilter(group);
                mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                if (progressText.getVisibility() == View.INVISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText("" + progress);
                seekProgress = progress;
            }
        });

        // The six tool buttons and apply and cancel all route through onClick.
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        hueButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        grainButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        Animation.AnimationListener aniLis = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        };

        // Touching the canvas closes any open panel and deselects the current sticker
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            // Fires for touches that reach the root layout; returning false leaves the event
            // unconsumed. Each open panel closes in turn, and an open slider also reverts the
            // picture to originalBitmap.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Ends the current sticker's edit mode; currentSticker itself stays set, so the
                // next selection clears it again.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                    currentSticker.setInEdit(false);

                }

                // The opacity panel is hidden only when the shared animation ends.
                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            opacityLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    opacityLayout.startAnimation(scaleDownAnimation);
                }

                // The tool row closes only when no slider is showing; with a slider open, the
                // branch below closes the slider, and the row stays.
                if (adjustValueLayout.getVisibility() == View.GONE && colorAdjustLayout.getVisibility() == View.VISIBLE) {
                    scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            colorAdjustLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    colorAdjustLayout.startAnimation(scaleDownAnimation);
                    ImageView colorsettingicon = (ImageView) findViewById(R.id.btn_color);
                    colorsettingicon.setImageResource(R.drawable.ic_image_setting);

                }

                // A slider closes with the toolbar back and the tool-name row hidden.
                if (adjustValueLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    colorNameLayout.setVisibility(View.INVISIBLE);
                    scaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            adjustValueLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    adjustValueLayout.startAnimation(scaleDownAnimation);

                    // Dropping the slider also drops its preview, and every tool icon returns to
                    // its plain drawable.
                    mainImageView.setImageBitmap(originalBitmap);
                    ImageView britnessicon3 = (ImageView) findViewById(R.id.btn_britness);
                    britnessicon3.setImageResource(R.drawable.ic_brightness);
                    ImageView conracticon3 = (ImageView) findViewById(R.id.btn_conract);
                    conracticon3.setImageResource(R.drawable.ic_contrast);
                    ImageView hueicon3 = (ImageView) findViewById(R.id.btn_hue);
                    hueicon3.setImageResource(R.drawable.ic_color_plate);
                    ImageView saturationicon3 = (ImageView) findViewById(R.id.btn_saturation);
                    saturationicon3.setImageResource(R.drawable.ic_saturation);
                    ImageView temperatureicon3 = (ImageView) findViewById(R.id.btn_temperature);
                    temperatureicon3.setImageResource(R.drawable.ic_temprature);
                    ImageView grainicon3 = (ImageView) findViewById(R.id.btn_grain);
                    grainicon3.setImageResource(R.drawable.ic_grain);
                }


                // The filter list closes with a freshly loaded scal_down animation rather than the
                // shared one, so the listener set on the shared animation above stays in place.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down));
                    filterLayout.setVisibility(View.GONE);
                    ImageView filtericon = (ImageView) findViewById(R.id.btn_filter);
                    filtericon.setImageResource(R.drawable.ic_filter);
                }

                return false;
            }
        });


    }

    /**
     * Ordinal order equals filter-list position minus one, matching filterNames from "Contrast"
     * on; a new constant needs a name, a thumbnail and an applyFilterAt case at the same place.
     */
    enum FilterType {
        CONTRAST, GAMMA, GAUSSIAN_BLUR, GRAYSCALE, EXPOSURE, HUE, CROSSHATCH, COLORSPACE, MATRIX, VIGNETTE, DILATION, SEPIA, RED, GREEN, BLUE,

    }

    /**
     * One item per filter name; a tap applies that filter to mainBitmap and records it in
     * ImageCounter.selectedFilter.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.EffectViewHolder> {

        @Override
        public int getItemCount() {
            return filterNames.length;
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup i, int viewType) {
            return createEffectHolder(i, viewType);
        }

        @Override
        public void onBindViewHolder(EffectViewHolder effectViewHolder, int position) {
            bindEffect(effectViewHolder, position);
        }

        public EffectViewHolder createEffectHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_effect_img, null);
            EffectViewHolder evh = new EffectViewHolder(v);

            return evh;
        }

        public void bindEffect(EffectViewHolder holder, final int position) {


            // Holders are recycled, so the border is cleared first; otherwise a holder reused for
            // another position would keep the selected border.
            holder.effectImage.setBackgroundResource(0);

            if (position == ImageCounter.selectedFilter) {

                holder.effectImage.setBackgroundResource(R.drawable.images_border);

            }


            holder.effectImage.setImageResource(filterThumbnails[position]);
            holder.effectName.setText(filterNames[position]);

            holder.effectImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Example with items 3 to 7 visible: tapping 3 or 4 scrolls to 2 or 3, tapping
                    // 6 or 7 scrolls to 7 or 8, and tapping 5 doesn't scroll. Position 0 has
                    // nothing before it to reveal.
                    int firstVisible = filterLayoutManager.findFirstVisibleItemPosition();
                    int lastVisible = filterLayoutManager.findLastVisibleItemPosition();

                    // scroll so that the neighbouring filter at the edge becomes visible
                    if (position == firstVisible || position == firstVisible + 1) {
                        if (position != 0) {
                            filterRecyclerView.smoothScrollToPosition(position - 1);
                        }

                    } else if (position == lastVisible || position == lastVisible - 1) {
                        filterRecyclerView.smoothScrollToPosition(position + 1);
                    }

                    // The selection is stored before rendering, so bindEffect places the border
                    // there during the rebind below.
                    ImageCounter.selectedFilter = position;

                    applyFilterAt(position);

                    // The view is cleared first; if mainBitmap is null, it stays empty.
                    mainImageView.setImageBitmap(null);

                    if (position == 0) {
                        if (mainBitmap != null) {
                            mainImageView.setImageBitmap(mainBitmap);
                        }
                    } else {
                        if (mainBitmap != null) {
                            // Renders the whole of mainBitmap through the filter applyFilterAt
                            // just set, so a preset replaces any earlier preset rather than
                            // stacking on it.
                            mainImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(mainBitmap));

                        }
                    }

                    // Rebinds every item so the border moves to the new selection.
                    notifyDataSetChanged();

                }
            });
        }

        /**
         * Holds the thumbnail and label views, found once when the holder is created.
         */
        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView effectImage;
            TextView effectName;

            EffectViewHolder(View view) {
                super(view);
                effectImage = (ImageView) view.findViewById(R.id.recycleImage);
                effectName = (TextView) view.findViewById(R.id.txt_effect);

            }
        }
    }

    /**
     * Category bar of the sticker picker; a tap loads that category's stickers into the grid and
     * marks it as selected.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {
        String[] categoryNames;

        /**
         * categories is stored as given; the sticker button passes stickerCategories itself.
         */
        public StickerCategoryAdapter(String[] categories) {
            this.categoryNames = categories;
        }

        @Override
        public int getItemCount() {
            return categoryNames.length;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup i, int viewType) {
            return createCategoryHolder(i, viewType);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
            bindCategory(categoryViewHolder, position);
        }

        public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_category, parent, false);
            CategoryViewHolder cvh = new CategoryViewHolder(v);

            return cvh;
        }

        public void bindCategory(CategoryViewHolder holder, final int position) {

            // Only positions 0 to 6 have icons, so a higher position keeps whatever image the
            // layout or a recycled holder had. The drawable ending in 1 marks selectedCategory.
            switch (position) {

                case 0:
                    holder.categoryImage.setImageResource(R.drawable.ic_blood);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_blood1);
                    }
                    break;
                case 1:
                    holder.categoryImage.setImageResource(R.drawable.ic_ear);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_ear1);
                    }
                    break;
                case 2:
                    holder.categoryImage.setImageResource(R.drawable.ic_eye);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_eye1);
                    }
                    break;
                case 3:
                    holder.categoryImage.setImageResource(R.drawable.ic_cat);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_cat1);
                    }
                    break;
                case 4:
                    holder.categoryImage.setImageResource(R.drawable.ic_hand);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_hand1);
                    }
                    break;
                case 5:
                    holder.categoryImage.setImageResource(R.drawable.ic_lady);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_lady1);
                    }
                    break;
                case 6:
                    holder.categoryImage.setImageResource(R.drawable.ic_teeth);
                    if (position == selectedCategory) {
                        holder.categoryImage.setImageResource(R.drawable.ic_teeth1);
                    }
                    break;

            }

            holder.categoryImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // The folder is symbol/ plus the category name, the same path the sticker
                        // button lists.
                        String[] symbols = getAssets().list("symbol/" + categoryNames[position]);
                        StickerAdapter adapter = new StickerAdapter(EditingActivity.this, categoryNames[position], symbols);
                        stickerRecyclerView.setAdapter(adapter);
                    } catch (Exception e) {
                        // keep the previous sticker list when the category can't be read
                    }
                    // selectedCategory is set after the try, whether or not the listing worked.
                    selectedCategory = position;

                    // Rebinds every category so the highlight moves to the tapped one.
                    notifyDataSetChanged();

                }
            });
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView categoryImage;

            public CategoryViewHolder(View view) {
                super(view);
                categoryImage = (ImageView) view.findViewById(R.id.categoryimg);

            }
        }
    }

    /**
     * Linear layout manager for the filter list, with its own smooth-scroll speed and a
     * scrollToPosition that lands at the start.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {

        private Context context;

        public MyCustomLayoutManager(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

            // A new scroller is built for each call and aimed at position.
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(context) {

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // The direction comes from the manager, so the scroller knows which
                            // way the target lies.
                            return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        // slower scrolling than the default
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // 350 / densityDpi milliseconds per pixel: at 480 dpi about 0.73 ms,
                            // so a 300 px scroll takes about 219 ms.
                            return 350F / displayMetrics.densityDpi;
                        }
                    };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);

        }

        // always goes back to the first item
        @Override
        public void scrollToPosition( int i){
           // Any index passed in is ignored. smoothScrollToPosition, which bindEffect uses, takes
           // the other path and still reaches its target.
           super.scrollToPosition(0);
        }
    }
}
