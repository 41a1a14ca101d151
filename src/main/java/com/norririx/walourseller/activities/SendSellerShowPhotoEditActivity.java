/*
 * Shows a photo passed in as encoded bytes and lets the user place text tags on it, then uploads
 * the photo and hands the tags on to the next step of the show flow. A long press on the image
 * inflates a tag view at the touch point. The activity's own touch handler makes each tag
 * draggable. When editing is done, the success button reads every tag's text and position into a
 * SendShowEntity and uploads the file at DataStorageManager's path. The ImageIdCallBack then
 * receives the server's image id and either stores the result in DataStorageManager or starts
 * SendSellerShowActivity, closing the earlier flow screens by way of their static instances.
 */
package com.norririx.walourseller.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.DataStorageManager;
import com.norririx.walourseller.R;
import com.norririx.walourseller.SettingService;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.SendShowEntity;
import com.norririx.walourseller.beans.Tag;
import com.norririx.walourseller.beans.UserBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSellerShowPhotoEditActivity extends BaseFragmentActivity
		implements View.OnTouchListener {

	private Dialog materialDiaLog;
	private Dialog subDiaLog;
	/**
	 * Set in onCreate and cleared in onDestroy, so that other screens in the flow can close this
	 * one through getinstance().
	 */
	private static SendSellerShowPhotoEditActivity sendSellerShowPhotoEditActivity;
	private TextView mBtnBack;
	private RelativeLayout mRlImage;
	private ImageView mIvImage;
	private Context mContext;
	private Bitmap bitmap;
	private TextView mBtnSuccess;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled when the success button is pressed, with the tag list and then the uploaded image id,
	 * and passed on to the next screen.
	 */
	private SendShowEntity sendShowEntity = new SendShowEntity();
	private List<Tag> tags = new ArrayList<Tag>();
	/**
	 * Read by the upload response handler once the server returns an image id, so it must be set
	 * before that response arrives.
	 */
	private ImageIdCallBack imageIdCallBack;
	/**
	 * Raw screen coordinates of the previous touch event while a tag is being dragged, so each
	 * move applies only the change since then.
	 */
	int lastX;
	int lastY;
	/**
	 * Chooses between the two exits in the image-id callback; it stays false when the intent does
	 * not carry the extra.
	 */
	private boolean isExistShow;

	/**
	 * Returns the most recently created instance, or null after it has been destroyed.
	 */
	public static SendSellerShowPhotoEditActivity getinstance() {
		return sendSellerShowPhotoEditActivity;
	}

	public void closeActivity() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_home_send_exhibition_edit);
		mContext = this;
		sendSellerShowPhotoEditActivity = this;
		initView();

		initDate();

	}

	private void initDate() {
		materialDiaLog = new Dialog(mContext, R.style.dialog_fullscreen);
		subDiaLog = new Dialog(mContext, R.style.dialog_fullscreen);
		isExistShow = getIntent().getBooleanExtra("isExistShow", isExistShow);
		Intent in = getIntent();
		if (in != null) {
			byte[] bis = in.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);

		}

		// A missing or undecodable image closes the screen and asks the user to retry.
		if (bitmap != null) {
			mIvImage.setImageBitmap(bitmap);
		} else {
			finish();
			Toast.makeText(mContext, "请重试", Toast.LENGTH_SHORT).show();
		}

		// The delay lets layout finish before message 0 measures the image view, whose size later
		// normalizes the tag positions.
		mHandler.sendEmptyMessageDelayed(0, 1000);

		int width = SettingService.getInstance(this).getScreenWidth();

		// Stretches the image container to the full screen width reported by SettingService.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlImage.getLayoutParams();
		layoutParams.width = width;

		mRlImage.setLayoutParams(layoutParams);

		mRlImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				int i = event.getAction();
				switch (i) {
				case MotionEvent.ACTION_DOWN:
					// a long press on the image adds a new editable tag at the touch point, read
					// now because the event is recycled after dispatch
					final float downX = event.getX();
					final float downY = event.getY();
					// The listener is replaced on every ACTION_DOWN so the long press uses the
					// latest touch point; returning false below lets the long-click detection
					// proceed.
					mRlImage.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final View tagView = View.inflate(mContext,
									R.layout.show_tag, null);
							EditText mEtTag = (EditText) tagView.findViewById(R.id.edit);
							tagView.setOnTouchListener(SendSellerShowPhotoEditActivity.this);
							mEtTag.setHint("请填写标签");
							ImageView mBtnTagClose = (ImageView) tagView
									.findViewById(R.id.close);
							mBtnTagClose.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The button labels are swapped from the usual order: the
									// negative button deletes the tag, and the positive one only
									// closes the dialog.
									showDiaLog(mContext, null, "确定删除该标签?")
											.setNegativeButton(
													"删除",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															mRlImage.removeView(tagView);
														}
													})
											.setPositiveButton(
													"不删除",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
							});
							// Each new tag receives the next value of the index counter as its
							// view id.
							tagView.setId(index);
							mRlImage.addView(tagView);
							// Places the tag at a fixed pixel offset up and to the left of the
							// touch point.
							tagView.setX(downX - 200);
							tagView.setY(downY - 220);

							index++;
							return false;
						}
					});
					break;
				default:
					break;
				}
				return false;
			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(mContext, null, "正在操作, 请稍后", false);
				tags.clear();
				// Rebuilds the tag list from scratch on each press, so tags deleted or edited
				// since the last press are reflected.
				for (int i = 0; i < mRlImage.getChildCount(); i++) {
					String lable;
					Tag tag = null;
					// Only children that are LinearLayouts are read as tags; the image view and
					// other children are skipped.
					if (mRlImage.getChildAt(i) instanceof LinearLayout) {
						LinearLayout layout = (LinearLayout) mRlImage.getChildAt(i);
						int id = layout.getId();
						lable = viewValue(layout);

						// Tags whose text is empty or only whitespace are dropped and not sent.
						if (lable != null && !lable.trim()
								.equals("")) {
							tag = new Tag();
						}

						// tag position relative to the image size
						float x = layout.getX() / sWidth;
						// For example, a tag at x = 300 on an image 720 pixels wide gives 300 /
						// 720 = 0.4166…, which roundHalfUp stores as "0.42".
						float y = layout.getY() / sHeight;
						if (tag != null) {
							tag.setX(String.valueOf(roundHalfUp(x)));
							tag.setY(String.valueOf(roundHalfUp(y)));
							if (lable != null && 
									!lable.trim().equals("")) {
								tag.setText(lable);
								tags.add(tag);
							}
						}


					}
				}
				
				sendShowEntity.setTags(tags);
				
				// The upload runs asynchronously; the callback registered next is invoked from the
				// response handler with the id the server assigns.
				updateFile(DataStorageManager.getInstance().getFilePath(), 0);
				getImageIdListener(new ImageIdCallBack() {
					@Override
					public void imageId(String imageId, int index) {
						mProgressDialog.dismiss();
						sendShowEntity.setId(imageId);
						Intent intent = new Intent(mContext, SendSellerShowActivity.class);
						intent.putExtra("SendShowEntity", sendShowEntity);
						// For an existing show, the results are stored in DataStorageManager and
						// the flow screens close. Otherwise any open SendSellerShowActivity is
						// also closed and a new one is started with the entity.
						if (isExistShow){
							DataStorageManager.getInstance().setBitmap(bitmap);
							DataStorageManager.getInstance().setSendShowEntity(sendShowEntity);
							SendSellerShowPhotoSelectedActivity.getInstance().closeActivity();
							SendSellerShowPhotoCutActivity.getinstance().closeActivity();
							finish();
						}else{
							SendSellerShowPhotoSelectedActivity.getInstance().closeActivity();
							SendSellerShowPhotoCutActivity.getinstance().closeActivity();
							if (SendSellerShowActivity.getinstance() != null){
								SendSellerShowActivity.getinstance().closeActivity();
							}
							finish();
							startActivity(intent);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns the text of the last EditText child, or an empty string when the layout has none.
	 */
	private String viewValue(LinearLayout v) {
		String lable = "";
		for (int j = 0; j < v.getChildCount(); j++) {

			if (v.getChildAt(j) instanceof EditText) {
				lable = ((TextView) v.getChildAt(j)).getText().toString();
			}
		}
		return lable;
	}

	private void initView() {
		mBtnSuccess = (TextView) findViewById(R.id.edit_success);
		mRlImage = (RelativeLayout) findViewById(R.id.edit_rl_image);
		mIvImage = (ImageView) findViewById(R.id.edit_image);
		mBtnBack = (TextView) findViewById(R.id.edit_back);
	}

	/**
	 * Measured size of the image view, set by handler message 0 and used as the divisor for tag
	 * positions.
	 */
	int sWidth;
	int sHeight;
	int screenWidth;
	int screenHeight;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Computed on each touch-down but not read elsewhere in this class.
			screenWidth = sWidth + (v.getWidth() - 30);
			screenHeight = sHeight + (v.getHeight() - 30);

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			// While dragging, the tag moves by the finger's movement since the last event.
			v.setX(v.getX() + dx);
			v.setY(v.getY() + dy);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			break;
		}
		// Returning false leaves the event available to the tag's other listeners.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending measurement message so it cannot run after the views are gone.
		mHandler.removeCallbacksAndMessages(null);
		// Clears the static reference only if it still points here, so a newer instance is not
		// lost when an older one is destroyed.
		if (sendSellerShowPhotoEditActivity == this) {
			sendSellerShowPhotoEditActivity = null;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Posting to the view defers the read until the view's queued work has run, so the
				// width and height reflect a finished layout.
				mIvImage.post(new Runnable() {
					@Override
					public void run() {
						sWidth = mIvImage.getWidth();
						sHeight = mIvImage.getHeight();
						screenWidth = sWidth;
						screenHeight = sHeight;
					}
				});
				break;
			// Cancels any pending measurement and closes both full-screen dialogs.
			case 1:
				mHandler.removeMessages(0);
				materialDiaLog.dismiss();
				subDiaLog.dismiss();
				break;
			}
		}
	};
	/**
	 * Counter for tag view ids; the updateFile parameter of the same name shadows it.
	 */
	private int index;

	/**
	 * 上传图片
	 */
	private void updateFile(String filePath, final int index) {
		// Sends the image as a multipart upload with the current user's id and token.
		UserBean currentUser = BaseApp.currentUser;
		RequestParams params = new RequestParams();

		try {
			params.put("type", "5");
			params.put("name", "image");
			params.put("uid", currentUser.getId());
			params.put("token", currentUser.getToken());
			params.put("image", new File(filePath));
			DefaultClient.uploadFile(params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {

					Log.d("response", response.toString());
					// Only a response that passes ApiUtils.checkCustomCode and has code 0 yields
					// an image id; a response that fails the check only closes the progress
					// dialog.
					if (ApiUtils.checkCustomCode(response)) {
						try {
							JSONObject json = new JSONObject(response.toString());
							int code = json.getInt("code");
							String errdesc = json.getString("errdesc");

							if (code == 0) {
								JSONObject result = json.getJSONObject("result");
								String id = result.getString("id");
								imageIdCallBack.imageId(id, index);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					} else {
						mProgressDialog.dismiss();
					}
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					Log.d("progress", bytesWritten + "/" + totalSize);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d("faile", responseString);
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("图片传输错误");
					// After any failure, every request on the shared client is cancelled, not only
					// this upload.
					DefaultClient.getClient().cancelAllRequests(true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("图片传输错误");
					DefaultClient.getClient().cancelAllRequests(true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("图片传输错误");
					DefaultClient.getClient().cancelAllRequests(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// Handles a success response that could not be parsed as JSON: it is logged
					// and the progress dialog is closed.
					super.onSuccess(statusCode, headers, responseString);
					Log.d("successbuterror", responseString);
					mProgressDialog.dismiss();
				}

				@Override
				public void onCancel() {
					super.onCancel();
					Log.d("connect", "cancel");
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					DefaultClient.getClient().cancelAllRequests(true);
				}
			});
		} catch (FileNotFoundException e) {
			// Thrown by RequestParams.put when the file cannot be opened; the user sees a toast
			// and no request is sent.
			showToast("无法读取图片，请重试");
			Log.d("faile", "file not found");
			mProgressDialog.dismiss();
		}

	}

	/**
	 * Stores the callback that the upload response handler calls with the new image id; a new call
	 * replaces the previous callback.
	 */
	public void getImageIdListener(ImageIdCallBack back) {
		imageIdCallBack = back;
	}

	public interface ImageIdCallBack {
		void imageId(String imageId, int index);
	}

	@Override
	public void onListItemSelected(String number, int column) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 自定义对话框
	 */
	public static AlertDialog.Builder showDiaLog(Context context, String title,
			String message) {
		// Returns the builder unshown so callers can add their own buttons before calling show().
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		return builder;
	}

	public static float roundHalfUp(float v) {
		// new BigDecimal(float) takes the float's exact binary value, so rounding to two places
		// uses that value; 0.125f is exact and becomes 0.13.
		BigDecimal bd = new BigDecimal(v);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); // 四舍五入
		v = bd.floatValue();
		return v;
	}
}
