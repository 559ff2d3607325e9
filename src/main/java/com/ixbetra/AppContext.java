/*
 * Holds the running Application in a static field from onCreate on, so code without its own
 * Context can reach it through getInstance.
 */
package com.ixbetra;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class AppContext extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context instance;
    public static Context getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
