/*
 * Checks BlockActivity under Robolectric, with TestServices started before each test: the listed
 * and filtered blocks of course MCS011, a tap after a search typed during loading, and the
 * cache-then-open path both online and offline.
 */
package ac.in.ignou.Viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {
    @Before
    public void setUp() throws Exception {
        TestServices.start();
    }

    @Test
    public void listsTheBlocksAndFiltersThem() {
        // Extras are given as name and value pairs; C_Code becomes the title.
        BlockActivity activity = TestServices.open(BlockActivity.class, "C_ID", "11", "C_Code", "MCS011");
        ListView list = activity.findViewById(R.id.block_list);
        assertEquals("MCS011", activity.getTitle().toString());
        assertEquals(List.of("Block1 An Introduction to C", "Block2 Control Statements, Arrays and Functions"),
                TestServices.rows(list));

        SearchView search = TestServices.find(activity.getWindow().getDecorView(), SearchView.class);
        // The upper-case query still matches "Control", so the filter ignores case.
        search.setQuery("CONTROL", false);
        assertEquals(List.of("Block2 Control Statements, Arrays and Functions"), TestServices.rows(list));
    }

    @Test
    public void aTapAfterASearchTypedWhileLoadingOpensTheRowShown() {
        // The search is typed before the block list arrives, the case where the rows shown and the
        // list a tap reads from could differ.
        BlockActivity activity = TestServices.openSearchingWhileLoading(BlockActivity.class, "control", "C_ID", "11", "C_Code", "MCS011");
        ListView list = activity.findViewById(R.id.block_list);
        String shown = TestServices.rows(list).get(0);
        shadowOf(list).performItemClick(0);
        TestServices.idle();
        String opened = shadowOf(activity).getNextStartedActivity().getStringExtra("filepath");
        // The file name is the row's first word plus .pdf, so the row "Block2 Control Statements,
        // Arrays and Functions" must open a path ending in /Block2.pdf.
        assertTrue(opened.endsWith("/" + shown.split(" ")[0] + ".pdf"));
    }

    @Test
    public void aTapOnlineCachesTheBlockAndOpensItAndOfflineOpensTheCachedFile() throws Exception {
        BlockActivity activity = TestServices.open(BlockActivity.class, "C_ID", "11", "C_Code", "MCS011");
        ListView list = activity.findViewById(R.id.block_list);
        shadowOf(list).performItemClick(0);
        TestServices.idle();
        // Online, a tap stores the block in the internal cache under
        // Content/MCA/MCS011/Block1.pdf.
        File cached = new File(activity.getCacheDir(), "Content/MCA/MCS011/Block1.pdf");
        // The cached file matches the served file byte for byte, so the download is stored
        // unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/webservice/data/pdf/111.pdf")), Files.readAllBytes(cached.toPath()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPDF.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("filepath").endsWith("/Content/MCA/MCS011/Block1.pdf"));
        // Both codes are passed on to ViewPDF, which hands them to FileCache with the path.
        assertEquals("MCA", started.getStringExtra("Pcode"));
        assertEquals("MCS011", started.getStringExtra("Ccode"));

        // Offline, the same tap opens the file as it is in the cache: a download would replace it.
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        // From here to the end of the test, the network reads as down.
        TestServices.goOffline();
        shadowOf(list).performItemClick(0);
        TestServices.idle();
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPDF.class.getName(), offline.getComponent().getClassName());
        // The offline tap yields the same path as the online one, so ViewPDF reads the same cached
        // file.
        assertEquals(started.getStringExtra("filepath"), offline.getStringExtra("filepath"));
        // The marker bytes survive, so no download ran while offline.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(cached.toPath()));
    }
}
