/*
 * A process-wide static list of activities; logout finishes each non-null entry.
 */
package com.alsania.ysaotong.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    // 存储打开过的Activity  共享的
    public static List<Activity> activityList = new ArrayList<Activity>();
}
