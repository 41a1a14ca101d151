/*
 * Shows the detail screen for one seller show post, fetched from the server by id, with the post
 * as the single adapter item between an inflated header (author, title, time) and footer (inline
 * comments). onCreate finds the views, then picks the id from either a serialized Comment extra or
 * a plain id extra, shows a progress dialog and posts the detail request. A successful response is
 * parsed into sellerShowBean and loadData fills every view; a delayed handler message then closes
 * the dialog. Tapping a comment row or the comment bar swaps the bottom bar for an input panel,
 * with commentPojo holding the reply target. A successful post prepends the new comment and
 * rebuilds the footer list, while ResizeLayout callbacks swap the bar back when the keyboard
 * closes.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.SellerShowDetailAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.beans.comment.AuthorPoJo;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.utils.GsonUtils;
import com.norririx.walourseller.utils.RelativeDateFormat;
import com.norririx.walourseller.view.ResizeLayout;
import com.norririx.walourseller.view.ResizeLayout.OnResizeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerShowDetailActivity extends BaseFragmentActivity implements OnClickListener{

	/**
	 * Message code for mHandler; loadData sends it 500 ms after filling the views so the progress
	 * dialog closes.
	 */
	public static final int CLOSE_DIALOG = 0;
	/**
	 * Static, so it is shared by every instance: the time in milliseconds of the last isGoToTime
	 * call.
	 */
	private static long lastClick;
	private ResizeLayout mainRootResizeLayout;
	private ImageButton backImageButton;
	private LinearLayout bottomBarLinearLayout;
	private RelativeLayout commentRelativeLayout;
	private EditText commentEditText;
	private Button sendCommentButton;
	private ListView sellerShowListView;
	private LinearLayout seeCommodityLinearLayout;
	private LinearLayout collectionLinearLayout;
	private LinearLayout commentLinearLayout;
	private TextView collectionTextView;
	private ImageView collectionImageView;
	private TextView commentTextView;
	private TextView priceTextView;
	
	private View sellerShowHead;
	private TextView titleTextView;
	private CircleImageView avaterCircleImageView;
	private ImageView sellerImageView;
	private TextView nameTextView;
	private TextView timeTextView;
	
	private View sellerShowFooter;
	private TextView newCommentSizeTextView;
	private TextView isCommentTextView;
	private TextView seeMoreCommentTextView;
	private LinearLayout commentListRootView;
	
	/**
	 * Set from the loaded bean in loadData and sent as subject_id with each new comment.
	 */
	private String subjectId;
	
	/**
	 * Created in initData only when an id was found; the request callbacks and mHandler dismiss
	 * it.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * The parsed detail response; read by loadData, collectionData and the comment success path,
	 * and passed to the activities opened from this screen.
	 */
	private SellerShowBean sellerShowBean;
	private SellerShowDetailAdapter sellerShowAdapter;
	/**
	 * Current reply target: null means a top-level comment. A comment row tap sets it; the comment
	 * bar and the empty-comment prompt clear it.
	 */
	private Comment commentPojo;
	

	/**
	 * Fetched lazily on the first resize callback and reused afterwards.
	 */
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_show_detail);
		// initView must run first because initData attaches listeners to the views it finds.
		initView();
		initData();
	}

	private void initView(){
		mainRootResizeLayout = (ResizeLayout) findViewById(R.id.mainRootResizeLayout);
		bottomBarLinearLayout = (LinearLayout) findViewById(R.id.bottomBarLinearLayout);
		commentRelativeLayout = (RelativeLayout) findViewById(R.id.commentRelativeLayout);
		commentEditText = (EditText) findViewById(R.id.commentEditText);
		sendCommentButton = (Button) findViewById(R.id.sendCommentButton);
		backImageButton = (ImageButton) findViewById(R.id.backImageButton);
		seeCommodityLinearLayout = (LinearLayout) findViewById(R.id.seeCommodityLinearLayout);
		collectionLinearLayout = (LinearLayout) findViewById(R.id.collectionLinearLayout);
		commentLinearLayout = (LinearLayout) findViewById(R.id.commentLinearLayout);
		collectionTextView = (TextView) findViewById(R.id.collectionTextView);
		collectionImageView = (ImageView) findViewById(R.id.collectionImageView);
		commentTextView = (TextView) findViewById(R.id.commentTextView);
		priceTextView = (TextView) findViewById(R.id.priceTextView);
		
		// Header and footer are inflated with no parent and added to the list here, before
		// initData sets the adapter, which older ListView versions require.
		sellerShowHead = View.inflate(this, R.layout.seller_show_detail_head, null);
		titleTextView = (TextView) sellerShowHead.findViewById(R.id.titleTextView);
		avaterCircleImageView = (CircleImageView) sellerShowHead.findViewById(R.id.avaterCircleImageView);
		sellerImageView = (ImageView) sellerShowHead.findViewById(R.id.sellerImageView);
		nameTextView = (TextView) sellerShowHead.findViewById(R.id.nameTextView);
		timeTextView = (TextView) sellerShowHead.findViewById(R.id.timeTextView);

		sellerShowFooter = View.inflate(this, R.layout.seller_show_detail_footer, null);
		newCommentSizeTextView = (TextView) sellerShowFooter.findViewById(R.id.newCommentSizeTextView);
		isCommentTextView = (TextView) sellerShowFooter.findViewById(R.id.isCommentTextView);
		seeMoreCommentTextView = (TextView) sellerShowFooter.findViewById(R.id.seeMoreCommentTextView);
		commentListRootView = (LinearLayout) sellerShowFooter.findViewById(R.id.commentListRootView);
		
		sellerShowListView = (ListView) findViewById(R.id.sellerShowListView);
		sellerShowListView.addHeaderView(sellerShowHead);
		sellerShowListView.addFooterView(sellerShowFooter);
		//事件
		backImageButton.setOnClickListener(this); 
		seeCommodityLinearLayout.setOnClickListener(this);
		commentLinearLayout.setOnClickListener(this);
		
	}
	
	private void initData(){
		// Two entry routes: a Comment whose subject is the post, or the post id directly.
		Comment comment = (Comment) getIntent().getSerializableExtra("commentPojo");
		String id = getIntent().getStringExtra("id");
		//发送评论
		commentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Trimmed length decides the button look, so a box holding only spaces keeps the
				// unselected background.
				if(commentEditText.getText().toString().trim().length() > 0){
					sendCommentButton.setBackgroundResource(R.drawable.comment_btn_selecter);
				}else{
					sendCommentButton.setBackgroundResource(R.drawable.comment_btn_unselected);
				}
			}
		});
		//软键盘
		mainRootResizeLayout.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if(imm == null){
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				// hideSoftInputFromWindow returns true only if a visible keyboard was hidden; it
				// is then shown again at once, so a resize while typing keeps the keyboard open. A
				// false result means the keyboard is already closed, so the input panel is swapped
				// back for the bottom bar.
				if(imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),0)){
				       imm.showSoftInput(commentEditText,0);
				}else{      
					if(bottomBarLinearLayout.getVisibility() == View.GONE){
						commentRelativeLayout.setVisibility(View.GONE);
						bottomBarLinearLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		//请求云聚数据
		if(comment != null){
			mProgressDialog = ProgressDialog.show(this, "", "请等待", true);
			sellerShowAdapter = new SellerShowDetailAdapter(this);
			sellerShowListView.setAdapter(sellerShowAdapter);
			requestPostSellerShowDetailData(comment.getSubject().getId());
		}else if(id != null){
			mProgressDialog = ProgressDialog.show(this, "", "请等待", true);
			sellerShowAdapter = new SellerShowDetailAdapter(this);
			sellerShowListView.setAdapter(sellerShowAdapter);
			requestPostSellerShowDetailData(id);
		}
		
	}
	
	//加载数据
	private void loadData(final SellerShowBean sellerShowBean){
		// Preconditions: the comment count must be non-null because equals is called on it, and
		// time, when present, must be numeric seconds.
		String title = sellerShowBean.getTitle();
		String time = sellerShowBean.getTime();
		String newCommentSize = sellerShowBean.getComment_count();
		subjectId = sellerShowBean.getId();
		
		
		if(sellerShowBean.getAuthor() != null){
			String name = sellerShowBean.getAuthor().getNickname();
			String avater = sellerShowBean.getAuthor().getAvatar();
			int showType = sellerShowBean.getAuthor().getType();
			nameTextView.setText(name != null ? name : "");
			// A non-null string stands in for a missing avatar URL so Picasso always gets a value;
			// the placeholder drawable shows until a load succeeds.
			Picasso.with(BaseApp.getAppContext()).load(avater != null ? avater : "123")
				.placeholder(R.drawable.figure_placeholder)
				.into(avaterCircleImageView);
			// Author type 1 shows the seller badge; any other type hides it.
			sellerImageView.setVisibility(showType == 1 ? View.VISIBLE : View.GONE);
		}
		titleTextView.setText(title != null ? title : "");
		if(time != null){
			textSetRulesTime(timeTextView, Long.valueOf(time));
		}
		// A count of "0" hides the count label and shows the no-comment prompt instead; a count
		// such as "3" is shown in parentheses.
		int isNewCommentVisible = View.VISIBLE;
		if(newCommentSize.equals("0")){
			isNewCommentVisible = View.GONE;
		}
		newCommentSizeTextView.setVisibility(isNewCommentVisible);
		newCommentSizeTextView.setText("(共"+newCommentSize+"条)");
		//暂无评论
		isCommentTextView.setVisibility(isNewCommentVisible == View.GONE ? View.VISIBLE : View.GONE);
		isCommentTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the target makes the prompt start a top-level comment, not a reply.
				commentPojo = null;
				isShowComment(null);
			}
		});
		if(sellerShowBean.getComments() != null){
			//10条及以上评论才显示
			int isMoreCommentGone = View.GONE;
			// Based on the size of the list the server returned, not on the comment count: 9
			// comments keep the link hidden, 10 show it.
			if(sellerShowBean.getComments().size() >= 10){
				isMoreCommentGone = View.VISIBLE;
			}
			seeMoreCommentTextView.setVisibility(isMoreCommentGone);
			seeMoreCommentTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SellerShowDetailActivity.this, MessageCommentListActivity.class);
					intent.putExtra("sellerShowBean", sellerShowBean);
					startActivity(intent);
				}
			});
			// Besides the rows, commentData also wires the send button, so posting is possible
			// only after a detail with a non-null comment list has loaded.
			commentData(sellerShowBean.getComments());
		}
		
		if(sellerShowBean.getPrice() != null){
			// The price arrives in cents, so "1999" is shown as ¥19.99.
			String price = "¥"+formatPrice(sellerShowBean.getPrice());
			priceTextView.setText(price);
		}
		//收藏数据
		collectionData();
		
		//跳转
		collectionLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SellerShowDetailActivity.this, CollectionListActivity.class);
				intent.putExtra("sellerShowBean", sellerShowBean);
				startActivity(intent);
			}
		});
		// The post itself is the one adapter item; header and footer wrap it.
		sellerShowAdapter.addItem(sellerShowBean);
		sellerShowAdapter.notifyDataSetChanged();

		// The dialog is closed through the handler after 500 ms instead of being dismissed here.
		mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 500);
		
	}
	
	/**
	 * 评论数据
	 * @param listjson
	 */
	private void commentData(List<Comment> listjson){
		// Clearing first lets this run again after a post without duplicating rows.
		commentListRootView.removeAllViews();
		for(int i = 0; i < listjson.size(); i++){
			// Each comment needs a non-null author and a numeric time, or these lines throw.
			String avaterUrl = listjson.get(i).getAuthor().getAvatar();
			String nickName = listjson.get(i).getAuthor().getNickname();
			String commentTime = listjson.get(i).getTime();
			CharSequence content = listjson.get(i).getContent();
			String replyUser = listjson.get(i).getReply_user();
			
			View view = View.inflate(SellerShowDetailActivity.this, R.layout.comment_item, null);
			CircleImageView avaterImageView = (CircleImageView) view.findViewById(R.id.avaterImageView);
			TextView nickNameTextView = (TextView) view.findViewById(R.id.nickNameTextView);
			TextView timeTextView = (TextView)view.findViewById(R.id.commentTimeTextView);
			TextView commentContentTextView = (TextView) view.findViewById(R.id.commentContentTextView);
			Picasso.with(BaseApp.getAppContext()).load(avaterUrl != null ? avaterUrl : "123")
				.placeholder(R.drawable.figure_placeholder)
				.into(avaterImageView);
			if(replyUser != null){
				// Content is concatenated into the HTML string, so any markup in it is interpreted
				// by Html.fromHtml along with the grey reply prefix.
				content = Html.fromHtml("<font color=#999999>回复 "+ replyUser + " : </font>" + content);
			}
			
			commentContentTextView.setText(content);
			nickNameTextView.setText(nickName);
			textSetRulesTime(timeTextView, Long.valueOf(commentTime));
			// Final copy captured by the row listener so each row replies to its own comment.
			final Comment commentItem = listjson.get(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the input panel with a reply hint, then records this comment as the
					// reply_id source.
					isShowComment(commentItem.getAuthor());
					commentPojo = commentItem;
				}
			});
			commentListRootView.addView(view);
		}
		//发送评论
		sendCommentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String commentValue = commentEditText.getText().toString();
				// Blank or whitespace-only input only shows a toast; nothing is sent.
				if(commentValue == null || commentValue.trim().equals("")){
					showToast("请输入内容");
				}else {
					requestPostSellerShowCommentData(commentValue);
				}
			}
		});
	}
	
	/**
	 * 获取云聚详情数据
	 */
	private void requestPostSellerShowDetailData(String id){
		// Assumes a logged-in user: BaseApp.currentUser is dereferenced at once for uid and token.
		UserBean userBean = BaseApp.currentUser;
		
		RequestParams params = new RequestParams();
		params.put("uid", userBean.getId());
		params.put("token", userBean.getToken());
		// A null id ends here: the dialog closes and a retry toast is shown, with no request made.
		if(id == null){
			mProgressDialog.dismiss();
			showToast("请尝试重新操作");
		}else{
			params.put("id", id);
			DefaultClient.publicPost("/seller/plaza/show", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onCancel() {
					super.onCancel();
					Log.d("connect", "cancel");
					mProgressDialog.dismiss();
				}
				
				// JsonHttpResponseHandler calls this String variant when the body is not JSON, so
				// it is handled like a failure.
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					Log.d("successbuterror", responseString);
					mProgressDialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, error,
							errorResponse);
					showToast("失败");
					mProgressDialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, error, errorResponse);
					showToast("失败");
					mProgressDialog.dismiss();
				}
				
				// Failure with a plain-text body: logged and the dialog dismissed, without a
				// toast.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d("faile",responseString);
					mProgressDialog.dismiss();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.d("response",response.toString());
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						// Only a response passing ApiUtils.checkCustomCode reaches loadData; the
						// dialog stays open until the delayed handler message closes it.
						if(ApiUtils.checkCustomCode(response)){
							JSONObject result = jsonObject.getJSONObject("result");
							sellerShowBean = GsonUtils.getInstance().jsonToObject(result.toString(), SellerShowBean.class);
							loadData(sellerShowBean);
						}else{
							// A failed check closes the dialog with no message to the user.
							mProgressDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mProgressDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * 云聚评论
	 * @param text
	 */
	private void requestPostSellerShowCommentData(String text){
		// The button is disabled and relabelled while the request runs; the callbacks below
		// restore it through sendBtnState.
		sendCommentButton.setBackgroundResource(R.drawable.comment_btn_unselected);
		sendCommentButton.setText("发送中..");
		sendCommentButton.setClickable(false);
		
		final String comment = text;
		UserBean userBean = BaseApp.currentUser;
		
		RequestParams params = new RequestParams();
		params.put("uid", userBean.getId());
		params.put("token", userBean.getToken());
		params.put("plaza_type", "3");
		// reply_id is added only when a comment row was tapped; otherwise the post is a top-level
		// comment.
		if(commentPojo != null){
			params.put("reply_id", commentPojo.getId());
		}
		params.put("subject_id", subjectId);
		params.put("comment", comment);
		DefaultClient.publicPost("seller/plaza/post_comment", params, new JsonHttpResponseHandler() {
				
				@Override
				public void onCancel() {
					super.onCancel();
					Log.d("connect", "cancel");
					mProgressDialog.dismiss();
					sendBtnState(false);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					Log.d("successbuterror", responseString);
					mProgressDialog.dismiss();
					sendBtnState(false);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, error,
							errorResponse);
					showToast("失败");
					mProgressDialog.dismiss();
					sendBtnState(false);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, error, errorResponse);
					showToast("失败");
					mProgressDialog.dismiss();
					sendBtnState(false);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d("faile",responseString);
					mProgressDialog.dismiss();
					sendBtnState(false);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.d("response",response.toString());
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						if(ApiUtils.checkCustomCode(response)){
							// true picks the unselected look because the box is cleared on the
							// next line.
							sendBtnState(true);
							commentEditText.setText("");
							hidSoftInput(commentEditText);
							
							JSONObject result = jsonObject.getJSONObject("result");
							Comment comment = GsonUtils.getInstance().jsonToObject(result.toString(), Comment.class);
							List<Comment> comments = sellerShowBean.getComments();
							// The list is non-null here because the send listener is attached only
							// after commentData ran on it; index 0 puts the newest comment first.
							comments.add(0, comment);
							sellerShowBean.setComments(comments);
							//暂无评论
							isCommentTextView.setVisibility(View.GONE);
							commentData(comments);
							showToast("评论成功");
						}else{
							mProgressDialog.dismiss();
							sendBtnState(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mProgressDialog.dismiss();
					}
				}
			});
	}
	
	private void collectionData(){
		// Turns the favourite count and flag into one label: "0" shows the label alone, "42"
		// appends 42, and "150" appends 99+ since anything over 99 is capped. is_favourite 0 picks
		// the not-yet label, any other value the already label.
		String favouriteCount = sellerShowBean.getFavourite_count();
		if(favouriteCount.equals("0")){
			favouriteCount = "";
		}
		String favouriteValueState = "已种草";
		if(sellerShowBean.getIs_favourite() == 0){
			favouriteValueState = "种草";
		}
		if(favouriteCount.equals("")){
			collectionTextView.setText(favouriteValueState + favouriteCount);
		}else{
			// Integer.valueOf throws on a non-numeric count.
			if(Integer.valueOf(favouriteCount) > 99){
				collectionTextView.setText(favouriteValueState + "99+");
			}else{
				collectionTextView.setText(favouriteValueState + favouriteCount);
			}
		}
	}
	
	/**
	 * Restores the send button after a request: true (success, box cleared) gives the unselected
	 * look, false (text still present) the selected one; both reset the label and clickability.
	 */
	public void sendBtnState(boolean isSuccess){
		int btnState = R.drawable.comment_btn_selecter;
		if(isSuccess){
			btnState = R.drawable.comment_btn_unselected;
		}
		sendCommentButton.setBackgroundResource(btnState);
		sendCommentButton.setText("立即发送");
		sendCommentButton.setClickable(true);
	}
	
	/**
	 * Parses cents as a long, divides by 100.0 and formats with two decimals, e.g. "5" gives
	 * "0.05"; non-numeric input throws NumberFormatException.
	 */
	public static String formatPrice(String priceStr){
		long price = Long.valueOf(priceStr);
		double result = price/100.0;
		DecimalFormat df = new DecimalFormat("0.00");
		priceStr = df.format(result);
		return priceStr;
	}
	
	/**
	 * 时间
	 */
	public static void textSetRulesTime(TextView tv, Long time){	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		try {
			Date date = sdf.parse(getOrderTime(time));
			tv.setText(RelativeDateFormat.format(date));
		} catch (ParseException e) {
			tv.setVisibility(View.GONE);
		}
	}
	/**
	 * 秒级时间戳转为日期字符串
	 * @param time
	 * @return
	 */
	public static String getOrderTime(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds are multiplied by 1000 because Date takes milliseconds; the string uses the
		// device's default time zone.
		String d = format.format(new Date(time*1000));
		return d;
	}

	@Override
	public void onListItemSelected(String key, int value) {
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches the three listeners registered in initView by view id.
		switch (v.getId()) {
		case R.id.backImageButton:
			finish();
			break;
		case R.id.commentLinearLayout:			
			commentPojo = null;
			isShowComment(null);
			break;
		case R.id.seeCommodityLinearLayout:
			Intent intent = new Intent(SellerShowDetailActivity.this, ProductInfoActivity.class);
			intent.putExtra("sellerShowBean", sellerShowBean);
			// Started for a result with request code 2, carrying the loaded bean.
			startActivityForResult(intent, 2);
			break;
		}
	}

	/**
	 * Created on the main thread, so it runs on the main looper, where dismissing the dialog is
	 * allowed.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_DIALOG:
				mProgressDialog.dismiss();
				// Drops any further queued close messages once the dialog is gone.
				mHandler.removeMessages(CLOSE_DIALOG);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Removes the pending delayed close so it cannot run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * author null gives the default hint; otherwise a reply hint with the author's nickname. The
	 * cursor moves to the end of any existing text, focus is forced and the keyboard is shown
	 * after a delay; the input panel then replaces the bottom bar until the resize listener swaps
	 * them back.
	 */
	private void isShowComment(AuthorPoJo author){
		int commentState = View.VISIBLE;
		int experienceState = View.GONE;
		String reNickName = "说点什么吧~";
		if(author != null){
			reNickName = "回复 "+ author.getNickname() +":";
		}
		commentEditText.setHint(reNickName);
		Editable text = commentEditText.getText();
		if(text instanceof Spannable){
		   Selection.setSelection((Spannable)text, text.length());
		}
		commentEditText.setFocusable(true);
		commentEditText.setFocusableInTouchMode(true);
		commentEditText.requestFocus();
		commentEditText.requestFocusFromTouch();
		showSoftInput(commentEditText);
		commentRelativeLayout.setVisibility(commentState);
		bottomBarLinearLayout.setVisibility(experienceState);
	}
	/**
	 * 显示软键盘
	 */
	public static void showSoftInput(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		// The 300 ms delay gives focus time to settle before asking for the keyboard; the task
		// runs on the Timer's own thread, and cancelling the timer after one run ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.showSoftInput(editText, 0);
		        timer.cancel();
		    }
		}, 300);
	}
	/**
	 * 隐藏软键盘
	 */
	public static boolean hidSoftInput(EditText editText){
		InputMethodManager mInputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns true only if this call hid a visible keyboard.
		return mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * Debounce check: true only if more than time ms passed since the previous call. lastClick
	 * updates either way, so steady rapid calls keep returning false; with time 500, calls 300 ms
	 * apart all return false after the first.
	 */
	public static boolean isGoToTime(long time) {		
		if(System.currentTimeMillis() - lastClick <= time){
			lastClick = System.currentTimeMillis();
			return false;
		}else{
			lastClick = System.currentTimeMillis();
			return true;
		}
	}
}
