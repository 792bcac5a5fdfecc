/*
 * Shows the members of one bound group in a grid and offers to call a tapped member. The launching
 * intent supplies the group id (jid), whose members are loaded synchronously, and the title
 * (username). Tapping a member takes their phone number, or their mobile number if that is empty,
 * asks for confirmation and then places the call; without a number a toast is shown. The back
 * arrow in the header closes the screen.
 */
package com.fenrimex.finance.ucstar.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.adapter.GroupMemberAdapter;
import com.fenrimex.finance.ucstar.utils.UcLogCat;
import com.fenrimex.finance.ui.base.BaseActivity;

import java.util.List;

import selsalin.ucstar.api.UcstarBizCenter;
import selsalin.ucstar.api.pojo.BindGroupUser;
import selsalin.ucstar.api.pojo.User;

public class GroupUserActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Loaded once in onCreate; the click handler indexes it by grid position, so it must keep the
	 * adapter's order.
	 */
	private List<BindGroupUser> bgUsers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupusers_fragment_layout);
		// md5 test 也用这个布局，它的文字和按钮在成员页不显示
		for (int id : new int[] { R.id.request_id, R.id.md5str, R.id.md5str_back, R.id.get_id, R.id.encrypt, R.id.decrypt }) {
			findViewById(id).setVisibility(View.GONE);
		}
		View topView = findViewById(R.id.top_head);
		TextView mTitleName = (TextView) topView
				.findViewById(R.id.titlename);
		mTitleName.setText(R.string.group_member);
		ImageView backImage = (ImageView) topView.findViewById(R.id.top_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		
		// The launching intent must carry extras; username replaces the title resource set just
		// above.
		String jid = getIntent().getExtras().getString("jid");
		String username = getIntent().getExtras().getString("username");
		mTitleName.setText(username);
		// Fetched on the UI thread before the grid is built.
		bgUsers = UcstarBizCenter.getBindGroupService().getBindGroupUsers(jid);
		initView();

	}

	private void initView() {
		GridView gridview = (GridView) findViewById(R.id.group_users_list);
		GroupMemberAdapter adapter = new GroupMemberAdapter(bgUsers,
				GroupUserActivity.this);
		gridview.setAdapter(adapter);
		// A transparent selector hides the grid's default pressed highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// A field rather than a local because the dialog's confirm button reads it later; it
			// holds the number of the member tapped last.
			private String phone;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (bgUsers != null && bgUsers.get(position) != null) {
					User user = bgUsers.get(position).getUser();
					
					// The phone number is preferred; mobile is used only when phone is null or
					// empty.
					phone = user.getPhone();
					if (phone == null || phone.equals(""))
						phone = user.getMobile();

					UcLogCat.e("test",phone);
					if (phone!= null && !phone.equals("")) {
						AlertDialog.Builder callbBuilder = new AlertDialog.Builder(GroupUserActivity.this);
						callbBuilder.setMessage("您是否确认拨打"+phone+"?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// ACTION_CALL dials at once without showing the dialer,
										// which needs the CALL_PHONE permission.
										Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
										startActivity(intent);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

					} else {
						Toast.makeText(GroupUserActivity.this, "对不起,用户不存在号码!",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the header's back arrow is handled here.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}
}
