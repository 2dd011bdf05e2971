/*
 * A plain serializable announcement with a title, a text and an optional validity window; the
 * dates start as null and the strings as empty.
 */
package de.pelridex.dasfest.model;

import java.io.Serializable;
import java.util.Date;

public class Announcement implements Serializable {

    public String title;
    public String text;
    public Date validFrom;
    public Date validUntil;

    public Announcement() {
        this.title = "";
        this.text = "";
        this.validFrom = null;
        this.validUntil = null;
    }
}
