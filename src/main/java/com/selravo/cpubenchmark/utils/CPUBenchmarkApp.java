/*
 * Loads a font asset once, when the application is created, into a public static field; the field
 * is null before onCreate.
 */
package com.selravo.cpubenchmark.utils;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Application singleton for the CPU Benchmark
 *
 */
public class CPUBenchmarkApp extends Application {

    public static Typeface CUSTOM_TYPEFACE;

    @Override
    public void onCreate() {
        super.onCreate();
        CPUBenchmarkApp.CUSTOM_TYPEFACE = Typeface.createFromAsset(getAssets(),"fonts/Exo2-Regular.otf");
    }
}
