/*
 * makeServiceCall1 opens the connection and hands on its body stream. makeServiceCall drains that
 * stream through Utils.CopyStream and decodes it as UTF-8.
 */
package ac.in.ignou.Viewer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests to the web services: makeServiceCall gives the body as text, makeServiceCall1 the
 * body as a stream; both give null when nothing came back, an error status included.
 */
public class HttpHandler
{
    private static final String TAG = HttpHandler.class.getSimpleName();

    public String makeServiceCall(String reqUrl)
    {
        // A null stream already stands for a failed request or a non-200 status, so it passes
        // straight through.
        InputStream in = makeServiceCall1(reqUrl);
        if (in == null)
            return null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.CopyStream(in, out);
            // A decoding failure is an IOException too, so it lands in the catch below.
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            Log.e(TAG, "makeServiceCall: " + e.getMessage());
            return null;
        }
    }

    public InputStream makeServiceCall1(String reqUrl)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Only 200 counts as success; 201 or 204 also give null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Log.e(TAG, "makeServiceCall1: " + conn.getResponseCode() + " from " + reqUrl);
                conn.disconnect();
                return null;
            }
            return conn.getInputStream();
        }
        catch (IOException e)
        {
            Log.e(TAG, "makeServiceCall1: " + e.getMessage());
            return null;
        }
    }
}
