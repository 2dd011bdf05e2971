/*
 * Represents one performance slot: day and stage ids, a start time and an optional end time. It
 * formats times as HH:mm with German weekday names, orders slots by start time with missing starts
 * first, and treats two slots as equal when their keys match ignoring case. The deprecated hash is
 * an MD5 hex string built from the ids and dates.
 */
package de.pelridex.dasfest.model;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Showtime implements Serializable, Cloneable, Comparable {
    /**
     * A single static formatter shared by all instances. It uses the default locale and time zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public String key;
    public String dayId;
    public String stageId;
    public Date startTime;
    public Date endTime;

    @Deprecated
    public String hash = null;

    public Showtime() {
        key = "";
        dayId = "";
        stageId = "";
    }

    /**
     * The dates are cloned, so changing the copy's Date objects does not affect the original.
     */
    protected Showtime copy() {
        Showtime showtime = new Showtime();
        showtime.dayId = dayId;
        showtime.stageId = stageId;
        showtime.key = key;
        if (startTime != null)
            showtime.startTime = (Date) startTime.clone();
        if (endTime != null)
            showtime.endTime = (Date) endTime.clone();
        return showtime;
    }

    private String weekdayName(Date date) {
        if (date == null) {
            return "";
        }
        // The weekday comes from the default Calendar, so it follows the device's time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int iDay = c.get(Calendar.DAY_OF_WEEK);
        String dayName;
        switch(iDay) {
            case Calendar.SUNDAY: dayName = "Sonntag"; break;
            case Calendar.MONDAY: dayName = "Montag"; break;
            case Calendar.TUESDAY: dayName = "Dienstag"; break;
            case Calendar.WEDNESDAY: dayName = "Mittwoch"; break;
            case Calendar.THURSDAY: dayName = "Donnerstag"; break;
            case Calendar.FRIDAY: dayName = "Freitag"; break;
            case Calendar.SATURDAY: dayName = "Samstag"; break;
            default: dayName = "???"; break;
        }
        return dayName;
    }

    /**
     * A Friday slot from 20:00 to 21:30 gives "Freitag 20:00 - 21:30" with the weekday. Without an
     * end time it gives "Freitag, 20:00". With no start and no end it gives "" instead of a bare
     * weekday.
     */
    public String formatRange(boolean addWeekday) {
        if (endTime != null) {
            if (addWeekday) {
                return weekdayName(startTime) + " " + formatStart() + " - " + formatEnd();
            }
            else {
                return formatStart() + " - " + formatEnd();
            }
        }
        else {
            if (addWeekday) {
                String rv = formatStart();
                if (rv != null && !rv.isEmpty()) {
                    rv = weekdayName(startTime) + ", " + formatStart();
                }
                return rv;
            }
            else {
                return formatStart();
            }
        }
    }

    /**
     * A missing start time sorts before any set one, and two missing start times compare as equal.
     */
    public int compareStartTo(Showtime rhs) {
        if (rhs.startTime == null) {
            if (startTime == null) {
                return 0;
            }
            else {
                return 1;
            }
        }
        else {
            if (startTime == null) {
                return -1;
            }
            else {
                return startTime.compareTo(rhs.startTime);
            }
        }
    }

    public String formatEnd() {
        if (endTime != null) {
            return timeFormat.format(endTime);
        } else {
            return "";
        }
    }

    public String formatStart() {
        if (startTime != null) {
            return timeFormat.format(startTime);
        }
        else {
            return "";
        }
    }

    @Deprecated
    public void computeHash() {
        // The input is dayId + stageId + end + start, each date as its toString text. Each byte is
        // written in hex with no zero padding, so the string length varies.
        String buffer = dayId + stageId;
        if (endTime != null) {
            buffer += endTime.toString();
        }
        if (startTime != null) {
            buffer += startTime.toString();
        }

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(buffer.getBytes());
            byte b[] = digest.digest();
            StringBuffer md5 = new StringBuffer();

            for (int i = 0; i < b.length; i++){
                md5.append(Integer.toHexString(b[i] & 0xFF));
            }

            hash = md5.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hash = null;
        }
    }

    @Override
    protected Object clone() {
        return copy();
    }

    @Override
    public int compareTo(Object another) {
        return compareStartTo((Showtime)another);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Showtime) {
            final Showtime rhs = (Showtime) o;
            // Only the key is compared, ignoring case. Days, stages and times play no part.
            return key.equalsIgnoreCase(rhs.key);
        }
        return false;
    }
}
