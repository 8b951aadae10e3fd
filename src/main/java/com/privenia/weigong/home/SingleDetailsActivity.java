/*
 * Settings screen for one chat that reuses the group-details layout under a fixed title. Every
 * action works on the first entry of MainFragment.getList(), so that list must not be empty. The
 * toggle adds that entry's group name to, or removes it from, the Easemob blacklist on a worker
 * thread, then records the state in preferences as "yes" or "". Clearing history opens a
 * confirmation activity; on RESULT_OK it clears the entry's conversation by group id and closes
 * both this screen and the open chat screen.
 */
package com.privenia.weigong.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.privenia.weigong.MainFragment;
import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.communication.ChatActivity;
import com.privenia.weigong.utils.UserPreferencesUtil;

/**
 * 与陌生人聊天设置页
 * 
 */
public class SingleDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView exitBtn;
	private TextView group_name;
	private RelativeLayout clearAllHistory;
	/**
	 * Request code for the clear-history confirmation, the only activity this screen starts for a
	 * result.
	 */
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	private ImageView iv_switch_block_groupmsg;
	private ImageView iv_switch_unblock_groupmsg;
	private RelativeLayout rl_switch_block_groupmsg;
	
	@Override
	protected int getId() {
		return R.layout.activity_group_details;
	}

	@Override
	public void initView() {
		exitBtn = (TextView) findViewById(R.id.btn_exit_grp);
		group_name = (TextView )findViewById(R.id.group_name);
		group_name.setText("示例客服");
		// The leave-group button does not apply to a one-to-one chat, so it is hidden.
		exitBtn.setVisibility(View.GONE);
		iv_switch_block_groupmsg = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		iv_switch_unblock_groupmsg = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);
		clearAllHistory = (RelativeLayout) findViewById(R.id.clear_all_history);
		rl_switch_block_groupmsg = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
		rl_switch_block_groupmsg.setOnClickListener(this);
		// 清空聊天记录
		clearAllHistory.setOnClickListener(this);
	}

	@Override
	public void init() {
		// The stored value "" shows the unblocked icon and "yes" shows the blocked one; any other
		// value leaves both icons as the layout sets them.
		String open = UserPreferencesUtil.getOpen();
		if("".equals(open)){
			iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
		}
		if("yes".equals(open)){
			iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
			iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
		}
	}


	public void back(View view) {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK returned here clears the history.
		if (resultCode == RESULT_OK) {
			clearGroupHistory();
		}
	}
	
	// 清空群聊天记录
	public void clearGroupHistory() {	
		// get(0) throws IndexOutOfBoundsException when MainFragment's list is empty.
		EMChatManager.getInstance().clearConversation(MainFragment.getList().get(0).getGroupid());
		finish();
		// ChatActivity.activityInstance must point at a live chat screen, or this call throws
		// NullPointerException.
		ChatActivity.activityInstance.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// Resource strings are read on the UI thread and kept final so the worker threads can use
		// them.
		final String stfail2 = getResources().getString(R.string.remove_group_of);
		switch (v.getId()) {
		case R.id.rl_switch_block_groupmsg: // 屏蔽群组
			// The visible blocked icon stands for the current state, so a tap here unblocks and
			// the else branch blocks.
			if (iv_switch_block_groupmsg.getVisibility() == View.VISIBLE) {
				new Thread(new Runnable() {
					public void run() {
						try {
							// The blacklist call runs on its own thread, and icons are changed
							// only through runOnUiThread.
							EMContactManager.getInstance().deleteUserFromBlackList(MainFragment.getList().get(0).getGroupname());
							runOnUiThread(new Runnable() {
								public void run() {
									iv_switch_block_groupmsg.setVisibility(View.INVISIBLE);
									iv_switch_unblock_groupmsg.setVisibility(View.VISIBLE);
								}
							});
							// The preference is written only after the SDK call succeeds; on an
							// exception the icons and the stored value stay as they were and a
							// toast reports the failure.
							UserPreferencesUtil.setOpen("");
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), stfail2, Toast.LENGTH_LONG).show();
								}
							});

						}

					}
				}).start();

			} else { // 否则屏蔽群组
				final String stfail = getResources().getString(R.string.group_of_shielding);
				new Thread(new Runnable() {
					public void run() {
						try {
							EMContactManager.getInstance().addUserToBlackList(MainFragment.getList().get(0).getGroupname(),false);
							runOnUiThread(new Runnable() {
								public void run() {
									iv_switch_block_groupmsg.setVisibility(View.VISIBLE);
									iv_switch_unblock_groupmsg.setVisibility(View.INVISIBLE);
								}
							});
							UserPreferencesUtil.setOpen("yes");
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), stfail, Toast.LENGTH_LONG).show();
								}
							});
						}

					}
				}).start();
			}

			break;
		case R.id.clear_all_history: // 清空聊天记录
			// 弹出按钮对话框
			String st5 = getResources().getString(R.string.sure_to_empty_this);
			// AlertDialog is not imported, so it names a class in this package rather than the
			// Android dialog; the extras ask for a cancel button and the confirmation message.
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("cancel", true);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", st5);
			startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
			break;

		default:
			break;
		}
	}
	
	
}
