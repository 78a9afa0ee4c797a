/*
 * Decodes an image file into a bitmap no larger than 1024 wide or 1080 high, keeping its aspect
 * ratio. loadScaledBitmap first reads only the bounds and picks a target size. It then decodes
 * with a sample size from calculateInSampleSize, stretches the result onto a canvas of exactly the
 * target size, rotates it by the EXIF orientation and round-trips it through JPEG. getInstance
 * hands out one shared instance.
 */
package myapp.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapLoader {
    private static BitmapLoader instance = null;

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the decoded
     * pixel count is at most twice the requested area. For a 4000x3000 image and a 1024x768 target
     * both ratios round to 4, and 12,000,000/16 = 750,000 is already under the 1,572,864 cap, so 4
     * is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height/ reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = (reqWidth * reqHeight * 2);

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    public static BitmapLoader getInstance(){
        if(instance == null){
            instance = new BitmapLoader();
        }

        return  instance;
    }

    public Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float)actualWidth / actualHeight;
        float maxRatio = 1024.0f / 1080.0f;

        int reqWidth;
        int reqHeight;
        // Only images outside the 1024x1080 box shrink: the limiting side is set to its cap and
        // the other side is scaled by the same factor. A 3000x4000 portrait (ratio 0.75 < 0.948)
        // gives 810x1080, and a 4000x3000 landscape gives 1024x768.
        if (actualHeight > 1080.0f || actualWidth > 1024.0f) {
            if (imgRatio < maxRatio) {
                imgRatio = 1080.0f / actualHeight;
                reqHeight = (int)1080.0f;
                reqWidth = (int)(actualWidth * imgRatio);
            } else if (imgRatio > maxRatio) {
                imgRatio = 1024.0f / actualWidth;
                reqHeight = (int)(actualHeight * imgRatio);
                reqWidth = (int)1024.0f;
            } else {
                reqHeight = (int)1080.0f;
                reqWidth = (int)1024.0f;
            }
        } else {
            reqHeight = actualHeight;
            reqWidth = actualWidth;
        }

        //uzywam inSamleSized do zmniejszenia po dekodowaniu/skalowaniu zeby nie sskopac pamieci
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This decode reads the pixels, and afterwards options.outWidth/outHeight hold the sampled
        // size, which the ratios below depend on.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try{
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch(OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        Bitmap scaledBitmap = null;

        try{
            scaledBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError exception){
            exception.printStackTrace();
        }

        // These ratios stretch the sampled bitmap to exactly reqWidth x reqHeight, scaling around
        // the canvas centre. For example, 1000x750 sampled to a 1024x768 target gives 1.024 on
        // both axes.
        float ratioX = reqWidth / (float)options.outWidth;
        float ratioY = reqHeight / (float)options.outHeight;
        float middleX = reqWidth / 2.0f;
        float middleY = reqHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth()/2, middleY - bitmap.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try{
            ExifInterface exif = new ExifInterface(path);
            // EXIF values 6, 3 and 8 mean rotate by 90, 180 and 270 degrees. Any other value,
            // including the 0 default when the tag is absent, leaves the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            Matrix mat = new Matrix();
            if (orientation == 6) {
                mat.postRotate(90);
            } else if (orientation == 3) {
                mat.postRotate(180);
            } else if (orientation == 8) {
                mat.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), mat, true);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        //zapisuje obraz jako JPEG do ByteArrayStream, a nastepnie dekoduje z niego bitmape
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        byte[] b = baos.toByteArray();

        scaledBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        return scaledBitmap;
    }
}
