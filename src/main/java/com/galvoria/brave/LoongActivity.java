package com.galvoria.brave;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.graphics.BitmapImage;
import app.prefs.SettingsStore;
import app.sound.SoundManager;

import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.ResourcePack;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.UpdateManager;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.activity.BugFeedBackActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The game's Activity. It fits the 480x800 logical screen onto the device, creates the game view
 * (AppHolder) and starts its thread. The J2ME-era callers reach it through the static fields.
 */
public class LoongActivity extends Activity {
    public static LoongActivity instance;
    public static Activity activity;
    public static Activity context;
    /** The MIDlet properties that scripts read through ValueStore ("MIDlet-Version" and so on). */
    public static AppProperties resources;
    public static boolean running;
    public static boolean paused;
    public static boolean introShown;
    public static boolean debugBuild;
    public static boolean showFps;
    public static boolean autoRecycle;
    public static boolean etdEnabled;
    public static VersionChecker versionChecker = new VersionChecker();
    public static UpdateManager updateManager;
    private static final int MENU_BUG_REPORT = 1;
    public Handler handler;
    private SettingsStore storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        activity = this;
        context = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        fitScreen(metrics.widthPixels, metrics.heightPixels);
        GameData.deviceModel = Build.MODEL;
        GameData.androidVersion = Build.VERSION.RELEASE;
        GameData.screenResolution = metrics.widthPixels + "*" + metrics.heightPixels;
        GameData.loadAppInfo();

        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        this.handler = new ActivityHandler(this);
        resources = new AppProperties();
        updateManager = new UpdateManager(this);
        this.storage = new SettingsStore(this, "storage");

        try {
            AppHolder.serverCache = new ResourcePack();
        } catch (IOException e) {
            e.printStackTrace();
        }
        UiPainter.loadUiResources();

        AppHolder holder = new AppHolder(this);
        setContentView(holder);
        running = true;
        new Thread(holder).start();
    }

    /**
     * Scales the 480x800 logical screen uniformly onto a width x height display and centres it,
     * leaving bars on the sides or at the top and bottom.
     */
    private static void fitScreen(int width, int height) {
        ScreenTransform transform = ScreenTransform.getInstance();
        float scale = Math.min(width / 480.0F, height / 800.0F);
        transform.screenSize = new Point(width, height);
        transform.anchor = new Point(480, 800);
        transform.pixelScale = new PointF(scale, scale);
        transform.bounds = new Rect(0, 0, (int) (480 * scale), (int) (800 * scale));
        transform.offsetX = (width - transform.bounds.right) / 2;
        transform.offsetY = (height - transform.bounds.bottom) / 2;
        // The engine draws inside the logical canvas, so its game and screen points are the same.
        transform.offset = new Rect2(0, 0, 0, 0);
        transform.scale = new PointF(1.0F, 1.0F);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /** The Menu key's one entry: the bug report screen, whose replies PacketDispatcher hands on. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_BUG_REPORT, Menu.NONE, "Report a bug");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_BUG_REPORT) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, BugFeedBackActivity.class));
        return true;
    }

    /**
     * The quit buttons finish the Activity; its end asks the game loop to quit, which then runs
     * exitGame (the connection closes and the music stops).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUtil.quitRequested = true;
    }

    /**
     * Runs when the game loop ends: closes the connection, stops the music and closes the
     * Activity.
     */
    public static void exitGame() {
        running = false;
        GameUtil.disconnect();
        if (SoundManager.instance != null) {
            SoundManager.instance.pauseCurrentMusic();
        }
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * Opens a J2ME resource path ("/name") from the assets, where the resources of each locale
     * stand under GenericMidp2/locale (the folder ResourcePack indexes). Throws when there is no
     * such asset.
     */
    public InputStream openAsset(String path) throws IOException {
        String locale = Locale.getDefault().toString();
        if (!locale.equals("en_US") && !locale.equals("zh_TW")) {
            locale = "zh_CN";
        }
        return getAssets().open("GenericMidp2/" + locale + (path.startsWith("/") ? path : "/" + path));
    }

    /** Shows the game's name while the first frame loads. */
    public void showSplash() {
        postMessage(getString(bgn.gogohero1004.dl.R.string.app_name));
    }

    public void clearImageCache() {
        BitmapImage.cache.clear();
    }

    /** Shows a short message over the game, from any thread. */
    public void postMessage(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoongActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The key/value store that keeps the fate-lock flags. */
    public SettingsStore getPreferences() {
        return this.storage;
    }

    public SettingsStore getStorage() {
        return this.storage;
    }

    /** The MIDlet properties: Name is the application's label and Version its version name. */
    public static final class AppProperties {
        public String getResourceString(String key) {
            if (key.startsWith("-")) {
                key = key.substring(1);
            }
            try {
                if (key.equals("Version")) {
                    return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
                }
                ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
                if (key.equals("Name")) {
                    return info.loadLabel(instance.getPackageManager()).toString();
                }
                return info.metaData == null ? null : info.metaData.getString(key);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Set when a newer client is known, by script native 816 with the download address (in
     * updateManager.url); the game loop then offers the update.
     */
    public static final class VersionChecker {
        public boolean hasNewVersion;
    }
}
