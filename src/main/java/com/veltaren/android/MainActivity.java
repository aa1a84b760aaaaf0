package com.veltaren.android;

import android.app.Activity;

/**
 * The main screen, which lies outside this slice.
 */
public class MainActivity extends Activity {
}
