/*
 * Shows the launch screen and, one second after creation, hands control to a SplashTokenChecker
 * posted on the main thread. Later, one of the static proceed methods starts login or the main
 * screen and finishes the splash, so Back does not return to it. The visible flag is true only
 * between onResume and onPause. Late callbacks such as TokenValidationTask read it so they skip
 * navigation once the splash has left the foreground.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashTokenChecker;

public class SplashActivity extends Activity {
    public UdemyApplication application;
    public boolean hasDeepLink;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // True whenever the launching intent carries a data URI, whatever its scheme.
        hasDeepLink = getIntent().getData() != null;
        new Handler().postDelayed(new SplashTokenChecker(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void proceedToLogin(SplashActivity activity) {
        proceed(activity, new Intent(activity, LoginActivity.class));
    }

    public static void proceedWithDeepLink(SplashActivity activity) {
        // Copies the launching intent's URI onto the main-screen intent unchanged, so the deep
        // link reaches the main screen.
        proceed(activity, new Intent(activity, MainActivity.class).setData(activity.getIntent().getData()));
    }

    public static void proceedToMain(SplashActivity activity) {
        proceed(activity, new Intent(activity, MainActivity.class));
    }

    private static void proceed(SplashActivity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }
}
