/*
 * Removes one leading zero per change, and that edit fires the watcher again.
 */
package com.norririx.walourseller.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an amount field a whole number without leading zeros.
 */
public class AmountTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A lone "0" is kept; "007" becomes "07" and then, on the call the edit fires, "7".
        if (s.length() > 1 && s.charAt(0) == '0') {
            s.delete(0, 1);
        }
    }
}
