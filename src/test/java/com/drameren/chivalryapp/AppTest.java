package com.drameren.chivalryapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.chivalryapp.activities.LoginEmailActivity;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.activities.SplashActivity;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;
import com.drameren.chivalryapp.volley.VolleyService;
import com.facebook.FacebookSdk;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the job tests: the backend replacement running, Facebook sending nothing, screen helpers.
 * Bitmaps hold real pixels, so the pictures' tests compare colours (all tests share one sandbox and its server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    private static final AtomicInteger counter = new AtomicInteger();

    @SuppressWarnings("rawtypes")
    protected static final QBEntityCallback IGNORE = new QBEntityCallback() {
        @Override
        public void onSuccess(Object result, Bundle params) {
        }

        @Override
        public void onError(QBResponseException e) {
        }
    };

    /** As a new process: the backend running with an empty store, no chat login, Facebook sending nothing. */
    @Before
    @SuppressWarnings("unchecked")
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        FacebookSdk.setExecutor(command -> { });
        if (QBChatService.getInstance().isLoggedIn()) {
            QBChatService.getInstance().logout(IGNORE);
            waitUntil(() -> !QBChatService.getInstance().isLoggedIn());
        }
    }

    /** Lets the requests a test left running finish here, not in the next test. */
    @After
    public void drain() {
        waitUntil(AppTest::noRequestRunning);
    }

    protected static boolean noRequestRunning() {
        Object queue = ReflectionHelpers.getStaticField(VolleyService.class, "requestQueue");
        Set<?> running = queue == null ? Collections.emptySet() : ReflectionHelpers.getField(queue, "mCurrentRequests");
        synchronized (running) {
            return running.isEmpty();
        }
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     * Each step sleeps before it moves the looper's clock, so the wall clock never lags it: the
     * typing checks compare a delayed post with System.currentTimeMillis().
     */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits for the screen the activity starts and launches it. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(c, next[0]).setup().get();
    }

    protected static String uniqueEmail(String name) {
        return name + counter.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The description of the alert popup shown last, once it is there. */
    protected static String alertText() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.popup_description_tv) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.popup_description_tv)).getText().toString();
    }

    /**
     * Taps the view while the backend answers nothing, until the app's request has timed out and it
     * shows "Delay from Server"; the user then closes that alert.
     */
    protected static void clickWhileServerHangs(View view) {
        synchronized (BackendServer.class) {
            click(view);
            assertEquals("Delay from Server", alertText());
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok_btn));
    }

    /** The email login screen, opened from the app's start as a user does. */
    protected static LoginEmailActivity openEmailLogin() throws Exception {
        Activity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // as on a new start, a screen an earlier sign-in left opening (its logout's login screen) is dropped
        while (shadowOf(start).getNextStartedActivity() != null) {
        }
        Activity login = next(start);
        click(login.findViewById(R.id.btn_login_email));
        return (LoginEmailActivity) next(login);
    }

    /** Logs in through the email login screen and returns the MainActivity it opens. */
    protected static MainActivity loginWithEmail(String email, String password) throws Exception {
        LoginEmailActivity login = openEmailLogin();
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, password);
        click(login.findViewById(R.id.login_btn));
        return (MainActivity) next(login);
    }

    protected static Fragment frame(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String pref(Activity activity, String key) {
        return ProjectUtility.getUtilityInstance().getPreference(activity, key);
    }

    /** Picasso has put a fetched picture in the view (its placeholder and error image are plain resources). */
    protected static boolean loaded(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        return d != null && d.getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** A request to the backend replacement's HTTP API (form fields, if any, in the body). */
    protected static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Config.base_url + path).openConnection();
        c.setRequestMethod(method);
        if (!form.isEmpty()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A form POST to the backend as the given user ({id, auth_token, ...}); returns the answer, which must succeed. */
    protected static String post(String path, String[] as, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("platform=mobileApp&auth_token=" + as[1]);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return succeeded(http("POST", path, body.toString()));
    }

    protected static String succeeded(String answer) {
        assertTrue(answer, answer.contains("\"success\":\"true\"") || answer.contains("\"success\":true"));
        return answer;
    }
}
