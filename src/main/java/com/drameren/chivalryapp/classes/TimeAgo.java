/*
 * Turns a millisecond timestamp into a relative English label by comparing its age with fixed
 * minute, hour and day thresholds.
 */
package com.drameren.chivalryapp.classes;

import android.content.Context;

/**
 * Relative time labels for chat messages ("just now", "5 minutes ago", "yesterday", ...).
 */
public class TimeAgo {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public TimeAgo(Context context) {
    }

    /**
     * Counts are floored by integer division. For example, 150000 ms back gives "2 minutes ago"
     * and 119 minutes back gives "an hour ago". A future timestamp makes diff negative, so it
     * gives "just now".
     */
    public String timeAgo(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < 2 * MINUTE) {
            return "a minute ago";
        } else if (diff < HOUR) {
            return diff / MINUTE + " minutes ago";
        } else if (diff < 2 * HOUR) {
            return "an hour ago";
        } else if (diff < DAY) {
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        }
        return diff / DAY + " days ago";
    }
}
