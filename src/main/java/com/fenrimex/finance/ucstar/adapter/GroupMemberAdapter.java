/*
 * Shows group members in a grid, one name cell per BindGroupUser, inflating the groupuser layout
 * and recycling cells without a holder.
 */
package com.fenrimex.finance.ucstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrimex.finance.R;

import java.util.List;

import selsalin.ucstar.api.pojo.BindGroupUser;
import selsalin.ucstar.api.pojo.User;

/**
 * 群成员格子：头像和名字
 */
public class GroupMemberAdapter extends BaseAdapter {

	private List<BindGroupUser> bgUsers;
	private Context context;

	public GroupMemberAdapter(List<BindGroupUser> bgUsers, Context context) {
		this.bgUsers = bgUsers;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null member list shows an empty grid instead of failing; getItem and getView are only
		// called for positions below this count.
		return bgUsers == null ? 0 : bgUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return bgUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.groupuser, null);
			// listView demo 的列表不显示在成员格里
			convertView.findViewById(R.id.listView1).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.user_name);
		BindGroupUser bgUser = bgUsers.get(position);
		User user = bgUser.getUser();
		// Prefers the linked User's name; when there is no User, or its name is null, falls back
		// to the member's username.
		name.setText(user != null && user.getName() != null ? user.getName() : bgUser.getUsername());
		return convertView;
	}
}
