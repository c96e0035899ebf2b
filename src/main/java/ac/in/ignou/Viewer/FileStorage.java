/*
 * Maps document URLs to PDF files in a programme/course folder tree under the external storage
 * root, which the constructor creates. clear deletes the files directly inside the course folder.
 */
package ac.in.ignou.Viewer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileStorage
{
    private File storageDir;
    private File courseDir;
    private static final String TAG = FileStorage.class.getSimpleName();
    public FileStorage(Context context, String P_code, String C_code)
    {
        //Find the dir to save stored content
        String directory = "IgnouContent/" +P_code;
        storageDir = new File(Environment.getExternalStorageDirectory()+"/"+directory, C_code);
        if (!storageDir.exists())
            storageDir.mkdirs();
        Log.e(TAG, "FileStorage: " + storageDir.getPath() );
    }
    public File getFile(String url)
    {
        // Same naming as FileCache.getFilebyurl, e.g. "unit2.docx" becomes "unit2.pdf".
        String filename=url.substring(url.lastIndexOf('/') + 1);
        int ext = filename.lastIndexOf(".");
        if (ext > 0)
        {
            filename = filename.substring(0, ext)+".pdf";
            Log.e(TAG, "getFile: " + filename);
        }
        return new File(storageDir,filename);
    }
    public void clear()
    {
        File[] files=storageDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }
}
