/*
 * Shows the user's bound groups in a list backed by the stored chat messages, and opens a group
 * chat when a group is tapped. onCreate opens the database, starts the connection service if it is
 * not running, loads the bound groups and registers a receiver for new-message broadcasts. Each
 * onResume reads all stored messages on a worker thread and hands them to the handler (what 20),
 * which refills the shared list and builds or refreshes the adapter. The receiver turns each
 * incoming body into plain text, stores it on a worker thread and appends it to the same list,
 * dropping messages for the room of the group last tapped. The static clickedGroupId links the tap
 * handler to that filter.
 */
package com.fenrimex.finance.ucstar.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.adapter.GroupAdapter;
import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.db.DBManager;
import com.fenrimex.finance.ucstar.pojo.UCMessage;
import com.fenrimex.finance.ucstar.service.UcSTARConnectionService;
import com.fenrimex.finance.ucstar.utils.Logger;
import com.fenrimex.finance.ucstar.utils.UCMsgUtils;
import com.fenrimex.finance.ucstar.utils.UcStringUtil;
import com.fenrimex.finance.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

import selsalin.ucstar.api.UcstarBizCenter;
import selsalin.ucstar.api.pojo.BindGroup;
import selsalin.ucstar.api.pojo.MucRoom;
import selsalin.ucstar.api.pojo.User;

