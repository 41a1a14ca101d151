/*
 * Click handler tied to one SellerShowBean: it opens SellerShowDetailActivity and passes only the
 * bean's id, under "id", not the whole bean. The Context comes from MyShowAdapter.access$1300.
 */
package com.norririx.walourseller.adapter;

import android.content.Intent;
import android.view.View;

import com.norririx.walourseller.activities.SellerShowDetailActivity;
import com.norririx.walourseller.beans.SellerShowBean;

class MyShowAdapter$3 implements View.OnClickListener {
	final MyShowAdapter adapter;
	final SellerShowBean item;

	MyShowAdapter$3(MyShowAdapter adapter, SellerShowBean item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		final Intent i = new Intent(MyShowAdapter.access$1300(adapter), SellerShowDetailActivity.class);
		i.putExtra("id", item.getId());
		MyShowAdapter.access$1300(adapter).startActivity(i);
	}
}
