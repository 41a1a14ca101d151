/*
 * Click handler tied to one SellerShowBean: it opens MessageCommentListActivity with the whole
 * bean under the extra key "sellerShowBean". The Context from MyShowAdapter.access$1300 builds the
 * Intent and starts the activity.
 */
package com.norririx.walourseller.adapter;

import android.content.Intent;
import android.view.View;

import com.norririx.walourseller.activities.MessageCommentListActivity;
import com.norririx.walourseller.beans.SellerShowBean;

class MyShowAdapter$2 implements View.OnClickListener {
	final MyShowAdapter adapter;
	final SellerShowBean item;

	MyShowAdapter$2(MyShowAdapter adapter, SellerShowBean item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		final Intent i = new Intent(MyShowAdapter.access$1300(adapter), MessageCommentListActivity.class);
		i.putExtra("sellerShowBean", item);
		MyShowAdapter.access$1300(adapter).startActivity(i);
	}
}
