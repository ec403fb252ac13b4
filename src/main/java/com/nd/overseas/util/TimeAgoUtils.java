/*
 * Turns a millisecond timestamp into a localized relative-time string, based on the whole seconds
 * elapsed.
 */
package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.r.Res;

public class TimeAgoUtils {
    public static String formatTimeAgo(Context context, long timestamp) {
        // Zero or negative timestamps give the unknown text.
        if (timestamp <= 0) return context.getString(Res.string.nd_login_timestamp_unknown);
        // Seconds elapsed; a timestamp in the future gives a negative value and so the just-now
        // text.
        long diffTime = (System.currentTimeMillis() - timestamp) / 1000;
        // Buckets use integer division: 5400 s (90 minutes) falls under a day and shows 1 hour,
        // and 30 days or more gives the month-ago text.
        if (diffTime < 60)
            return context.getString(Res.string.nd_login_timestamp_just_now);
        else if (diffTime < 60 * 60)
            return context.getString(Res.string.nd_login_timestamp_format_minuter, diffTime / 60);
        else if (diffTime < 60 * 60 * 24)
            return context.getString(Res.string.nd_login_timestamp_format_hour, diffTime / 60 / 60);
        else if (diffTime < 60 * 60 * 24 * 30)
            return context.getString(Res.string.nd_login_timestamp_format_day, diffTime / 60 / 60 / 24);
        return context.getString(Res.string.nd_login_timestamp_month_ago);
    }
}
