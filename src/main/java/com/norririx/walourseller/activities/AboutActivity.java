/*
 * Shows the about screen with a version line built from ContentUtils.getVersionName(), prefixed
 * with a fixed label; the back button is the only click it handles, leaving through onBackPressed.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.utils.ContentUtils;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.textViewVersion)).setText("版本 " + ContentUtils.getVersionName());
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view do nothing.
        if (v.getId() == R.id.imageButtonBack) {
            onBackPressed();
        }
    }
}
