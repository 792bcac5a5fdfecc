/*
 * Runs the home screen: a four-image banner that scrolls endlessly, and a paged grid of app
 * entries built from a server list. The Handler `hand` moves the banner forward every 8 seconds
 * until onDestroy. On each onResume, gethttp fetches the app list and posts it to `handler` as
 * message 1; the handler splits the entries into Url.picks_all and Url.picks_delete and then
 * rebuilds the grid in InitViewPager. Tapping a grid cell opens WebActivity with user parameters
 * added to the URL, reports the tap to the server and finishes this activity. The screen shares
 * state with other screens mostly through static fields on Url.
 */
package com.fenrimex.finance.ui.hall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.LoginEntity;
import com.fenrimex.finance.entity.PickEntity;
import com.fenrimex.finance.http.YuSuanHttp;
import com.fenrimex.finance.service.Utils;
import com.fenrimex.finance.ui.adapter.AllTypeAdapter;
import com.fenrimex.finance.ui.base.BaseActivity;
import com.fenrimex.finance.ui.drag.AdBean;
import com.fenrimex.finance.ui.login.LoginActivity;
import com.fenrimex.finance.ui.tools.DialogHelper;
import com.fenrimex.finance.ui.web.WebActivity;
import com.fenrimex.finance.util.ApkUpdate;
import com.fenrimex.finance.util.JsonUtil;
import com.fenrimex.finance.util.PageControlView;
import com.fenrimex.finance.util.ScrollLayout;
import com.fenrimex.finance.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Created in gethttp's onStart and cancelled in its onSuccess or onFailure; it is replaced on
	 * every request.
	 */
	private ProgressDialog mProgressDialog;

	private DataLoading dataLoad;
	/**
	 * A float so that the division in InitViewPager is not integer division and Math.ceil can
	 * round up; onItemClick casts it back to 9 per page.
	 */
	private static final float APP_PAGE_SIZE = 9.0f;
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;
	private ImageButton per_information_bt;
	private ImageButton homeback;
	private AllTypeAdapter adapter;
	// 用户栏目对应的频道数据
	ArrayList<PickEntity> dbUserChannelList = new ArrayList<PickEntity>();
	ArrayList<PickEntity> dbOtherChannelList = new ArrayList<PickEntity>();
	ArrayList<PickEntity> showUserChannelList = new ArrayList<PickEntity>();
	/**
	 * Shared by RefreshCount and gettaskCount; the constructor argument is xUtils' connection
	 * timeout in milliseconds.
	 */
	public HttpUtils httpUtils = new HttpUtils(10000);
	/**
	 * Both are reassigned for every parsed JSON entry, so after a parse they point at the last
	 * entry added to each list.
	 */
	private PickEntity pickdelete;
	private PickEntity pickall;

	private FrameLayout taskCount_frame;
	private TextView taskCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features that are
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
		setContentView(R.layout.home);
		// initUI has to run first, because initData and initListener use the viewPager and the
		// dots it looks up.
		initUI();
		initData();
		initListener();

		// 调百度推送
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(
						HomeActivity.this, "api_key"));

		int[] imgIds = new int[] { R.drawable.show01, R.drawable.show02,
				R.drawable.show03, R.drawable.show04, };
		// Created here, before InitViewPager can run, because InitViewPager is only reached after
		// the server list arrives in the handler.
		dataLoad = new DataLoading();
		// 自动更新
		if (Url.isAutomationLogin && Url.isUpdate) {
			ApkUpdate apkUpdate = new ApkUpdate(this, "");
			apkUpdate.checkUpdateInfo();
		}
		// Shows the badge from the value cached in Url; gettaskCount refreshes it on resume and
		// hides it when the count is "0".
		if (!Url.taskCount.equals("0")) {
			taskCount_frame.setVisibility(View.VISIBLE);
			taskCount.setText(Url.taskCount);
		}

		// Compares the package of the top task's top activity with this app's package and shows a
		// toast when they differ.
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!currentPackageName.equals(this.getPackageName())) {
			ToastUtil.show(this, "当前程序处于后台运行");
		}
	}

	private void initUI() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);
		homeback = (ImageButton) findViewById(R.id.home_back);
		per_information_bt = (ImageButton) findViewById(R.id.per_information_bt);
		mScrollLayout = (ScrollLayout) findViewById(R.id.all_type);
		taskCount_frame = (FrameLayout) findViewById(R.id.taskCount_frame);
		taskCount = (TextView) findViewById(R.id.taskCount);
		homeback.setOnClickListener(this);
		per_information_bt.setOnClickListener(this);
	}

	/**
	 * Fills the four-entry banner list, sets the looping adapter and schedules the first
	 * auto-scroll. The start item is Integer.MAX_VALUE / 2 = 1073741823 minus (1073741823 % 4 =
	 * 3), which is 1073741820. That number is divisible by 4, so the banner opens on image 0 and
	 * has about a billion pages of room in each direction.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initData() {
		// 创建数据源
		list.add(new AdBean(R.drawable.show01));
		list.add(new AdBean(R.drawable.show02));
		list.add(new AdBean(R.drawable.show03));
		list.add(new AdBean(R.drawable.show04));

		// viewpager适配器
		viewPager.setAdapter(new MyAdapter());

		// 从中间且为4的倍数的位置开始
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - ((Integer.MAX_VALUE / 2) % 4));
		// 定时消息
		hand.sendEmptyMessageDelayed(0, 8000);
	}

	/**
	 * Links the banner's page changes to the dot indicators, through MyPageChangerListener.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListener() {
		MyPageChangerListener listener = new MyPageChangerListener();
		viewPager.setOnPageChangeListener(listener);
	}

	// 初始化
	private void InitViewPager() {
		// Resets the shared page number, drops some fixed app codes and splits the rest into
		// GridView pages of 9 inside mScrollLayout.
		Url.pageNo = 0;
		// This is an assignment, not a copy: removals made through the iterator below also change
		// Url.picks_all itself.
		dbUserChannelList = (ArrayList<PickEntity>) Url.picks_all;
		Log.e("dbUserChannelList初始化数据--------->", dbUserChannelList + "");
		for (Iterator<PickEntity> iter = dbUserChannelList.iterator(); iter
				.hasNext();) {
			PickEntity pickEntity = iter.next();
			// Entries whose trimmed position code equals one of these five codes are not shown in
			// the grid.
			if (pickEntity.getPosition().trim().equals("A48")
					|| pickEntity.getPosition().trim().equals("A46")
					|| pickEntity.getPosition().trim().equals("A47")
					|| pickEntity.getPosition().trim().equals("A01")
					|| pickEntity.getPosition().trim().equals("A02")
					) {
				iter.remove();
			}
		}
		dbOtherChannelList = (ArrayList<PickEntity>) Url.picks_delete;
        mScrollLayout.removeAllViews();
		// For example, 20 entries give ceil(20 / 9.0) = 3 pages, with 9, 9 and 2 cells; an empty
		// list gives 0 pages and no grid.
		int PageCount = (int) Math.ceil(dbUserChannelList.size()
				/ APP_PAGE_SIZE);
		for (int i = 0; i < PageCount; i++) {
			GridView appPage = new GridView(this);
			// Each page gets its own adapter built from the whole list plus its page index, and
			// the field keeps only the last one; that is the adapter that handler message 0
			// refreshes.
			adapter = new AllTypeAdapter(this, dbUserChannelList, i);
			appPage.setAdapter(adapter);
			appPage.setNumColumns(3);
			appPage.setOnItemClickListener(listener);
			appPage.setOnItemLongClickListener(this);
			mScrollLayout.addView(appPage);
		}
		// The indicator and DataLoading are bound after the pages are added, so that they see the
		// new child count.
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		pageControl.bindScrollViewGroup(mScrollLayout);
		dataLoad.bindScrollViewGroup(mScrollLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// All three requests are sent again each time the screen resumes; their replies come back
		// asynchronously and in no fixed order.
		gettaskCount();
		gethttp();
		YuSuanHttp yunsuanhttp = new YuSuanHttp(HomeActivity.this, handler, Url.userid);
		yunsuanhttp.execute("");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending auto-scroll message; otherwise `hand` would keep rescheduling itself
		// after the activity is gone.
		hand.removeCallbacksAndMessages(null);
	}

	// 更新
	Handler handler = new Handler() {
		// Overrides dispatchMessage instead of handleMessage, does its own work first and then
		// passes the message on to super.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.getChange();
				}
				break;
			case 1:
				// New lists replace the old ones before parsing, so a reply that fails to parse
				// can leave them empty or partly filled. In that case InitViewPager is not
				// reached, because it sits inside the try block.
				Url.picks_all = new ArrayList<PickEntity>();
				Url.picks_delete = new ArrayList<PickEntity>();
				Bundle data = msg.getData();
				String result = data.getString("result");
				try {
					JSONObject structure = new JSONObject(result);
					JSONObject responseBody = structure
							.getJSONObject("responseBody");
					JSONArray jsonArray = responseBody.getJSONArray("appVo");
					Url.picks_delete.clear();
					Url.picks_all.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						// Entries whose appSort is "999" go to picks_delete and all others go to
						// picks_all. Any missing key makes getString throw, which ends the loop
						// for the whole reply.
						if (json.getString("appSort").equals("999")) {
							pickdelete = new PickEntity();
							pickdelete.setPosition(json.getString("appCode"));
							pickdelete.setClassify(json.getString("classify"));
							pickdelete.setLine(json.getString("line"));
							pickdelete.setName(json.getString("appName"));
							pickdelete.setUrl(json.getString("url"));
							pickdelete.setNewsCount(json
									.getString("newMsgCount"));
							// The id and order come from the index in the whole JSON array. For
							// example, [sort 1, sort 999, sort 2] gives picks_all ids 0 and 2 and
							// picks_delete id 1, so ids in either list can have gaps.
							pickdelete.setId(i);
							pickdelete.setOrderId(i);
							pickdelete.setSelected(1);
							Url.picks_delete.add(pickdelete);
						} else {
							pickall = new PickEntity();
							pickall.setPosition(json.getString("appCode"));
							pickall.setClassify(json.getString("classify"));
							pickall.setLine(json.getString("line"));
							pickall.setName(json.getString("appName"));
							pickall.setUrl(json.getString("url"));
							pickall.setNewsCount(json.getString("newMsgCount"));
							pickall.setId(i);
							pickall.setOrderId(i);
							pickall.setSelected(1);
							Url.picks_all.add(pickall);
						}

					}

					if (adapter != null) {
						adapter.getChange();
					}
					InitViewPager();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
			super.dispatchMessage(msg);
		}
	};

	// 长按进入排序页面
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Any long press on any grid cell opens the reordering screen; returning true stops the
		// normal click from also firing.
		startActivity_M(DragActivity.class);
		return true;
	}

	/**
	 * Moves the banner forward one page and re-posts itself every 8000 ms, which makes the
	 * carousel endless until onDestroy clears the queue.
	 */
	private Handler hand = new Handler() {
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			// 循环发送定时消息实现无限轮播
			hand.sendEmptyMessageDelayed(0, 8000);
		};
	};

	/**
	 * Records how many screens the ScrollLayout had when it was bound, and installs a
	 * screen-change callback with an empty body.
	 */
	class DataLoading {
		private int count;

		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			this.count = scrollViewGroup.getChildCount();
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

						@Override
						public void onScreenChange(int currentIndex) {
						}
					});
		}

	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Turns a cell position on the current page into an index in the full list. For
			// example, on page 1 (Url.pageNo = 1), cell 2 maps to 2 + 1 × 9 = 11.
			int current = position + Url.pageNo * ((int) APP_PAGE_SIZE);
			String code_url = dbUserChannelList.get(current).getUrl();
			// A cell is skipped when its URL is null, empty or the literal text "null".
			if(code_url !=null && !code_url.equals("null")&& !code_url.equals("")){
				Intent intent = new Intent();
				// The user parameters are joined with "&" if the URL already has a query and with
				// "?" if not. For example, "a/b" becomes
				// "a/b?user=…&platform=android&logintype=phone".
				int result = code_url.indexOf("?");
				Log.e("dbUserChannelList.get(current)",
						dbUserChannelList.get(current) + "");
				if (result >= 0) {
					intent.putExtra("url", dbUserChannelList.get(current)
							.getUrl() + "&user=" + Url.user_info+ "&platform=android&logintype=phone");
				} else {
					intent.putExtra("url", dbUserChannelList.get(current)
							.getUrl() + "?user=" + Url.user_info+ "&platform=android&logintype=phone");
				}
				intent.putExtra("position", dbUserChannelList.get(current)
						.getPosition());
				// Reports the opened entry's code to the server before switching screens; the
				// request is asynchronous, so it does not hold up the navigation.
				RefreshCount(dbUserChannelList.get(current).getPosition());
				intent.setClass(HomeActivity.this, WebActivity.class);
				startActivity(intent);
				
				// This screen finishes when a web page opens, so it is created again (and
				// refetches its data) when the user comes back.
				finish();
				System.gc();
			}
		}
	};

	// 3适配器
	class MyAdapter extends PagerAdapter {

		// 获取item总数量
		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE together with the middle start item in initData lets
			// the user swipe almost without end in either direction.
			return Integer.MAX_VALUE;
		}

		// 缓存机制
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 刚开始创建view页面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View ad = View.inflate(HomeActivity.this, R.layout.adapter_ad, null);
			ImageView iamge = (ImageView) ad.findViewById(R.id.image);
			// position % 4 cycles through the four banner images, so the list has to hold exactly
			// four entries before the first page is created. For example, position 1073741825
			// shows image 1.
			iamge.setImageResource(list.get(position % 4).getIconResId());

			container.addView(ad);
			return ad;
		}

		// 销毁页面时移除视图
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	// 2监听
	class MyPageChangerListener implements ViewPager.OnPageChangeListener {
		// viewpager页滑动监听
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 选中页面position
		@Override
		public void onPageSelected(int position) {
			Log.v("Daniel", position + "");
			// 更新文本信息
			updateTxt();
			// 小点
			updateDot();
		}

		// 更新文本
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private void updateTxt() {
			int currentPage = viewPager.getCurrentItem() % 4;
		}

		// 更新小点
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private void updateDot() {
			// Uses the same modulo 4 as the adapter: the dot for the visible image gets
			// type_point01 and the other three get type_point02.
			int currentPage = viewPager.getCurrentItem() % 4;
			switch (currentPage) {
			case 0:
				dot1.setBackgroundResource(R.drawable.type_point01);
				dot2.setBackgroundResource(R.drawable.type_point02);
				dot3.setBackgroundResource(R.drawable.type_point02);
				dot4.setBackgroundResource(R.drawable.type_point02);
				break;
			case 1:
				dot1.setBackgroundResource(R.drawable.type_point02);
				dot2.setBackgroundResource(R.drawable.type_point01);
				dot3.setBackgroundResource(R.drawable.type_point02);
				dot4.setBackgroundResource(R.drawable.type_point02);
				break;
			case 2:
				dot1.setBackgroundResource(R.drawable.type_point02);
				dot2.setBackgroundResource(R.drawable.type_point02);
				dot3.setBackgroundResource(R.drawable.type_point01);
				dot4.setBackgroundResource(R.drawable.type_point02);
				break;
			case 3:
				dot1.setBackgroundResource(R.drawable.type_point02);
				dot2.setBackgroundResource(R.drawable.type_point02);
				dot3.setBackgroundResource(R.drawable.type_point02);
				dot4.setBackgroundResource(R.drawable.type_point01);
				break;
			}
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Highlights the selected indicator and resets all the others; position must be a valid
			// index into imageViews.
			for (int i = 0; i < imageViews.length; i++) {

				imageViews[position]
						.setBackgroundResource(R.drawable.show_point01);

				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.show_point02);
				}

			}

		}

	}

	// 1导航条广告实体类
	private ArrayList<AdBean> list = new ArrayList<AdBean>();

	// 点击按钮事件
	@Override
	public void onClick(View v) {
		// The back button asks for confirmation and the profile button opens a web page; both
		// leave this activity by calling finish.
		switch (v.getId()) {
		case R.id.home_back:
			// The negative button has the confirming label and goes to LoginActivity with
			// from=home; the positive button only closes the dialog.
			new AlertDialog.Builder(HomeActivity.this)
					.setTitle("退出后需重新登录，是否确认")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setClass(HomeActivity.this,
											LoginActivity.class);
									intent.putExtra("from", "home");
									startActivity(intent);
									finish();
									System.gc();
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
			break;
		case R.id.per_information_bt:
			// The profile URL always starts its query with "?user=", and position is empty because
			// the page does not match any grid entry.
			Intent intent = new Intent();
			intent.putExtra("url", Url.getPerInformation()
					+ "?user="+Url.user_info+"&platform=android");
			intent.putExtra("position", "");
			Log.e("user",Url.user_info.toString());
			intent.setClass(HomeActivity.this, WebActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	// 刷新条目未处理数量
	private void RefreshCount(String position) {
		// Sends the user code and the tapped entry's code, as URL-encoded JSON, to the task-count
		// endpoint built with code "0000005". The reply is parsed only as far as its responseBody.
		JSONObject requestBodyJson = new JSONObject();
		String updateUrl = "";
		try {
			requestBodyJson.put("userCode", Url.userCode);
			requestBodyJson.put("appCode", position);
			updateUrl = Url.getTaskCount("0000005")
					+ URLEncoder.encode(requestBodyJson.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A 1 ms cache lifetime stops xUtils from answering repeated GETs to the same URL from its
		// cache.
		httpUtils.configCurrentHttpCacheExpiry(1);
		httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject structure = new JSONObject(result);
							JSONObject responseBody = structure
									.getJSONObject("responseBody");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

				});
	}

	/**
	 * Fetches the pending-task count for the current user, department and company, then shows the
	 * badge when the count is not "0" and hides and clears it when it is.
	 */
	private void gettaskCount() {
		JSONObject requestBodyJson = new JSONObject();
		try {
			requestBodyJson.put("userCode", Url.userCode);
			requestBodyJson.put("departmentId", Url.departmentId);
			requestBodyJson.put("comCode", Url.comCode);
			String updateUrl = Url.getTaskCount("0000004")
					+ URLEncoder.encode(requestBodyJson.toString(), "UTF-8");
			httpUtils.configCurrentHttpCacheExpiry(1);
			httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
					new RequestCallBack<String>() {

						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							JSONObject structure;
							try {
								structure = new JSONObject(result);
								JSONObject responseBody = structure
										.getJSONObject("responseBody");
								String taskCount1 = responseBody.getString("taskCount");
								// The count is compared as a string, so a value such as "00" would
								// still show the badge.
								if(!taskCount1.equals("0")){
									taskCount_frame.setVisibility(View.VISIBLE);
									taskCount.setText(taskCount1);
								}else{
									taskCount_frame.setVisibility(View.GONE);
									taskCount.setText("");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void gethttp() {
		// Uses its own local HttpUtils with a cache lifetime of 0, separate from the shared field,
		// so its cache setting does not affect the other requests.
		HttpUtils httpUtils = new HttpUtils(10000);
		LoginEntity loginEntity = new LoginEntity();
		loginEntity.setUserid(Url.userid);
		loginEntity.setFlag("app");
		String json = JsonUtil.objectToJson(loginEntity);
		try {
			String updateUrl = Url.getHttpUrl(Url.HALL_CODE_FIND)
					+ URLEncoder.encode(json, "UTF-8");
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
					new RequestCallBack<String>() {
						public void onStart() {
							super.onStart();
							// The progress dialog opens when the request starts and is closed in
							// onSuccess, before the result goes to handler as message 1, or in onFailure.
							mProgressDialog = DialogHelper
									.showProgressDialog(HomeActivity.this);
							mProgressDialog.show();
						}

						public void onSuccess(ResponseInfo<String> responseInfo) {
							mProgressDialog.cancel();
							String result = responseInfo.result;
							Message mes = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("transCode", Url.HALL_CODE_FIND);
							bundle.putString("result", result);
							mes.what = 1;
							mes.setData(bundle);
							handler.sendMessage(mes);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mProgressDialog.cancel();
						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
