/*
 * Holds a parsed festival program of exhibitors, announcements and tags. Every lookup scans its
 * list in order and returns the first match. Exhibitor lookups and filters return copies, so
 * callers can change activeShowtime without touching the stored exhibitors. Announcements, tags
 * and the list getters return the stored objects themselves.
 */
package de.pelridex.dasfest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Program implements Serializable {
    public String title;
    public String subtitle;

    private final List<Exhibitor> exhibitors;
    private final List<Announcement> announcements;
    private final List<Tag> tags;

    public Program() {
        this.title = "";
        this.subtitle = "";
        exhibitors = new ArrayList<Exhibitor>();
        announcements = new ArrayList<Announcement>();
        tags = new ArrayList<Tag>();
    }

    /**
     * Matches imageKey ignoring case and returns a copy, or null if nothing matches.
     */
    public Exhibitor findExhibitor(String key) {
        for (Exhibitor exhibitor : exhibitors) {
            if (exhibitor.imageKey.equalsIgnoreCase(key)) {
                return exhibitor.copy();
            }
        }
        return null;
    }

    public List<Exhibitor> getExhibitors() {
        return exhibitors;
    }

    public List<Exhibitor> filterExhibitors(String stageFilter, String dayFilter) {
        List<Exhibitor> rv = new ArrayList<Exhibitor>();
        // With both filters set, one entry is added per matching showtime, with that showtime
        // active. An act playing twice on the same day and stage therefore appears twice.
        if (dayFilter != null && stageFilter != null) {
            for (Exhibitor exhibitor : exhibitors) {
                for (Showtime showtime : exhibitor.getShowtimes()) {
                    if (showtime.dayId != null && showtime.dayId.equals(dayFilter)) {
                        if (showtime.stageId != null && showtime.stageId.equals(stageFilter)) {
                            final Exhibitor ec = exhibitor.copy();
                            ec.activeShowtime = showtime;
                            rv.add(ec);
                        }
                    }
                }
            }
        }
        else if (dayFilter != null) {
            // With a single filter, one copy is added per matching exhibitor, and the copy keeps
            // its existing active showtime.
            for (Exhibitor exhibitor : exhibitors) {
                if (exhibitor.hasShowtimeOnDay(dayFilter)) {
                    rv.add(exhibitor.copy());
                }
            }
        }
        else if (stageFilter != null) {
            for (Exhibitor exhibitor : exhibitors) {
                if (exhibitor.hasShowtimeOnStage(stageFilter)) {
                    rv.add(exhibitor.copy());
                }
            }
        }
        else {
            for (Exhibitor exhibitor : exhibitors) {
                rv.add(exhibitor.copy());
            }
        }
        // Sorted by Exhibitor.compareExhibitors: entries without an active showtime come first,
        // then by start time and name.
        Collections.sort(rv);
        return rv;
    }

    public Announcement findAnnouncement(String title) {
        for (Announcement announcement : announcements) {
            // The title must match exactly, including case.
            if (announcement.title.equals(title)) {
                return announcement;
            }
        }
        return null;
    }

    public List<Announcement> getAnnouncements() {
        return announcements;
    }

    public Tag findTag(String key) {
        for (Tag tag : tags) {
            // Unlike findAnnouncement, this lookup ignores case.
            if (tag.name.equalsIgnoreCase(key)) {
                return tag;
            }
        }
        return null;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
