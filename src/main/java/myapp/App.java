package myapp;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.b.a.a.a.a.b;
import com.b.a.a.a.b.c;
import com.b.a.b.c_2;
import com.b.a.b.d_2;

public class App extends Application {

    public void initImageLoader(Context context) {
        d_2.a config = new d_2.a(context);
        config.b(3);
        config.a(new com.b.a.b.d.a(getApplicationContext(), 5000, 20000));
        config.a(3);
        config.a(new b(getCacheDir()));
        config.a();
        config.a(new c());
        // 100 * 1024 * 1024 = 104,857,600 bytes, which is 100 MiB.
        config.c(100 * 1024 * 1024);
        c_2.a().a(config.b());
    }

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so the loader is configured before the
        // first screen uses it.
        initImageLoader(getApplicationContext());
    }
}
