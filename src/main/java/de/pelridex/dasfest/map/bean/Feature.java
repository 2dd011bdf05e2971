/*
 * Holds one map feature: its properties, its geometry, and an untyped drawable slot that is filled
 * through a setter after creation; toString leaves the drawable out.
 */
package de.pelridex.dasfest.map.bean;

public class Feature
{
    private FeatureProperties properties;
    private Geometry          geometry;

    /**
     * Declared as Object, so a reader must cast it to whatever type was stored.
     */
    private Object            drawable;

    public Object getDrawable()
    {
        return this.drawable;
    }

    public Geometry getGeometry()
    {
        return this.geometry;
    }

    public FeatureProperties getProperties()
    {
        return this.properties;
    }

    public void setDrawable(final Object drawable)
    {
        this.drawable = drawable;
    }

    public void setGeometry(final Geometry geometry)
    {
        this.geometry = geometry;
    }

    public void setProperties(final FeatureProperties properties)
    {
        this.properties = properties;
    }

    @Override
    public String toString()
    {
        return "Feature{" + "properties=" + this.properties + ", geometry=" + this.geometry + '}';
    }
}
