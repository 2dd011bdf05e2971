/*
 * Holds one layer's title, its z-index as a String and a visibility flag that starts true.
 * addFeature appends to the same list that getFeatures returns, so callers see and may change that
 * list directly.
 */
package de.pelridex.dasfest.map.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A map layer from layers.json. The features drawn on it are collected at draw time and are not
 * part of the JSON.
 */
public class Layer
{
    private String title;
    private String zIndex;
    private boolean visible = true;

    private transient List<Feature> features = new ArrayList<>();

    public void addFeature(final Feature feature)
    {
        getFeatures().add(feature);
    }

    public List<Feature> getFeatures()
    {
        return this.features;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getzIndex()
    {
        return this.zIndex;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(final boolean visible)
    {
        // Only stores the flag; nothing in this class hides the features.
        this.visible = visible;
    }
}
