/*
 * Shows a block PDF with the platform PdfRenderer. onCreate takes the path and the programme and
 * course codes from the intent, asks FileCache for the local file, renders every page to a bitmap
 * at screen width and stacks the images in the pdf_pages layout. A file that can't be opened or
 * read raises an alert whose OK finishes the screen.
 */
package ac.in.ignou.Viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a cached block PDF one under another. The file is found through FileCache,
 * which knows whether it was kept in the external or the internal cache.
 */
public class ViewPDF extends AppCompatActivity
{
    private static final String TAG = ViewPDF.class.getSimpleName();
    String filepath, p_Code, c_Code;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        filepath = getIntent().getExtras().getString("filepath");
        p_Code = getIntent().getExtras().getString("Pcode");
        c_Code = getIntent().getExtras().getString("Ccode");
        // FileCache gets both codes along with the path; the returned file's name, such as
        // Block1.pdf, becomes the title.
        File file = new FileCache(this, p_Code, c_Code).getFilebyurl(filepath);
        setTitle(file.getName());
        LinearLayout pages = findViewById(R.id.pdf_pages);
        int width = getResources().getDisplayMetrics().widthPixels;
        try
        {
            // Read-only access is enough for rendering; the renderer reads through this
            // descriptor, and both are closed after the last page.
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            for (int i = 0; i < renderer.getPageCount(); i++)
            {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each page is scaled to the screen width and keeps its aspect ratio: a 612x792
                // page on a 1080-pixel-wide screen becomes 1080 by 1080*792/612, which is 1397
                // after integer division.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // The renderer leaves what the page does not paint transparent: start from white paper.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next openPage.
                page.close();
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                // Every page stays in memory as a full-width ARGB bitmap of four bytes a pixel;
                // the 1080x1397 page above takes about 6 MB.
                pages.addView(image);
            }
            // The renderer is closed before the descriptor it reads from.
            renderer.close();
            fd.close();
        }
        catch (IOException e)
        {
            // A missing file also lands here, since ParcelFileDescriptor.open throws
            // FileNotFoundException, which is an IOException.
            Log.e(TAG, "Cannot read " + file + ": " + e.getMessage());
            final AlertDialog dialog = new MyCustomDialog(ViewPDF.this, "Alert", "Cannot open " + file.getName() + ". Please try again after some time.", R.drawable.error)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // OK finishes this screen and returns to whichever screen opened it.
                            finish();
                        }
                    }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface arg0)
                {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.app_blue));
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up acts as Back, so it returns to the screen that opened this one.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
