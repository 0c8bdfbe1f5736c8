/*
 * Holds one shared set of pattern pieces and a snapshot of the current time. update(context) must
 * run before the getters, because it refreshes both the stored instant and the device's 24-hour
 * choice; the getters only format that stored Date in the default locale.
 */
package util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the time, date and day of the moment of the last update, in the 12 or 24 hour form
 * that the device is set to.
 */
public class DateFormatHelper {
    private static final DateFormatHelper instance = new DateFormatHelper();

    private String hour = "hh";
    private String minute = "mm";
    private String month = "MMMM";
    private String day = "d";
    private String year = "yyyy";
    private String dayName = "EEEE";
    private boolean is24Hour;
    private Date now = new Date();

    public static DateFormatHelper getInstance() {
        return instance;
    }

    public void setTimePattern(String hour, String minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setDatePattern(String month, String day, String year) {
        this.month = month;
        this.day = day;
        this.year = year;
    }

    public void setDayPattern(String dayName) {
        this.dayName = dayName;
    }

    public void update(Context context) {
        now = new Date();
        is24Hour = DateFormat.is24HourFormat(context);
    }

    public String getTime() {
        // Only the hour piece is uppercased in 24-hour mode: "hh:mm" becomes "HH:mm", so a quarter
        // past two in the afternoon prints as 14:15 instead of 02:15.
        return format((is24Hour ? hour.toUpperCase(Locale.US) : hour) + ":" + minute);
    }

    public String getDate() {
        return format(month + " " + day + ", " + year);
    }

    public String getDay() {
        return format(dayName);
    }

    private String format(String pattern) {
        // A new formatter is built on each call, so a pattern setter takes effect on the next
        // getter.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(now);
    }
}
