/*
 * Keeps the send-comment button's look in step with the reply box. After each edit, the button
 * gets the selected background when the box holds non-blank text, and the unselected one
 * otherwise. It touches only fields of the MessageCommentAdapter it was built with, so that
 * adapter's replyEditText and sendCommentButton must be set before any edit arrives.
 */
package com.norririx.walourseller.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.norririx.walourseller.R;

class CommentTextWatcher implements TextWatcher {
    final MessageCommentAdapter adapter;

    CommentTextWatcher(MessageCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the adapter's reply box rather than s; trimming means text of only spaces counts
        // as empty.
        if (adapter.replyEditText.getText().toString().trim().length() > 0) {
            adapter.sendCommentButton.setBackgroundResource(R.drawable.comment_btn_selecter);
        } else {
            adapter.sendCommentButton.setBackgroundResource(R.drawable.comment_btn_unselected);
        }
    }
}
