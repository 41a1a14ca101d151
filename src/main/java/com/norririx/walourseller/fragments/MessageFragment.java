/*
 * Hosts a two-tab message screen that switches between a chat history list and a comment list.
 * Both are child fragments in one container, toggled with show and hide rather than replaced.
 * initView finds or creates the children and wires the two tab headers; initData, which uses those
 * fields and so must run after it, adds the children and starts on the chat tab. A tab click hides
 * both children, resets both labels to 16, enlarges the chosen label to 18 and shows its child.
 * showPoint lets other code toggle each tab's unread dot.
 */
package com.norririx.walourseller.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.base.NewBaseFragment;
import com.norririx.walourseller.hx.activities.ChatAllHistoryFragment;

public class MessageFragment extends NewBaseFragment implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private TextView chatTextView;
    private TextView messageTextView;
    private ImageView messageImageView;
    private ImageView chatImageView;
    /**
     * The child picked by the last tab click; only onClick assigns it.
     */
    private Fragment fragment;

    private ChatAllHistoryFragment chatHistoryFragment;
    private CommentFragment commentFragment;


    @Override
    protected void initView() {
        // Children restored with this fragment are used again rather than added beside new ones.
        chatHistoryFragment = (ChatAllHistoryFragment) getChildFragmentManager().findFragmentByTag(ChatAllHistoryFragment.class.getName());
        commentFragment = (CommentFragment) getChildFragmentManager().findFragmentByTag(CommentFragment.class.getName());
        if (chatHistoryFragment == null) {
            chatHistoryFragment = new ChatAllHistoryFragment();
            commentFragment = new CommentFragment(this);
        }
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        chatTextView = (TextView) findViewById(R.id.chatTextView);
        messageImageView = (ImageView) findViewById(R.id.messageImageView);
        chatImageView = (ImageView) findViewById(R.id.chatImageView);
        findViewById(R.id.chatRelativeLayout).setOnClickListener(this);
        findViewById(R.id.messageRelativeLayout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Must be set before the helpers below, which all commit through it.
        fragmentManager = getChildFragmentManager();
        addFragmentToFragmentManager(chatHistoryFragment);
        addFragmentToFragmentManager(commentFragment);
        // Both children are hidden first, so only the chat history is visible after startup.
        hideFragments();
        showFragment(chatHistoryFragment);
        setTextSize(chatTextView);
    }

    /**
     * Each time the fragment starts, it asks the host to refresh its unread indicators; the host
     * must be a Main2Activity or the cast throws ClassCastException.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((Main2Activity) getActivity()).showUnreadMessage();
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.message;
    }

    @Override
    public void onClick(View v) {
        hideFragments();
        // The labels use setTextSize(float), so 16 and 18 are scaled pixels; the selected tab ends
        // at 18 and the other at 16.
        reductionTextSize();
        switch (v.getId()) {
            case R.id.messageRelativeLayout:
                setTextSize(messageTextView);
                // Normally set by initView; this check only builds a child when the field is still
                // null.
                if (commentFragment == null) {
                    commentFragment = new CommentFragment(this);
                }
                fragment = commentFragment;
                break;
            case R.id.chatRelativeLayout:
                setTextSize(chatTextView);
                if (chatHistoryFragment == null) {
                    chatHistoryFragment = new ChatAllHistoryFragment();
                }
                fragment = chatHistoryFragment;
                break;
        }
        showFragment(fragment);
    }

    private void addFragmentToFragmentManager(Fragment fragment) {
        // The class name is the tag, so at most one child of each class is expected in the
        // container; a restored child is already there.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.messageFeagmentLayout, fragment, fragment.getClass().getName()).commit();
        }
    }

    private void showFragment(Fragment fragment) {
        fragmentManager.beginTransaction().show(fragment).commit();
    }

    /**
     * Hides both children, each in its own transaction, whichever one is currently visible.
     */
    private void hideFragments() {
        fragmentManager.beginTransaction().hide(chatHistoryFragment).commit();
        fragmentManager.beginTransaction().hide(commentFragment).commit();
    }

    private void reductionTextSize() {
        messageTextView.setTextSize(16);
        chatTextView.setTextSize(16);
    }

    private void setTextSize(TextView textView) {
        textView.setTextSize(18);
    }

    /**
     * Codes 0 to 2 show the chat dot, the message dot or both; codes 3 to 5 hide them in the same
     * order; any other value changes nothing.
     */
    public void showPoint(int type) {
        switch (type) {
            case 0:
                chatImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                messageImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                chatImageView.setVisibility(View.VISIBLE);
                messageImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                chatImageView.setVisibility(View.GONE);
                break;
            case 4:
                messageImageView.setVisibility(View.GONE);
                break;
            case 5:
                chatImageView.setVisibility(View.GONE);
                messageImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Forwards to the chat history child, so initView must have run first.
     */
    public void chatRefresh() {
        chatHistoryFragment.refresh();

    }
}
