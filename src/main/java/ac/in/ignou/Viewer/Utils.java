/*
 * Stream copy that HttpHandler uses to read a response body into memory.
 */
package ac.in.ignou.Viewer;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
    /**
     * Copies the whole input into the output and closes the input.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        byte[] bytes = new byte[8192];
        try
        {
            // Reads up to 8192 bytes per pass until read returns -1; a read error is logged and
            // leaves whatever was already copied.
            for (int count; (count = is.read(bytes)) != -1; )
                os.write(bytes, 0, count);
            is.close();
        }
        catch (IOException ex)
        {
            Log.e("Utils", "CopyStream: " + ex.getMessage());
        }
    }
}