@SuppressLint("HandlerLeak")
public class GroupActvity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView mGroupListView;
	private GroupAdapter groupAdapter;
	private Intent intent;
	/**
	 * Static, so every instance sees it; holds the id of the group last tapped and stays empty
	 * until the first tap, and the receiver compares "group_" plus this id with each message's
	 * room.
	 */
	public static String clickedGroupId = "";
	/**
	 * Loaded once in onCreate; the adapter and onItemClick both index it by row position, so its
	 * order must match the rows.
	 */
	private List<BindGroup> bgs;
	/**
	 * The adapter keeps a reference to this list object, so it is always changed in place (clear,
	 * addAll, add) and never reassigned.
	 */
	private List<UCMessage> ucMessages = new ArrayList<UCMessage>();
	/**
	 * Opened in onCreate, recreated by the receiver if found null, and closed and nulled in
	 * onDestroy.
	 */
	private DBManager manager;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Carries the full list read by getUCMessages; clear then addAll replaces the contents
			// while keeping the list the adapter holds.
			case 20:
				ucMessages.clear();
				ucMessages.addAll((List<UCMessage>) msg.obj);
				// The first call builds the ListView and adapter; later calls only refresh them.
				initView();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group);

		if (manager == null)
			manager = new DBManager(this);
		// The service is started only when it is not already running, so repeated creations do not
		// start it twice.
		if (!UCMsgUtils.IfUcSTARConnectionServiceexist(this)) {
			intent = new Intent(this, UcSTARConnectionService.class);
			startService(intent);
		}

		// Must run before the first initView, because the adapter is built with bgs; it runs on
		// the UI thread.
		getBindGroups();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qqtech.ucstar.androidim.NEW_UCMESSAGE");
		filter.addAction("com.qqtech.ucstar.androidim.CREATEGROUP");
		UCMsgUtils.registerAppReceiver(this, myReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up rows stored or whose status changed while another
		// screen was in front.
		getUCMessages();
	}

	private void initView() {
		if (mGroupListView == null) {
			mGroupListView = (ListView) findViewById(R.id.group_list);
		}
		if (groupAdapter == null) {
			// Created once with the two lists; from then on only their contents change.
			groupAdapter = new GroupAdapter(ucMessages, bgs, this);
			mGroupListView.setAdapter(groupAdapter);
		}

		groupAdapter.notifyDataSetChanged();
		mGroupListView.setOnItemClickListener(this);
	}

	/**
	 * 获得绑定的群组
	 */
	private void getBindGroups() {

		bgs = UcstarBizCenter.getBindGroupService().getBindGroups();
	}

	private void getUCMessages() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// The database read runs off the UI thread; its result reaches the list only
				// through the handler.
				List<UCMessage> allUCMsgs = manager.getAllUCMsgs();

				// The list behind the adapter changes only on the UI thread, in what 20.
				handler.sendMessage(handler.obtainMessage(20, allUCMsgs));
			}
		}).start();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Updates the status of the tapped group's stored messages on a worker thread; the
				// chat screen is opened without waiting for it.
				manager.updateUCMsgStatus(bgs.get(position).getId());
			}
		}).start();

		TextView tv = (TextView) view.findViewById(R.id.lastMessageCount);
		String text = tv.getText().toString();
		Bundle bundle = new Bundle();
		if (!text.equals("") && text != null) {
			// Drops the first character and the last two of the badge text before parsing, so
			// "x12yz" gives 12; any other wrapping makes parseInt throw, and an empty badge falls
			// to 0.
			bundle.putInt("position", Integer.parseInt(text.substring(1,
					text.length() - 2)));
		} else {
			bundle.putInt("position", 0);
		}
		// 启动群聊
		clickedGroupId = bgs.get(position).getId();
		bundle.putInt("chattype", 2);
		bundle.putString("jid", clickedGroupId);
		bundle.putString("multype", "group");
		bundle.putString("username", bgs.get(position).getName());
		
		String bgid = bgs.get(position).getId();
		// The room id is "group_" plus the bound group id, e.g. "group_17" for id "17", the same
		// form the receiver checks.
		String roomid = "group_" + bgid;
		MucRoom room = UcstarBizCenter.getRoomService().getRoom(roomid);
		// On the first open the room is created with this group as its only member group; both
		// calls run on the UI thread.
		if (room == null) {
			List<String> groupIds = new ArrayList<String>();
			groupIds.add(bgid);
			UcstarBizCenter.getRoomService().createRoom(roomid, null, null, groupIds);
		}

		Intent toGroupChatIntent = new Intent(this, ChatActivity.class);
		toGroupChatIntent.putExtras(bundle);
		startActivity(toGroupChatIntent);
	}

	/**
	 * 返回监听
	 * 
	 * @param v
	 */
	public void click2back(View v) {
		// Leaving this screen ends the session. The receiver registered in onCreate is
		// unregistered in onDestroy.
		this.finish();
		// finish only schedules the teardown, so the logout below still runs.
		UcstarBizCenter.getLoginService().logOut();
	}

	// 收到消息的广播
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.qqtech.ucstar.androidim.CREATEGROUP")) {

			} else if (intent.getAction().equals("com.qqtech.ucstar.androidim.NEW_UCMESSAGE")) {
				Logger.e("TAG", "Group收到消息");

				// The new message arrives as the serializable extra "newMessage"; blank bodies are
				// ignored.
				selsalin.ucstar.api.pojo.Message msg = (selsalin.ucstar.api.pojo.Message) intent.getSerializableExtra("newMessage");
				if (msg.getBody() != null && msg.getBody().trim().length() > 0) {

					// The FACE wrapper gives the body a single root element so it parses as XML,
					// and the ampersand escape keeps bare "&" from breaking the parse.
					String msgContent = "<FACE>" + msg.getBody() + "</FACE>";
					msgContent = msgContent.replace("&", "&amp;");
					Document doc = UcStringUtil.parseMessage(msgContent);
					// When parsing fails the message is neither stored nor listed.
					if (doc != null) {
						Element rootEle = doc.getRootElement();
						List<Element> eleLst = rootEle.elements();
						StringBuffer buffer = new StringBuffer();
						for (Element ele : eleLst) {
							// A child holding an img contributes that image's src path as-is.
							if (ele.element("img") != null) {// 图片:它的路径
								buffer.append(ele.element("img").attributeValue("src"));
								continue;
							}
							if (ele.getName().equals("div")) {
								// A face div holds an image whose src is cut to its last path
								// segment, so "a/b/3.gif" becomes "3.gif".
								String str = ele.element("image").attributeValue("src");
								str = str.substring(str.lastIndexOf("/") + 1, str.length());
								buffer.append(str);
							} else if (ele.getName().equals("text")) {
								// Text elements contribute their trimmed text; other element kinds
								// add nothing.
								buffer.append(ele.getTextTrim());
							}
						}

						String roomid = msg.getRoomid();
						String fromuser = msg.getFromuser();
						// The sender is what follows the first "/" in fromuser, e.g.
						// "room@host/alice" gives "alice"; with no "/" the index is -1 and the
						// whole string is kept.
						String sender = fromuser.substring(fromuser.indexOf("/") + 1);
						// When no user info is found the display name falls back to the sender id.
						User user = UcstarBizCenter.getUserService().getUserInfo(sender);

						// A one-to-one message has no room; it is kept under its sender, as ChatActivity
						// keeps it.
						UCMessage newUcMessage = new UCMessage(UConstants.account, true, sender, user != null ? user.getName() : sender,
								roomid != null ? roomid : sender,
								msg.getTime(), buffer.toString(), msg.getChatType().toString(), "0");

						// Messages of the open group's room are neither stored nor listed here.
						if (!clickedGroupId.equals("")) {
							if (("group_" + clickedGroupId).equals(roomid)) {
								return;
							}
						}

						if (manager == null)
							manager = new DBManager(GroupActvity.this);

						// The message is passed to the worker in its own list; the insert is not
						// awaited.
						final List<UCMessage> ucList = new ArrayList<UCMessage>();
						ucList.add(newUcMessage);
						
						//将消息插入数据库
						new Thread(new Runnable() {
							@Override
							public void run() {
								manager.insertUCMsg(ucList);
							}
						}).start();
						
						// Shown at once, before the insert finishes.
						ucMessages.add(newUcMessage);

						// If the resume load has not yet built the adapter, initView builds it
						// around the list that now holds this message.
						if (groupAdapter == null) {
							initView();
						} else {
							groupAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/** 根据群名称分组排序 */
	@SuppressWarnings("unused")
	private List<BindGroup> groupByName(List<BindGroup> bgs) {
		List<BindGroup> bindGroups = new ArrayList<BindGroup>();

		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getName().contains("室群"))
				bindGroups.add(bgs.get(i));
		}

		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getName().contains("部群"))
				bindGroups.add(bgs.get(i));
		}

		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getName().contains("区群"))
				bindGroups.add(bgs.get(i));
		}

		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getName().contains("部主管群"))
				bindGroups.add(bgs.get(i));
		}

		for (int i = 0; i < bgs.size(); i++) {
			if (bgs.get(i).getName().contains("区主管群"))
				bindGroups.add(bgs.get(i));
		}

		return bindGroups;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		// The receiver is gone before the manager is closed, so no late message reaches it.
		if (manager != null) {
			manager.closeDB();
			manager = null;
		}
	}

}
