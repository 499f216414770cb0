/*
 * Starts one activity under Robolectric, lets its looper run for a while, then saves a PNG of the
 * window to target and prints every visible text. System properties choose the activity and its
 * string extras, and runMillis sets how long it runs, 4000 ms by default. In paused looper mode
 * posted work waits in the queue until the loop idles it.
 */
package com.norvarel.game.words;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way Android does; not a test (Surefire does not pick up
 * this name by itself). Run it by name, see README.md:
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=MainActivity] [-Dextras=k=v,k2=v2]}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    /**
     * Prints the server's address so the run log shows where the app's requests went.
     */
    @BeforeClass
    public static void startServer() {
        System.out.println("stand-in server: " + AppServer.start().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Intent intent = launchIntent(System.getProperty("activity", ""));
        String extras = System.getProperty("extras", "");
        // Extras are comma-separated key=value pairs split at the first '='; a pair with no '=' or
        // starting with one is skipped. Example: a=1,b=x=y gives a to 1 and b to x=y.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Resolves the manifest class; a name that is not an Activity fails here with
        // ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        long end = System.currentTimeMillis() + Long.getLong("runMillis", 4000L);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each round moves looper time forward 100 ms and sleeps 50 ms of real time, so scheduled
        // tasks run and background threads get time to post; simulated time moves faster than the
        // wall clock.
        while (System.currentTimeMillis() < end) {
            looper.idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Reports an activity that finished and handed over to another, since the saved screen is
        // then of the finishing one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            System.out.println(cls.getSimpleName() + " finished and started " + next.getComponent().getClassName());
        }
        View root = activity.getWindow().getDecorView();
        File png = new File("target/" + cls.getSimpleName() + ".png");
        // A window not yet laid out has width or height 0, which createBitmap rejects, hence the
        // minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + cls.getSimpleName() + " saved to " + png.getAbsolutePath());
        System.out.println("texts on screen:");
        printTexts(root);
    }

    /**
     * An empty name takes the first launcher activity; otherwise it matches a manifest activity by
     * full class name or by the part after its last dot, so MainActivity matches
     * com.norvarel.game.words.main.MainActivity; no match throws IllegalArgumentException.
     */
    private static Intent launchIntent(String name) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
            return main.setClassName(pkg, found.get(0).activityInfo.name);
        }
        for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return new Intent().setClassName(pkg, info.name);
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /**
     * Walks the view tree depth-first, skips every subtree whose root is not VISIBLE, and prints
     * only non-empty TextView texts, TextView subclasses such as buttons included.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
