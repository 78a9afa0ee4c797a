package myapp.Utils;

import android.content.res.Resources;

/**
 * State shared between the editor's screens: the number in the name of the file saved last and
 * the filter strip's chosen item.
 */
public class ImageCounter {
    public static long lastImageId;
    public static int selectedFilter = 0;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
