package com.fenrimex.finance.ucstar.config;

import android.content.Context;
import android.content.Intent;

import com.fenrimex.finance.Url;
import com.fenrimex.finance.ucstar.ui.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import selsalin.ucstar.api.pojo.MessageOff;

public class UConstants {

	public static String account = "demo-user-001";
	public static String password = "PASSWORD_PLACEHOLDER";
	public static String ip = Url.getUCIP();
	public static String port = Url.getUCPort();
	public static ArrayList<File> file = null;

	/**
	 * 底层提供兼容底层插入一个activity进行一个登录的界面的验证，带进去参数
	 * @param context
	 * @param account
	 */
	public static void openUC(Context context,String account) {
		// Replaces the process-wide account before LoginActivity starts. DBManager.getAllUCMsgs
		// filters by this value on every later call.
		UConstants.account = account;
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	//过滤掉body的为空的那些历史记录
	public static List<MessageOff> filterNullMsg(List<MessageOff> lists){
		// Returns a new list with only the entries whose body is not null and has at least one
		// character. The input list is left unchanged.
		List<MessageOff> offs = new ArrayList<MessageOff>();
		for (MessageOff mo : lists) {
			if(mo.getBody() != null && mo.getBody().length() > 0){
				offs.add(mo);
			}
		}
		
		return offs;
	}
}
