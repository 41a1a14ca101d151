package com.norririx.walourseller.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.hx.activities.ChatActivity;
import com.norririx.walourseller.hx.activities.ChatAllHistoryFragment;

import java.util.List;

public class ChatHistoryFragment extends Fragment {

	View rootView;
	NewMessageBroadcastReceiver msgReceiver;
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle bundle) {
		// The root view is inflated once and reused; on later calls it is detached from its old
		// parent, if it still has one, so it can be attached again, and the receiver is
		// registered only on the first call and unregistered when the fragment is destroyed.
		if (rootView==null) {
			
			registReceiver();
			rootView = inflater.inflate(R.layout.activity_chat_history,
					container, false);
		} else if (rootView.getParent() != null) {
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (msgReceiver != null) {
			getActivity().unregisterReceiver(msgReceiver);
		}
	}
	void registReceiver( ) {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 3 lets this receiver run before lower-priority receivers of the same ordered
		// broadcast, so abortBroadcast below can stop them.
		intentFilter.setPriority(3);
		getActivity().registerReceiver(msgReceiver, intentFilter);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// A message for the conversation open in ChatActivity returns early without aborting,
			// so the broadcast keeps going to the chat screen; group messages match on the
			// recipient, single chats on the sender.
			if (ChatActivity.activityInstance != null) {

				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					if (message.getTo().equals(
							ChatActivity.activityInstance
									.getToChatUsername())) {
						return;
					}
				} else {
					if (from.equals(ChatActivity.activityInstance
							.getToChatUsername())) {
						return;
					}
				}
			}
			// Stopping the ordered broadcast here keeps lower-priority receivers from handling a
			// message that is not shown in the open chat.
			abortBroadcast();
			int i = getUnreadMsgCountTotal();

			BaseApp.setUnreadMsgCount(i);
			 
			// Every ChatAllHistoryFragment held by this fragment manager is refreshed so its list
			// shows the new unread state.
			List<Fragment> fs = getFragmentManager().getFragments();
			for (Fragment f: fs) {
				if (f instanceof ChatAllHistoryFragment) {
					((ChatAllHistoryFragment) f).refresh();
				}
			}

		}
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getActivity().getMenuInflater().inflate(R.menu.menu_chat_history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
