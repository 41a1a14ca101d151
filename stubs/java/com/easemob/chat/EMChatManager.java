// Stand-in for the Easemob chat SDK (com.easemob.chat), which no registry serves: logs in with the
// backend stand-in's user id and token, fetches the conversations' messages, both sides, every few
// seconds (chat/messages) and announces each unread one with an ordered broadcast ("from",
// "msgid"); sends through chat/send; what the user read is marked read on the server (chat/read).
package com.easemob.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();
    private static final long POLL_MILLIS = 3000;

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final Map<String, EMMessage> messages = new HashMap<>();
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    String userName;
    private String password;
    private String lastMessageId = "";

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            final String user = userName;
            if (user == null) {
                return;
            }
            network.execute(new Runnable() {
                @Override
                public void run() {
                    final JSONObject answer = call("chat/messages", "last_message_id", lastMessageId);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (user.equals(userName)) {
                                received(answer);
                                main.postDelayed(poller, POLL_MILLIS);
                            }
                        }
                    });
                }
            });
        }
    };

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Unlike the Easemob SDK, which checks the user name and password with its chat server before
     * it reports success, this stub calls onSuccess at once and on the caller's thread without
     * checking anything; a wrong id or token only shows up later, when the poller's chat/messages
     * calls fail and no messages arrive.
     */
    public void login(String userName, String password, EMCallBack callback) {
        logout();
        this.userName = userName;
        this.password = password;
        main.post(poller);
        callback.onSuccess();
    }

    public void logout() {
        userName = null;
        main.removeCallbacks(poller);
        conversations.clear();
        messages.clear();
        lastMessageId = "";
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + EMChat.getInstance().context.getPackageName();
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.unread;
        }
        return count;
    }

    public EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = call("chat/send", "to", message.to, "text", message.body.getMessage());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null || answer.optInt("code", -1) != 0) {
                            callback.onError(answer == null ? -1 : answer.optInt("code"), "send failed");
                            return;
                        }
                        JSONObject result = answer.optJSONObject("result");
                        if (messages.containsKey(result.optString("id"))) {
                            // Already fetched back by the poller.
                            callback.onSuccess();
                            return;
                        }
                        message.msgId = result.optString("id");
                        message.msgTime = result.optLong("time") * 1000;
                        messages.put(message.msgId, message);
                        getConversation(message.to).getAllMessages().add(message);
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    private void received(JSONObject answer) {
        if (answer == null || answer.optInt("code", -1) != 0) {
            return;
        }
        JSONArray list = answer.optJSONObject("result").optJSONArray("messages");
        List<EMMessage> arrived = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            lastMessageId = m.optString("id");
            if (messages.containsKey(lastMessageId)) {
                continue;
            }
            EMMessage message = new EMMessage(m.optString("from"), m.optString("to"), new TextMessageBody(m.optString("text")));
            message.msgId = lastMessageId;
            message.msgTime = m.optLong("time") * 1000;
            message.attributes.put("nickname", m.optString("nickname"));
            messages.put(message.msgId, message);
            boolean sent = message.from.equals(userName);
            EMConversation conversation = getConversation(sent ? message.to : message.from);
            conversation.getAllMessages().add(message);
            if (!sent && !m.optBoolean("read")) {
                conversation.unread++;
                arrived.add(message);
            }
        }
        for (EMMessage message : arrived) {
            Intent intent = new Intent(getNewMessageBroadcastAction());
            intent.putExtra("from", message.from);
            intent.putExtra("msgid", message.msgId);
            EMChat.getInstance().context.sendOrderedBroadcast(intent, null);
        }
    }

    void markRead(final String from, final String lastMessageId) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                call("chat/read", "from", from, "last_message_id", lastMessageId);
            }
        });
    }

    /** A form POST to the backend with the user's id and token; the answer, or null. */
    private JSONObject call(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder("uid=" + URLEncoder.encode(userName, "UTF-8")
                    + "&token=" + URLEncoder.encode(password, "UTF-8"));
            for (int i = 0; i < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(EMChat.getInstance().server + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
