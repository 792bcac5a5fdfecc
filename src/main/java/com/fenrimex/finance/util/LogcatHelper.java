/*
 * Streams this process's logcat output into a file named tag-yyyyMMdd.log under Url.getSavePath(),
 * appending if the file exists. start launches one daemon reader thread, and stop ends it, so
 * start can run again afterwards. The date in the name is fixed when start runs, and a second
 * start while running does nothing.
 */
package com.fenrimex.finance.util;

import android.content.Context;

import com.fenrimex.finance.Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把本应用的 logcat 输出写到保存目录下的日志文件
 */
public class LogcatHelper {
	private static LogcatHelper instance;
	private final String tag;
	private LogDumper dumper;

	private LogcatHelper(String tag) {
		this.tag = tag;
	}

	/**
	 * Later calls return the first instance, so only the first tag is ever used, and the context
	 * is not read.
	 */
	public static LogcatHelper getInstance(Context context, String tag) {
		if (instance == null) {
			instance = new LogcatHelper(tag);
		}
		return instance;
	}

	public void start() {
		if (dumper == null) {
			dumper = new LogDumper(new File(Url.getSavePath(), tag + "-"
					+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log"));
			dumper.start();
		}
	}

	public void stop() {
		if (dumper != null) {
			dumper.stopLogs();
			dumper = null;
		}
	}

	private static class LogDumper extends Thread {
		private final File file;
		private volatile boolean running = true;
		private Process process;

		LogDumper(File file) {
			this.file = file;
			setDaemon(true);
		}

		void stopLogs() {
			running = false;
			// Destroying the logcat process ends its output, so readLine unblocks and the loop
			// exits even when no new lines arrive.
			if (process != null) {
				process.destroy();
			}
		}

		@Override
		public void run() {
			try {
				file.getParentFile().mkdirs();
				process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time",
						"--pid=" + android.os.Process.myPid() });
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				FileOutputStream out = new FileOutputStream(file, true);
				String line;
				while (running && (line = reader.readLine()) != null) {
					out.write((line + "\n").getBytes());
				}
				out.close();
			} catch (Exception e) {
				// 没有 logcat 时不写日志
			}
		}
	}
}
