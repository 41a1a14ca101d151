/*
 * Backs a list of show comments. Each position gets a freshly inflated row, filled by the static
 * showComment, which MessageCommentAdapter reuses for its own rows. Callers append with addItem or
 * prepend with addNewOneItem, then must call notifyDataSetChanged themselves, because none of the
 * mutators does. Each row gets a click listener bound to its own comment. Static accessor methods
 * read and set the comment box and read the context from outside the instance.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.utils.RelativeDateFormat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The comments of a show; tapping one makes the next post a reply to it.
 */
public class CommentListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Comment> comments = new ArrayList<>();
    // The screen's comment box, found on the first tap.
    private EditText commentEditText;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored comment box, which is null until access$402 has set it.
     */
    static EditText access$400(CommentListAdapter adapter) {
        return adapter.commentEditText;
    }

    /**
     * Stores the box and returns it, so a caller can assign it and use it in one expression.
     */
    static EditText access$402(CommentListAdapter adapter, EditText editText) {
        adapter.commentEditText = editText;
        return editText;
    }

    /**
     * Returns the context given to the constructor.
     */
    static Context access$500(CommentListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Focus comes first because the input method attaches only to a focused view. Flag 0 asks for
     * the keyboard without forcing it.
     */
    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void clear() {
        comments.clear();
    }

    public void addItem(Comment comment) {
        comments.add(comment);
    }

    /** A comment just posted: it comes first. */
    public void addNewOneItem(Comment comment) {
        comments.add(0, comment);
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
        // Ids are positions, so every id shifts by one when addNewOneItem prepends a comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = comments.get(position);
        // convertView is ignored, so each call inflates a new row.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        showComment(view, comment);
        // A new listener per row, holding that row's comment.
        view.setOnClickListener(new CommentListAdapter$1(this, comment));
        return view;
    }

    /** Fills a comment_item row: avatar, name, time and the text (with whom it answers). */
    static void showComment(View view, Comment comment) {
        String avatar = comment.getAuthor().getAvatar();
        ImageView avatarView = (ImageView) view.findViewById(R.id.avaterImageView);
        // A null or empty avatar URL gets the placeholder directly, with no Picasso request.
        if (avatar != null && !avatar.equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(avatar).placeholder(R.drawable.figure_placeholder).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.figure_placeholder);
        }
        ((TextView) view.findViewById(R.id.nickNameTextView)).setText(comment.getAuthor().getNickname());
        ((TextView) view.findViewById(R.id.commentTimeTextView)).setText(
                RelativeDateFormat.format(new Date(Long.parseLong(comment.getTime()) * 1000)));
        CharSequence content = comment.getContent();
        // A reply gets a grey "回复 name :" prefix and is parsed as HTML, so markup in its text is
        // interpreted; comments without reply_user are shown as plain text. For example,
        // reply_user "A" and content "hi" render as grey "回复 A : " followed by "hi".
        if (comment.getReply_user() != null) {
            content = Html.fromHtml("<font color=#999999>回复 " + comment.getReply_user() + " : </font>" + content);
        }
        ((TextView) view.findViewById(R.id.commentContentTextView)).setText(content);
    }
}
