/*
 * On click, marks the bound comment as the adapter's repliedComment and has MessageCommentAdapter
 * show a reply hint naming that comment's author.
 */
package com.norririx.walourseller.adapter;

import android.view.View;

import com.norririx.walourseller.beans.comment.Comment;

class ReplyClickListener implements View.OnClickListener {
    final MessageCommentAdapter adapter;
    final Comment item;

    ReplyClickListener(MessageCommentAdapter adapter, Comment item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.repliedComment = this.item;
        adapter.showReplyTextHint(this.item.getAuthor());
    }
}
