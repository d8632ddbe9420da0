/*
 * Calendar-day helpers in the default time zone. diffDays counts whole calendar days between two
 * instants, and isSameToady applies it to the current time. isToday compares the year and the day
 * of the year directly, and formatDate formats with a fresh formatter on each call.
 */
package com.veltavo.wifikey.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DateUtils {

    /**
     * Both instants are cut to local midnight so only the calendar date counts: 23:59 and 00:01 on
     * the next day give 1, not 0.
     */
    public static int diffDays(long currentMs, long targetMs) {
        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTimeInMillis(currentMs);
        Calendar calendar2 = new GregorianCalendar();
        calendar2.setTimeInMillis(targetMs);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        long offset = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();
        // Rounding absorbs 23- and 25-hour days around daylight-saving changes. The sign is
        // dropped, so the order of the arguments does not matter.
        int days = (int) Math.round(offset / (1000.0 * 60 * 60 * 24));
        return Math.abs(days);
    }

    public static String formatDate(long millis, String pattern, Locale locale) {
        // A new formatter is built for every call, so no formatter state is shared between
        // callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        return simpleDateFormat.format(millis);
    }

    public static boolean isSameToady(long millis) {
        long currentTime = System.currentTimeMillis();
        int diffDays = diffDays(currentTime, millis);
        return diffDays == 0;
    }

    public static boolean isToday(long target) {
        // The calendar is read at the current time first and only then moved to the target, so
        // both readings come from one instance.
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(target);
        final int targetYear = calendar.get(Calendar.YEAR);
        final int targetDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        return currentYear == targetYear && currentDayOfYear == targetDayOfYear;
    }

}
