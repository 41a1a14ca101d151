/*
 * Shows one chat conversation as lines of text and sends typed replies through the EMChat chat
 * manager. onCreate reads the buyer's id and name from the intent, opens the conversation and
 * registers an ordered-broadcast receiver for new messages. onCreate, that receiver and each
 * successful send all rebuild the list through showMessages. onDestroy unregisters the receiver
 * and clears activityInstance.
 */
package com.norririx.walourseller.hx.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseActivity;

import java.util.ArrayList;

/**
 * The conversation with one buyer ("userId", shown as "nickname"): read it and answer in text.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Points at the chat screen currently alive. It is cleared only if it still refers to this
     * instance, so a newer chat screen that has replaced it keeps its reference.
     */
    public static ChatActivity activityInstance;

    String toChatUsername;
    String nickname;
    EMConversation conversation;
    final ArrayList<String> lines = new ArrayList<>();
    ArrayAdapter<String> adapter;
    EditText messageEdit;

    // Takes the messages of this conversation, after ChatHistoryFragment let them through.
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on toChatUsername means a broadcast without a "from" extra just fails
            // to match. Aborting stops lower-priority receivers, so a message for the open chat is
            // handled only here, while messages from other buyers pass on.
            if (toChatUsername.equals(intent.getStringExtra("from"))) {
                abortBroadcast();
                showMessages();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        nickname = getIntent().getStringExtra("nickname");
        setTitle(nickname);
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.listViewMessages)).setAdapter(adapter);
        messageEdit = (EditText) findViewById(R.id.editTextMessage);
        findViewById(R.id.buttonSend).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Receivers with a higher priority see each message first; lower-priority receivers get it
        // only when this one does not abort.
        filter.setPriority(2);
        registerReceiver(receiver, filter);
        showMessages();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    void showMessages() {
        // The unread count is reset on every rebuild, so it stays at zero while this screen is
        // open.
        conversation.resetUnreadMsgCount();
        lines.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Lines from the buyer carry the buyer's nickname, and every other sender is shown as
            // "我".
            String who = message.getFrom().equals(toChatUsername) ? nickname : "我";
            lines.add(who + "：" + message.getBody().getMessage());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.buttonSend:
                String text = messageEdit.getText().toString();
                // Input that is only whitespace is refused; other text is sent untrimmed.
                if (text.trim().equals("")) {
                    showToast("请输入内容");
                    return;
                }
                // On success the input box is cleared and the list rebuilt, so the sent line
                // appears. On failure the typed text stays in the box.
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        messageEdit.setText("");
                        showMessages();
                    }

                    @Override
                    public void onError(int code, String message) {
                        showToast("发送失败");
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; a receiver still registered at destroy
        // time leaks this activity.
        unregisterReceiver(receiver);
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
