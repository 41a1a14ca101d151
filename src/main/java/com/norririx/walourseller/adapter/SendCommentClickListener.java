/*
 * On click, hands the reply box's current text, untrimmed, together with the comment this listener
 * was built with, to MessageCommentAdapter.sendComment.
 */
package com.norririx.walourseller.adapter;

import android.view.View;

import com.norririx.walourseller.beans.comment.Comment;

class SendCommentClickListener implements View.OnClickListener {
    final MessageCommentAdapter adapter;
    final Comment item;

    SendCommentClickListener(MessageCommentAdapter adapter, Comment item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String text = adapter.replyEditText.getText().toString();

        adapter.sendComment(text, this.item);
    }
}
