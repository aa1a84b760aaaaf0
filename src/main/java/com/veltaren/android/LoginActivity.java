package com.veltaren.android;

import android.app.Activity;

/**
 * The login screen, which lies outside this slice.
 */
public class LoginActivity extends Activity {
}
