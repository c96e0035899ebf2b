/*
 * Maps document URLs or names to PDF files in a per-course cache folder. The constructor picks a
 * Content folder in external cache when storage is mounted, otherwise in internal cache. It
 * creates Content and then nested programme and course subfolders under it.
 */
package ac.in.ignou.Viewer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileCache
{
    private File cacheDir;
    private File progDir;
    private File courseDir;
    private static final String TAG = FileCache.class.getSimpleName();
    public FileCache(Context context,String P_code, String C_code)
    {
        //Find the dir to save cached content
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(context.getExternalCacheDir(), "Content");
        else
            cacheDir = new File(context.getCacheDir(), "Content");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        progDir = new File(cacheDir,P_code);
        if (!progDir.exists())
            progDir.mkdirs();
        courseDir = new File(progDir,C_code);
        if(!courseDir.exists())
            courseDir.mkdirs();
    }

    public File getFilebyurl(String url)
    {

        // Keeps the last path segment and swaps its extension for .pdf, e.g. ".../unit1.doc" gives
        // "unit1.pdf"; a name with no dot, or starting with one, is kept as is.
        String filename=url.substring(url.lastIndexOf('/') + 1);
        int ext = filename.lastIndexOf(".");
        if (ext > 0)
        {
            filename = filename.substring(0, ext)+".pdf";
            Log.e(TAG, "getFile: " + filename);
        }
        Log.e(TAG, "getFile: " + courseDir);
        return new File(courseDir, filename);
    }
    public File getFile(String filename)
    {
        // Appends .pdf to the given name.
        filename +=".pdf";
        File f = new File(courseDir, filename);
        Log.e(TAG, "getFile: " + f);
        return f;
    }
    public void clear()
    {
        // If Content cannot be listed, the method returns before the course folder is cleared.
        File[] files=cacheDir.listFiles();
        File[] courseFiles=courseDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
        if(courseFiles==null)
            return;
        for(File f:courseFiles)
            f.delete();
    }
}
