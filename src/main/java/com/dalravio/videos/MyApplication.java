/*
 * Sets up process-wide services at start: MultiDex first, a connectivity broadcast receiver
 * registered once from a background task, and a Picasso singleton with one loader thread and a
 * large memory cache. It also keeps a static flag that activities set through activityResumed and
 * activityPaused and read through isActivityVisible.
 */
package com.dalravio.videos;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;

import com.dalravio.videos.parsing.CheckConnectivity;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

public final class MyApplication extends Application {
    private boolean isStarted = false;
    private CheckConnectivity checkInternet;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkInternet = new CheckConnectivity();
        new CheckInternetAsyncTask().execute();
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.executor(Executors.newSingleThreadExecutor());
        // Picasso's LruCache size is in bytes, about 100 MB here; setSingletonInstance must come
        // before any other Picasso use.
        builder.memoryCache(new LruCache(100000000));
        Picasso.setSingletonInstance(builder.build());

    }

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    class CheckInternetAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            if (!isStarted) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(checkInternet, filter);
                isStarted = true;
            }
            return null;
        }
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(checkInternet);
        super.onTerminate();
    }

}
