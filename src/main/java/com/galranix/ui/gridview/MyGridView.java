/*
 * Shows a grid filled by MyGridViewAdapter under the custom hall_layout title "gridView demo"; the
 * left title button opens IndexActivity.
 */
package com.galranix.ui.gridview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrimex.finance.R;
import com.galranix.ui.adapter.MyGridViewAdapter;
import com.galranix.ui.baseactivity.BaseActivity;
import com.galranix.ui.baseactivity.IndexActivity;

/**
 * gridView控件的使用
 */
public class MyGridView extends BaseActivity {
    private GridView mGrigView;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culture_list_item);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.hall_layout);
        setTitle("gridView demo");
        gridView_init();
    }

    /**
     * gridView初始化
     */
    private void gridView_init() {

        tv = (TextView) findViewById(R.id.tx_culture);
        // Both ids must be in culture_list_item; if culture_detail is missing, setAdapter throws
        // NullPointerException.
        mGrigView = (GridView) findViewById(R.id.culture_detail);
        //填充gridview
        mGrigView.setAdapter(new MyGridViewAdapter(this, 0, tv));
    }

    @Override
    public void left_onclick(View v) {
        super.left_onclick(v);
        startActivity(IndexActivity.class, false);
    }
}
