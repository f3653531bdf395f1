package com.velvitra.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its Context for code that runs outside an Activity (NetworkUtils,
 * UrlFormatUtils, BroadcastTest) and initialises Universal-Image-Loader, which every image view
 * uses through ImageLoader.getInstance().
 */
public class ForeverApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so this static reference holds no
        // Activity.
        context = getApplicationContext();
        // This runs before any Activity is created, so ImageLoader is set up before the first
        // image view asks for it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * This is null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
