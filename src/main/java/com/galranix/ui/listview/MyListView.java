/*
 * Shows a list that expands in place up to four levels deep. getListData builds top-level rows as
 * maps with "KEY_LEVEL", "KEY_EXPANDED", "icon" and "title", and createChild builds four fixed
 * child lists held in fields. A tap reads the row at its position in dataList. If that row is not
 * expanded and its title is a known parent, MyListViewAdapter is asked to insert the matching
 * child list at that position; an expanded row asks the adapter to remove its children.
 */
package com.galranix.ui.listview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrimex.finance.R;
import com.galranix.ui.adapter.MyListViewAdapter;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyListView extends BaseActivity implements
		AdapterView.OnItemClickListener{

	private MyListViewAdapter mAdapter;
	private ListView mListView;
	/**
	 * The list handed to the adapter; onItemClick indexes it by the clicked position.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * child1 and child2 hold the level-2 rows under the first two top rows, child11 the level-3
	 * rows under "Level 2 first (11)", and child111 the level-4 rows under "Level 3 first (111)".
	 */
	private List<Map<String, Object>> child1;
	private List<Map<String, Object>> child2;
	private List<Map<String, Object>> child11;
	private List<Map<String, Object>> child111;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupuser);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.hall_layout);
        setTitle("listView demo");
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(this);
		// Kept in mAdapter so onItemClick can add and remove child rows through it.
		mListView.setAdapter(mAdapter = getAdapter());
	}

	private MyListViewAdapter getAdapter() {
		String[] from = new String[]{"icon", "title"};
        // Keys and view ids are given in matching order: "icon" with tx_expand and "title" with
        // expandable_toggle_button.
        int[] to = new int[]{R.id.tx_expand, R.id.expandable_toggle_button};
		return new MyListViewAdapter(MyListView.this, getListData(), R.layout.expression_cell, from, to);
	}

	private List<Map<String, Object>> getListData() {
		dataList = new ArrayList<Map<String, Object>>();
		// 如果存在子层级，需要设置属性，key = KEY_LEVEL , value = Integer.class
		//父层级
		Map<String, Object> paerntGroup1 = new HashMap<String, Object>();
		// Every row sets KEY_EXPANDED; onItemClick unboxes it as a Boolean, so a row without it
		// would throw NullPointerException.
		paerntGroup1.put("KEY_LEVEL", 1);
		paerntGroup1.put("KEY_EXPANDED", false);
		paerntGroup1.put("icon", R.drawable.actionsheet_top_selector);
        paerntGroup1.put("title", "Level 1 first (1)");
		dataList.add(paerntGroup1);

		Map<String, Object> paerntGroup2 = new HashMap<String, Object>();
		paerntGroup2.put("KEY_LEVEL", 1);
		paerntGroup2.put("KEY_EXPANDED", false);
		paerntGroup2.put("icon", R.drawable.actionsheet_top_selector);
        paerntGroup2.put("title", "Level 1 second (2)");
        dataList.add(paerntGroup2);

        // Thirty more rows, "level 1 (0)" to "level 1 (29)", make 32 top rows; their lowercase
        // titles match no branch in onItemClick, so tapping them does nothing.
        for (int i = 0; i < 30; ++i) {
        	Map<String, Object> paerntGroup3 = new HashMap<String, Object>();
    		paerntGroup3.put("KEY_LEVEL", 1);
    		paerntGroup3.put("KEY_EXPANDED", false);
    		paerntGroup3.put("icon", R.drawable.actionsheet_top_selector);
            paerntGroup3.put("title", "level 1 (" + i + ")");
            dataList.add(paerntGroup3);
        }
        // Only fills the child fields; nothing joins dataList until a row is tapped.
        createChild();

		return dataList;
	}

	private void createChild(){
		//创建第二层级
		child1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> item11 = new HashMap<String, Object>();
		item11.put("KEY_LEVEL", 2);
		item11.put("KEY_EXPANDED", false);
		item11.put("icon", R.drawable.actionsheet_top_selector);
        item11.put("title", "Level 2 first (11)");
        child1.add(item11);

        Map<String, Object> child12 = new HashMap<String, Object>();
		child12.put("KEY_LEVEL", 2);
		child12.put("KEY_EXPANDED", false);
		child12.put("icon", R.drawable.actionsheet_top_selector);
        child12.put("title", "Level 2 second (12)");
        child1.add(child12);

        child2 = new ArrayList<Map<String, Object>>();
        Map<String, Object> child21 = new HashMap<String, Object>();
		child21.put("KEY_LEVEL", 2);
		child21.put("KEY_EXPANDED", false);
		child21.put("icon", R.drawable.actionsheet_top_selector);
        child21.put("title", "Level 2 first (21)");
        child2.add(child21);

        Map<String, Object> child22 = new HashMap<String, Object>();
		child22.put("KEY_LEVEL", 2);
		child22.put("KEY_EXPANDED", false);
		child22.put("icon", R.drawable.actionsheet_top_selector);
        child22.put("title", "Level 2 second (22)");
        child2.add(child22);

        //创建第三层级
        child11 = new ArrayList<Map<String, Object>>();
        Map<String, Object> item111 = new HashMap<String, Object>();
		item111.put("KEY_LEVEL", 3);
		item111.put("KEY_EXPANDED", false);
		item111.put("icon", R.drawable.actionsheet_top_selector);
        item111.put("title", "Level 3 first (111)");
        child11.add(item111);

        Map<String, Object> child112 = new HashMap<String, Object>();
		child112.put("KEY_LEVEL", 3);
		child112.put("KEY_EXPANDED", false);
		child112.put("icon", R.drawable.add1);
        child112.put("title", "Level 3 second (112)");
        child11.add(child112);

        //创建第四层级
        child111 = new ArrayList<Map<String, Object>>();
        Map<String, Object> child1111 = new HashMap<String, Object>();
		child1111.put("KEY_LEVEL", 4);
		child1111.put("KEY_EXPANDED", false);
		child1111.put("icon", R.drawable.add1);
        child1111.put("title", "Level 4 first (1111)");
        child111.add(child1111);

        Map<String, Object> child1112 = new HashMap<String, Object>();
		child1112.put("KEY_LEVEL", 4);
		child1112.put("KEY_EXPANDED", false);
		child1112.put("icon", R.drawable.add1);
        child1112.put("title", "Level 4 second (1112)");
        child111.add(child1112);

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> pRrent, View view, int position,
			long pId) {
		// Titles pick the child list; "Level 2 first (21)", "Level 2 second (12)" and the level-4
		// rows have no branch, so they never expand.
		Map<String, Object> item = dataList.get(position);
		String title = (String) item.get("title");
		boolean expanded = (Boolean)item.get("KEY_EXPANDED");
		// E.g. a first tap on "Level 1 first (1)" at position 0 calls addChildListData(child1, 0);
		// any row whose KEY_EXPANDED is true goes to removeChildListData regardless of title.
		if (!expanded) {
			if ("Level 1 first (1)".equals(title)) {
				mAdapter.addChildListData(child1, position);
			} else if ("Level 2 first (11)".equals(title)) {
				mAdapter.addChildListData(child11, position);
			} else if ("Level 1 second (2)".equals(title)) {
				mAdapter.addChildListData(child2, position);
			} else if ("Level 3 first (111)".equals(title)) {
				mAdapter.addChildListData(child111, position);
			}
		} else {
			mAdapter.removeChildListData(position);
		}
		
	}


	@Override
	public void left_onclick(View v) {
		super.left_onclick(v);
		// Opens IndexActivity after BaseActivity's own left-button handling.
		startActivity(IndexActivity.class, false);
	}
}
