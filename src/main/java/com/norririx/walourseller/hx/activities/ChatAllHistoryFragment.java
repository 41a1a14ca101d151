/*
 * Keeps the peers' conversations in the conversations field, which the adapter, the row click and
 * refresh all index the same way. onCreate adds one ChatHistoryFragment under the tag
 * "chatHistory". onCreateView builds the list and adapter and fills them. refresh reloads and
 * sorts the conversations, redraws the list, then sends the total unread count to BaseApp, the
 * parent MessageFragment and Main2Activity.
 */
package com.norririx.walourseller.hx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.fragments.ChatHistoryFragment;
import com.norririx.walourseller.fragments.MessageFragment;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The seller's conversations with buyers, the latest first: who, the last message and how many
 * are unread. ChatHistoryFragment, added beside it, refreshes it when a message arrives.
 */
public class ChatAllHistoryFragment extends Fragment {

    /**
     * Rebuilt only by refresh; its indices are the list's row positions, which
     * notifyDataSetChanged after each rebuild keeps in step.
     */
    final List<EMConversation> conversations = new ArrayList<>();
    BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag check stops a second ChatHistoryFragment from being added when this fragment is
        // created again and the old one was restored.
        if (getFragmentManager().findFragmentByTag("chatHistory") == null) {
            getFragmentManager().beginTransaction().add(new ChatHistoryFragment(), "chatHistory").commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.chat_all_history, container, false);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EMConversation conversation = conversations.get(position);
                EMMessage last = conversation.getLastMessage();
                // The time is passed to ContentUtils.formatTimestamp in whole seconds, so a
                // message time of 12345678 ms becomes "12345".
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.chat_history_item, parent, false);
                ((TextView) view.findViewById(R.id.textViewName)).setText(nickname(conversation));
                ((TextView) view.findViewById(R.id.textViewLastMessage)).setText(last.getBody().getMessage());
                ((TextView) view.findViewById(R.id.textViewTime)).setText(ContentUtils.formatTimestamp(String.valueOf(last.getMsgTime() / 1000)));
                TextView unread = (TextView) view.findViewById(R.id.textViewUnread);
                unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
                // A zero count hides the badge as GONE, so it takes no room in the row.
                unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversations.get(position);
                Intent chat = new Intent(getActivity(), ChatActivity.class);
                chat.putExtra("userId", conversation.getUserName());
                chat.putExtra("nickname", nickname(conversation));
                startActivity(chat);
            }
        });
        refresh();
        return list;
    }

    /** The buyer's nickname, from the messages the buyer sent. */
    static String nickname(EMConversation conversation) {
        // Returns the "nickname" attribute of the first message the peer sent, or the user name
        // when that attribute is absent; a conversation in which the peer has sent nothing also
        // gives the user name.
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getFrom().equals(conversation.getUserName())) {
                return message.getStringAttribute("nickname", conversation.getUserName());
            }
        }
        return conversation.getUserName();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // A call before onCreateView finds no list to update and does nothing.
        if (adapter == null) {
            return;
        }
        conversations.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations without a last message are left out because the row and the comparator
            // both read it without a null check.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped for newest first: times 200 and 100 sort as 200, then
                // 100.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The total comes from the chat manager rather than from the rows; the casts below require
        // this fragment to sit in a MessageFragment inside Main2Activity.
        int unread = EMChatManager.getInstance().getUnreadMsgsCount();
        BaseApp.setUnreadMsgCount(unread);
        ((MessageFragment) getParentFragment()).showPoint(unread > 0 ? 0 : 3);
        ((Main2Activity) getActivity()).showUnreadMessage();
    }
}
