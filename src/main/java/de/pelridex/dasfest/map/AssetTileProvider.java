/*
 * Serves map tiles from PNG files bundled in the app's assets, with one file per zoom level and x,
 * y position. getTile builds the asset path, reads the whole file into memory and wraps it as a
 * 256 by 256 tile. When the file can't be read it returns NO_TILE, so the map draws nothing there.
 */
package de.pelridex.dasfest.map;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetTileProvider implements TileProvider
{
    private final Context context;

    public AssetTileProvider(final Context context)
    {
        super();
        this.context = context;
    }

    private String tilePath(final int x, final int y, final int zoom)
    {
        // Example: x 3, y 5 and zoom 14 give map/map_14_3_5.png.
        return "map/" + "map_" + zoom + "_" + x + "_" + y + ".png";
    }

    private byte[] readAsset(final String path)
    {
        // Stays null on a missing file, a read error or running out of memory, which getTile turns
        // into NO_TILE.
        byte[] data = null;
        InputStream inputStream = null;
        ByteArrayOutputStream buffer = null;
        try
        {
            inputStream = this.context.getAssets().open(path);
            buffer = new ByteArrayOutputStream();
            int nRead;
            final byte[] buf = new byte[16 * 1024];
            // Copies in 16 KiB chunks until read returns -1 at the end of the stream.
            while ((nRead = inputStream.read(buf, 0, buf.length)) != -1)
            {
                buffer.write(buf, 0, nRead);
            }
            buffer.flush();
            data = buffer.toByteArray();
        }
        catch (final IOException e)
        {
        }
        catch (final OutOfMemoryError e)
        {
        }
        finally
        {
            // Closes both streams whatever happened, ignoring close errors so the method still
            // returns.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (final Exception ignored)
                {}

            }
            if (buffer != null)
            {
                try
                {
                    buffer.close();
                } catch (final Exception ignored)
                {}

            }
        }
        return data;
    }

    @Override
    public Tile getTile(final int x, final int y, final int zoom)
    {
        final String path = tilePath(x, y, zoom);
        final byte[] data = readAsset(path);
        if (data != null)
        {
            return new Tile(256, 256, data);
        } else
        {
            return NO_TILE;
        }
    }

}
