/*
 * Stores and reads chat messages in two SQLite tables, ucmsg and offmsg. The constructor opens one
 * writable database through MsgDBHelper and every method uses that handle, so closeDB must be the
 * last call on an instance. Batch inserts run inside a transaction. Lookups by confid match any
 * row whose confid contains the given text. Reads build UCMessage, MessageOff or ChatMsgEntity
 * objects by looking up column names.
 */
package com.fenrimex.finance.ucstar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableStringBuilder;

import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.pojo.ChatMsgEntity;
import com.fenrimex.finance.ucstar.pojo.UCMessage;

import java.util.ArrayList;
import java.util.List;

import selsalin.ucstar.api.pojo.Message;
import selsalin.ucstar.api.pojo.MessageOff;

public class DBManager {

	private MsgDBHelper helper;
	private SQLiteDatabase db;

	/**
	 * getWritableDatabase creates msg.db and both tables on first use through
	 * MsgDBHelper.onCreate.
	 */
	public DBManager(Context context) {
		helper = new MsgDBHelper(context);
		db = helper.getWritableDatabase();
	}

	public void insertUCMsg(List<UCMessage> ucMessages) {
		db.beginTransaction();
		try {
			for (UCMessage ucMessage : ucMessages) {
				// Values bind in the column order of ucmsg after _id, which the null lets SQLite
				// assign; the boolean from isCom lands in the text column iscom, which is read
				// back elsewhere by comparing it with "0".
				db.execSQL(
						"INSERT INTO ucmsg VALUES(null,?,?,?,?,?,?,?,?,?)",
						new Object[] { ucMessage.getAccount(),
								ucMessage.isCom() ,ucMessage.getSender(),
								ucMessage.getSendername(),
								ucMessage.getConfid(), ucMessage.getTime(),
								ucMessage.getBody(),ucMessage.getType(),ucMessage.getStatus()});
			}
			// Marking success before endTransaction commits the whole batch; an exception on any
			// row skips this step, so endTransaction rolls back every row of the list.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void updateUCMsgStatus(String confid){
		db.beginTransaction();
		// Marks every matching row with status "1", for all accounts; confid "g1" also matches
		// "g12", and % or _ inside confid act as LIKE wildcards.
		String sql = "UPDATE ucmsg set status='1' where confid like ?;";
		db.execSQL(sql, new Object[] { "%" + confid + "%" });
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void addOffMsg(List<MessageOff> offs) {
		db.beginTransaction();
		try {
			for (MessageOff off : offs) {
				// Eleven columns: null for _id, then ten values in the offmsg column order,
				// starting with the message's own id.
				db.execSQL(
						"INSERT INTO offmsg VALUES(null,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { off.getId(), off.getTime(),
								off.getRec(), off.getSize(), off.getChattype(),
								off.getConfid(), off.getSender(),
								off.getSendername(), off.getConfname(),
								off.getBody() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}
	

	public void deleteAllOffMsg(){
		// Removes every offmsg row; ucmsg is left as it is.
		db.delete("offmsg", null, null);
	}

	/**
	 * Reads every offmsg row, with no account or confid filter.
	 */
	public List<MessageOff> getAllOffMsg() {
		List<MessageOff> lists = new ArrayList<MessageOff>();
		Cursor c = db.rawQuery("SELECT * FROM offmsg", null);
		while (c.moveToNext()) {
			MessageOff mo = new MessageOff();
			mo.setBody(c.getString(c.getColumnIndex("body")));
			mo.setChattype(c.getString(c.getColumnIndex("chattype")));
			mo.setTime(c.getString(c.getColumnIndex("time")));
			mo.setRec(c.getString(c.getColumnIndex("rec")));
			mo.setSize(c.getString(c.getColumnIndex("size")));
			mo.setConfid(c.getString(c.getColumnIndex("confid")));
			mo.setSender(c.getString(c.getColumnIndex("sender")));
			mo.setSendername(c.getString(c.getColumnIndex("sendername")));
			mo.setConfname(c.getString(c.getColumnIndex("confname")));
			lists.add(mo);
		}
		c.close();
		return lists;
	}
	
	public List<UCMessage> getAllUCMsgs() {
		List<UCMessage> lists = new ArrayList<UCMessage>();
		// Filters by the static UConstants.account at call time, so a later openUC call changes
		// which rows come back.
		Cursor c = db.rawQuery("SELECT * FROM ucmsg where account=?",
				new String[] { String.valueOf(UConstants.account) });
		while (c.moveToNext()) {
			UCMessage um = new UCMessage();
			um.setAccount(c.getString(c.getColumnIndex("account")));
			// Any stored iscom other than the text "0" counts as true.
			um.setCom(c.getString(c.getColumnIndex("iscom"))
					.equals("0") ? false : true);
			um.setSender(c.getString(c.getColumnIndex("sender")));
			um.setSendername(c.getString(c.getColumnIndex("sendername")));
			um.setConfid(c.getString(c.getColumnIndex("confid")));
			um.setTime(c.getString(c.getColumnIndex("time")));
			um.setBody(c.getString(c.getColumnIndex("body")));
			um.setType(c.getString(c.getColumnIndex("type")));
			um.setStatus(c.getString(c.getColumnIndex("status")));
			lists.add(um);
		}
		c.close();
		return lists;
	}
	
	public List<MessageOff> getAllOffMsgByConfid(String confid) {
		List<MessageOff> lists = new ArrayList<MessageOff>();
		Cursor c = db.rawQuery("SELECT * FROM offmsg where confid like ?",
				new String[] { "%" + confid + "%" });
		while (c.moveToNext()) {
			MessageOff mo = new MessageOff();
			mo.setBody(c.getString(c.getColumnIndex("body")));
			mo.setChattype(c.getString(c.getColumnIndex("chattype")));
			mo.setTime(c.getString(c.getColumnIndex("time")));
			mo.setRec(c.getString(c.getColumnIndex("rec")));
			mo.setSize(c.getString(c.getColumnIndex("size")));
			mo.setConfid(c.getString(c.getColumnIndex("confid")));
			mo.setSender(c.getString(c.getColumnIndex("sender")));
			mo.setSendername(c.getString(c.getColumnIndex("sendername")));
			mo.setConfname(c.getString(c.getColumnIndex("confname")));
			mo.setConfid(c.getString(c.getColumnIndex("confid")));
			lists.add(mo);
		}
		c.close();
		return lists;
	}

	/**
	 * Fills only body, type, time, confid, sender and sendername; account, iscom and status are
	 * not read.
	 */
	public List<UCMessage> getUCMsgByConfid(String confid) {
		List<UCMessage> lists = new ArrayList<UCMessage>();
		Cursor c = db.rawQuery("SELECT * FROM ucmsg where confid like ?",
				new String[] { "%" + confid + "%" });
		while (c.moveToNext()) {
			UCMessage um = new UCMessage();
			um.setBody(c.getString(c.getColumnIndex("body")));
			um.setType(c.getString(c.getColumnIndex("type")));
			um.setTime(c.getString(c.getColumnIndex("time")));
			um.setConfid(c.getString(c.getColumnIndex("confid")));
			um.setSender(c.getString(c.getColumnIndex("sender")));
			um.setSendername(c.getString(c.getColumnIndex("sendername")));
			um.setConfid(c.getString(c.getColumnIndex("confid")));
			lists.add(um);
		}
		c.close();
		return lists;
	}

	/**
	 * Builds the same entities as queryUCMsgsByUserAndGroup: each row becomes a group chat text
	 * entry with no file, and setMsgType is given the iscom flag.
	 */
	public List<ChatMsgEntity> queryRecentMsgsByUserAndGroup(String account,
			String confid) {
		List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
		Cursor c = db.rawQuery(
				"SELECT * FROM ucmsg where confid like ? and account=?",
				new String[] { "%" + confid + "%", String.valueOf(account) });
		while (c.moveToNext()) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setText(new SpannableStringBuilder(c.getString(c
					.getColumnIndex("body"))));
			entity.setChattype(Message.Type.groupchat);
			entity.setDate(c.getString(c.getColumnIndex("time")));
			entity.setName(c.getString(c.getColumnIndex("sendername")));
			boolean isCom = c.getString(c.getColumnIndex("iscom"))
					.equals("0") ? false : true;
			entity.setMsgType(isCom);
			entity.setFile(false);
			entities.add(entity);
		}
		c.close();
		return entities;
	}

	/**
	 * Closes the shared handle; this instance cannot be used for queries afterwards.
	 */
	public void closeDB() {
		db.close();
	}

	public List<ChatMsgEntity> queryUCMsgsByUserAndGroup(String account,
			String confid) {
		List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
		Cursor c = db.rawQuery(
				"SELECT * FROM ucmsg where confid like ? and account=?",
				new String[] { "%" + confid + "%", String.valueOf(account) });
		while (c.moveToNext()) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setText(new SpannableStringBuilder(c.getString(c
					.getColumnIndex("body"))));
			entity.setChattype(Message.Type.groupchat);
			entity.setDate(c.getString(c.getColumnIndex("time")));
			entity.setName(c.getString(c.getColumnIndex("sendername")));
			boolean isCom = c.getString(c.getColumnIndex("iscom"))
					.equals("0") ? false : true;
			entity.setMsgType(isCom);
			entity.setFile(false);
			entities.add(entity);
		}
		c.close();
		return entities;
	}

}
