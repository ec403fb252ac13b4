/*
 * Turns a millisecond timestamp into a relative, localized label chosen from string resources.
 */
package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.r.Res;

public class DisplayTimeUtil {

    /**
     * 输入一个java时间戳 1、超过30天使用month_ago文本 2、超过一天展示为X天前 3、超过一个小时展示为X小时前 4、超过一分钟展示为X分钟前 5、一分钟内展示为刚刚
     */
    public static String formatDisplayTime(Context context, long java_timestamp) {
        // A zero or negative timestamp means no known time and gets its own label.
        if (java_timestamp <= 0) {
            return context.getString(Res.string.nd_login_timestamp_unknown);
        }

        long now_timestamp = System.currentTimeMillis();
        // This is whole seconds elapsed; a timestamp in the future gives a negative value and so
        // falls into the just-now branch.
        long delta_secs = (now_timestamp - java_timestamp) / 1000;

        String ret = null;
        if (delta_secs < 60) {
            ret = context.getString(Res.string.nd_login_timestamp_just_now);
        } else if (delta_secs < 60 * 60) {
            ret = context.getString(Res.string.nd_login_timestamp_format_minuter, delta_secs / 60l);
        } else if (delta_secs < 60l * 60l * 24l) {
            // Integer division truncates: a timestamp 5400 s old is past 3600 and under 86400, so
            // it shows 5400 / 3600 = 1 hour.
            ret = context.getString(Res.string.nd_login_timestamp_format_hour, delta_secs / (3600l));
        } else if (delta_secs < 60l * 60l * 24l * 30l) {
            ret = context.getString(Res.string.nd_login_timestamp_format_day,delta_secs / (60 * 60 * 24));
        } else {
            ret = context.getString(Res.string.nd_login_timestamp_month_ago);
        }
        return ret;
    }
}
