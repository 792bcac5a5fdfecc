/*
 * Lets the user reorder the hall's apps by dragging. A copy of Url.picks_all is split into pages
 * of nine, and each page is a DragOutGrid with its own HallDialogGridViewAdapter over that same
 * list. Drag state is shared through DialogConfigure's statics, and when a grid sets
 * isChangingPage, dispatchTouchEvent turns the page toward the finger's side. The back button or
 * back key stores the order globally, sends it to the server and returns to HomeActivity whatever
 * the answer.
 */
package com.fenrimex.finance.ui.hall;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.fenrimex.finance.R;
import com.fenrimex.finance.Url;
import com.fenrimex.finance.entity.PickEntity;
import com.fenrimex.finance.ui.adapter.HallDialogGridViewAdapter;
import com.fenrimex.finance.ui.base.BaseActivity;
import com.fenrimex.finance.ui.drag.DialogConfigure;
import com.fenrimex.finance.ui.drag.DragOutGrid;
import com.fenrimex.finance.util.PageControlView;
import com.fenrimex.finance.util.ScrollLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大厅排序页面：长按图标拖到另一个图标上调整顺序，拖到屏幕边缘翻页；
 * 完成或返回时把新顺序存到后台，再回到大厅。
 */
public class DragActivity extends BaseActivity implements
		DragOutGrid.G_ItemChangeListener, View.OnClickListener {

	private static final int PAGE_SIZE = HallDialogGridViewAdapter.PAGE_SIZE;
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private ArrayList<PickEntity> list;
	private List<HallDialogGridViewAdapter> adapters = new ArrayList<HallDialogGridViewAdapter>();
	public HttpUtils httpUtils = new HttpUtils(10000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drag);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		DialogConfigure.screenWidth = dm.widthPixels;
		DialogConfigure.screenDensity = dm.density;
		// These statics outlive the activity, so page and drag flags left from an earlier sort
		// session are cleared here.
		DialogConfigure.curentPage = 0;
		DialogConfigure.isMove = false;
		DialogConfigure.isChangingPage = false;
		list = new ArrayList<PickEntity>(Url.picks_all);
		mScrollLayout = (ScrollLayout) findViewById(R.id.fragview);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		findViewById(R.id.back).setOnClickListener(this);
		initPages();
	}

	private void initPages() {
		mScrollLayout.removeAllViews();
		adapters.clear();
		// Each page holds nine apps, so 20 apps give ceil(2.22) = 3 pages and an empty list gives
		// none.
		DialogConfigure.countPages = (int) Math.ceil(list.size() / (float) PAGE_SIZE);
		for (int i = 0; i < DialogConfigure.countPages; i++) {
			View page = getLayoutInflater().inflate(R.layout.sort_layout, mScrollLayout, false);
			DragOutGrid grid = (DragOutGrid) page.findViewById(R.id.hall_sort_gridview);
			HallDialogGridViewAdapter adapter = new HallDialogGridViewAdapter(this, list, i);
			grid.setAdapter(adapter);
			grid.setOnItemChangeListener(this);
			adapters.add(adapter);
			mScrollLayout.addView(page);
		}
		pageControl.bindScrollViewGroup(mScrollLayout);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		// 拖到边缘停留时 DragOutGrid 置 isChangingPage，按手指所在的一侧翻一页
		if (DialogConfigure.isChangingPage) {
			int page = DialogConfigure.curentPage;
			if (ev.getX() > DialogConfigure.screenWidth / 2) {
				page++;
			} else {
				page--;
			}
			// The target can be −1 or countPages. The stored page is read back from the layout
			// rather than taken from this value, and clearing the flag limits each edge trigger to
			// one turn.
			mScrollLayout.snapToScreen(page);
			DialogConfigure.curentPage = mScrollLayout.getCurScreen();
			DialogConfigure.isChangingPage = false;
		}
		return result;
	}

	// 跨页拖动：从 pageOffset 页之前那页的 dragPosition 移到当前页的 dropPosition
	@Override
	public void change(int dragPosition, int dropPosition, int pageOffset) {
		// Indexes are absolute. With curentPage 2, pageOffset 1, drag 4 and drop 3, from is 13 and
		// to is min(21, size − 1). The cap keeps a drop on a partly filled last page in range,
		// where size − 1 appends after the removal.
		int from = (DialogConfigure.curentPage - pageOffset) * PAGE_SIZE + dragPosition;
		int to = Math.min(DialogConfigure.curentPage * PAGE_SIZE + dropPosition, list.size() - 1);
		list.add(to, list.remove(from));
		// Moving one item shifts every item between from and to, possibly on other pages, so all
		// pages are refreshed.
		for (HallDialogGridViewAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			saveSort();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSort();
			// The back key is consumed so the activity does not finish here; leaving happens in
			// the saveSort callback.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 保存新顺序，后台答复后回到大厅（大厅回来时按后台的顺序重新加载）
	private void saveSort() {
		Url.picks_all = list;
		String updateUrl = "";
		try {
			JSONArray appSort = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject app = new JSONObject();
				app.put("appCode", list.get(i).getPosition());
				// Sort numbers are 1-based, so the third app is sent as "3".
				app.put("appSort", String.valueOf(i + 1));
				appSort.put(app);
			}
			JSONObject requestBodyJson = new JSONObject();
			requestBodyJson.put("userid", Url.userid);
			requestBodyJson.put("appVo", appSort);
			// The JSON body travels UTF-8 URL-encoded in the query string of a GET request.
			updateUrl = Url.getHttpUrl(Url.HALL_CODE_SAVE)
					+ URLEncoder.encode(requestBodyJson.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, updateUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success and failure both return to the hall, and the response body is
						// not read.
						startActivity_M(HomeActivity.class);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						startActivity_M(HomeActivity.class);
					}
				});
	}
}
