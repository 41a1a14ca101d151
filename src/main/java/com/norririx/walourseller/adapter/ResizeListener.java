/*
 * Reacts to size changes of the ResizeLayout around MessageCommentAdapter's reply area. It works
 * through the adapter's shared inputMethodManager, replyEditText, expLayout and blankView fields
 * to either keep the soft keyboard up or swap the blank view for the expression layout.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norririx.walourseller.view.ResizeLayout;

class ResizeListener implements ResizeLayout.OnResizeListener {
    final MessageCommentAdapter adapter;

    ResizeListener(MessageCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {

        // The InputMethodManager is fetched on the first resize and cached on the adapter for
        // later calls.
        if (adapter.inputMethodManager == null) {
            adapter.inputMethodManager = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // If the soft keyboard was open, keep it shown; otherwise reveal the expression layout
        if (adapter.inputMethodManager.hideSoftInputFromWindow(adapter.replyEditText.getWindowToken(), 0)) {
            // hideSoftInputFromWindow returns true only when it actually hid the keyboard, so the
            // keyboard is shown again straight away.
            adapter.inputMethodManager.showSoftInput(adapter.replyEditText, 0);
        } else if (adapter.expLayout.getVisibility() == View.INVISIBLE) {
            // blankView is removed at the moment the invisible expression layout becomes visible,
            // so the two swap places.
            adapter.blankView.setVisibility(View.GONE);
            adapter.expLayout.setVisibility(View.VISIBLE);
        }
    }
}
