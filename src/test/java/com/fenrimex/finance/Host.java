package com.fenrimex.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/** The host's part that Robolectric leaves empty: the running task, which the screens read on start. */
public class Host {
	public static void topTask(ComponentName top) {
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}
}
