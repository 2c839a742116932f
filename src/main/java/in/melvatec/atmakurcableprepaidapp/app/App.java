/*
 * Application subclass holding process-wide state: onCreate captures a static application Context
 * and instance, and activities install and read one shared AppSettings object through it.
 */
package in.melvatec.atmakurcableprepaidapp.app;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static final boolean ACTIVE_TRACKER = true;
    private static Context context;
    private AppSettings mAppSettings = null;

    private static App instance = null;
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;

    }

    public void setAppSettings(AppSettings mAppSettings) {
        this.mAppSettings = mAppSettings;
    }

    public AppSettings getAppSettings() {
        return this.mAppSettings;
    }

    /**
     * Returns the instance recorded by onCreate; if called before that, it builds a bare App
     * object instead, whose settings are null.
     */
    public static App getInstance() {
        if (instance == null) synchronized (App.class) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
