/*
 * Parent of WebActivity and FullPlayerActivity; it adds nothing to Activity.
 */
package com.edu.jimu.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
