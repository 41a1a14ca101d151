/*
 * Builds a fragment's view once and keeps it. The first onCreateView inflates getRootLayoutId(),
 * then runs initView and then initData. Because of that order, initData can use the views that
 * initView looked up through this class's findViewById.
 */
package com.norririx.walourseller.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates getRootLayoutId(), then calls initView() and initData() once.
 */
public abstract class NewBaseFragment extends Fragment {

    protected Context mContext;
    private View rootView;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getRootLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the same view. It is detached from its old parent first, because a
        // view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            mContext = getActivity();
            rootView = inflater.inflate(getRootLayoutId(), container, false);
            initView();
            initData();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
