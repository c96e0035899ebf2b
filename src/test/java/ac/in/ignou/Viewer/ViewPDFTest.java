/*
 * Runs ViewPDF on a block file that is either copied into the app's cache first or absent. It
 * checks the page views ViewPDF builds, or the alert it shows. Pages are drawn through the
 * PdfRenderer shadow, so their bitmaps can be inspected here.
 */
package ac.in.ignou.Viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPDFTest {
    /** Starts ViewPDF as BlockActivity does, on block code Block1 of MCA / MCS011. */
    private ViewPDF open() {
        Application app = RuntimeEnvironment.getApplication();
        // The filepath extra must name the same file that FileCache(app, "MCA",
        // "MCS011").getFile("Block1") gives in the first test, or the copied PDF would not be
        // found.
        Intent intent = new Intent(app, ViewPDF.class)
                .putExtra("filepath", app.getExternalCacheDir() + "/Content/MCA/MCS011/Block1.pdf")
                .putExtra("Pcode", "MCA").putExtra("Ccode", "MCS011");
        return Robolectric.buildActivity(ViewPDF.class, intent).setup().get();
    }

    @Test
    public void showsEachPageOfTheCachedPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.copy(Paths.get("stubs/webservice/data/pdf/111.pdf"), new FileCache(app, "MCA", "MCS011").getFile("Block1").toPath());
        LinearLayout pages = open().findViewById(R.id.pdf_pages);
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < 2; i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap();
            int inked = 0;
            // Sampling every second pixel in each direction checks a quarter of the page, which is
            // enough; a single non-white sample passes.
            for (int y = 0; y < page.getHeight(); y += 2)
                for (int x = 0; x < page.getWidth(); x += 2)
                    if (page.getPixel(x, y) != Color.WHITE)
                        inked++;
            assertTrue("page " + i + " is blank", inked > 0);
            // The top-left pixel must be exact white, so the page must not end up on a transparent
            // or tinted ground.
            assertEquals("page " + i + " is not on white paper", Color.WHITE, page.getPixel(0, 0));
        }
    }

    @Test
    public void aMissingFileShowsTheAlert() {
        // Nothing is copied into the cache in this test, so Block1.pdf is missing and the alert
        // names it.
        open();
        assertEquals("Cannot open Block1.pdf. Please try again after some time.", TestServices.alertMessage());
    }
}
