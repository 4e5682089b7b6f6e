/*
 * Application subclass that records its own instance when the process starts, prepares version
 * data and starts the mobile ads library. It exposes a static application context and a shared
 * Random to the rest of the app.
 */
package com.dramevio.pascalprogramming;

import android.app.Application;
import android.content.Context;

import com.dramevio.pascalprogramming.business.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

public class MainApplication extends Application {
    private static MainApplication INSTANCE;
    public static Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything calls getContext, which would otherwise dereference a null
        // instance.
        INSTANCE = this;
        Utils.initVersionCodes();
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public static Context getContext() {
        return INSTANCE.getApplicationContext();
    }
}
