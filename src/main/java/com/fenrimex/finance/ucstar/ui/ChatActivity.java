/*
 * Runs a one-to-one or group chat screen. Saved history is read from DBManager on a worker thread
 * and shown through ChatMsgViewAdapter. Incoming messages arrive as NEW_UCMESSAGE broadcasts, and
 * typed text, emoticons and picked images are sent through UcstarBizCenter. mDataArrays is the one
 * list shared by the adapter, the handler, the receiver and sendMessage, and it is changed on the
 * main thread, while every sent or matching received message is also stored from a new thread. An
 * image goes through a chain of steps: the file_upload click sets the target fields and opens the
 * picker, onActivityResult copies the pick and posts 1220, and the handler checks its size and
 * calls sendMessage(true), which may also upload the file.
 */
package com.fenrimex.finance.ucstar.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.adapter.ChatMsgViewAdapter;
import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.db.DBManager;
import com.fenrimex.finance.ucstar.pojo.ChatMsgEntity;
import com.fenrimex.finance.ucstar.pojo.UCMessage;
import com.fenrimex.finance.ucstar.tool.AnimationCacheManager;
import com.fenrimex.finance.ucstar.tool.FileService;
import com.fenrimex.finance.ucstar.utils.ActionItem;
import com.fenrimex.finance.ucstar.utils.Animation;
import com.fenrimex.finance.ucstar.utils.AnimationSpan;
import com.fenrimex.finance.ucstar.utils.EditTextPaste;
import com.fenrimex.finance.ucstar.utils.ExpressionAdapter;
import com.fenrimex.finance.ucstar.utils.Logger;
import com.fenrimex.finance.ucstar.utils.MessageRichText;
import com.fenrimex.finance.ucstar.utils.TitlePopup;
import com.fenrimex.finance.ucstar.utils.UCMsgUtils;
import com.fenrimex.finance.ucstar.utils.UcStringUtil;
import com.fenrimex.finance.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.Element;

