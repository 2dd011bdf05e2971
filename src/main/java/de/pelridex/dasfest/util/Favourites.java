/*
 * Keeps the user's favourite exhibitors, each tied to one showtime, in a static list that is
 * loaded lazily from the settings key "activity_favourites". The list is stored as entries of the
 * form "imageKey@showtimeKey" joined by '#'. Public accessors load the list on first use, and add
 * and remove write it back after each change. migrateLegacy reads the same key in an older form,
 * where the second token is a showtime hash, and runs once behind the "favsMigrated" flag. search
 * returns sorted copies filtered by day and stage.
 */
package de.pelridex.dasfest.util;

import android.util.Log;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.model.Exhibitor;
import de.pelridex.dasfest.model.Program;
import de.pelridex.dasfest.model.Showtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Favourites {

    /**
     * The value null means the list has not been loaded yet. The list is static, so every caller
     * shares it.
     */
    private static List<Exhibitor> favourites = null;

    public static List<Exhibitor> search(String dayId, String stageId) {

        if (Favourites.favourites == null) {
            load();
        }

        List<Exhibitor> result = new ArrayList<>();

        // With both ids, each matching showtime yields its own copy with activeShowtime set to it,
        // so one favourite can produce several results.
        if (dayId != null && stageId != null) {
            for (Exhibitor favourite : Favourites.favourites) {
                for (Showtime showtime : favourite.getShowtimes()) {
                    if (showtime.dayId != null && showtime.dayId.equals(dayId)) {
                        if (showtime.stageId != null && showtime.stageId.equals(stageId)) {
                            Exhibitor copy = favourite.copy();
                            copy.activeShowtime = showtime;
                            result.add(copy);
                        }
                    }
                }
            }
        } else if (dayId != null) {
            // With only one id, just each favourite's activeShowtime is checked.
            for (Exhibitor favourite : Favourites.favourites) {
                if (favourite.activeShowtime.dayId.equals(dayId)) {
                    result.add(favourite.copy());
                }
            }
        } else if (stageId != null) {
            for (Exhibitor favourite : Favourites.favourites) {
                if (favourite.activeShowtime.stageId.equals(stageId)) {
                    result.add(favourite.copy());
                }
            }
        } else {
            for (Exhibitor favourite : Favourites.favourites) {
                result.add(favourite.copy());
            }
        }

        // The sort uses Exhibitor's natural ordering, so Exhibitor must implement Comparable.
        Collections.sort(result);
        return result;

    }

    public static void migrateLegacy() {
        SharedPreferenceStore storage = ContentManager.getInstance().getSettings();
        // Once the flag is true, this method does nothing on any later call.
        boolean hasBeenMigrated = storage.getBoolean("favsMigrated", false);
        if (!hasBeenMigrated) {

            String oldfavString = storage.getStringOr("activity_favourites", null);
            Program festival = ContentManager.getInstance().getFestival();
            // If no festival is available, nothing changes and the flag stays false, so the
            // migration is tried again on the next call.
            if (festival != null) {
                // This replaces any list that is already loaded, even when no old string exists.
                Favourites.favourites = new ArrayList<>();

                if (oldfavString != null) {
                    // Each entry is split on '@'. The first token is passed to findExhibitor, and
                    // the optional second token is compared with showtime hashes.
                    String[] oldfavArray = oldfavString.split("#");
                    for (String s : oldfavArray) {
                        String[] tok = s.split("@");
                        Exhibitor e = festival.findExhibitor(tok[0]);
                        if (e != null) {
                            for(Showtime showtime : e.getShowtimes()) {
                                // The hash is computed before it is compared, because the
                                // comparison reads showtime.hash.
                                showtime.computeHash();
                                // Without a matching hash the exhibitor keeps its current
                                // activeShowtime. If several match, the last one wins.
                                if (tok.length > 1 && showtime.hash.equals(tok[1])) {
                                    e.activeShowtime = showtime;
                                }
                            }
                            Favourites.favourites.add(e);
                        }
                    }
                    // save() rewrites the same settings key in the newer format, with showtime
                    // keys in place of hashes.
                    save();
                }

                storage.setBoolean("favsMigrated", true);
            }
        }
    }

    public static void add(Exhibitor exhibitor) {
        if (Favourites.favourites == null) {
            load();
        }

        // A favourite is an exhibitor plus a showtime, so one without activeShowtime is not stored.
        if (exhibitor.activeShowtime == null) {
            Log.d("FavouritesUtils", "ActiveDate was null - this should never happen!");
        } else {
            // The list holds the result of copy(), not the object the caller passed in.
            Favourites.favourites.add(exhibitor.copy());
            save();
        }
    }


    /**
     * Rebuilds the list from settings. Entries whose exhibitor cannot be found are skipped, so the
     * next save() drops them from storage. With no stored string, the result is an empty list.
     */
    private static void load() {
        SharedPreferenceStore storage = ContentManager.getInstance().getSettings();
        String favsString = storage.getStringOr("activity_favourites", null);
        Favourites.favourites = new ArrayList<>();
        if (favsString != null) {
            String[] favs = favsString.split("#");
            for (String s : favs) {
                String[] tok = s.split("@");
                Exhibitor e = ContentManager.getInstance().getFestival().findExhibitor(tok[0]);
                if (e != null) {
                    for(Showtime showtime : e.getShowtimes()) {
                        // Showtime keys match ignoring case. Without a match the exhibitor keeps
                        // its current activeShowtime.
                        if (tok.length > 1 && showtime.key.equalsIgnoreCase(tok[1])) {
                            e.activeShowtime = showtime;
                        }
                    }
                    Favourites.favourites.add(e);
                }
            }
        }
    }


    /**
     * A match needs the same imageKey (exact comparison) and the same showtime key (compared
     * ignoring case). The list is scanned in order and stops at the first match.
     */
    public static boolean isFavourite(Exhibitor exhibitor) {
        if (Favourites.favourites == null) {
            load();
        }

        for (Exhibitor favourite : Favourites.favourites) {
            if (favourite.activeShowtime == null) {
                return false; // this should never happen...
            }
            if (favourite.imageKey.equals(exhibitor.imageKey) && favourite.activeShowtime.key.equalsIgnoreCase(exhibitor.activeShowtime.key)) {
                return true;
            }
        }
        return false;
    }

    private static void save() {
        // For example, two favourites with imageKeys "a" and "b" and showtime keys "k1" and "k2"
        // produce "a@k1#b@k2".
        StringBuilder favString = new StringBuilder();
        for (Exhibitor favourite : Favourites.favourites) {
            if (favString.length() > 0) {
                favString.append("#");
            }
            favString.append(favourite.imageKey);
            favString.append("@");
            if (favourite.activeShowtime == null) {
                // If any favourite lacks a showtime, nothing is written, and storage keeps its
                // previous value.
                return;
            } else {
                favString.append(favourite.activeShowtime.key);
            }
        }
        ContentManager.getInstance().getSettings().setString("activity_favourites", favString.toString());
    }

    public static void remove(Exhibitor exhibitor) {
        if (Favourites.favourites == null) {
            load();
        }
        Exhibitor toDelete = null;
        for (Exhibitor favourite : Favourites.favourites) {
            // Both keys are compared exactly here. Only the first matching favourite is removed.
            if (favourite.imageKey.equals(exhibitor.imageKey) && favourite.activeShowtime.key.equals(exhibitor.activeShowtime.key)) {
                toDelete = favourite;
                break;
            }
        }
        if (toDelete != null) {
            Favourites.favourites.remove(toDelete);
            save();
        }
    }
}
