/* Stand-in, handing on to commons-lang3. */
package kd.wtc.wtbs.common.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class WTCDateUtils {

    public static Date getDayStart(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    /** Whether the date's day lies between the two dates' days, both ends included. */
    public static boolean betweenDay(Date date, Date start, Date end) {
        Date day = getDayStart(date);
        return !day.before(getDayStart(start)) && !day.after(getDayStart(end));
    }
}
