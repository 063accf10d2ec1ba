/*
 * Formats a server timestamp in seconds for display: earlier years show the full date, today and
 * yesterday get a prefix plus the time, and other days show month and day.
 */
package com.ixnezo.project.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeCheckUtil {
    public static String checkTime(String timePhp) {
        String res = null;
        SimpleDateFormat hour = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat year = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat onlyHour = new SimpleDateFormat(" HH:mm");
        // Appending three zeros turns seconds into milliseconds, e.g. "1000" becomes 1000000 ms; a
        // non-numeric or null input makes parseLong throw.
        timePhp = timePhp + "000";
        long date = Long.parseLong(timePhp);
        Date date1 = new Date(date);
        Date date2 = new Date();
        // Years are compared in the default time zone; a later year also falls to the else branch.
        if (date1.getYear() < date2.getYear()) {
            res = year.format(date1);
        } else {
            // Whole local days since the epoch. A difference of 0 means today, -1 means yesterday,
            // and anything else, including future days, shows month and day.
            long date2d = (date2.getTime() + TimeZone.getDefault().getOffset(date2.getTime())) / (24 * 60 * 60 * 1000);
            // Example with a +8h offset: 57,600,000 ms UTC plus 28,800,000 is 86,400,000, which is
            // local day 1.
            long date1d = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / (24 * 60 * 60 * 1000);
            long reduceDate = date1d - date2d;
            if (reduceDate == 0) {
                res = "今天" + onlyHour.format(date1);
            } else if (reduceDate == -1) {
                res = "昨天" + onlyHour.format(date1);
            } else {
                res = hour.format(date1);
            }
        }
        return res;
    }
    /**
     * Current time in the same form as checkTime's today branch.
     */
    public static String getNewDate() {
    	SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
    	Date  date =new Date();
        return "今天" + formatter.format(date);
    }

}
