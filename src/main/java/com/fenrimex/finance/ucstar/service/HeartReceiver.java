/*
 * Turns each heartbeat alarm broadcast into a time packet sent through the UcSTAR message service.
 */
package com.fenrimex.finance.ucstar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrimex.finance.ucstar.utils.Timer;

import java.text.DateFormat;
import java.util.Date;

import selsalin.ucstar.api.UcstarBizCenter;

public class HeartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Only the heartbeat action that UcSTARConnectionService registers and schedules is
		// handled; any other action is ignored.
		if(intent.getAction().equals("com.qqtech.ucstar.androidim.HEARTMESSAGE")){
			try {
				Timer timePachet = new Timer();
				Date date=new Date();
				timePachet.setTime(date);
				DateFormat dateFormat=DateFormat.getDateTimeInstance();
				timePachet.setDisplay(dateFormat.format(date));
				// Any failure building or sending the packet is printed and swallowed, so the
				// receiver does not crash and the next alarm tries again.
				UcstarBizCenter.getMsgService().sendPacket(timePachet.getChildElementXML());	
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
}
