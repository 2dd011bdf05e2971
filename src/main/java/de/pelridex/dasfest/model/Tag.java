/*
 * A name/value pair; the copy constructor takes both string references from another tag.
 */
package de.pelridex.dasfest.model;

import java.io.Serializable;

public class Tag implements Serializable {
    public String name;
    public String value;

    public Tag() {
        name = "";
        value = "";
    }

    public Tag(Tag other) {
        name = other.name;
        value = other.value;
    }
}
