/*
 * Holds a geometry's type name and its coordinates as a list of float lists; toString prints both.
 */
package de.pelridex.dasfest.map.bean;

import java.util.List;

public class Geometry
{
    /**
     * Both fields stay null until their setters run.
     */
    private List<List<Float>> coordinates;
    private String            type;

    public List<List<Float>> getCoordinates()
    {
        return this.coordinates;
    }

    public String getType()
    {
        return this.type;
    }

    public void setCoordinates(final List<List<Float>> coordinates)
    {
        this.coordinates = coordinates;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        return "Geometry{" + "type='" + this.type + '\'' + ", coordinates=" + this.coordinates + '}';
    }
}
