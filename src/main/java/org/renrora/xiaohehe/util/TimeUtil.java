/*
 * Formats millisecond timestamps and date strings with Joda-Time patterns in the default time
 * zone. tillNow turns a past time into relative text when it is recent and a date when it is
 * older.
 */
package org.renrora.xiaohehe.util;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;

public class TimeUtil {
    public static String tillNow(long timestamp) {
        long current = System.currentTimeMillis();
        // A timestamp in the future gets the fixed "刚刚" label.
        if (current < timestamp) {
            return "刚刚";
        }
        Period period = new Interval(timestamp, current).toPeriod();
        // A period of one day or more prints yyyy-MM-dd. Anything shorter uses its largest nonzero
        // unit, so 90 minutes ago gives "1小时前". Less than one second, including equal times,
        // reaches the last branch and prints the full timestamp with a suffix.
        if (period.getYears() > 0) {
            return new DateTime(timestamp).toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
        } else if (period.getMonths() > 0) {
            return new DateTime(timestamp).toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
        } else if (period.getWeeks() > 0) {
            return new DateTime(timestamp).toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
        } else if (period.getDays() > 0) {
            return new DateTime(timestamp).toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
        } else if (period.getHours() > 0) {
            return period.getHours() + "小时前";
        } else if (period.getMinutes() > 0) {
            return period.getMinutes() + "分钟前";
        } else if (period.getSeconds() > 0) {
            return period.getSeconds() + "秒钟前";
        } else {
            return new DateTime(timestamp).toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss发布"));
        }
    }

    public static String format(long timestamp) {
        return format(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    public static String format(long timestamp, String pattern) {
        return new DateTime(timestamp).toString(DateTimeFormat.forPattern(pattern));
    }

    public static String format(String datetimestamp) {
        // The DateTime constructor parses the string as ISO 8601 text; other formats throw
        // IllegalArgumentException.
        return new DateTime(datetimestamp).toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
    }

    public static String format(String datetimestamp, String pattern) {
        return new DateTime(datetimestamp).toString(DateTimeFormat.forPattern(pattern));
    }

}
