package com.miretra.util.dates;

import java.util.Calendar;

/** Date arithmetic in whole days. */
public final class DateUtil {

    private DateUtil() {
    }

    /** Calendar days from the first date to the second (negative if the second is earlier). */
    public static int daysBetween(Calendar from, Calendar to) {
        // Adding the zone and daylight offsets moves each instant to local wall time, so days
        // split at local midnight.
        long a = from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
        long b = to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
        long day = 24L * 60 * 60 * 1000;
        // floorDiv counts times before 1970 on the right day: -1 ms is day -1, not day 0.
        return (int) (Math.floorDiv(b, day) - Math.floorDiv(a, day));
    }
}
