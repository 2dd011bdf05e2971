/*
 * Models an exhibitor or act with its description, image, links and showtimes. One showtime is
 * marked active and drives the schedule text and the sort order. Images are decoded lazily from
 * Base64 text and shared by imageKey through a static cache, so instances with the same key reuse
 * one Bitmap. copy gives each new instance its own lists, but the Showtime objects are shared.
 */
package de.pelridex.dasfest.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.pelridex.dasfest.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Exhibitor implements Serializable, Cloneable, Comparable {
    public String description;
    public String imageKey;
    public String imageData;
    public String name;
    private List<Showtime> showtimes;
    private List<String> links;
    /**
     * addShowtime sets this to the first showtime added unless it is already set, for example by
     * Program.filterExhibitors.
     */
    public Showtime activeShowtime = null;
    /**
     * Transient, so it is not serialized. After deserialization it is rebuilt from the cache or
     * from imageData.
     */
    private transient Bitmap bitmap;

    /**
     * Static and shared by all exhibitors, keyed by imageKey. The shown code never removes
     * entries.
     */
    private static final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }
    public static void cacheBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    public Exhibitor() {
        description = "";
        imageKey = "";
        imageData = "";
        name = "";
        links = new ArrayList<String>();
        showtimes = new ArrayList<Showtime>();
    }

    public Exhibitor copy() {
        Exhibitor exhibitor = new Exhibitor();
        // activeShowtime is copied before the showtimes are re-added, so addShowtime keeps it
        // instead of picking the first one. imageData is left empty, and the copy gets the
        // resolved bitmap instead.
        exhibitor.activeShowtime = activeShowtime;
        exhibitor.description = description;
        exhibitor.imageKey = imageKey;
        exhibitor.bitmap = getBitmap();
        exhibitor.name = name;
        exhibitor.links = new ArrayList<String>();
        for (String link : links) {
            exhibitor.links.add(link);
        }
        for (Showtime showtime : showtimes) {
            exhibitor.addShowtime(showtime);
        }
        return exhibitor;
    }

    /**
     * Uses the active showtime if there is one. Otherwise it uses the showtime only when there is
     * exactly one, and returns an empty string in every other case.
     */
    public String getScheduleText(boolean addWeekday) {
        if (activeShowtime != null) {
            return activeShowtime.formatRange(addWeekday);
        }
        else if (showtimes.size() == 1) {
            return showtimes.get(0).formatRange(addWeekday);
        }
        return "";
    }

    public final void addShowtime(Showtime showtime) {
        showtimes.add(showtime);
        if (activeShowtime == null) {
            activeShowtime = showtime;
        }
    }

    public String getDescription() {
        return description;
    }

    public boolean hasShowtimeOnDay(String dayId) {
        for (Showtime showtime : showtimes) {
            if (showtime.dayId.equals(dayId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the instance field, then the shared cache, then decodes. If decoding throws, the
     * method returns null and leaves imageData in place for another try.
     */
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        else if (getCachedBitmap(imageKey) != null) {
            return getCachedBitmap(imageKey);
        }
        else if (imageData != null && !imageData.isEmpty()) {
            // Decode the embedded image once, then drop the raw data
            try {
                byte[] decode = Base64.decode(imageData);
                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                cacheBitmap(imageKey, bitmap);
                imageData = null;
                return bitmap;
            } catch (IllegalArgumentException ex) {
            } catch (NullPointerException ex) {
            }
        }
        return null;
    }

    public boolean hasShowtimeOnStage(String stageId) {
        for (Showtime showtime : showtimes) {
            if (showtime.stageId.equals(stageId)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getLinks() {
        return links;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public List<Showtime> getShowtimes() {
        return showtimes;
    }

    /**
     * An exhibitor without an active showtime sorts before one with an active showtime. Two
     * without are ordered by case-sensitive name. Two with are ordered by start time, and a tie is
     * broken by lowercase name: "band" at 20:00 comes before "Act" at 21:00.
     */
    public int compareExhibitors(Exhibitor rhs) {
        int rv;
        if (activeShowtime == null) {
            if (rhs.activeShowtime == null) {
                rv = name.compareTo(rhs.name);
            }
            else {
               rv = -1;
            }
        }
        else if (rhs.activeShowtime == null) {
            rv = 1;
        }
        else {
            rv = activeShowtime.compareStartTo(rhs.activeShowtime);
            if (rv == 0) {
                rv = name.toLowerCase().compareTo(rhs.name.toLowerCase());
            }
        }
        return rv;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int compareTo(Object another) {
        // Casts without checking, so comparing with a non-Exhibitor throws ClassCastException.
        return compareExhibitors((Exhibitor) another);
    }
}
