/*
 * Covers the application's start-up, SplashActivity's move on to ImagePickerActivity and the
 * Progress_Splash dot row. The dot tests draw the view into a bitmap at each 300 ms step and
 * record which dot is black.
 */
package myapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.jassica.werewolf.R;
import myapp.Utils.Progress_Splash;

import static myapp.TestImages.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void appStartConfiguresTheImageLoader() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void splashOpensThePickerOnceItsWaitIsOver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the splash still moves on after its wait.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        run(100);
        // Nothing is started at once. After 1.3 s of real sleep and run(100), the picker is
        // started and the splash finishes.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        Thread.sleep(1300);
        run(100);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The lit dot of each 300 ms step, read off the drawn row. */
    private static List<Integer> litDots(Progress_Splash dots, int count, int steps) {
        List<Integer> lit = new ArrayList<>();
        for (int step = 0; step < steps; step++) {
            Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
            dots.draw(new Canvas(bitmap));
            // Dots of radius 10, 4 apart, centred on the row: see Progress_Splash.onDraw.
            float x = (dots.getWidth() - count * 20 - (count - 1) * 4) / 2f;
            for (int i = 0; i < count; i++) {
                // Only an exact BLACK pixel counts as lit, so any other colour reads as unlit.
                if (bitmap.getPixel((int) (x + i * 24), dots.getHeight() / 2) == Color.BLACK) {
                    lit.add(i);
                }
            }
            run(300);
        }
        return lit;
    }

    @Test
    public void splashDotsWalkForthAndBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup screen = (ViewGroup) splash.findViewById(R.id.mainTxt).getParent();
        Progress_Splash dots = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Progress_Splash) {
                dots = (Progress_Splash) screen.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, dots.getVisibility());
        // The lit dot goes from 0 to 4 and back, one dot per 300 ms step.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 3, 2), litDots(dots, 5, 7));
        // The last run(300) of the first read already moved the light to 1. Once removed from the
        // window, the row stays at 1.
        screen.removeView(dots);
        assertEquals("taken off the screen, it stops", Arrays.asList(1, 1, 1), litDots(dots, 5, 3));
    }

    @Test
    public void oneDotStaysLit() {
        Progress_Splash dot = new Progress_Splash(RuntimeEnvironment.getApplication());
        dot.setDotsCount(1);
        // The width is exactly 200, and the height is left to the view.
        dot.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        dot.layout(0, 0, dot.getMeasuredWidth(), dot.getMeasuredHeight());
        run(0);
        // With a single dot the walk has nowhere to go, so dot 0 is lit at every step.
        assertEquals(Arrays.asList(0, 0, 0), litDots(dot, 1, 3));
    }
}
