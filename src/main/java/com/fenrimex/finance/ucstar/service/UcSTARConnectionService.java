/*
 * Unbound service that drives the UcSTAR heartbeat and relays incoming chat messages. On creation
 * it registers HeartReceiver, schedules a repeating wakeup alarm broadcasting the action that
 * receiver filters on, and adds a listener to the shared UcstarListenerManager. onDestroy undoes
 * all three, using the stored fields so it removes the same objects, then starts DefendService,
 * which starts this service again.
 */
package com.fenrimex.finance.ucstar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.fenrimex.finance.R;
import com.fenrimex.finance.ucstar.config.UConstants;
import com.fenrimex.finance.ucstar.utils.UcLogCat;

import selsalin.ucstar.api.listener.IUcstarMessageListener;
import selsalin.ucstar.api.pojo.Message;
import selsalin.ucstar.api.service.UcstarListenerManager;

public class UcSTARConnectionService extends  Service{
	
	private HeartReceiver receiver;
	
	private AlarmManager am;
	private PendingIntent sender;
	private IUcstarMessageListener messageListener;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("test1", "UcSTAR服务创建");
		receiver = new HeartReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qqtech.ucstar.androidim.HEARTMESSAGE");
		// From API 34 a receiver of the app's own action must name whether it is exported; the
		// heartbeat comes from this app's alarm, so it is not.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		
		// Using the current elapsed-realtime value as the start makes the first heartbeat due at
		// once, and the WAKEUP type fires it even while the device sleeps.
		long firstime = SystemClock.elapsedRealtime();
		// AlarmManager:系统定时提醒
		
		Intent heartIntent = new Intent();
		// action和接收器中filter的action要一致
		heartIntent.setAction("com.qqtech.ucstar.androidim.HEARTMESSAGE");
		// PendingIntent:具体动作
		sender = PendingIntent.getBroadcast(this, 0, heartIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		UcLogCat.i("homekey", "open action");
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				15 * 1000, sender); // 每15秒触发一次
		
		//UcSTAR信息监听
		UcstarListenerManager.getInstance().addMessageListener(messageListener = new IUcstarMessageListener() {
			@Override
			public void receiveMessage(Message _msg) {
				System.out.println("接收到消息:"+_msg);
				// Confirmed messages (confirm value 1) and sync messages are dropped; only other
				// messages can be relayed.
				if (_msg.getConfirm()!=1 && !_msg.isSync()) {
					String fromUser = _msg.getFromuser();
					// Bodies containing the success_receive string resource are dropped too.
					if (_msg.getBody().contains(getResources().getString(R.string.success_receive))) {
						return;
					}
					if (_msg.getChatType() == Message.Type.groupchat) {
						// In group chat the sender is the text after the last slash, e.g.
						// "group/alice" becomes "alice"; with no slash, or one only at index 0, it
						// stays unchanged.
						if (fromUser != null && fromUser.lastIndexOf("/") > 0) {
							// 群聊会带出聊天信息
							fromUser = fromUser.substring(fromUser.lastIndexOf("/") + 1, fromUser.length());
						}
					}
					// Messages from the account in UConstants.account are not broadcast; others go
					// out with the whole Message as the "newMessage" extra.
					if(!fromUser.equals(UConstants.account)){
						Intent intent = new Intent("com.qqtech.ucstar.androidim.NEW_UCMESSAGE");
						intent.putExtra("newMessage", _msg);
						sendBroadcast(intent);
					}
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("test1", "UcSTAR服务关闭");
		Toast.makeText(getApplicationContext(), "UC服务关闭", Toast.LENGTH_LONG).show();
		if (am != null) {
			Log.i("homekey", "close action");
			// Cancelling with the same PendingIntent stops the repeating heartbeat, which would
			// otherwise keep broadcasting after the service is gone.
			am.cancel(sender);
		}
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		UcstarListenerManager.getInstance().removeMessageListener(messageListener);
		// 被系统停掉时由守护服务重新拉起
		startService(new Intent(this, DefendService.class));
	}
	
	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(service, conn, flags);
	}
}
