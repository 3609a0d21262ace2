/*
 * Drives the app inside one Robolectric test from the splash screen through each activity the
 * current one starts, until none starts another, and then reports that last screen. start builds
 * each new activity with the intent that launched it. nextStarted pops that intent and runs the
 * main looper between polls. printTexts walks the decor view tree, and the same tree is then
 * measured, laid out and drawn into a 480×800 bitmap that is saved as a PNG.
 */
package com.drameren.chivalryapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.SplashActivity;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend replacement, launches SplashActivity under Robolectric (the Android host here),
 * follows the screens it starts, prints the visible texts of the screen reached and writes target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // A do-nothing executor drops every task the Facebook SDK hands to it, so the SDK's
        // background work does not run during the test.
        FacebookSdk.setExecutor(command -> { });
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // The loop ends when nextStarted gives null, which happens after about five seconds of
        // looper time with no explicit start; the activity then in hand is the screen reported.
        while ((next = nextStarted(activity)) != null) {
            // Passing next to buildActivity gives the new activity the extras it was started with.
            // The unchecked cast expects each started component to be an Activity.
            activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The root is measured and laid out at exactly 480×800 before drawing, so the views fill
        // the bitmap, which has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Intent nextStarted(Activity activity) {
        // 50 polls of 100 ms allow up to 5 s of simulated main-looper time for a start to appear.
        for (int i = 0; i < 50; i++) {
            // getNextStartedActivity removes the intent it returns, so an intent with no
            // component, such as an implicit one, is dropped and polling goes on.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field prints its hint instead. The hint can be null, hence the null check
            // below.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
