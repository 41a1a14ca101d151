/*
 * Covers the messages tab of the main screen: buyer comments and replies, buyer chat, the red dot
 * for unseen messages, and surviving rotation and app exit. Each test logs in first and keeps the
 * main screen in main, which openMessages, comments and conversations all read. comeBack sends the
 * main screen to the background and brings it back, so that it resumes and can show data added
 * meanwhile. Buyer actions are made by calling backend endpoints directly with call.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norririx.walourseller.activities.AboutActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.WelcomeActivity;
import com.norririx.walourseller.hx.activities.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import backend.LateCalls;

public class MessageTest extends AppTest {

    Main2Activity main;

    void openMessages() {
        main.findViewById(R.id.tabMessage).performClick();
        until("messages tab", () -> main.findViewById(R.id.commentListView) != null);
    }

    ListAdapter comments() {
        ListView list = (ListView) main.findViewById(R.id.commentListView);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter;
        // unwrapping it gives only the comment rows, which is why the counts here leave those
        // extra rows out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The main screen goes to the back and comes to the front again. */
    void comeBack() {
        // Launching another screen and finishing it at once pauses the main screen and then
        // resumes it.
        launch(AboutActivity.class).finish();
        until(Main2Activity.class);
    }

    @Test
    public void commentsOnMyShowsAreShownAndOneIsAnswered() {
        main = logIn();
        openMessages();
        // Tapping the comment entry loads the comments, and the backend holds five at the start.
        main.findViewById(R.id.messageRelativeLayout).performClick();
        until("comments", () -> comments().getCount() == 5);
        ListView list = (ListView) main.findViewById(R.id.commentListView);
        // getView builds the first row the way the list would, so its reply button can be clicked
        // without scrolling.
        View row = comments().getView(0, null, list);
        String author = ((TextView) row.findViewById(R.id.nickNameTextView)).getText().toString();
        row.findViewById(R.id.replyTextView).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.replyBarLayout).getVisibility());
        assertEquals("回复 " + author + ": ", ((EditText) main.findViewById(R.id.replyEditText)).getHint().toString());
        // An empty reply must be refused with a toast.
        click(R.id.replySendButton);
        assertEquals("请输入内容", latestToast());
        type(R.id.replyEditText, "已发货");
        click(R.id.replySendButton);
        // A sent reply adds one row, taking the count from 5 to 6, and the stored comment carries
        // reply_to.
        until("answered", () -> comments().getCount() == 6);
        assertEquals("评论成功", latestToast());
        JsonObject answer = backend.find("comments", "content", "已发货");
        assertTrue(answer.has("reply_to"));
    }

    @Test
    public void theMessagesTabComesBackWholeWhenTheDeviceIsTurned() {
        main = logIn();
        openMessages();
        // turn recreates the activity, so main must point to the new instance before any view
        // lookups.
        main = (Main2Activity) turn();
        until("comments", () -> comments().getCount() == 5);
        List<Fragment> shown = new ArrayList<>();
        // The fragment list can hold null slots, hence the null check; exactly one visible tab
        // shows that rotation restored the tab without duplicating it.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab != null && tab.isVisible()) {
                shown.add(tab);
            }
        }
        assertEquals(1, shown.size());
        int children = 0;
        for (Fragment child : shown.get(0).getChildFragmentManager().getFragments()) {
            children += child == null ? 0 : 1;
        }
        // The chat list, the chat list's message listener and the comments.
        assertEquals(3, children);
    }

    @Test
    public void commentsThatComeAfterTheAppIsLeftAreLeftAside() {
        main = logIn();
        // The comment list for uid 1 is set to answer late, so its answer comes after the back
        // press closes the app; answered then waits until that answer is delivered.
        LateCalls.where(backend, "seller/plaza/my_comment_list", "uid", "1");
        openMessages();
        main.onBackPressed();
        until("the app closed", () -> top() == null);
        answered();
    }

    @Test
    public void aBuyersNewCommentShowsARedDot() throws Exception {
        main = logIn();
        openMessages();
        until("comments read", () -> comments().getCount() == 5);
        ListView list = (ListView) main.findViewById(R.id.commentListView);
        // This uses the wrapping adapter, whose last row is the footer; clicking it loads more
        // comments, so the count passes five.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        until("more comments read", () -> comments().getCount() > 5);
        main.findViewById(R.id.tabDemand).performClick();
        comeBack();
        settle();
        // After leaving the tab and resuming the screen, the red dot must stay hidden while there
        // is no new comment.
        assertEquals(View.GONE, main.findViewById(R.id.messagePoint).getVisibility());
        // The buyer comments on subject 306, and the next comeBack resumes the screen so that it
        // can pick up the new comment.
        call("buyer/new_comment", "customer_id", "c3", "subject_id", "306", "comment", "还能便宜吗？");
        comeBack();
        until("red dot", () -> main.findViewById(R.id.messagePoint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageImageView).getVisibility());
    }

    @Test
    public void aBuyersChatMessageIsReadAndAnswered() throws Exception {
        main = logIn();
        call("buyer/chat", "customer_id", "c1", "seller_id", "1", "text", "在吗？");
        // The chat message alone raises the red dot, before the messages tab is opened.
        until("red dot", () -> main.findViewById(R.id.messagePoint).getVisibility() == View.VISIBLE);
        openMessages();
        until("conversation", () -> conversations() != null && conversations().getAdapter().getCount() == 1);
        View row = conversations().getAdapter().getView(0, null, conversations());
        assertEquals("林小姐", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.textViewUnread)).getText().toString());
        conversations().performItemClick(row, 0, 0);
        ChatActivity chat = until(ChatActivity.class);
        ListView lines = (ListView) chat.findViewById(R.id.listViewMessages);
        assertEquals("林小姐：在吗？", lines.getAdapter().getItem(0));
        click(R.id.buttonSend);
        assertEquals("请输入内容", latestToast());
        type(R.id.editTextMessage, "在的，请问想看哪件？");
        click(R.id.buttonSend);
        // The answer shows as a second line, and the backend stores it as sent from seller 1 to
        // customer c1.
        until("answered", () -> lines.getAdapter().getCount() == 2);
        JsonObject answer = backend.find("chats", "text", "在的，请问想看哪件？");
        assertEquals("1", answer.get("from").getAsString());
        assertEquals("c1", answer.get("to").getAsString());

        // The app starts again: the conversation is whole and read.
        chat.onBackPressed();
        until(Main2Activity.class).onBackPressed();
        until("the app closed", () -> top() == null);
        // A fresh start from the welcome screen reaches the main screen with the stored login and
        // no new login.
        launch(WelcomeActivity.class);
        main = until(Main2Activity.class);
        openMessages();
        until("conversation", () -> conversations() != null && conversations().getAdapter().getCount() == 1);
        settle();
        // The conversation was read before the exit, so after the restart the dot stays hidden and
        // both lines are still there.
        assertEquals(View.GONE, main.findViewById(R.id.messagePoint).getVisibility());
        conversations().performItemClick(null, 0, 0);
        ListView again = (ListView) until(ChatActivity.class).findViewById(R.id.listViewMessages);
        assertEquals(2, again.getAdapter().getCount());
    }

    /** The chat list of the messages tab. */
    ListView conversations() {
        // The chat list is a view inside this container. The method returns the first visible
        // ListView child, or null before one is added; callers handle that by checking for null
        // inside their waits.
        View container = main.findViewById(R.id.messageFeagmentLayout);
        for (int i = 0; i < ((android.view.ViewGroup) container).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) container).getChildAt(i);
            if (child instanceof ListView && child.getVisibility() == View.VISIBLE) {
                return (ListView) child;
            }
        }
        return null;
    }
}
