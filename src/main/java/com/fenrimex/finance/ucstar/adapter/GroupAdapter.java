/*
 * Backs a list of groups with one row per BindGroup, showing its name and a summary of the
 * messages in the shared UCMessage list that belong to it. getView first gathers the group's
 * messages by confid, then narrows them to the unread ones (status "0"). If any are unread, the
 * last unread message fills the time, sender and content views, along with a count. Otherwise the
 * last matched message fills them and the count is cleared. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.fenrimex.finance.ucstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.pojo.UCMessage;

import java.util.ArrayList;
import java.util.List;

import selsalin.ucstar.api.pojo.BindGroup;

public class GroupAdapter extends BaseAdapter{

	private List<BindGroup> bindGroups;
	/**
	 * Shared with the caller and scanned in full on every getView call; it may be null, in which
	 * case rows show only the group name.
	 */
	private List<UCMessage> ucMessages;
	private Context context;
	
	
	public GroupAdapter(List<UCMessage> ucMessages,List<BindGroup> bindGroups,Context context) {
		this.ucMessages = ucMessages;
		this.bindGroups = bindGroups;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Rows come from bindGroups alone; messages never add or remove rows.
		return bindGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return bindGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		BindGroup bindGroup = bindGroups.get(position);
		List<UCMessage> umsByGroup = new ArrayList<UCMessage>();
		List<UCMessage> unreadUms = new ArrayList<UCMessage>();
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row root's layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group, null);
			viewHolder.groupname = (TextView) convertView.findViewById(R.id.groupname);
			viewHolder.lastMessageCount = (TextView) convertView.findViewById(R.id.lastMessageCount);
			viewHolder.lastMessageContent = (TextView) convertView.findViewById(R.id.lastMessageContent);
			viewHolder.lastMessageTime = (TextView) convertView.findViewById(R.id.lastMessageTime);
			viewHolder.haveNewMsg = (ImageView) convertView.findViewById(R.id.haveNewMsg);
			viewHolder.lastMessageSender = (TextView) convertView.findViewById(R.id.lastMessageSender);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.groupname.setText(bindGroup.getName());
		if(ucMessages!= null){
			for (int i = 0; i < ucMessages.size(); i++) {
				String confid = ucMessages.get(i).getConfid();
				//根据Confid 和组的id 来区分消息所属的组
				if(bindGroup.getId().contains(confid) || confid.contains(bindGroup.getId())){
					umsByGroup.add(ucMessages.get(i));
				}
			}
			//取出这个组中所有未读信息
			for (int i = 0; i < umsByGroup.size(); i++) {
				if(umsByGroup.get(i).getStatus().equals("0")){
					unreadUms.add(umsByGroup.get(i));
				}
			}
			//存在未读信息,就显示最后一条接受到的未读信息
			if(unreadUms.size() > 0){
				viewHolder.haveNewMsg.setVisibility(View.VISIBLE);
				viewHolder.lastMessageTime.setVisibility(View.VISIBLE);
				viewHolder.lastMessageCount.setVisibility(View.VISIBLE);
				viewHolder.lastMessageContent.setVisibility(View.VISIBLE);
				viewHolder.lastMessageSender.setVisibility(View.VISIBLE);
				// The last element in list order is taken as the newest; if a group has three
				// matched messages with status "0", the count reads "[3条]".
				String time = unreadUms.get(unreadUms.size() - 1).getTime();
				viewHolder.lastMessageTime.setText(time);
				viewHolder.lastMessageCount.setText("[" + unreadUms.size() + "条]");
				viewHolder.lastMessageContent.setText(unreadUms.get(unreadUms.size() - 1).getBody());
				viewHolder.lastMessageSender.setText(unreadUms.get(unreadUms.size() - 1).getSendername() + ":");
				
			}else{
				// Nothing unread: the count text is cleared and the marker hidden. The newest
				// matched message, if any, still supplies content and sender; else they are cleared.
				viewHolder.lastMessageCount.setText("");
				viewHolder.haveNewMsg.setVisibility(View.INVISIBLE);
				if(umsByGroup.size()>0){
					viewHolder.lastMessageContent.setText(umsByGroup.get(umsByGroup.size() - 1).getBody());
					viewHolder.lastMessageSender.setText(umsByGroup.get(umsByGroup.size() - 1).getSendername() + ":");
					// Time is written only when it is non-null; otherwise the view keeps its
					// current text.
					if(umsByGroup.get(umsByGroup.size() - 1).getTime() != null){
						viewHolder.lastMessageTime.setText(umsByGroup.get(umsByGroup.size() - 1).getTime());
					}
				}else{
					viewHolder.lastMessageContent.setText("");
					viewHolder.lastMessageSender.setText("");
					viewHolder.lastMessageTime.setText("");
				}
			}	
		}
		return convertView;
	}

	
	/**
	 * Holds the row's child views so a recycled row skips findViewById; one is created per
	 * inflated row and stored as its tag.
	 */
	class ViewHolder{
		private TextView groupname;
		private TextView lastMessageCount;
		private TextView lastMessageTime;
		private TextView lastMessageContent;
		private TextView lastMessageSender;
		private ImageView haveNewMsg;
	}
	
}
