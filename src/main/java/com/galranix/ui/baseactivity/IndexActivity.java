/*
 * Shows the demo hall: a draggable label above a list of demo names. Tapping a row opens the
 * activity at the same index in demos. The row after the last demo starts the file download, and
 * any later row starts the API request, whose handler shows a toast when a message with what 9
 * arrives.
 */
package com.galranix.ui.baseactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.galranix.MainActivity;
import com.galranix.file.FileReadOrWriteActivity;
import com.galranix.http.AnsTrty_Example;
import com.galranix.http.FileDownload;
import com.galranix.ui.MoveView;
import com.galranix.ui.animation.ChaseActivityExample;
import com.galranix.ui.animation.CutActivity;
import com.galranix.ui.animation.TweenAnimationExample;
import com.galranix.ui.games.LeekaoActivity;
import com.galranix.ui.gridview.MyGridView;
import com.galranix.ui.listview.MyListView;
import com.galranix.ui.md5test.Md5Activity;

/**
 * demo 大厅：列出各个 demo，点击打开
 */
public class IndexActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** 下载 demo 的文件名 */
	public static final String DOWNLOAD_FILE = "demo.pdf";
	/** 接口 demo 的登录账号 */
	public static final String DEMO_USER = "ua";

	/**
	 * Matched to demos by index; names has two more entries than demos, and onItemClick handles
	 * those extra rows itself.
	 */
	private String[] names = new String[] { "文件读写demo", "逐帧动画demo",
			"动画切换activity", "补间动画demo", "gridView demo", "listView demo",
			"md5 test", "卡牌游戏", "菜单demo", "文件下载demo", "接口请求demo" };
	private Class<?>[] demos = new Class<?>[] { FileReadOrWriteActivity.class,
			ChaseActivityExample.class, CutActivity.class,
			TweenAnimationExample.class, MyGridView.class, MyListView.class,
			Md5Activity.class, LeekaoActivity.class, MainActivity.class };

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and can show
	 * toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				Toast.makeText(IndexActivity.this, "正在请求接口...",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 拖动 demo：按下放大，拖动，松开缩小
		TextView move = new TextView(this);
		move.setText("拖我");
		move.setPadding(20, 20, 20, 20);
		// The drag behaviour lives in MoveView, attached as the label's touch listener.
		move.setOnTouchListener(new MoveView());
		layout.addView(move);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		layout.addView(list);
		setContentView(layout);
		// Must follow setContentView and relies on FEATURE_CUSTOM_TITLE having been requested in
		// BaseActivity.onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.hall_layout);
		// Set after the title layout is installed, so the lookup in onTitleChanged can find its
		// text view.
		setTitle("demo大厅");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows 0 to 8 open demos, row 9 downloads and row 10 requests.
		if (position < demos.length) {
			startActivity(demos[position], false);
		} else if (position == demos.length) {
			// The file URL is Url.SERVER + "/files/demo.pdf", and the same name is passed as the
			// local file name.
			new FileDownload(this, DOWNLOAD_FILE, Url.SERVER + "/files/"
					+ DOWNLOAD_FILE).checkDownloadInfo();
		} else {
			// Sends DEMO_USER together with this screen's handler, so the task can report back to
			// the main thread.
			new AnsTrty_Example(DEMO_USER, handler).execute();
		}
	}

}
