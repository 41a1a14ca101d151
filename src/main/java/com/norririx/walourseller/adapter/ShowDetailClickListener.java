/*
 * Opens SellerShowDetailActivity for the bound comment, passing it under the "commentPojo" extra
 * and starting the activity from the adapter's context.
 */
package com.norririx.walourseller.adapter;

import android.content.Intent;
import android.view.View;

import com.norririx.walourseller.activities.SellerShowDetailActivity;
import com.norririx.walourseller.beans.comment.Comment;

class ShowDetailClickListener implements View.OnClickListener {
    final MessageCommentAdapter adapter;
    final Comment item;

    ShowDetailClickListener(MessageCommentAdapter adapter, Comment item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SellerShowDetailActivity.class);
        // Intent.putExtra accepts an object only as Serializable or Parcelable, so Comment must be
        // one of these for this line to compile.
        intent.putExtra("commentPojo", this.item);
        adapter.context.startActivity(intent);
    }
}
