/*
 * Corrects the text after each change, and each correction fires the watcher again.
 */
package com.norririx.walourseller.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a price field a number of yuan with at most two decimals ("." becomes "0.").
 */
public class PriceTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // ".5" becomes "0.5". In "1.234" the dot is at index 1 of 5 characters and 5 - 1 > 3, so
        // the last character goes, giving "1.23"; a second dot, as in "1.2.", is removed the same
        // way.
        if (dot == 0) {
            s.insert(0, "0");
        } else if (dot > 0 && (text.length() - dot > 3 || text.indexOf('.', dot + 1) > 0)) {
            s.delete(s.length() - 1, s.length());
        }
    }
}
