package myapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part under Robolectric, not a test (the normal run skips it). Robolectric
 * has created the Application from the manifest; this starts the MAIN/LAUNCHER activity as the
 * launcher does, lets the app's own timers run, follows each activity it starts, and writes a PNG
 * of each screen it shows into target/screens/. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int QUIET_STEPS = 70;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        System.out.println("Application: " + context.getClass().getName());

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int screen = 0;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Showing " + activity.getClass().getName());
            save(activity, new File(screens, ++screen + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = null;
            // The app's own timers run on the main looper and on its own threads: run both, 100 ms
            // at a time, until the screen starts another activity or stays quiet.
            for (int step = 0; step < QUIET_STEPS && intent == null; step++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    // Not one of the app's screens (the system's permission request, say).
                    System.out.println("Asked the system for " + intent.getAction());
                    intent = null;
                }
                if (step == 10) {
                    save(activity, new File(screens, ++screen + "-" + activity.getClass().getSimpleName() + ".png"));
                }
            }
            if (intent == null) {
                save(activity, new File(screens, ++screen + "-" + activity.getClass().getSimpleName() + ".png"));
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file);
    }
}
