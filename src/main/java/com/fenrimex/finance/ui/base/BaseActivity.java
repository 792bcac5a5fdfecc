/*
 * Base activity class that applies the stored theme, records each instance in a shared static list
 * and starts NetworkStateService when created. While resumed, it watches the Home key through
 * HomeWatcher, and a press finishes all recorded activities and ends the process. Two Back presses
 * within two seconds do the same. finishAll depends on the list that onCreate fills and onDestroy
 * prunes. It also has helpers to replace this screen with another activity, wrap an entity in a
 * type-tagged map, and show a confirm dialog.
 */
package com.fenrimex.finance.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenrimex.finance.entity.FloderEntity;
import com.fenrimex.finance.entity.PickEntity;
import com.fenrimex.finance.service.NetworkStateService;
import com.fenrimex.finance.util.HomeWatcher;
import com.fenrimex.finance.util.ThemeUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BaseActivity extends Activity{

	/**
	 * Shared by all instances: onCreate adds to it, onDestroy removes from it, and finishAll
	 * finishes and clears everything in it.
	 */
	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

	/**
	 * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long oldTime;
	
	private Intent serviceIntent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before a subclass's setContentView, provided the subclass calls super.onCreate
		// first.
		ThemeUtil.onActivityCreateSetTheme(this);
		sAllActivitys.add(this);
		serviceIntent = new Intent(BaseActivity.this, NetworkStateService.class);
		// Runs on every creation; for a service that is already running, startService delivers
		// another start command.
		startService(serviceIntent);
	}
	
	private HomeWatcher mHomeWatcher;
	@Override
	protected void onResume() {
		// A new watcher is made on each resume and stopped in onPause, so it is active only while
		// this screen is in front.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				Log.e("test", "按home");	
				BaseActivity.finishAll();
			}
			
			@Override
			public void onHomeLongPressed() {
				Log.e("test", "按home");	
				BaseActivity.finishAll();
			}
		});
		mHomeWatcher.startWatch();
		super.onResume();
	}
			
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		sAllActivitys.remove(this);
	}
	

	/**
	 * Finishes each recorded activity, empties the list and then terminates the process with
	 * System.exit(0).
	 */
	public static void finishAll()
	{
		for(Activity activity : sAllActivitys)
		{
			
			activity.finish();
		}
		sAllActivitys.clear();
		
		System.exit(0);
	}
	
	@SuppressLint("ShowToast")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键：两秒内连按两次则退出，并消费该事件
		boolean iskey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long newTime = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
			// (1500 ms later) exits; a press at 12500 instead shows the toast again and stores
			// 12500.
			if(newTime - oldTime < 2000){
				finishAll();
			}
			else{
				Toast.makeText(this, "再按一次退出", 2000).show();
				oldTime = newTime;
			}
			// Returning true without calling super skips the default Back handling, so a single
			// press never closes this screen.
			iskey = true;
		}
		else 
			iskey = super.onKeyDown(keyCode, event);
    	
	    return iskey;
	}

	//直接使用intent启动Activity
	public void startActivity_M(Class activityClass) {
		Intent intent = new Intent();
		intent.setClass(BaseActivity.this, activityClass);
		// SINGLE_TOP reuses the target if it is already at the top. The finish() call below
		// removes this screen, so the target replaces it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Tags the entity with its class name under "type" and stores it under "value", so a reader
	 * can tell the two overloads' maps apart.
	 */
	public Map<String,Object> getMap(FloderEntity arg){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("type", "FloderEntity");
		map.put("value", arg);
		return map;
	}

	public Map<String,Object> getMap(PickEntity arg){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("type", "PickEntity");
		map.put("value", arg);
		return map;
	}
	
	
	/**
	 * OK either finishes this activity (isFinish) or just dismisses. A Cancel button that only
	 * dismisses is added when is2 is true.
	 */
	public void showMesDialog(String message, final boolean isFinish, boolean is2){
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage(message);		
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface d, int which){				
					if(isFinish)
						BaseActivity.this.finish();
					else
						d.cancel();
				}
			});
		if(is2)
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface d, int which) {
						d.cancel();
				}
			});
		b.show();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with startWatch in onResume.
		mHomeWatcher.stopWatch();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Class name of the top activity in the most recent running task.
	 */
	private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager) BaseActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        return runningActivity;

    }
	
	
	/**
	 * For message 101, reads transCode and result from the bundle, logs when result is "error",
	 * and then calls finishAll in every case.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 101:
				Bundle data = msg.getData();
				String code = data.getString("transCode");
				String result = data.getString("result");
				if (result.equals("error")) {
					Log.d("hdl", "接口调用出错！"+ code);
				}
				finishAll();
				break;
			default:
				break;
			}
		}
	};

}
