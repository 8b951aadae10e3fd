/*
 * Chat screen for one conversation: the title comes from the "groupname" extra and the
 * conversation id from "groupId". On start it moves that conversation to the front of
 * MainFragment's shared list. It then fills a plain list with the conversation's messages from
 * EMChatManager. Sending trims the text, sends it only if it is not empty, clears the box and
 * reloads the list. The 设置 button in the header opens SingleDetailsActivity.
 */
package com.privenia.weigong.communication;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.privenia.weigong.MainFragment;
import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.ChatBean;
import com.privenia.weigong.home.SingleDetailsActivity;

import java.util.Iterator;

/**
 * 聊天: the conversation of the group (or user) in the extras, and a box to send a message.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	public static ChatActivity activityInstance;

	private String groupId;
	private EditText ed_message;
	private ArrayAdapter<String> adapter;

	@Override
	protected int getId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initView() {
		activityInstance = this;
		View include = findViewById(R.id.include);
		((TextView) include.findViewById(R.id.header_title)).setText(getIntent().getStringExtra("groupname"));
		TextView settings = (TextView) include.findViewById(R.id.mine_title_editor);
		settings.setText("设置");
		settings.setVisibility(View.VISIBLE);
		settings.setOnClickListener(this);
		ed_message = (EditText) findViewById(R.id.ed_message);
		findViewById(R.id.text_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_name, R.id.text_name);
		((ListView) findViewById(R.id.list_messages)).setAdapter(adapter);
	}

	@Override
	public void init() {
		groupId = getIntent().getStringExtra("groupId");
		// this conversation goes first in the list that the chat settings act on
		Iterator<ChatBean> it = MainFragment.getList().iterator();
		// Removing through the iterator avoids a ConcurrentModificationException and drops every
		// earlier entry with this id, so the list holds the conversation only once.
		while (it.hasNext()) {
			if (it.next().getGroupid().equals(groupId)) {
				it.remove();
			}
		}
		MainFragment.getList().add(0, new ChatBean(groupId, getIntent().getStringExtra("userId")));
		showMessages();
	}

	private void showMessages() {
		// Clearing first stops each refresh from appending the same messages a second time.
		adapter.clear();
		adapter.addAll(EMChatManager.getInstance().getConversation(groupId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_send:
			String text = ed_message.getText().toString().trim();
			if (text.length() > 0) {
				EMChatManager.getInstance().sendMessage(groupId, text);
				ed_message.setText("");
				showMessages();
			}
			break;
		case R.id.mine_title_editor:
			startActivity(new Intent(this, SingleDetailsActivity.class));
			break;
		}
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so an older chat screen being
		// destroyed does not unset a newer one.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
