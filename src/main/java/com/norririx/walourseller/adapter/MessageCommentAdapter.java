/*
 * Lists comments left on the seller's shows and lets the seller answer one through a reply bar
 * that belongs to the hosting screen, not to the rows. The first getView call finds the bar's
 * views from the root view and keeps them in fields. The row listeners, the text watcher and the
 * resize listener all share these fields with the adapter. Opening a reply shows the bar, sets its
 * hint and binds the send button to repliedComment. sendComment then posts the answer and, on
 * success, prepends the returned comment and empties and hides the bar.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.comment.AuthorPoJo;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.utils.GsonUtils;
import com.norririx.walourseller.view.ResizeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buyers' comments on the seller's shows, each with its show; a comment can be answered in the
 * reply bar under the list (found in the screen when the first row is shown).
 */
public class MessageCommentAdapter extends BaseAdapter {

    final Context context;
    private final List<Comment> comments = new ArrayList<>();
    /**
     * The comment being answered. It must be set before showReplyTextHint runs, because that
     * method binds the send button to whatever this field holds at that moment.
     */
    Comment repliedComment;
    EditText replyEditText;
    View sendCommentButton;
    View expLayout;
    View blankView;
    InputMethodManager inputMethodManager;

    public MessageCommentAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        comments.clear();
    }

    public void addItem(Comment comment) {
        comments.add(comment);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The reply bar of the screen that shows the list. */
    private void bindReplyBar(View screen) {
        // Looked up in the whole screen, so the hosting layout must contain these four ids and the
        // ResizeLayout; findViewById returns null for a missing one.
        replyEditText = (EditText) screen.findViewById(R.id.replyEditText);
        sendCommentButton = screen.findViewById(R.id.replySendButton);
        expLayout = screen.findViewById(R.id.replyBarLayout);
        blankView = screen.findViewById(R.id.replyBlankView);
        replyEditText.addTextChangedListener(new CommentTextWatcher(this));
        ((ResizeLayout) screen.findViewById(R.id.commentResizeLayout)).setOnResizeListener(new ResizeListener(this));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // replyEditText doubles as the bound flag, so the bar is wired once per adapter even
        // though getView runs for every row.
        if (replyEditText == null) {
            bindReplyBar(parent.getRootView());
        }
        Comment comment = comments.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.message_comment_item, parent, false);
        CommentListAdapter.showComment(view, comment);
        // Three areas of a row each get their own listener, all bound to this row's comment: the
        // text, the reply label and the subject block.
        view.findViewById(R.id.commentContentTextView).setOnClickListener(new SecondReplyClickListener(this, comment));
        view.findViewById(R.id.replyTextView).setOnClickListener(new ReplyClickListener(this, comment));
        view.findViewById(R.id.subjectLayout).setOnClickListener(new ShowDetailClickListener(this, comment));
        ((TextView) view.findViewById(R.id.subjectTitleTextView)).setText(comment.getSubject().getTitle());
        ImageView cover = (ImageView) view.findViewById(R.id.subjectImageView);
        // The subject and its cover image are read without a null check, so every comment in the
        // list must carry both.
        Picasso.with(BaseApp.getAppContext()).load(comment.getSubject().getCover_image().getImage())
                .placeholder(R.drawable.product_placeholder_s).into(cover);
        return view;
    }

    /** Opens the reply bar for an answer to the author. */
    void showReplyTextHint(AuthorPoJo author) {
        blankView.setVisibility(View.GONE);
        expLayout.setVisibility(View.VISIBLE);
        replyEditText.setHint("回复 " + author.getNickname() + ": ");
        // Rebound on every opening, so the send button always targets the latest repliedComment.
        sendCommentButton.setOnClickListener(new SendCommentClickListener(this, repliedComment));
        CommentListAdapter.showSoftInput(replyEditText);
    }

    /** Posts the text as an answer to the comment, on the comment's show. */
    void sendComment(String text, final Comment item) {
        // Blank text, including text of spaces only, gets a toast and no request.
        if (text.trim().equals("")) {
            Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApp.currentUser.getId());
        params.put("token", BaseApp.currentUser.getToken());
        // plaza_type is sent as the fixed value "3". reply_id links the post to the answered
        // comment, and subject_id places it on that comment's show.
        params.put("plaza_type", "3");
        params.put("reply_id", item.getId());
        params.put("subject_id", item.getSubject().getId());
        params.put("comment", text);
        DefaultClient.publicPost("seller/plaza/post_comment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCustomCode(response)) {
                    try {
                        // The comment the server returns goes to the top and appears after
                        // notifyDataSetChanged.
                        comments.add(0, GsonUtils.getInstance().jsonToObject(response.getJSONObject("result").toString(), Comment.class));
                        notifyDataSetChanged();
                        replyEditText.setText("");
                        // INVISIBLE keeps the bar's space in the layout; showReplyTextHint
                        // reverses this pair of visibility changes.
                        expLayout.setVisibility(View.INVISIBLE);
                        blankView.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
