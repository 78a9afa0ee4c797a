/*
 * Sets up the shared Universal Image Loader singleton once, when the application process starts:
 * onCreate() hands the application context to initImageLoader(), which builds a configuration and
 * passes it to ImageLoader.getInstance().init() before any activity runs.
 */
package myapp;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class App extends Application {

    public void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        // Each download gets a 5000 ms connect timeout and a 20000 ms read timeout.
        config.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 20000));
        config.threadPoolSize(3);
        config.diskCache(new UnlimitedDiskCache(getCacheDir()));
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024);
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
    }
}
