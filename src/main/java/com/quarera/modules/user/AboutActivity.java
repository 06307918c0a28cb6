/*
 * Shows the about screen by inflating activity_about after BaseActivity's own onCreate has run. It
 * keeps no state.
 */
package com.quarera.modules.user;

import android.os.Bundle;

import com.quarera.R;
import com.quarera.modules.BaseActivity;

/**
 * Shows the app's logo and name.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
