/*
 * Shows one product's details, filled either from a server request keyed by an id taken from the
 * launching intent, or from a SellerShowBean passed in that intent when no id is given. onCreate
 * binds the views, wires the shared imgUrls list into the image pager, shows a progress dialog and
 * picks the load path. Both paths set title, price, description and cover image, refill imgUrls
 * and notify the adapter, then dismiss the dialog. The network path also adds the seller's active
 * tags as checked, non-clickable checkboxes. Entering and leaving use mirrored slide animations.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.ProductsShowPagerAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.CoverImageBean;
import com.norririx.walourseller.beans.ProductBean;
import com.norririx.walourseller.beans.SellerBean;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.beans.TagBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.beans.comment.CoverImagePoJo;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.view.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoActivity extends BaseActivity {

	ImageView productImage;
	TextView titleText;
	TextView priceText;
	TextView describeText;
	String productId;
	TextView stockCountTextView;

	ViewGroup tagsContainer;

	ViewPager viewPager;

	/**
	 * Shared by reference with the pager adapter: loaders edit it in place and call
	 * notifyDataSetChanged, so replacing it with a new list would leave the adapter showing the
	 * old one.
	 */
	ArrayList<String> imgUrls;

	ProductsShowPagerAdapter productsShowPagerAdapter;
	/**
	 * Shown in onCreate before either load path starts; each success, failure and cancel branch
	 * dismisses it.
	 */
	ProgressDialog progressDialog;

	/**
	 * Read from the intent and used only when no "id" extra is present.
	 */
	private SellerShowBean sellerShowBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// The list must exist before the adapter is built around it.
		imgUrls = new ArrayList<String>();
		productsShowPagerAdapter = new ProductsShowPagerAdapter(imgUrls, this);
		viewPager.setAdapter(productsShowPagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so swiping back and forth
		// does not rebuild nearby image pages.
		viewPager.setOffscreenPageLimit(3);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicators);
		circlePageIndicator.setViewPager(viewPager);
		productImage = (ImageView) findViewById(R.id.imageView8);
		titleText = (TextView) findViewById(R.id.textView38);
		priceText = (TextView) findViewById(R.id.textviewPrice);
		describeText = (TextView) findViewById(R.id.textViewDescrib);
		stockCountTextView = (TextView) findViewById(R.id.stockCountTextView);

		// The "id" extra wins: if both extras are present, the product is fetched from the server
		// and sellerShowBean is ignored.
		productId = getIntent().getStringExtra("id");
		sellerShowBean = (SellerShowBean) getIntent().getSerializableExtra(
				"sellerShowBean");
		tagsContainer = (ViewGroup) findViewById(R.id.tagsContainer);

		// Indeterminate dialog with an empty title; it stays up until a load path ends.
		progressDialog = ProgressDialog.show(this, "", "请等待", true);
		if (productId != null) {
			getProductInfo();
		} else {
			if (sellerShowBean != null) {
				loadSellerShowProductDetail();
			} else {
				// Neither source of data was given, so the activity closes with a toast and the
				// dialog is dismissed so it does not outlive the screen.
				finish();
				showToast("操作失败, 请重试");
				progressDialog.dismiss();
			}
		}

	}

	private void loadSellerShowProductDetail() {
		titleText.setText(sellerShowBean.getTitle());
		priceText.setText("￥"
				+ ContentUtils.formatPrice(sellerShowBean.getPrice()));
		describeText.setText(sellerShowBean.getContent());
		// Only this path fills the stock count; the network path leaves the view as the layout
		// sets it.
		stockCountTextView.setText("共" + sellerShowBean.getStock_count() + "件");
		// The cover is loaded only for a non-null, non-empty URL; for null or "" the image view
		// keeps whatever the layout gives it.
		if (sellerShowBean.getCover_image().getImage() != null
				&& !sellerShowBean.getCover_image().getImage().equals("")) {
			Picasso.with(BaseApp.getAppContext())
					.load(sellerShowBean.getCover_image().getImage())
					.placeholder(R.drawable.product_placeholder_m)
					.into(productImage);
		}

		// Cleared first so a repeated load replaces the pager images instead of appending to them.
		imgUrls.clear();
		ArrayList<CoverImagePoJo> productImgs = (ArrayList<CoverImagePoJo>) sellerShowBean
				.getImages();
		for (CoverImagePoJo img : productImgs) {
			imgUrls.add(img.getImage());
		}
		// The adapter is told about the change, or the pager would keep its old page count.
		viewPager.getAdapter().notifyDataSetChanged();

		progressDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_product_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed but does nothing.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	void getProductInfo() {

		// BaseApp.currentUser must already be set, since its token and id are read into the
		// request without a null check.
		final UserBean currentUser = BaseApp.currentUser;

		// 构建请求参数
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", currentUser.getToken());
		requestParams.put("uid", currentUser.getId());
		requestParams.put("feed_id", productId);

		DefaultClient.post("product/get_feed", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("response", response.toString());
						// Dismissed before parsing, so a JSON error below still leaves the dialog
						// closed.
						progressDialog.dismiss();
						if (ApiUtils.checkCusomCodeWithQuit(response,
								ProductInfoActivity.this)) {
							try {
								// Expects result.product, holding an images array, and
								// result.seller; any missing key throws JSONException, skipping
								// the rest, so views already set stay filled.
								String productString = response
										.getJSONObject("result").getJSONObject(
												"product").toString();
								String productImgsString = response
										.getJSONObject("result").getJSONObject(
												"product")
										.getJSONArray("images").toString();
								String sellerString = response.getJSONObject(
										"result").getJSONObject("seller")
										.toString();

								Gson gson = new Gson();
								ProductBean productBean = gson.fromJson(
										productString, ProductBean.class);
								SellerBean sellerBean = gson.fromJson(
										sellerString, SellerBean.class);
								// A TypeToken is needed because the list's element type is erased
								// at runtime and Gson could not otherwise build CoverImageBean
								// items.
								ArrayList<CoverImageBean> productImgs = gson
										.fromJson(
												productImgsString,
												new TypeToken<ArrayList<CoverImageBean>>() {
												}.getType());
								productBean.setImages(productImgs);

								titleText.setText(productBean.getTitle());
								priceText
										.setText("￥"
												+ ContentUtils
														.formatPrice(productBean
																.getPrice()));
								describeText.setText(productBean
										.getIntroduction());
								if (productBean.getCover_image().getImage() != null
										&& !productBean.getCover_image()
												.getImage().equals("")) {
									Picasso.with(BaseApp.getAppContext())
											.load(productBean.getCover_image()
													.getImage())
											.placeholder(
													R.drawable.product_placeholder_m)
											.into(productImage);
								}

								imgUrls.clear();
								for (CoverImageBean img : productImgs) {
									imgUrls.add(img.getImage());
								}
								viewPager.getAdapter().notifyDataSetChanged();

								// Only tags whose status is 1 are shown; each gets its own
								// inflated layout, created with no parent and then added to the
								// container.
								for (TagBean tag : sellerBean.getTags()) {
									if (tag.getStatus() == 1) {
										View view = LayoutInflater
												.from(ProductInfoActivity.this)
												.inflate(
														R.layout.tag_layout_green,
														null);

										CheckBox cb = (CheckBox) view
												.findViewById(R.id.cb);
										cb.setText(tag.getTag());
										// Not clickable and always checked, so the checkbox works
										// as a read-only label.
										cb.setClickable(false);
										cb.setChecked(true);
										tagsContainer.addView(view);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable e) {

						// Non-JSON error body: the failure is only logged, with no toast.
						Log.d("faile", responseString);
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// JSON error body, whether object or array as in the next handler: a toast
						// is shown and the dialog closed.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						showToast("失败");
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						showToast("失败");
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Reached when the server answers with a body that is not JSON; it is
						// logged and nothing is shown.
						super.onSuccess(statusCode, headers, responseString);
						Log.d("successbuterror", responseString);
						progressDialog.dismiss();
					}

					@Override
					public void onCancel() {
						// A cancelled request must also close the dialog, or it would stay on
						// screen.
						super.onCancel();
						Log.d("connect", "cancel");
						progressDialog.dismiss();
					}

				});
	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled; other clicks routed here are ignored.
		switch (view.getId()) {

		case R.id.imageButtonBack:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The transition is set after super so this slide replaces the default exit animation,
		// mirroring the one set in onCreate.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

}
