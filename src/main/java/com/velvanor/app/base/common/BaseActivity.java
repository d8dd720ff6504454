package com.velvanor.app.base.common;

/**
 * Common superclass of the app's screens; everything it needs comes from AmncActivity.
 */
public class BaseActivity extends AmncActivity {
}
