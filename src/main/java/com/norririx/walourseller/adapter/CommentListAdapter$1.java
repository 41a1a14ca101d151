/*
 * Handles a tap that starts a reply to one comment. It finds the comment input box on first use,
 * shows a reply hint naming the comment's author, records the comment in DataStorageManager and
 * brings up the soft keyboard.
 */
package com.norririx.walourseller.adapter;

import android.view.View;
import android.widget.EditText;

import com.norririx.walourseller.DataStorageManager;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.comment.Comment;

class CommentListAdapter$1 implements View.OnClickListener {
    final CommentListAdapter adapter;
    final Comment item;

    CommentListAdapter$1(CommentListAdapter adapter, Comment item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The EditText is looked up from the adapter's host activity only while access$400 still
        // returns null, then stored through access$402 so later taps reuse it. The host must be a
        // BaseFragmentActivity for the cast to succeed.
        if (CommentListAdapter.access$400(this.adapter) == null) {
            CommentListAdapter.access$402(this.adapter, (EditText)((BaseFragmentActivity) CommentListAdapter.access$500(this.adapter)).findViewById(R.id.commentEditText));
        }
        CommentListAdapter.access$400(this.adapter).setHint("\u56de\u590d " + this.item.getAuthor().getNickname() + ": ");
        // The chosen comment is kept in the DataStorageManager singleton rather than on the
        // adapter.
        DataStorageManager.getInstance().setComment(this.item);
        CommentListAdapter.showSoftInput(CommentListAdapter.access$400(this.adapter));
    }
}
