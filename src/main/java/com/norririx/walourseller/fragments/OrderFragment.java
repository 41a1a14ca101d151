package com.norririx.walourseller.fragments;

import android.support.v4.app.Fragment;

public class OrderFragment extends Fragment {
    public void setPoint() {
    }
}
