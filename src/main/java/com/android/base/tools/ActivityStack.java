/*
 * Keeps a process-wide static list of activities in push order, with the last element as the top.
 * Callers can use it to reach the newest activity, finish one activity or every activity of a
 * class, or finish everything and end the process. Entries are added only by push and removed only
 * by finishActivity and finishAll. finishTop finishes the top activity but leaves it in the list.
 */
package com.android.base.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static List<AppCompatActivity> activities = new ArrayList<>();

    /**
     * 退出应用
     *
     * @param context 上下文
     */
    public static void exitApp(Context context) {
        try {
            finishAll();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            // This runs only after every tracked activity has been asked to finish. exit(0) ends
            // the process, so no code after exitApp runs.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void push(AppCompatActivity activity) {
        activities.add(activity);
    }

    public static AppCompatActivity peek() {
        // With nothing pushed the index is -1, and get throws IndexOutOfBoundsException.
        return activities.get(activities.size() - 1);
    }

    public static void finishActivity(AppCompatActivity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void finishActivitiesOfClass(Class<?> clazz) {
        // 遍历副本, finishActivity会从列表中移除
        for (AppCompatActivity activity : new ArrayList<>(activities)) {
            // The class must match exactly, so instances of subclasses of clazz are kept.
            if (activity.getClass().equals(clazz)) {
                finishActivity(activity);
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        // The list is cleared here because finish() alone does not remove entries.
        activities.clear();
    }

    public static void finishTop() {
        activities.get(activities.size() - 1).finish();
    }

}
