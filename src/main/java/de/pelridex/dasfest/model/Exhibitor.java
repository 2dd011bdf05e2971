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
    public String id;
    public String imageKey;
    public String imageData;
    public String name;
    private List<Showtime> showtimes;
    private List<String> categories;
    public Showtime firstShowtime = null;
    private transient Bitmap bitmap;

    private static final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public static Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }
    public static void cacheBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    public Exhibitor() {
        id = "";
        imageKey = "";
        imageData = "";
        name = "";
        categories = new ArrayList<String>();
        showtimes = new ArrayList<Showtime>();
    }

    public Exhibitor copy() {
        Exhibitor exhibitor = new Exhibitor();
        exhibitor.firstShowtime = firstShowtime;
        exhibitor.id = id;
        exhibitor.imageKey = imageKey;
        exhibitor.bitmap = getBitmap();
        exhibitor.name = name;
        exhibitor.categories = new ArrayList<String>();
        for (String category : categories) {
            exhibitor.categories.add(category);
        }
        for (Showtime showtime : showtimes) {
            exhibitor.addShowtime(showtime);
        }
        return exhibitor;
    }

    public String getScheduleText(boolean addWeekday) {
        if (firstShowtime != null) {
            return firstShowtime.formatRange(addWeekday);
        }
        else if (showtimes.size() == 1) {
            return showtimes.get(0).formatRange(addWeekday);
        }
        return "";
    }

    public final void addShowtime(Showtime showtime) {
        showtimes.add(showtime);
        if (firstShowtime == null) {
            firstShowtime = showtime;
        }
    }

    public String getId() {
        return id;
    }

    public boolean hasShowtimeWithId(String id) {
        for (Showtime showtime : showtimes) {
            if (showtime.ownerId.equals(id)) {
                return true;
            }
        }
        return false;
    }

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

    public boolean hasShowtimeWithTag(String group) {
        for (Showtime showtime : showtimes) {
            if (showtime.group.equals(group)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public List<Showtime> getShowtimes() {
        return showtimes;
    }

    public int compareExhibitors(Exhibitor rhs) {
        int rv;
        if (firstShowtime == null) {
            if (rhs.firstShowtime == null) {
                rv = name.compareTo(rhs.name);
            }
            else {
               rv = -1;
            }
        }
        else if (rhs.firstShowtime == null) {
            rv = 1;
        }
        else {
            rv = firstShowtime.compareStartTo(rhs.firstShowtime);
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
        return compareExhibitors((Exhibitor) another);
    }
}
