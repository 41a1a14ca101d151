/*
 * Hosts FlashFragment in flashContainer and implements its interaction callback with an empty
 * body.
 */
package com.norririx.walourseller.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norririx.walourseller.R;
import com.norririx.walourseller.fragments.FlashFragment;

/**
 * The seller's flash sale sessions (FlashFragment).
 */
public class FlashActivity extends FragmentActivity implements FlashFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flashContainer, new FlashFragment()).commit();
        }
    }

    /**
     * The fragment's callbacks need no handling here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
