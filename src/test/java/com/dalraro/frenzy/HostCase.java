/*
 * Base class for the screen tests. Each test gets a new stubs.Backend, whose port is published as
 * the backend.port system property before the test and cleared after it. Tests sign in through the
 * real login screen, open screens with open, or follow a started intent with next. await pumps the
 * main looper until an asynchronous answer has been applied. Tests assert on what the server
 * stored by reading the backend's users map and collections directly.
 */
package com.dalraro.frenzy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.Backend;

/** Runs each test against a fresh backend replacement, seeded from its data file, with the fixed hosts pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    /**
     * A new instance per test, so no stored user, request or message carries over between tests.
     */
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Must be set before any screen sends a request, so that requests reach this test's
        // backend.
        System.setProperty("backend.port", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so that no later test sees the port of a stopped backend.
        System.clearProperty("backend.port");
    }

    /** Runs the main looper, where Volley hands its answers, until the condition holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 2000 rounds of 5 ms make the 10 s limit. The condition is checked after each idle, so a
        // condition that is already true returns after one pass.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // The sleep gives Volley's worker threads time to post their response to the main
            // looper.
            Thread.sleep(5);
        }
        throw new AssertionError("timed out");
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup moves the activity through create, start, resume and visible, so its views can be
        // found and clicked right away.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Builds the screen that the activity started last, with its intent, as the host does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity consumes the intent. If no screen was started it returns null,
        // and getComponent then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs a user of the data file in through Login_Activity. */
    static Login_Activity signIn(String mobile, String password) throws Exception {
        Login_Activity login = open(Login_Activity.class);
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login finishes the login screen, so a failed login times out here.
        await(login::isFinishing);
        return login;
    }

    /** Sends a form to the backend the way the app does, for what a test needs done beforehand. */
    static String post(String url, String form) throws IOException {
        // The form is sent exactly as given, UTF-8 encoded, so callers must join and escape the
        // fields themselves.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response completes the request; an error status makes getInputStream throw
        // IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    double balance(String user) throws Exception {
        // Read from the backend's stored user, not from the app, so the value shows what the
        // server committed.
        return backend.users.get(user).getDouble("balance");
    }

    int points(String user) throws Exception {
        return backend.users.get(user).getInt("points");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        // Searching from the decor view also finds views outside the content layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // A missing id throws NullPointerException, and a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses a dialog's positive button; its click is handed on through the main looper. */
    static void pressPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle, the button's listener has not yet run when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String clipboardText(Activity screen) {
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static String toast() {
        // Only the latest toast is returned, so each check must follow the action that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    static BooleanSupplier toastIs(String text) {
        return () -> text.equals(toast());
    }
}
