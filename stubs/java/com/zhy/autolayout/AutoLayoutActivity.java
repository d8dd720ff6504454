// Stand-in for AndroidAutoLayout (com.zhy.autolayout): the activity base, without automatic size scaling.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
