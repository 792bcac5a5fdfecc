/*
 * Binds a list of chat entries to rows, choosing the left or right layout per entry and showing
 * either the text with face images or a file panel. getItemViewType and getViewTypeCount split
 * rows into two recycling pools, so a recycled view always has the layout that matches its entry's
 * direction. Text passes through AnimationSpan.setFaceSpans before display, which adds spans to
 * the entry's own builder. The list is held by reference, so changes to it show after the adapter
 * is refreshed.
 */
package com.fenrimex.finance.ucstar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.pojo.ChatMsgEntity;
import com.fenrimex.finance.ucstar.utils.AnimationSpan;

import java.util.List;

import selsalin.ucstar.api.pojo.FileObj;

/**
 * 聊天记录列表：收到的消息在左，自己发的在右。文件消息显示文件名、大小和状态，
 * 点击未下载的文件向handler发1234(带position)。
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * View type ids are 0 for received entries (msgType true) and 1 for sent ones. They must stay
	 * within 0 to getViewTypeCount()-1, as BaseAdapter requires.
	 */
	private static final int IMVT_COM_MSG = 0;
	private static final int IMVT_TO_MSG = 1;

	private Context context;
	private List<ChatMsgEntity> coll;
	private Handler handler;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll, Handler handler) {
		this.context = context;
		this.coll = coll;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return coll.get(position).getMsgType() ? IMVT_COM_MSG : IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder viewHolder;
		// Inflation happens only for a new view. Because recycling is per view type, the direction
		// chosen here never needs rechecking on reuse, and the hidden demo widgets stay hidden.
		if (convertView == null) {
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chatting_item_msg_text_left
					: R.layout.chatting_item_msg_text_right, null);
			if (!entity.getMsgType()) {
				// 文件读写 demo 也用右边的布局，它的输入框和按钮在聊天里不显示
				for (int id : new int[] { R.id.edittext01, R.id.butstore, R.id.butread }) {
					convertView.findViewById(id).setVisibility(View.GONE);
				}
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.fileLayout = convertView.findViewById(R.id.file_download_layout);
			viewHolder.fileName = (TextView) convertView.findViewById(R.id.filename);
			viewHolder.fileSize = (TextView) convertView.findViewById(R.id.filesize);
			viewHolder.fileStatus = (TextView) convertView.findViewById(R.id.filestatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvSendTime.setText(entity.getDate());
		viewHolder.tvUserName.setText(entity.getName());
		// setFaceSpans changes the entry's SpannableStringBuilder in place. On later binds the
		// faces are already covered and are skipped, so scrolling does not stack spans. Null text
		// skips this step and leaves the content empty.
		if (entity.getText() != null) {
			AnimationSpan.setFaceSpans(context, entity.getText());
		}
		viewHolder.tvContent.setText(entity.getText());

		final FileObj file = entity.getUcstarFile();
		if (entity.isFile() && file != null) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.fileLayout.setVisibility(View.VISIBLE);
			viewHolder.fileName.setText(file.getFilename());
			// The size is divided by 1024 and labelled KB; if the size is integral, 2048 shows 2KB
			// and 1500 shows 1KB, dropping the remainder.
			viewHolder.fileSize.setText(file.getFilesize() / 1024 + "KB");
			viewHolder.fileStatus.setText(file.getFilestatus() == 1 ? "已下载" : "点击下载");
			// A new listener is set on each bind because the view may be reused for another entry;
			// it captures this row's file and position.
			viewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status is rechecked at click time, so once the file reports 1 the click does
					// nothing, even if the label was set earlier. The handler gets what 1234 with
					// the row index under position and must look the entry up in the same list.
					if (file.getFilestatus() != 1) {
						Message msg = handler.obtainMessage(1234);
						Bundle data = new Bundle();
						data.putInt("position", position);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			// Both visibilities are reset here because a recycled view may have been a file row.
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.fileLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
		View fileLayout;
		TextView fileName;
		TextView fileSize;
		TextView fileStatus;
	}
}
