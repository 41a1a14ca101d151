/*
 * Shared helpers for the plain screens: a short toast, closing the soft keyboard when the screen's
 * background is touched, saving the login token, and the material list as ContentUtils returns it.
 * hideKeyboardOnTouch is static and package-level so that BaseFragmentActivity can reuse the same
 * touch handling.
 */
package com.norririx.walourseller.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norririx.walourseller.utils.ContentUtils;

/**
 * Base of the plain screens: each one handles its own clicks in onClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setAllSoftKeyBoard(View view) {
        hideKeyboardOnTouch(this, view);
    }

    /** A touch on the given view (the screen's background) closes the soft keyboard. */
    static void hideKeyboardOnTouch(final Activity activity, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding the keyboard needs the focused view's window token. With nothing
                    // focused there is no token to pass, so the step is skipped.
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so the view still handles the event
                // itself after the keyboard closes.
                return false;
            }
        });
    }

    public void writeToken(String token) {
        // The token goes under the key "token" in a private preferences file also named "token".
        // commit writes synchronously, so the value is stored before this method returns.
        SharedPreferences.Editor editor = getSharedPreferences("token", MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.commit();
    }

    public String getMaterial() {
        return ContentUtils.getMaterial();
    }
}