import selsalin.ucstar.api.UcstarBizCenter;
import selsalin.ucstar.api.pojo.FileObj;
import selsalin.ucstar.api.pojo.MucRoom;
import selsalin.ucstar.api.pojo.User;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// Built lazily by whichever runs first among initData, the receiver and sendMessage, and
	// always backed by mDataArrays, so later changes only need notifyDataSetChanged.
	private ChatMsgViewAdapter mAdapter;
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	private ListView mListView;
	private EditTextPaste mEditTextContent;

	private TextView mBtnRcd;
	private Button mBtnSend;

	// True while the record view is shown in place of the text bar; flipped only by the ivPopUp
	// click.
	private boolean btn_vocie;
	// Path of the local copy made in onActivityResult; read by the 1220 handler case and by
	// sendMessage(true).
	private String picturePath;
	private ImageView chatting_mode_btn;
	private ImageView editpaste;
	private LinearLayout uploadFile;

	private HorizontalScrollView mHorizontalScrollView;
	private RelativeLayout mBottom;
	private CheckBox mExpressionBox;
	private ArrayList<ExpressionAdapter> expressionAdapters;

	// Page index of the emoticon grid last tapped, set just before onItemClick so it can pick the
	// matching adapter.
	private int current;
	private TextView title;
	private ImageView rightImage;
	private DBManager manager;
	private String jidTarget;
	// Passed in the intent as "position" and used by initData to pick the first visible row,
	// counted back from the end of the list.
	private int mypositon;
	private TitlePopup mTitlePopup;
	private User chatUser;
	// 1 opens a one-to-one chat, 2 a group chat; other values skip both title branches.
	private int mChatType;
	private User myUser;
	// Set only in the file_upload click, together with chattarget, and read by the upload step of
	// sendMessage, so an image upload takes its target from the last file_upload click.
	private selsalin.ucstar.api.pojo.Message.Type chatType;
	private String chattarget = "";

	// The no-argument Handler binds to the looper of the thread that creates the activity, so
	// every case below runs on the main thread and may touch views and mDataArrays.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 20:
				// Older rows from the database go in front of anything the receiver or sendMessage
				// added while the query ran.
				mDataArrays.addAll(0, (List<ChatMsgEntity>) msg.obj);
				initData();

				break;
			case 1234:
				Bundle bundle = new Bundle();
				// getInt returns 0 when the key is absent, so a message without a position reads
				// row 0 here, and only the refresh below has any effect.
				int position = msg.getData().getInt("position");
				FileObj ucstarFile = mDataArrays.get(position).getUcstarFile();
				bundle.putSerializable("ustarFile", ucstarFile);
				// 点击文件行带position来，下载完成的1234不带
				if (msg.getData().containsKey("position")) {
					UcstarBizCenter.getMsgService().downloadFile(handler, ucstarFile,
							FileService.getUcSTARDownLoadSDExternalPah(true));
				}
				// Refreshing redraws rows whose file object changed, such as the status of a
				// finished download.
				mAdapter.notifyDataSetChanged();
				break;

			case 1220:
				File f = new File(picturePath);
				// The limit is 2 * 1024 * 1024 + 1024 * 1024 = 3,145,728 bytes, three MiB. A
				// larger copy is simply not sent, with no message to the user.
				if (f.length() <= 2 * 1024 * 1024 + 1024 * 1024) {
					ChatActivity.this.sendMessage(true);
				}

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		/*
		 * 头部
		 */
		View view = findViewById(R.id.top_head);
		title = (TextView) view.findViewById(R.id.titlename);
		ImageView backImage = (ImageView) view.findViewById(R.id.top_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		jidTarget = bundle.getString("jid");
		mChatType = bundle.getInt("chattype");
		mypositon = bundle.getInt("position");
		// The signed-in user supplies the name and username for outgoing bubbles and stored
		// records, and sendMessage reads them without a null check.
		myUser = UcstarBizCenter.getUserService().getUserInfo(UConstants.account);
		rightImage = (ImageView) view.findViewById(R.id.top_head_right);
		rightImage.setOnClickListener(this);
		if (mChatType == 1) {
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(R.drawable.addicon);

			if (jidTarget != null && jidTarget.trim().length() > 0) {
				chatUser = UcstarBizCenter.getUserService().getUserInfo(jidTarget);
			}
			if (chatUser != null) {
				title.setText(chatUser.getName());

			}

		} else if (mChatType == 2) {
			if (bundle.getString("username") == null) {
				MucRoom mucRoom = UcstarBizCenter.getRoomService().getRoom(
						jidTarget);
				if (mucRoom != null) {
					title.setText(mucRoom.getDisplayname());
				} else {
					title.setText(R.string.mulchat);
				}
				// Ids with the mucroom_ prefix always show the generic group title, even when the
				// room lookup found a display name.
				if (jidTarget.startsWith("mucroom_")) {
					title.setText(R.string.mulchat);
				}
			} else {
				title.setText(bundle.getString("username"));
			}
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageResource(R.drawable.groupuser);
			rightImage.setOnClickListener(this);
		}
		// The query runs before initView, but its reply is a handler message that can only be
		// handled after onCreate returns, when mListView already exists.
		getInitMsg();
		// Runs before initView, which builds the emoticon pages from the expressAnimations of this
		// same singleton.
		AnimationCacheManager.getInstance().allAnimation(this);

		initView();
		initTitle();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qqtech.ucstar.androidim.NEW_UCMESSAGE");
		// Registered through UCMsgUtils, while onDestroy unregisters directly on the activity.
		UCMsgUtils.registerAppReceiver(this, broadcastReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// The query runs off the main thread; message 20 brings its rows back to the UI thread, ahead
	// of any message added meanwhile, and only then is the adapter built.
	private void getInitMsg() {
		if (manager == null) {
			manager = new DBManager(this);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(20, manager.queryUCMsgsByUserAndGroup(
						UConstants.account, jidTarget)));

			}
		}).start();
	}

	private void initData() {
		// With no saved history no adapter is built here, and the first new or sent message builds
		// it instead.
		if (mDataArrays != null && mDataArrays.size() > 0) {
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays, handler);
			mListView.setAdapter(mAdapter);
			// Example: with 30 rows and position 0 the selection is row 29, the newest; with
			// position 5 it is row 24.
			mListView.setSelection(mListView.getCount() - mypositon - 1);
		}
	}

	/**
	 * 接收消息
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.qqtech.ucstar.androidim.NEW_UCMESSAGE")) {
				selsalin.ucstar.api.pojo.Message newMessage = (selsalin.ucstar.api.pojo.Message) intent.getSerializableExtra("newMessage");
				Logger.e("TAG", "Chat收到消息");
				// 防止消息串台

				if (newMessage.getFromuser().equals(jidTarget) || ("group_" + jidTarget).equals(newMessage.getRoomid())
						|| ("mucroom_" + jidTarget).equals(newMessage.getRoomid())) {
					ChatMsgEntity entity = new ChatMsgEntity();
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
					if (newMessage.getBody() != null && newMessage.getBody().trim().length() > 0) {
						// The wrapper gives the parser one root element around the body's sibling
						// elements, and the bare & characters are turned into &amp; so that the
						// parse does not fail on them.
						String msgContent = "<FACE>" + newMessage.getBody() + "</FACE>";
						Document doc = UcStringUtil.parseMessage(msgContent.replace("&", "&amp;"));
						if (doc == null) {
							// An unparsable body drops the whole message: it is neither shown nor
							// stored.
							return;
						}
						Element rootEle = doc.getRootElement();
						// 得到表情对象列表
						List<Element> eleLst = rootEle.elements();
						for (Element ele : eleLst) {
							// Image elements are shown as their src path in plain text, in the
							// same way sendMessage shows an image the user sent.
							if (ele.element("img") != null) {// 图片:像自己发的一样显示它的路径
								String src = ele.element("img").attributeValue("src");
								spannableStringBuilder.append(src);
								continue;
							}
							if (ele.getName().equals("div")) {
								String str = ele.element("image").attributeValue("src");
								// Only the file name after the last slash is kept, so "x/y/z.gif"
								// becomes "z.gif", and AnimationSpan is built from that name.
								str = str.substring(str.lastIndexOf("/") + 1, str.length());
								AnimationSpan span = new AnimationSpan(context,str);
								int start = spannableStringBuilder.length();
								spannableStringBuilder.append(span.getFace());
								int end = spannableStringBuilder.length();
								// The span covers exactly the face text just appended, so the
								// emoticon draws in its place.
								spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else if (ele.getName().equals("text")) {
								spannableStringBuilder.append(ele.getTextTrim());
							}
						}
					}

					entity.setDate(newMessage.getTime());

					if (newMessage.getChatType().equals(selsalin.ucstar.api.pojo.Message.Type.chat)) {
						if (chatUser != null) {
							entity.setName(chatUser.getName());
						}

					} else if (newMessage.getChatType() == selsalin.ucstar.api.pojo.Message.Type.groupchat) {
						if (newMessage.getFromuser().contains("conference")
								&& newMessage.getFromuser().indexOf("@") > 0) {
							String username = newMessage.getFromuser()
									.substring(
											newMessage.getFromuser()
													.lastIndexOf("/") + 1,
											newMessage.getFromuser().length());
							User user = UcstarBizCenter.getUserService()
									.getUserInfo(username);
							if (user != null) {
								entity.setName(user.getName());
							} else {
								entity.setName(username);
							}
						}
					}

					entity.setMsgType(true);
					entity.setText(spannableStringBuilder);
					entity.setChattype(newMessage.getChatType());
					// Media type 1 marks a file message; the row gets a FileObj with status 0,
					// which the 1234 handler case later downloads when the row is tapped.
					if (newMessage.getMediatype() == 1) {
						entity.setFile(true);
						FileObj entry = new FileObj();
						entry.setFilename(newMessage.getFilename());
						entry.setUrl(newMessage.getFilenpath());
						entry.setFilesize(newMessage.getFilesize());
						entry.setFilestatus(0);
						entry.setStreamid(newMessage.getStreamid());
						entity.setUcstarFile(entry);
					} else {
						entity.setFile(false);
					}
					mDataArrays.add(entity);

					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {

						mAdapter = new ChatMsgViewAdapter(ChatActivity.this,
								mDataArrays, handler);
						mListView.setAdapter(mAdapter);
					}
					String fromuser = newMessage.getFromuser();
					// Takes everything after the first slash. When there is no slash, indexOf
					// gives -1, so the start is 0 and the whole fromuser is used.
					String sender = fromuser.substring(
							(fromuser.indexOf("/") + 1));
					User user = UcstarBizCenter.getUserService().getUserInfo(
							sender);
					
					final List<UCMessage> ucMessages = new ArrayList<UCMessage>();
					// The record is stored as incoming (true) with status "1", under the looked-up
					// username or else the raw sender, and the chat type is saved as its enum
					// name.
					UCMessage ucMessage = new UCMessage(UConstants.account, true, user != null ? user.getUsername() : sender, entity.getName(), jidTarget, entity.getDate(), entity
							.getText().toString(), entity.getChattype()
							.toString(), "1");
					ucMessages.add(ucMessage);
					 Runnable runnable = new Runnable() {
						public void run() {
							manager.insertUCMsg(ucMessages);

						}
					};
					// The insert runs off the main thread; nothing waits for it, and it shares
					// manager with the send path and the history query.
					new Thread(runnable).start();
					// Jumps to the last row so the new message is visible.
					mListView.setSelection(mListView.getCount() - 1);
				}
			}

		}
	};

	public void initView() {

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.select_box);
		mExpressionBox = (CheckBox) findViewById(R.id.chat_expression);
		mExpressionBox.setOnClickListener(this);
		uploadFile = (LinearLayout) findViewById(R.id.file_upload);
		uploadFile.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnRcd = (TextView) findViewById(R.id.btn_rcd);
		mBtnSend.setOnClickListener(this);
		mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);

		chatting_mode_btn = (ImageView) findViewById(R.id.ivPopUp);
		editpaste = (ImageView) findViewById(R.id.e_image);
		editpaste.setOnClickListener(this);
		chatting_mode_btn.setOnClickListener(this);

		mEditTextContent = (EditTextPaste) findViewById(R.id.et_sendmessage);

		// 表情面板：每页一个表情格子，点击记下页码后交给onItemClick
		expressionAdapters = new ArrayList<ExpressionAdapter>();
		LinearLayout selectBoxOne = (LinearLayout) findViewById(R.id.select_box_one);
		// Each page of animations gets its own 7-column grid as wide as the screen, so the
		// horizontal scroll view shows one page per screen width.
		for (List<Animation> page : AnimationCacheManager.getInstance().expressAnimations) {
			// The index is captured as a final per page so that the shared listener below knows
			// which adapter was tapped.
			final int pageIndex = expressionAdapters.size();
			expressionAdapters.add(new ExpressionAdapter(this, page));
			GridView gridView = new GridView(this);
			gridView.setNumColumns(7);
			gridView.setAdapter(expressionAdapters.get(pageIndex));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					current = pageIndex;
					ChatActivity.this.onItemClick(parent, view, position, id);
				}
			});
			selectBoxOne.addView(gridView, new LinearLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		mEditTextContent.setOnClickListener(this);

		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBtnRcd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}

		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides both the keyboard and the emoticon panel. Returning
				// false lets the list still scroll and handle the touch.
				UcStringUtil.hideInputMothed(ChatActivity.this,
						mEditTextContent);
				mHorizontalScrollView.setVisibility(View.GONE);
				return false;
			}

		});
	}

	private void initTitle() {

		mTitlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mTitlePopup.addAction(new ActionItem(this, getString(R.string.mulchat),
				R.drawable.mm_muc));
		mTitlePopup.addAction(new ActionItem(this, getString(R.string.personInfo),
				R.drawable.mm_title_btn_set_normal));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// The selected group id is cleared before finishing; onDestroy clears it again when
			// the activity is finishing, which also covers the system back key.
			GroupActvity.clickedGroupId = "";
			finish();
			break;
		case R.id.top_head_right:
			Bundle bundle = new Bundle();
			// In group mode the title text and jid go to GroupUserActivity; in one-to-one mode the
			// popup opens instead.
			if (mChatType == 2) {
				bundle.putString("username", title.getText().toString());
				bundle.putString("jid", jidTarget);
				Intent intent = new Intent(ChatActivity.this,
						GroupUserActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (mChatType == 1) {
				// The item listener is set again on every click, so only the latest one stays.
				mTitlePopup.show(rightImage);
				mTitlePopup
						.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
							@Override
							public void onItemClick(ActionItem item, int position) {
								UcStringUtil.hideInputMothed(ChatActivity.this,
										mEditTextContent);
								if (item.mTitle
										.equals(getString(R.string.mulchat))) {

									Bundle bundle1 = new Bundle();
									bundle1.putInt("type", 1);
									bundle1.putString("chattarget",
											jidTarget);
								}
								if (item.mTitle
										.equals(getString(R.string.personInfo))) {

									bundle.putString(
											"username",
											jidTarget == null ? "" : jidTarget);
									bundle.putBoolean(
											"click", false);
								}
							}
						});
			}
			break;
		case R.id.ivPopUp:
			// Each press swaps the visible bar between the record view and the text bar and
			// updates the mode icon to match.
			if (btn_vocie) {
				mBtnRcd.setVisibility(View.GONE);
				mBottom.setVisibility(View.VISIBLE);
				btn_vocie = false;
				chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);

			} else {
				mBtnRcd.setVisibility(View.VISIBLE);
				mBottom.setVisibility(View.GONE);
				chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_voice_btn);
				btn_vocie = true;

			}
			break;
		case R.id.btn_send:
			sendMessage(false);
			break;

		case R.id.chat_expression:
			if (mHorizontalScrollView != null
					&& !mHorizontalScrollView.isShown()) {
				mHorizontalScrollView.setVisibility(View.VISIBLE);
			}
			// The keyboard is hidden even when the panel was already shown, so the two never cover
			// the screen together.
			UcStringUtil.hideInputMothed(this, mEditTextContent);
			break;
		case R.id.et_sendmessage:
			if (mHorizontalScrollView != null
					&& mHorizontalScrollView.isShown()) {
				mHorizontalScrollView.setVisibility(View.GONE);
			}
			break;

		case R.id.file_upload:
			mHorizontalScrollView.setVisibility(View.GONE);
			// Nothing happens unless detectSDCard passes, since the picked image is copied to
			// external storage later.
			if (UcStringUtil.detectSDCard(this)) {
				if (mChatType == 1) {
					chatType = selsalin.ucstar.api.pojo.Message.Type.chat;
					chattarget = jidTarget + "@im.example";
				} else if (mChatType == 2) {
					chatType = selsalin.ucstar.api.pojo.Message.Type.groupchat;
					if (getIntent().getExtras()
							.getString("multype")
							.equalsIgnoreCase("group")) {
						chattarget = "group_" + jidTarget + "@conference.im.example";
					} else if (getIntent().getExtras()
							.getString("multype")
							.equalsIgnoreCase("muc")) {
						chattarget = "mucroom_" + jidTarget + "@conference.im.example";
					}
				}
				// The stream id is "jsi_" plus 19 random characters from getRandomString.
				String numeral = "jsi_"
						+ UcStringUtil.getRandomString(19);
				String userjid = UcstarBizCenter.getLoginService().getUserLoginJid();
				Bundle uploadBundle = new Bundle();
				uploadBundle.putString("userjid", userjid);
				uploadBundle.putString("Streemid", numeral);
				uploadBundle.putString("title", title.getText().toString());
				uploadBundle.putSerializable("chattype", chatType);
				uploadBundle.putString("Receiver", chattarget);
				uploadBundle.putString("chattarget", chattarget);
				// 选一张图片，onActivityResult里发送
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				pickIntent.putExtras(uploadBundle);
				startActivityForResult(pickIntent, 1220);
			}
			break;

		default:
			break;
		}
	}

	// Shows the message in the list and sends it, then stores it from a background thread. isImage
	// sends picturePath as an image body in place of the typed text.
	private void sendMessage(boolean isImage) {

		ChatMsgEntity entity = new ChatMsgEntity();
		final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		String edittex = mEditTextContent.getText().toString();
		String escapedText = edittex.replace("&", "&amp;");
		// The field is rewritten with & turned into &amp;, and contString is read back from it.
		// For example "a&b" goes out as "a&amp;b", while the bubble below keeps the raw "a&b".
		mEditTextContent.setText(escapedText);
		SpannableStringBuilder contString = (SpannableStringBuilder) mEditTextContent
				.getText();
		
		spannableStringBuilder.append(contString);

		// Empty text is sent only as part of an image message, so tapping send with an empty box
		// does nothing.
		if (contString.length() > 0 || isImage) {
			entity.setDate(UcStringUtil.getDate());
			entity.setName(myUser.getName());

			entity.setMsgType(false);
			entity.setText(new SpannableStringBuilder(edittex));
			if (isImage) {
				// For an image the bubble holds the escaped text followed by the local picture
				// path.
				entity.setText(spannableStringBuilder.append(picturePath));
			}

			mDataArrays.add(entity);
			if (manager == null) {
				manager = new DBManager(this);
			}
			if (mAdapter != null && mDataArrays.size() > 0) {
				mAdapter.notifyDataSetChanged();
			} else {

				mAdapter = new ChatMsgViewAdapter(this, mDataArrays, handler);
				mListView.setAdapter(mAdapter);
			}
			// Clearing the box after the row is added leaves the input empty for the next message.
			mEditTextContent.setText("");

			mListView.setSelection(mListView.getCount() - 1);

			final selsalin.ucstar.api.pojo.Message msg = new selsalin.ucstar.api.pojo.Message();
			msg.setTouser(jidTarget);
			msg.setTime(entity.getDate());

			String body;
			UUID uuid =null; 
			if (isImage) {
				uuid = UUID.randomUUID();
				String root = FileService.getUcstarImageSDExternalPath(false);// 默认压缩收到大图的路径
				// The compressed copy is named from a random UUID in the image folder, and
				// FileService maps that name to the original picturePath.
				String shotName = root + File.separator + uuid.toString()
						+ ".jpg";
				FileService.putShotName(shotName, picturePath);
				body = MessageRichText.encodeImageBody(picturePath,
						shotName);
				msg.setMsgurl(picturePath);
				msg.setFilenpath(picturePath);
				msg.setFilename(shotName);
				msg.setMediatype(1);
			} else {
				body = MessageRichText.toRechText(contString);
			}
			// The body is escaped after it is built, so "<x>" is sent as "&lt;x&gt;" and quotes
			// become &quot;.
			body = body.replaceAll("<", "&lt;");
			body = body.replaceAll(">", "&gt;");
			body = body.replaceAll("\"", "&quot;");
			msg.setBody(body);
			if (mChatType == 1) {
				msg.setChatType(selsalin.ucstar.api.pojo.Message.Type.chat);

			} else if (mChatType == 2) {
				String roomid = "";
				// The multype extra chooses the room id prefix: "group" gives group_ plus the jid
				// and "muc" gives mucroom_ plus the jid, while any other value leaves an empty
				// room id.
				if (getIntent().getExtras()
						.getString("multype")
						.equalsIgnoreCase("group")) {
					roomid = "group_" + jidTarget;
				} else if (getIntent().getExtras()
						.getString("multype")
						.equalsIgnoreCase("muc")) {
					roomid = "mucroom_" + jidTarget;
				}
				msg.setRoomid(roomid);

				msg.setFromuser(UConstants.account);
				msg.setChatType(selsalin.ucstar.api.pojo.Message.Type.groupchat);
			}
			UcstarBizCenter.getMsgService().sendMessage(msg);
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<UCMessage> ucMessages = new ArrayList<UCMessage>();
					UCMessage um = new UCMessage();
					um.setAccount(UConstants.account);
					// The stored body is the escaped text, plus the picture path for an image. Its
					// record is marked as not incoming, with status "1".
					um.setBody(spannableStringBuilder.toString());
					um.setStatus("1");
					um.setCom(false);
					um.setConfid(jidTarget);
					um.setSendername(myUser.getName());
					um.setSender(myUser.getUsername());
					um.setTime(msg.getTime());
					um.setType(msg.getChatType().toString());
					ucMessages.add(um);
					// 消息插入数据库
					manager.insertUCMsg(ucMessages);
					
				}
			}).start();
			// Only images over 3 * 1024 = 3072 bytes are uploaded; smaller ones are sent only as
			// the message body above.
			if (isImage
					&& new File(picturePath).length() > 3 * 1024) {

				// The uploaded name reuses the UUID from the compressed copy, so both names match.
				String fileURl = uuid.toString() + ".jpg";
				String streemid = "jsi_"
						+ UcStringUtil.getRandomString(19);
				String userjid = UcstarBizCenter.getLoginService().getUserLoginJid();
				selsalin.ucstar.api.pojo.Message message = new selsalin.ucstar.api.pojo.Message();
				message.setStreamid(streemid);
				message.setChatType(chatType);
				if (chatType == selsalin.ucstar.api.pojo.Message.Type.groupchat) {
					message.setRoomid(chattarget);
				}
				message.setFilenpath(fileURl);
				message.setMediatype(1);
				message.setFromuser(userjid);
				message.setTouser(chattarget);
				String filepath = "";
				// The directory part is cut at the last slash, so "/sd/img/pick_1.jpg" gives
				// "/sd/img". A path with no slash past index 0 is used whole.
				if (picturePath.lastIndexOf("/") > 0) {
					filepath = picturePath.substring(0,
							picturePath.lastIndexOf("/"));
				} else {
					filepath = picturePath;
				}
				UcstarBizCenter.getMsgService().uploadFile(filepath,
						fileURl, msg, handler);

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// current was set by the grid's own listener just before this call, so the item is taken
		// from the page the user tapped.
		Animation animation = (Animation) expressionAdapters.get(current).getItem(position);
		if (animation.getFace().equals("face_del_ico_dafeult.png")) {
			int selection = mEditTextContent.getSelectionStart();
			String text = mEditTextContent.getText().toString();
			if (selection > 0) {
				if (selection > 2) {
					// substring runs from three characters before the cursor to the end of the
					// text, so the test matches only when that stretch is exactly "gif".
					String text2 = text.substring(selection - 3);
					if ("gif".equals(text2) && text.lastIndexOf("face") >= 0) {
						// Example: in "ok face9.gif" with the cursor at 12, the tail is "gif" and
						// the last "face" starts at 3, so characters 3 to 12 are deleted and "ok "
						// is left.
						int start = text.lastIndexOf("face");
						int end = selection;
						mEditTextContent.getText().delete(start, end);
						return;
					}
				}
				// Otherwise one character before the cursor is removed; a cursor at 0 deletes
				// nothing.
				mEditTextContent.getText().delete(selection - 1, selection);
			}
		} else {

			// The face text is appended with an AnimationSpan over its full length, so it shows as
			// an emoticon while the raw text stays in the editable for toRechText.
			animation.setAnimationSpan();
			SpannableString spannableString = new SpannableString(
					animation.getFace());
			AnimationSpan span = animation.getAnimationSpan(this);
			spannableString.setSpan(span, 0, animation.getFace().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mEditTextContent.append(spannableString);
		}
	}

	/**
	 * 选中的图片先拷到ucstar的图片目录，压缩图和上传都从这个目录取，再由1220发送
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1220 && resultCode == RESULT_OK && data != null) {
			try {
				File f = new File(FileService.getUcstarImageSDExternalPath(true),
						"pick_" + System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int len;
				// The loop stops when read returns -1 at end of stream.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				picturePath = f.getPath();
				// picturePath is set before the message is posted because the 1220 case reads it
				// to check the size and then to send. If the copy fails it is only logged, and
				// nothing is sent.
				handler.sendEmptyMessage(1220);
			} catch (Exception e) {
				Logger.e("ChatActivity", "图片读取失败:" + e.getMessage());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Closes the database and unregisters the receiver registered in onCreate; the unregister must
	// stay paired with that registration. Leaving the chat, also by the system back key, clears the
	// selected group id.
	@Override
	public void onDestroy() {
		if (manager != null) {
			manager.closeDB();
		}
		if (isFinishing()) {
			GroupActvity.clickedGroupId = "";
		}

		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
