/*
 * Formats dates for display, parses them from dash-separated text, and converts them to epoch
 * seconds. Null input yields empty text, null or 0.
 */
package com.alvetix.design.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    public static String formatDate(Date dateValue) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return dateValue != null ? sdf.format(dateValue) : "";
    }

    public static Date parseDate(String dateValue) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateValue != null && !dateValue.equals("") ? sdf.parse(dateValue) : null;
    }

    public static Long getTenFormatDateTime(Date dateValue) {
        // Integer division drops the milliseconds, so 1500 ms gives 1.
        return dateValue != null ? dateValue.getTime() / 1000L : 0L;
    }
}
