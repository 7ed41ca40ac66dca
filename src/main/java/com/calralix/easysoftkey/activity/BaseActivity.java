package com.calralix.easysoftkey.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Common superclass of the app's screens. A FragmentActivity, so the screens can host the support
 * fragments (MainActivity's banner and content) and take their startActivityForResult results.
 */
public class BaseActivity extends FragmentActivity {
}
