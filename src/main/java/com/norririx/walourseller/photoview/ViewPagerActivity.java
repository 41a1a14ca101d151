/*
 * Builds a ViewPager in code as the whole screen, hands the "urls" list from the intent to
 * ViewPagerGalleryAdaper, and opens at "position", or at the first page when that extra is absent.
 */
package com.norririx.walourseller.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.norririx.walourseller.adapter.ViewPagerGalleryAdaper;

import java.util.ArrayList;

/**
 * The pictures handed over in "urls", full screen, starting at "position".
 */
public class ViewPagerActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        setContentView(viewPager);
        // The caller must put an ArrayList of strings here, because the cast is unchecked.
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        viewPager.setAdapter(new ViewPagerGalleryAdaper(urls, this));
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
