package com.jallefen.activity;

import android.app.Activity;

/**
 * Base of the image viewer's screens: a plain Activity.
 */
public class BaseActivity extends Activity {
}
