package com.norririx.walourseller.base;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import eu.inmite.android.lib.dialogs.IListDialogListener;

/**
 * Base of the screens that host fragments or dialogs: each one handles its own clicks and the
 * items picked in its list dialogs.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, IListDialogListener {

    // Set by a screen that takes ApiUtils' messages (what 0: demand counts, 11: order to-dos).
    public Handler handler;

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setAllSoftKeyBoard(View view) {
        BaseActivity.hideKeyboardOnTouch(this, view);
    }
}
