/*
 * Holds the text fields of a map feature as strings, including its fill and border colors. The
 * color fields are stored as given. The static parseColor turns such a color string into a packed
 * ARGB int.
 */
package de.pelridex.dasfest.map.bean;

import android.graphics.Color;

import java.util.StringTokenizer;

public class FeatureProperties
{
    private String title;
    private String description;
    private String layer;
    private String icon;
    private String color;
    private String borderColor;

    public static int parseColor(final String colorString)
    {
        // Opaque black is returned when the string has fewer than five tokens or a number fails to
        // parse.
        int result = 0xff000000;
        // Splits on parentheses, commas and spaces, so "rgba(255, 128, 0, 0.5)" yields rgba, 255,
        // 128, 0 and 0.5.
        final StringTokenizer tokenizer = new StringTokenizer(colorString, "(), ");
        if (tokenizer.countTokens() >= 5)
        {
            // Skips the leading function name token.
            tokenizer.nextToken();
            final int red;
            final int green;
            final int blue;
            final float opacity;
            try
            {
                red = Integer.valueOf(tokenizer.nextToken());
                green = Integer.valueOf(tokenizer.nextToken());
                blue = Integer.valueOf(tokenizer.nextToken());
                opacity = Float.valueOf(tokenizer.nextToken());
                // Opacity 0.5 gives alpha (int) 127.5 = 127, so the example above becomes
                // 0x7FFF8000.
                result = Color.argb((int) (opacity * 255), red, green, blue);
            } catch (final NumberFormatException e)
            {}
        }
        return result;
    }

    public String getBorderColor()
    {
        return this.borderColor;
    }

    public String getColor()
    {
        return this.color;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getIcon()
    {
        return this.icon;
    }

    public String getLayer()
    {
        return this.layer;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setBorderColor(final String borderColor)
    {
        this.borderColor = borderColor;
    }

    public void setColor(final String color)
    {
        this.color = color;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public void setIcon(final String icon)
    {
        this.icon = icon;
    }

    public void setLayer(final String layer)
    {
        this.layer = layer;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    @Override
    public String toString()
    {
        return "FeatureProperties{" + "title='" + this.title + '\'' + ", description='" + this.description + '\''
                + ", layer='" + this.layer + '\'' + ", icon='" + this.icon + '\'' + ", color='" + this.color + '\''
                + ", borderColor='" + this.borderColor + '\'' + '}';
    }

}
