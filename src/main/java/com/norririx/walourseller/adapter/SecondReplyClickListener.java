/*
 * Does the same as ReplyClickListener: a click stores the bound comment as the adapter's
 * repliedComment and shows a reply hint with that comment's author.
 */
package com.norririx.walourseller.adapter;

import android.view.View;

import com.norririx.walourseller.beans.comment.Comment;

class SecondReplyClickListener implements View.OnClickListener {
    final MessageCommentAdapter adapter;
    final Comment item;

    SecondReplyClickListener(MessageCommentAdapter adapter, Comment item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        adapter.repliedComment = this.item;
        adapter.showReplyTextHint(this.item.getAuthor());
    }
}
