/*
 * Base class for the Robolectric tests: before any test of a class it starts one stub API server
 * from the seed file and publishes its URL in the system property "veltaren.api.url", and after
 * the class it stops the server. Before each test it picks up the application object and its
 * "UserInfo" preferences, and it clears the static bearer token so no session carries over between
 * tests. waitFor lets background work finish while main-looper callbacks still run. launchSplash
 * drives the splash screen until it finishes and returns the activity it started next.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import apistub.ApiServerStub;

import com.google.gson.JsonObject;
import com.veltaren.android.client.helper.UdemyAPIConstants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the API stub, seeded from stubs/seed.json.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedAppTest {
    /**
     * Prefix of the keys the app keeps in "UserInfo"; the tests build keys from it, such as PREFIX
     * + "country".
     */
    protected static final String PREFIX = "com.veltaren.android.sa.pentestingWithBacktr.";
    protected static JsonObject seed;
    protected static ApiServerStub stub;
    protected UdemyApplication app;
    protected SharedPreferences prefs;

    @BeforeClass
    public static void startStub() throws Exception {
        seed = ApiServerStub.readSeed("stubs/seed.json");
        stub = new ApiServerStub(seed);
        // The server binds port 0, so the port is chosen when it starts and the URL can only be
        // read after that.
        System.setProperty("veltaren.api.url", stub.url());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Before
    public void clearSession() {
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The token is a static field, so it outlives a single test; tests that need a signed-in
        // user set it themselves after this.
        UdemyAPIConstants.bearerToken = null;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked before any idling, so one that is already true returns at once;
        // the deadline is checked only while it stays false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the callbacks that background threads posted to the main looper; without this,
            // results delivered on the main thread would never arrive and the wait would always
            // time out.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives worker threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of swallowing it.
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent launchSplash(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Advances the main looper's clock by one second, so tasks the splash posted with a delay
        // of up to a second run before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> splash.get().isFinishing());
        // The intent of the activity the splash started, or null if it started none.
        return shadowOf(splash.get()).getNextStartedActivity();
    }
}
